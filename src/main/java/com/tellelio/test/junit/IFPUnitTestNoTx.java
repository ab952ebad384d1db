/*
 * Base for Spring-run JUnit tests of one business logic bean, whose id is the static bId. In a
 * test method the subclass sets bId, the input (setInput), the expected output (setOutput) and
 * optional mocks. Before that, before() clears the per-test state and the thread-local mock maps.
 * Afterwards, after() runs the bean once through ExecuteBlogicUnitJob and compares its output with
 * the expected entries. afterClass walks the bean's flow, sub flows included, counts visited steps
 * and targets, stores the coverage rate in ResultManage under the class name and asserts that the
 * rate is 100.
 */
package com.tellelio.test.junit;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.logic.Flow;
import com.tellelio.core.flow.step.IStep;
import com.tellelio.core.flow.step.StepTarget;
import com.tellelio.core.flow.util.ContextMapChangeUtil;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.DateUtil;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.junit.ExecuteBlogicUnitJob;
import com.tellelio.junit.MockAction;
import com.tellelio.test.junit.listener.IFPJunitListener;
import com.tellelio.test.junit.result.ResultManage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.jdbc.SqlScriptsTestExecutionListener;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;

/**
 * blogic单元测试基类（不带事务）；
 * 本类在执行afterclass方法时来汇总覆盖率分析，最后进行断言；
 * 
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:WebContent/WEB-INF/conf/applicationContext.xml", "file:WebContent/WEB-INF/conf/**/*.xml", "classpath:propertyConfigurer.xml"})
@TestExecutionListeners(listeners = {
		DependencyInjectionTestExecutionListener.class, 
		TransactionalTestExecutionListener.class,
		SqlScriptsTestExecutionListener.class, 
		IFPJunitListener.class,})
public abstract class IFPUnitTestNoTx extends TestCase implements ITest {
	
	// Must be public for JUnit. Its starting hook runs before before(), so the method and class
	// names read there are already set.
	@Rule
	public IFPResultTestRule resultTestRule = new IFPResultTestRule();

	// Static so that afterClass can read it; holds the class name captured in the most recent
	// before().
	private static String className = "";
	public static final String SUCCESS = "√";
	public static final String FAILURE = "×";
	
	private ExecuteBlogicUnitJob executeBlogicUnitJob = new ExecuteBlogicUnitJob();

	// after() runs the bean only while this is false. before() resets it, so a test can call
	// setExecuted(true) to skip the automatic run.
	private boolean executed = false; 

	// Static and not cleared by before(). setbId on any instance changes it for every instance,
	// and the last value set carries across tests and into afterClass.
	private static String bId;

	// Input map passed to the bean. The context map below receives the bean's output and is what
	// after() compares.
	private Map<String, Object> contentMap = new HashMap<String, Object>(0);
	Map<String, Object> context = new HashMap<String, Object>(0);
	
	// Replaced by a fresh empty map in every before(), so mocks do not carry over between tests on
	// a thread. getMockAction throws NullPointerException if it is unset.
	public static ThreadLocal<Map<String, MockAction>> MOCKMAP = new ThreadLocal<Map<String, MockAction>>();

	// Nested first by bId, then by action id; filled through addSubMocklist.
	public static ThreadLocal<Map<String, Map<String, MockAction>>> SUBMOCKMAP = new ThreadLocal<Map<String, Map<String, MockAction>>>();
	

	// Returns the MockAction registered for actionId, creating and registering one on first use.
	// Repeated calls therefore add conditions to the same object. A null actionId is a legal
	// HashMap key.
	private MockAction getMockAction(String actionId) {
		MockAction mockAction = null;
		if (MOCKMAP.get().containsKey(actionId)) {
			mockAction = MOCKMAP.get().get(actionId);
		} else {
			mockAction = new MockAction();
			mockAction.setActionId(actionId);
			MOCKMAP.get().put(actionId, mockAction);
		}
		return mockAction;
	}

	// Same lookup-or-create as getMockAction, but inside the inner map for the current bId, which
	// is itself created on first use.
	private MockAction getSubMockAction(String actionId) {
		MockAction mockAction = null;
		if (SUBMOCKMAP.get().containsKey(this.getBid())) {
			if (SUBMOCKMAP.get().get(this.getBid()).containsKey(actionId)) {
				mockAction = SUBMOCKMAP.get().get(this.getBid()).get(actionId);
			} else {
				mockAction = new MockAction();
				mockAction.setActionId(actionId);
				SUBMOCKMAP.get().get(this.getBid()).put(actionId, mockAction);
			}
		} else {
			SUBMOCKMAP.get().put(this.getBid(),
					new HashMap<String, MockAction>());
			mockAction = new MockAction();
			mockAction.setActionId(actionId);
			SUBMOCKMAP.get().get(this.getBid()).put(actionId, mockAction);
		}
		return mockAction;
	}

