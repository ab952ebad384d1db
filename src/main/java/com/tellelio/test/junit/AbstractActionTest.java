/*
 * Base class for testing one action bean per test class under a Spring JUnit runner. A test method
 * only fills in inputs (context values, config values, data-dictionary defines) and expectations
 * (output map, result code, exception message or class); the @After method then looks up the
 * action by the static actionId, converts inputs to a BlogicContext, runs it, and copies the data
 * map back into contentMap. Checks then run in order: expected exception, expected context,
 * expected result, each recording its failure in the exception field so that the last failure
 * wins. The outcome mark is stored through ActionTestUtil, and showResult rethrows the recorded
 * failure so JUnit reports it.
 */
package com.tellelio.test.junit;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.DataChangeException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.util.DataMapChangeUtil;
import com.tellelio.core.util.DateUtil;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * <pre>
 * Title: AbstractActionTest
 * Description: 单元测试执行类
 * </pre>
 * 
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:/actionConfiguration.xml",
        "classpath:/applicationContext.xml" })
public abstract class AbstractActionTest extends TestCase implements ITest {

    @Rule
    public TestName name = new TestName();
    // Pass mark; any failed check switches the mark to "×".
    private final static String SUCCESS = "√";

    // Holds the last failure found by after(); each later failed check overwrites it and
    // showResult throws it.
    private Throwable exception;
    // Static, so the value survives across test methods and is the one afterClass reports;
    // before() does not reset it.
    private static String actionId;

    private AbstractAction excuteAction;

    private Map<String, Object> confMap = new HashMap<String, Object>();
    private Map<String, Map> dataDictMap = new HashMap<String, Map>();
    private Map<String, Object> contentMap = new HashMap<String, Object>();
    // Expected output map whose equals checks only its own keys: extra keys in the actual map are
    // ignored, e.g. expected {a=1} equals actual {a=1, b=2}. An expected null matches an absent or
    // null actual value but not a non-null one.
    Map<String, Object> eagerContext = new HashMap<String, Object>() {
        private static final long serialVersionUID = 2059004061472952545L;

        @Override
        public boolean equals(Object o) {
            if (o instanceof Map<?, ?>) {
                Map<?, ?> result = (Map<?, ?>) o;
                boolean same = true;
                for (Entry<?, ?> entry : entrySet()) {
                    boolean b = (null == result.get(entry.getKey()) && null != entry.getValue())
                            || (null != result.get(entry.getKey()) && !result.get(entry.getKey())
                                    .equals(entry.getValue()));
                    if (b) {
                        same = false;
                        break;
                    }
                }
                return same;
            }
            // Non-Map arguments fall back to the ordinary HashMap comparison.
            return super.equals(o);
        }
    };
    private Integer eagerResult;

    /**
     * @return the eagerExcepMsg
     */
    public String getEagerExcepMsg() {
        return eagerExcepMsg;
    }

    /**
     * @param eagerExcepMsg the eagerExcepMsg to set
     */
    public void setEagerExcepMsg(String eagerExcepMsg) {
        this.eagerExcepMsg = eagerExcepMsg;
    }

    private String eagerExcepMsg;// "需要捕获的异常"

    public Class<?> getEagerExcepClazz() {
        return eagerExcepClazz;
    }

    public void setEagerExcepClazz(Class<?> eagerExcepClazz) {
        this.eagerExcepClazz = eagerExcepClazz;
    }

    private Class<?> eagerExcepClazz;// 需要捕获的异常类

    /**
     * @return the exception
     */
    public Throwable getException() {
        return exception;
    }

    /**
     * @param exception the exception to set
     */
    public void setException(Throwable exception) {
        this.exception = exception;
    }

    /**
     * @return the actionId
     */
    public String getActionId() {
        return actionId;
    }

    /**
     * @param actionId the actionId to set
     */
    public void setActionId(String actionId) {
        AbstractActionTest.actionId = actionId;
    }

    /**
     * @return the confMap
     */
    public Map<String, Object> getConfMap() {
        return confMap;
    }

    /**
     * @param confMap the confMap to set
     */
    public void setConfMap(Map<String, Object> confMap) {
        this.confMap = confMap;
    }

    /**
     * @return the contentMap
     */
    public Map<String, Object> getContext() {
        return contentMap;
    }

