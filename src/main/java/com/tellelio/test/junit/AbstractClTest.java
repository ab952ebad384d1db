/*
 * Base class for Spring-wired JUnit tests that send one request through the IFP servlet and check
 * its JSON result. A subclass sets mvcId, request parameters, the HTTP method and expected values
 * in its test method. before() clears this state and points the class-wide servlet at the injected
 * application context; after() then builds a mock request to /<mvcId>.do, runs it and merges the
 * response into context. If the call throws, the error is written into context through the
 * business logic bean named by mvcId. Each test's database changes are rolled back through
 * mainTxManager.
 */
package com.tellelio.test.junit;

import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.util.ContextMapChangeUtil;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.test.junit.mvc.IfpMockServlet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import junit.framework.TestCase;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.easymock.EasyMock;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * ClassName: AbstractClTest.java Description: 交易链测试抽象测试基类
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { 
        "file:WebContent/WEB-INF/conf/applicationContext.xml",
        "file:WebContent/WEB-INF/conf/database.xml", 
        "file:WebContent/WEB-INF/conf/inerceptor/**/*.xml",
        "file:WebContent/WEB-INF/conf/action/**/*.xml",
        "file:WebContent/WEB-INF/conf/bl/**/*.xml",
        "file:WebContent/WEB-INF/conf/cache/**/*.xml",
        "file:WebContent/WEB-INF/conf/session/**/*.xml",
        "file:WebContent/WEB-INF/conf/msgDefine/**/*.xml",
        "file:WebContent/WEB-INF/conf/gateway/**/*.xml",
        "file:WebContent/WEB-INF/conf/task/**/*.xml",
        "file:WebContent/WEB-INF/conf/**/fieldMapping/**/*.xml",
        "file:WebContent/WEB-INF/conf/mq/**/*-provider.xml",
        "classpath:propertyConfigurer.xml"})
// 开启自动回滚功能，用于回滚测试方法对数据库的影响
@TransactionConfiguration(transactionManager = "mainTxManager", defaultRollback = true)
@Transactional
public abstract class AbstractClTest extends TestCase implements ITest {
    /** 模拟servlet */
    private static IfpMockServlet servlet;

    // Injected by the Spring runner from the listed configuration files; before() hands it to the
    // shared servlet on every test.
    @Autowired
    private ApplicationContext applicationContext;

    private HttpServletRequest request;
    private HttpServletResponse response;

    /** 请求方法名称：可通过 {@link #setMethod(String)} 设置，可参 {@link RequestMethod} 定义  */
    private String method = RequestMethod.GET.name();

    /** 测试是否已执行，用于定制化测试 */
    private boolean executed = false;

    /**
     * 代码编号：代码编号必须通过 {@link #setMvcId(String)} 设置
     */
    private String mvcId;

    /** 请求参数报文：参数报文可通过 {@link #setContent(Map)} 设置 */
    private Map<String, Object> contentMap = new HashMap<String, Object>();

    /** 上下文，用于存放结果 */
    Map<String, Object> context = new HashMap<String, Object>();

    /**
     * 预期结果：为空时不做结果对比
     * <p/>
     * 如果不需要精确对比结果，可通过 {@link #setEagerContext(Map)} 设置为 <code>null</code>
     * <p/>
     * 注意：以 <code>eagerContext</code> 为准，该集合内容若对比失败，测试即刻终止
     */
    Map<String, Object> eagerContext = new HashMap<String, Object>() {

        // Partial match: passes when every expected key maps to an equal value in the compared
        // map, and extra keys there are ignored; e.g. expected {code=0} matches result {code=0,
        // msg=ok}. Non-map arguments fall back to ordinary HashMap equality.
        @Override
        public boolean equals(Object o) {
            if (o instanceof Map<?, ?>) {// 只检查预期中的每一项在结果中是否相等
                @SuppressWarnings({ "unchecked", "rawtypes" })
                Map<Object, Object> result = (Map<Object, Object>)o;
                boolean same = true;
                for (Entry<String, Object> entry : this.entrySet()) {
                    // A missing or null result value fails against a non-null expectation, and a
                    // present result value fails when it is not equal to the expected one,
                    // including when the expected value is null.
                    if ((null == result.get(entry.getKey()) && null != entry.getValue()) || 
                            (null != result.get(entry.getKey()) && !result.get(entry.getKey()).equals(entry.getValue()))) {
                        same = false;
                        break;
                    }
                }
                return same;
            }
            return super.equals(o);
        }
    };

    /**
     * Gets the mvcId.
     * 
     * @return mvcId
     */
    public String getMvcId() {
        return mvcId;
    }

    /**
     * Sets the mvcId.
     * 
     * @param mvcId
     */
    public void setMvcId(String mvcId) {
        this.mvcId = mvcId;
    }

    public Map<String, Object> getContentMap() {
        return contentMap;
    }

    /**
     * Sets the content.
     * 
     * @param contentMap
     */
    public void setContent(Map<String, Object> contentMap) {
        this.contentMap = contentMap;
    }