	// A null key adds no condition, but the lookup has still registered the MockAction.
	public void addMocklist(String actionId, String key, Object value) {
		MockAction mockAction = getMockAction(actionId);
		if (null != key && null != mockAction)
			mockAction.setCondition(key, value);

	}

	public void addSubMocklist(String actionId, String key, Object value) {
		MockAction mockAction = getSubMockAction(actionId);
		if (null != key && null != mockAction)
			mockAction.setCondition(key, value);

	}

	// Registers the condition under the null action id.
	public void addMocklist(String key, Object value) {
		addMocklist(null, key, value);
	}

	/*
	 * 第一个参数是actionId,为该action设置模拟异常
	 */
	public void addMockException(String actionId, Exception exception) {
		MockAction mockAction = getMockAction(actionId);
		if (null != exception && null != mockAction)
			mockAction.setException(exception);
		MOCKMAP.get().put(actionId, mockAction);
	}
	
	/*
	 * 第一个参数是actionId,按错误码和错误信息构造业务异常
	 */
	public void addMockException(String actionId, String errorCode, String errorMsg){
		// Wraps the code and message in a BaseException, the exception type that after() accepts
		// as a business outcome.
		BaseException exception = new BaseException(errorCode, errorMsg);
		addMockException(actionId, exception);
	}
	