    /**
     * @param contentMap the contentMap to set
     */
    public void setContent(Map<String, Object> contentMap) {
        // Merges into the existing map instead of replacing it, so the instance keeps the identity
        // that before() clears; passing the same map is skipped.
        if (this.contentMap != contentMap)
            this.contentMap.putAll(contentMap);
    }

    /**
     * @return the dataDictMap
     */
    public Map<String, Map> getDataDictMap() {
        return dataDictMap;
    }

    /**
     * @param dataDictMap the dataDictMap to set
     */
    public void setDataDictMap(Map<String, Map> dataDictMap) {
        this.dataDictMap = dataDictMap;
    }

    /**
     * @return the eagerContext
     */
    public Map<String, Object> getEagerContext() {
        return eagerContext;
    }

    /**
     * @param eagerContext the eagerContext to set
     */
    public void setEagerContext(Map<String, Object> eagerContext) {
        // Merges like setContent so the overridden equals stays on the compared instance.
        if (this.eagerContext != eagerContext)
            this.eagerContext.putAll(eagerContext);
    }

    /**
     * @return the eagerResult
     */
    public Integer getEagerResult() {
        return eagerResult;
    }

    /**
     * @param eagerResult the eagerResult to set
     */
    public void setEagerResult(Integer eagerResult) {
        this.eagerResult = eagerResult;
    }

    /**
     * 开始
     */
    @BeforeClass
    public static void beforeClass() {
        ActionTestUtil.printClassStart();

    }

    /**
     * 初始化参数
     * @throws Exception
     */
    @Before
    public void before() throws Exception {
        System.out.println("------------------------ 初始化参数 ------------------------");
        // Clears only per-test input and expectations; confMap, dataDictMap, the expected
        // exception fields and the static actionId are not reset here.
        contentMap.clear();
        eagerContext.clear();
        exception = null;
        eagerResult = null;
        excuteAction = null;
    }

    /**
     * 结束
     * @throws Throwable
     */
    @After
    public void after() throws Throwable {
        // Runs after the test body, so the test method itself only prepares inputs and
        // expectations.
        ActionTestUtil.printMethodStart(name.getMethodName());
        // With a blank actionId no action runs, no checks are made and no result is recorded.
        if (StringUtils.isBlank(actionId)) {
            ActionTestUtil.Log(ActionTestUtil.MODULE_NORMAL, ActionTestUtil.LEVEL_INFO, "have not set actionId, skip");
        }
        else {
            String logo = SUCCESS;
            Integer result = null;
            try {
                // 获取SpringContext的Action
                IAction action = (IAction) SpringContextsUtil.getBean(actionId);
                // 获取的出参入参
                DataMap<DataField> confMap = DataMapChangeUtil.mapToDataMap(this.confMap);
                BlogicContext context = new BlogicContext();
                // 初始化
                context.setDataMap(DataMapChangeUtil.mapToDataMap(contentMap));
                // 初始化list, map
                initDataList(context);
                // After execution the context data map is copied back into contentMap, so the
                // later comparison sees the action's outputs; this copy is skipped when execute
                // throws.
                result = action.execute(context, confMap);
                // 获取context
                DataMapChangeUtil.dataMapToMap((DataMap) context.getDataMap(), contentMap);

                // 期望的异常未抛出
                if (StringUtil.hasText(eagerExcepMsg) || null != eagerExcepClazz) {
                    // Reached only when the action returned normally, so any configured expected
                    // exception counts as a failure.
                    logo = "×";
                    setException(new AssertionError("expected exception not thrown: " + eagerExcepClazz + " " + eagerExcepMsg));
                }
            }
            catch (Exception e) {
                // 匹配异常信息或异常类
                if ((!StringUtil.hasText(eagerExcepMsg) && null == eagerExcepClazz)
                        || (StringUtil.hasText(eagerExcepMsg) && !(eagerExcepMsg.equals(e.getMessage())))
                        || (null != eagerExcepClazz && e.getClass() != eagerExcepClazz)) {
                    // 判断异常是否一致
                    logo = "×";
                    // A thrown exception fails when none was expected, when an expected message
                    // differs, or when an expected class is not the exact class (a subclass
                    // fails). Only Exception is caught; an Error leaves after() before any result
                    // is recorded.
                    setException(e);
                }
                ActionTestUtil.Log(ActionTestUtil.MODULE_EXCEP, ActionTestUtil.LEVEL_INFO, "eagerExceptionMsg: " + eagerExcepMsg);
                ActionTestUtil.Log(ActionTestUtil.MODULE_EXCEP, ActionTestUtil.LEVEL_INFO, "     ExceptionMsg: " + e.getMessage());
                ActionTestUtil.Log(ActionTestUtil.MODULE_EXCEP, ActionTestUtil.LEVEL_INFO, "   eagerException: " + eagerExcepClazz);
                ActionTestUtil.Log(ActionTestUtil.MODULE_EXCEP, ActionTestUtil.LEVEL_INFO, "        Exception: " + e.getClass());
            }
            // The context check also runs after an exception, when contentMap still holds only the
            // inputs.
            if (null != eagerContext && eagerContext.size() > 0) {
                System.out.println(" test start compare the context");
                try {
                    System.out.println(" eagerContext: " + eagerContext);
                    System.out.println("      context: " + contentMap);
                    // The expected map must be the first argument so its lenient equals is the one
                    // JUnit calls.
                    Assert.assertEquals(eagerContext, contentMap);
                }
                catch (AssertionError e) {
                    logo = "×";
                    setException(e);
                }
            }
            if (null != eagerResult) {
                try {
                    ActionTestUtil.Log(ActionTestUtil.MODULE_EXCEP, ActionTestUtil.LEVEL_DEBUG, "eagerResult: {}" + eagerResult);
                    ActionTestUtil.Log(ActionTestUtil.MODULE_EXCEP, ActionTestUtil.LEVEL_DEBUG, "     result: {}" + result);
                    // result stays null when the action threw, so any set eagerResult then fails.
                    Assert.assertEquals(eagerResult, result);
                }
                catch (AssertionError e) {
                    logo = "×";
                    setException(e);
                }
            }
            ActionTestUtil.putResult(actionId, name.getMethodName(), logo);
            ActionTestUtil.printMethodEnd(name.getMethodName());
            // Printing comes before the rethrow, so the mark is recorded even for failing tests.
            showResult(logo);
        }
    }