    /**
     * Gets the method.
     * 
     * @return method
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the method.
     * 
     * @param method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Gets the executed.
     * 
     * @return executed
     */
    public boolean isExecuted() {
        return executed;
    }

    /**
     * Sets the executed.
     * 
     * @param executed
     */
    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    /**
     * Gets the context.
     * 
     * @return context
     */
    public Map<String, Object> getContext() {
        return context;
    }

    /**
     * Gets the eagerContext.
     * 
     * @return eagerContext
     */
    public Map<String, Object> getEagerContext() {
        return eagerContext;
    }

    /**
     * Sets the eagerContext.
     * 
     * @param eagerContext
     */
    public void setEagerContext(Map<String, Object> eagerContext) {
        this.eagerContext = eagerContext;
    }

    // Runs once per test class, so all test methods share one servlet instance, which is
    // configured only later, in before().
    @BeforeClass
    public static void initServlet() throws Exception {
        System.out.println("======================== 初始化servlet ========================");
        servlet = new IfpMockServlet();
    }

    // Resets per-test state so that after() uses only the values the subclass sets in its test
    // method; initStrategies runs before every test.
    @Before
    public void before() throws Exception {
        System.out.println("\n======================== 初始化参数 ========================");
        executed = false;
        contentMap.clear();
        context.clear();
        eagerContext.clear();
        servlet.initStrategies(applicationContext);

        // Fresh EasyMock mocks per test; the request actually sent in after() is a separate Spring
        // mock built there.
        request = EasyMock.createMock(HttpServletRequest.class);
        response = EasyMock.createMock(HttpServletResponse.class);
    }

    // Runs the configured request once the test method has filled in mvcId, content and
    // expectations; a subclass that sets executed to true skips it.
    @After
    public void after() throws Exception {
        // 是否执行了测试
        if (executed) return;
        System.out.println("===========================================================");
        System.out.println("============= test mvcId: " + mvcId + " start ============");
        if (StringUtils.isBlank(mvcId)) System.out.println("no mvcId, no test.");
        else {
            // 方法执行
            String logo = "√"; 
            try {
                // The path is the trimmed mvcId with a leading slash and a .do suffix, e.g. mvcId
                // " acct01 " gives /acct01.do; it is used as both URI and servlet path.
                MockHttpServletRequest request = 
                        new MockHttpServletRequest(getMethod(), "/" + StringUtils.trim(getMvcId()) + ".do");
                MockHttpServletResponse response = new MockHttpServletResponse();
                request.setServletPath("/" + StringUtils.trim(getMvcId()) + ".do"); 
                // Each value is sent in its String.valueOf form, so a null value becomes the text
                // "null".
                for (Map.Entry<String, Object> entry : contentMap.entrySet()) request.addParameter(entry.getKey(), String.valueOf(entry.getValue()));
                servlet.service(request, response);
                // The top-level entries of the JSON object in the response body are copied into
                // context.
                context.putAll(JSONObject.fromObject(response.getContentAsString()));
            } catch (Exception e) {
                System.err.println("业务异常");
                e.printStackTrace();
                // Any failure other than a BaseException fails the test here; business errors go
                // on so the expected result can still be checked against the error output.
                Assert.assertTrue(e instanceof BaseException);
                logo = "×";
                // 获取上下文的方法
                try {
                    // 主处理
                    BusinessLogic businessLogic = (BusinessLogic) SpringContextsUtil.getBean(mvcId);
                    Map<String, Object> bcontextMap = new HashMap<String, Object>(); 
                    bcontextMap.put("dataMap", contentMap);
                    // Error code and message come from the cause when it is a BaseException,
                    // otherwise from the exception itself; values already in the content are kept.
                    if (!contentMap.containsKey("errorCode")) contentMap.put("errorCode", e.getCause() instanceof BaseException ? ((BaseException) e.getCause()).getErrorCode() : ((BaseException) e).getErrorCode());
                    if (!contentMap.containsKey("errorMsg")) contentMap.put("errorMsg", e.getCause() instanceof BaseException ? ((BaseException) e.getCause()).getErrorMessage() : ((BaseException) e).getErrorMessage());
                    // Maps the input, wrapped under dataMap, into the business logic's context and
                    // writes its output fields into context, so error results are compared like
                    // normal ones.
                    ContextMapChangeUtil.doUpdateOutputDataMap(context, businessLogic,
                                                                        ContextMapChangeUtil.map2Context(bcontextMap, businessLogic), false);
                } catch (Exception e1) {  
                    // A failure while building the error output is only printed; context keeps
                    // whatever was merged before.
                    e1.printStackTrace();
                } 
            }
            
            executed = true;
            
            System.out.println("context: " + context);
            // 结果对比
            if (null != eagerContext && eagerContext.size() > 0) {
                System.out.println("============= test start compare the result ============");
                // assertEquals calls eagerContext.equals(context), so the key-by-key partial match
                // above decides the result.
                Assert.assertEquals(eagerContext, context);
            }
            // The mark shows only whether the servlet threw, since a failed comparison never
            // reaches this line.
            System.out.println("============= " + logo + " test " + ("√".equals(logo) ? "success" : "fail") + " ============");
        }
        System.out.println("===========================================================");
    }
}