	// Expected output with a one-sided equals: each entry here must match in the other map, and
	// keys present only in the other map are ignored. Example: expected {a:1} equals actual {a:1,
	// b:2}, but not {a:2} and not {}. An expected null value matches only a missing or null value.
	Map<String, Object> eagerContext = new HashMap<String, Object>(0) {
		private static final long serialVersionUID = 2059004061472952545L;
		@Override
		public boolean equals(Object o) {
			if (o instanceof Map) {
				Map result = (Map) o;
				boolean same = true;
				for (Entry<String, Object> entry : this.entrySet()) {
					boolean b = (null == result.get(entry.getKey())
							&& null != entry.getValue())
							|| (null != result.get(entry.getKey()) && !result
									.get(entry.getKey()).equals(
											entry.getValue()));
					if (b) {
						same = false;
						break;
					}
				}
				return same;
			}

			// Arguments that are not maps fall back to ordinary HashMap equality.
			return super.equals(o);
		}
	};

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}
	public boolean isExecuted(){
		return this.executed;
	}

	/**
	 * 获取bId
	 */
	public static String getbId() {
		return bId;
	}

	// Instance setter that writes the static field, so the change affects every instance.
	public void setbId(String bId) {
		this.bId = bId;
	}

	/**
	 * 输入上下文获取
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map<String, Object> getContext() {
		// Returns the input map; the bean's output is available from getOutputContext.
		return this.contentMap;
	}

	public void setContent(Map<String, Object> contentMap) {
		// Merges into the existing map instead of replacing it, so references obtained earlier
		// stay valid. Passing the same map is skipped.
		if (this.contentMap != contentMap){
			this.contentMap.putAll(contentMap);
		}
	}
	/**
	 * 输出上下文获取
	 */
	public Map<String, Object> getOutputContext() {
		return context;
	}

	public Map<String, Object> getEagerContext() {
		return eagerContext;
	}

	public void setEagerContext(Map<String, Object> eagerContext) {
		// Merges into the expected map and so keeps its one-sided equals.
		if (this.eagerContext != eagerContext){
			this.eagerContext.putAll(eagerContext);
		}
	}

	@Before
	public void before() throws Exception {
		Trace.log("TEST",
				1,
				"------------------------Start "
						+ resultTestRule.getMethodName()
						+ "---------------------------");
		// Resets all per-test state first so values from the previous test cannot leak into this
		// one; bId is left unchanged.
		this.executed = false;
		contentMap.clear();
		context.clear();
		eagerContext.clear();
		// remove followed by set gives this thread a new, empty mock map for each test.
		MOCKMAP.remove();
		MOCKMAP.set(new HashMap<String, MockAction>(0));
		SUBMOCKMAP.remove();
		SUBMOCKMAP.set(new HashMap<String, Map<String, MockAction>>());
		className = resultTestRule.getClassName();
	}

	@After
	public void after() throws Exception {
		// Returns early when the bean has already run, so it executes at most once per test.
		if (executed) {
			return;
		}
		Trace.log("TEST", 1, "Test Blogic[{}] start",bId);
		Trace.log("TEST", 1, "Context: {} : {}", context, contentMap);
		// With a blank bId nothing runs and nothing is compared; the test's own assertions decide
		// its outcome.
		if (StringUtils.isBlank(bId)) {
			Trace.log("TEST", 1, "no bId, no test.");
		} else {
			String logo = SUCCESS;
			try {
				// Passes the mocks registered on this thread into the run.
				executeBlogicUnitJob.executeBlogic(context, bId, contentMap, MOCKMAP.get());
			} catch (Exception e) {
				Trace.log("TEST",3, "Test Case 异常");
				e.printStackTrace();
				// Any exception other than BaseException fails the test here. A business exception
				// is treated as a valid outcome and turned into output below.
				Assert.assertTrue(e instanceof BaseException);
				Trace.log("TEST", 1, "是业务异常");
				logo = FAILURE;
				try {
					BusinessLogic businessLogic = (BusinessLogic) SpringContextsUtil
							.getBean(bId);
					Map<String, Object> bcontextMap = new HashMap<String, Object>(
							0);
					bcontextMap.put("dataMap",
							contentMap);
					String errorCodeKey = "errorCode";
					String errorMsgKey = "errorMsg";
					// errorCode and errorMsg are added only if the input lacks them. They come
					// from the cause when the cause is a BaseException, and from the exception
					// itself otherwise; that cast holds because the assertion above passed.
					if (!contentMap.containsKey(errorCodeKey))
						contentMap
								.put(errorCodeKey, e.getCause() instanceof BaseException ? ((BaseException) e
										.getCause()).getErrorCode()
										: ((BaseException) e).getErrorCode());
					if (!contentMap.containsKey(errorMsgKey))
						contentMap
								.put(errorMsgKey, e.getCause() instanceof BaseException ? ((BaseException) e
										.getCause()).getErrorMessage()
										: ((BaseException) e).getErrorMessage());
					// The input map, wrapped under dataMap, goes through ContextMapChangeUtil with
					// this bean into the output context, so expected error fields can be compared.
					// Failures in this step are only printed.
					ContextMapChangeUtil.doUpdateOutputDataMap(
							context,
							businessLogic,
							ContextMapChangeUtil.map2Context(bcontextMap,
									businessLogic), false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Set after both success and failure, so a second call to after() does nothing.
			executed = true;
			Trace.log("TEST", 1, "context:{}",
					context);
			// The comparison runs only when the test set expected values. eagerContext is the
			// expected argument of assertEquals, so its one-sided equals decides the result.
			if (null != eagerContext && eagerContext.size() > 0) {
				Trace.log("TEST", 1,
						"test start compare the result");
				Assert.assertEquals(eagerContext, context);
			}
			// A fail mark only reflects a business exception; the test still passes unless an
			// assertion failed.
			Trace.log("TEST", 1, "{} test.",SUCCESS.equals(logo) ? "success": "fail");
		}
		Trace.log("TEST", 1, "IFPUnitTest TestCase End.");
	}
	
	/**
	 * 获取交易流水
	 * 
	 * @return
	 */
	public String getChannelFLowNo(){
		// Fifteen digits from the current time down to milliseconds, so two calls within the same
		// millisecond return the same value.
		return DateUtil.formatDate(new Date(), "yyMMddHHmmssSSS");
	}
	
	/**
	 * 获取渠道日期
	 * 
	 * @return
	 */
	public String getChannelDate(){
		return DateUtil.formatDate(new Date(), "yyyyMMdd");
	}
	
	/**
	 * 获取渠道时间
	 * 
	 * @return
	 */
	public String getChannelTime(){
		return DateUtil.formatDate(new Date(), "HHmmss");
	}
	/**
	 * Json串转Map
	 * 
	 * @param json
	 * @return
	 */
	public Map<String, Object> jsonToMap(String json){
		// Parses the string with json-lib and converts the top-level object into a Map.
		return (Map)JSONObject.toBean(JSONObject.fromObject(json), Map.class);
	}
	
	/**
	 * Json串转List Map
	 * 
	 * @param json
	 * @return
	 */
	public List<Map<String, Object>> jsonToList(String json){
		return (List)JSONArray.toCollection(JSONArray.fromObject(json), Map.class);
	}

	/**
	 * 取Json 入参数,且自动生成渠道流水号，日期，时间（也可通过参数直接指定流水，日期，时间）
	 * 
	 * @param json
	 */
	public void setInput(String json,String channelFlowNo,String channelDate,String channelTime){
		// Null or empty channel arguments are replaced by values generated from the current time,
		// and any same-named keys in the JSON are overwritten either way. The result is merged
		// into the existing input map.
		Map<String, Object> contentMap = jsonToMap(json);
		contentMap.put("channelFlowNo", StringUtils.isNotEmpty(channelFlowNo)?channelFlowNo:getChannelFLowNo());
		contentMap.put("channelDate", StringUtils.isNotEmpty(channelDate)?channelDate:getChannelDate());
		contentMap.put("channelTime", StringUtils.isNotEmpty(channelTime)?channelTime:getChannelTime());
		this.setContent(contentMap);
	}
	

	
	/**
	 * 取Json 出参
	 * 
	 * @param json
	 */
	public void setOutput(String json){
		// Adds to the expected map instead of replacing it, so several calls accumulate entries.
		Map<String, Object> resultMap = this.getEagerContext();
		resultMap.putAll(jsonToMap(json));
	}
	
	/**
	 * blogic单元测试类的beforeClass
	 * @throws Exception
	 */
	@BeforeClass
	public static void beforeClass() throws Exception {
		System.out.println("IFPUnitTest BeforeClass Start.");
	}
	
	@AfterClass
	public static void afterClass() throws Exception{
		// Reads the static bId left by the tests. If bId is blank, or the walk throws before the
		// rate is computed, rate stays 0 and the final assertion fails the class.
		String bid = IFPUnitTestNoTx.getbId();
		Trace.log("TEST", 1, "IFPUnitTest AfterClass Start.");
		//总原子action
		AtomicInteger totalAction = new AtomicInteger(0);
		//访问到的action
		AtomicInteger visitedAction = new AtomicInteger(0);
		Float rate = new Float(0);
		if(!StringUtils.isBlank(bid)){
			try{
				//获取Blogic流程map
				BusinessLogic businessLogic = (BusinessLogic) SpringContextsUtil.getBean(bid);
				Map<String, IStep> stepMap = businessLogic.getFlow().getStepMap();
				//排序步骤
				List<StepVisitor> stepVisitors = new ArrayList<StepVisitor>();
				collectVisitAndTotalStepCount(totalAction, visitedAction, stepVisitors, businessLogic, stepMap);
				
				//按照流程走向排序，而不是按照流程配置顺序排列
				Trace.log("TEST", 1, "------------------------------------------------------");
				// Sorts by visitedOrder in ascending order so the log follows the path the run
				// took rather than the configuration order.
				Collections.sort(stepVisitors, new Comparator<StepVisitor>() {
					public int compare(StepVisitor step1,StepVisitor step2) {
						return new Long(step1.getVisitedOrder()).compareTo(new Long(step2.getVisitedOrder()));
					}
				});
				for (StepVisitor step : stepVisitors) {
					Trace.log("TEST", 1, "Step[{}]-{}", step.isVisited() ? "√" : "×", step.getStepId());
				}
				// Integer division truncates before the conversion: 2 of 3 gives 200 / 3 = 66, so
				// only full coverage yields 100. Zero counts leave rate at 0.
				if(0 != visitedAction.get() && 0 != totalAction.get())
					rate = new Float(visitedAction.get() * 100 / totalAction.get()) ;
				// Stored under the class name captured by the most recent before().
				ResultManage.setCoverageRate(IFPUnitTestNoTx.className, rate);
			}catch(Exception e){
				e.printStackTrace();
			} finally{
				// Runs even when the walk fails and logs whatever counts were reached.
				Trace.log("TEST", 1, "Total:{}, Cover:{}, Failures:{}, So Test Coverage:{}%",
						totalAction, visitedAction, totalAction.get() - visitedAction.get(), rate);
				Trace.log("TEST", 1, "------------------------------------------------------");
			}
		}else {
			Trace.log("TEST", 1, "no bId, no test.");
		}
		Assert.assertEquals(new Float(100),rate);
		Trace.log("TEST", 1, "IFPUnitTest AfterClass End.");
	}
	// For each non-null step, and for each non-null target of a step, adds one StepVisitor and one
	// to the total, and raises visitedAction for those marked visited. A step whose refBeanId is
	// subFlowProxyAction also pulls in the steps of the sub flow named by its subFlowId setting,
	// recursively, into the same counters and list. Example: a visited step with two targets, one
	// of them visited, adds 3 to the total and 2 to visited.
	private static void collectVisitAndTotalStepCount(AtomicInteger totalAction, AtomicInteger visitedAction,
			List<StepVisitor> stepVisitors, BusinessLogic businessLogic, Map<String, IStep> stepMap) {
		if(null != stepMap){
			Iterator<Map.Entry<String, IStep>> iterator = stepMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, IStep> entry = iterator.next();
				IStep step = entry.getValue();
				if (null != step) {
					StepVisitor stepVisitor = new StepVisitor();
					stepVisitor.setStepId(step.getStepId());
					stepVisitor.setVisited(step.isVisited());
					stepVisitor.setVisitedOrder(step.getVisitedOrder());
					stepVisitor.setVisitedTime(step.getVisitedTime());
					stepVisitors.add(stepVisitor);
				}
				if(null != step && "subFlowProxyAction".equals(step.getRefBeanId())){
					String subFlowId = step.getConfMap().getElementValue("subFlowId");
					// The sub flow is looked up in the getSubFlow map of the same bean.
					Map<String, IStep> subStepMap = ((Flow) businessLogic.getSubFlow().get(subFlowId)).getStepMap();
					collectVisitAndTotalStepCount(totalAction, visitedAction, stepVisitors, businessLogic, subStepMap);
				}
				Map<String, StepTarget> targetMap = step.getTargetMap();
				if(null != targetMap){
					Iterator<Map.Entry<String, StepTarget>> targetIterator = targetMap.entrySet().iterator();
					while (targetIterator.hasNext()) {
						Map.Entry<String, StepTarget> targetEntry = targetIterator.next();
						StepTarget stepTarget = targetEntry.getValue();
						if (null != stepTarget){
							if(stepTarget.isVisited())
								visitedAction.incrementAndGet();
							StepVisitor stepVisitor = new StepVisitor();
							stepVisitor.setStepId(stepTarget.getId());
							stepVisitor.setVisited(stepTarget.isVisited());
							stepVisitor.setVisitedOrder(stepTarget.getVisitedOrder());
							stepVisitor.setVisitedTime(stepTarget.getVisitedTime());
							stepVisitors.add(stepVisitor);
							totalAction.incrementAndGet();
						}
					}
				}
				if(step.isVisited())
					visitedAction.incrementAndGet();
				totalAction.incrementAndGet();
			}
		}
	}
	
	private String getBid() {
		return bId;
	}
	
	// Ranks keys by value, highest first. Tied values share a rank, and the ranks they occupy are
	// skipped. Returns the rank of key, or 0 if key is absent.
	public static Integer getSort1(Map<String, Float> rateMap,String key) {
        ArrayList<Map.Entry<String, Float>> entries = new ArrayList<Map.Entry<String, Float>>(rateMap.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Float>>() {  
            public int compare(Map.Entry<String, Float> entry1, Map.Entry<String, Float> entry2) {  
                return entry2.getValue().compareTo(entry1.getValue());
            }  
        }); 
        // Example: values 90, 90, 80 give ranks 1, 1, 3; values 90, 80, 80 give ranks 1, 2, 2.
        int rank = 1;
        Map<String,Integer> rankMap = new HashMap<String,Integer>(0);
        for(int i = 0 ; i < entries.size();i++){
        	Map.Entry<String, Float> entry = entries.get(i);
        	if(i > 0){
        		float curr = entries.get(i).getValue();
        		float last = entries.get(i-1).getValue();
        		if(curr == last){
        			//和上个相同，名次不变
        			rankMap.put(entry.getKey(), rank);
        		}else{
        			//和上个不同，名次为当前位置
        			rank = i;
        			rankMap.put(entry.getKey(), i+1);
        			rank = rank +1;
        		}
        	}else {
        		rankMap.put(entry.getKey(), rank);
        	}
        }
        for(Map.Entry<String, Integer> entry : rankMap.entrySet()){
        	if(key.equals(entry.getKey()))
        		return entry.getValue();
        }
        return 0;
    }
	
	// Runs the SQL through the sqlExecuteOneAction bean on the mainDB data source with an empty
	// BlogicContext. Any exception is rethrown unchecked, so test methods need no throws clause.
	public void executeSql(String sql){
		try {
	        IAction action = (IAction)SpringContextsUtil.getBean("sqlExecuteOneAction");
	        BlogicContext context = new BlogicContext();
	        DataMap<DataField> confMap=new DataMap<DataField>();
	        confMap.put("dataSource", "mainDB");
	        confMap.put("execSql", sql);
	        confMap.put("transType", "1");
	        action.execute(context, confMap);
        }catch (Exception e) {
	        throw new RuntimeException(e);
        }
	}
}