    /**
     * 结束
     */
    @AfterClass
    public static void afterClass() {
        // Reports the actionId last set by any test in the class.
        ActionTestUtil.printClassEnd(actionId);
    }

    /**
     * showResult
     * @param logo
     * @throws Throwable
     */
    public void showResult(String logo) throws Throwable {

        // 显示结果
        if (SUCCESS.equals(logo)) {
            System.out.println(" " + logo + " " + actionId + " test success");
        }
        else {
            System.out.println(" " + logo + " " + actionId + " test fail   ");
        }

        // Rethrows the recorded failure so JUnit marks the test failed.
        if (null != exception) {
            throw exception;
        }
    }

    /**
     * 初始变量
     *
     * @param context
     * @throws DataChangeException
     */
    @SuppressWarnings("rawtypes")
    public void initDataList(BlogicContext context) throws DataChangeException {
        // 初始化数据结构

        DataMap dataMap = (DataMap) context.getDataMap();
        // Only keys that have an entry in dataDictMap and hold a DataList or DataMap get a define
        // map; other keys are left unchanged.
        Set<String> keySet = dataMap.keySet();
        for (String key : keySet) {
            DataElement dataElement = dataMap.get(key);
            if (dataElement instanceof DataList && null != dataDictMap.get(key)) {
                DataList dataList = (DataList) dataElement;
                dataList.setDefineMap(DataMapChangeUtil.mapToDataMap(dataDictMap.get(key)));
            }
            else if (dataElement instanceof DataMap && null != dataDictMap.get(key)) {
                DataMap dataMap2 = (DataMap) dataElement;
                dataMap2.setDefineMap(DataMapChangeUtil.mapToDataMap(dataDictMap.get(key)));
            }
        }
    }

    /**
     * 获取当前渠道流水号
     * @return
     */
    public String getChannelFLowNo() {
        // Fifteen digits from two-digit year to milliseconds; two calls in the same millisecond
        // give the same number.
        return DateUtil.formatDate(new Date(), "yyMMddHHmmssSSS");
    }

    /**
     * 
     * 获取当前渠道日期 
     * @return
     */
    public String getChannelDate() {
        return DateUtil.formatDate(new Date(), "yyyyMMdd");

    }

    /**
     * 获取当前渠道时间
     * @return
     */
    public String getChannelTime() {
        return DateUtil.formatDate(new Date(), "HHmmss");
    }

    /**
     * json转化为Map
     * @param json
     * @return
     */
    public Map<String, Object> jsonToMap(String json) {
        // Parses JSON with json-lib into a Map; invalid JSON makes fromObject throw.
        return (Map) JSONObject.toBean(JSONObject.fromObject(json), Map.class);
    }

    /**
     * json转化为List<Map<,>>
     * @param json
     * @return
     */
    public List<Object> jsonToList(String json) {
        // Parses a JSON array into a list whose elements are converted to Map.
        return (List) JSONArray.toCollection(JSONArray.fromObject(json), Map.class);
    }

    /**
     * 设定入参
     * @param json 入参json格式
     * @param channelFlowNo 渠道流水号为空则填入默认
     * @param channelDate 渠道日期为空则填入默认
     * @param channelTime 渠道时间为空则填入默认
     */
    public void setInput(String json, String channelFlowNo, String channelDate, String channelTime) {

        // 获取请求Map
        Map<String, Object> contentMap = jsonToMap(json);
        // 添加默认参数
        contentMap.put("channelFlowNo",
            StringUtils.isNotEmpty(channelFlowNo) ? channelFlowNo : getChannelFLowNo());
        // 添加默认参数
        contentMap.put("channelDate",
            StringUtils.isNotEmpty(channelDate) ? channelDate : getChannelDate());
        // 添加默认参数
        contentMap.put("channelTime",
            StringUtils.isNotEmpty(channelTime) ? channelTime : getChannelTime());
        // 保存请求map
        setContent(contentMap);
    }

    /**
     * 设定出参
     * 
     * @param json 出参json
     */
    public void setOutput(String json) {

        // 获取期望MAP
        Map<String, Object> resultMap = getEagerContext();
        // 保存返回MAP
        resultMap.putAll(jsonToMap(json));
    }

    /**
     * 设定公共配置参数
     * @param key 键
     * @param value 值
     * @return
     */
    public Map<String, Object> setConfVal(String key, String value) {
        // Returns the live config map, so callers can keep adding to it.
        confMap.put(key, value);
        return confMap;
    }

    /**
     * 初始化
     * @param keys 数据字典
     * @return
     */
    public Map<String, Object> setDataDictField(String... keys) {
        // Adds an empty string only for keys not yet set, so values already in contentMap are
        // kept; null or empty keys do nothing.
        if (null != keys && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                // 判断是否已经设置初始值
                if (!contentMap.containsKey(keys[i])) {
                    contentMap.put(keys[i], "");
                }
            }
        }
        return contentMap;
    }

    /**
     * 设置DataList的字典参数
     * @param key
     * @param dataDictJson
     * @return
     */
    public Map<String, Map> setDataDictList(String key, String dataDictJson) {
        // 判断是否已经设置初始值
        if (!contentMap.containsKey(key)) {
            // An empty list serves as a placeholder for a list input that the test did not fill.
            contentMap.put(key, new ArrayList(0));
        }
        // The define is applied later by initDataList, once the inputs have been turned into a
        // DataMap.
        dataDictMap.put(key, jsonToMap(dataDictJson));
        return dataDictMap;
    }

    /**
     * 设定上下文参数
     * @param key 键
     * @param value 值
     * @return
     */
    public Map<String, Object> setContextVal(String key, Object value) {
        contentMap.put(key, value);
        return contentMap;
    }

    // Adds one expected output entry to the map compared in after().
    public Map<String, Object> setEagerContext(String key, Object value) {
        eagerContext.put(key, value);
        return eagerContext;
    }

    /**
     * 使用此函数获取方法名称
     * @return
     */
    public String getMethodName() {
        // Gives the running test method's name from the TestName rule.
        return name.getMethodName();
        
    }
    /**
     * 获取类名
     */
	public String getClassName() {
		return name.getClass().getName();
	}
}
