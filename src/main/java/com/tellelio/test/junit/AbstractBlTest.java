/*
 * Base class for testing one business logic, named by bId, under a Spring JUnit runner loaded from
 * the web-app configuration files. A test fills contentMap as input and eagerContext as the
 * expected output; the @After method runs the logic through ExecuteBlogicTaskJob, which fills
 * context, and then compares eagerContext against context. A thrown exception must be a
 * BaseException; its error code and message are added to contentMap and passed to
 * ContextMapChangeUtil together with context. The executed flag lets the run happen at most once
 * per test, and executeSql gives tests a way to prepare data through the SQL action bean.
 */
package com.tellelio.test.junit;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.util.ContextMapChangeUtil;
import com.tellelio.core.util.DateUtil;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.task.job.ExecuteBlogicTaskJob;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * <pre>
 * Title: AbstractBlTest
 * Description: 单元测试执行类
 * </pre>
 * 
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "file:WebContent/WEB-INF/conf/applicationContext.xml", "file:WebContent/WEB-INF/conf/*.xml",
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
						"file:WebContent/WEB-INF/conf/hsfMock/**/*.xml",
						"classpath:propertyConfigurer.xml"
				   } )
public abstract class AbstractBlTest extends TestCase implements ITest {

	// Runs the business logic; after() passes context as the output map and contentMap as the
	// input.
	private ExecuteBlogicTaskJob executeBlogicTaskJob = new ExecuteBlogicTaskJob();
	// True once after() has run the logic; a test can set it to skip the run.
	private boolean executed = false;
	private String bId;
	private Map<String, Object> contentMap = new HashMap<String, Object>(0);
	// Output map filled by the business logic and compared with eagerContext.
	Map<String, Object> context = new HashMap<String, Object>(0);

	// Expected output with the same lenient equals as in AbstractActionTest: only the expected
	// keys are checked, and extra keys in context are ignored.
	Map<String, Object> eagerContext = new HashMap<String, Object>(0) {
		private static final long serialVersionUID = 2059004061472952545L;

		@Override
		public boolean equals(Object o) {
			if (o instanceof Map<?, ?>) {
				Map<?, ?> result = (Map<?, ?>) o;
				boolean same = true;
				for (Entry<?, ?> entry : entrySet()) {
					boolean b = (null == result
							.get(entry.getKey()) && null != entry.getValue())
							|| (null != result.get(entry.getKey())
									&& !result.get(entry.getKey())
											.equals(entry.getValue()));
					if (b) {
						same = false;
						break;
					}
				}
				return same;
			}
			return super.equals(o);
		}
	};
	
	public boolean isExecuted() {
		return executed;
	}
	
	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public String getbId() {
		return bId;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public Map<String, Object> getContentMap() {
		return contentMap;
	}

	public void setContent(Map<String, Object> contentMap) {
		if (this.contentMap != contentMap) 
			this.contentMap.putAll(contentMap);
	}

	public Map<String, Object> getContext() {
		return context;
	}

	/**
	 * @return the eagerContext
	 */
	public Map<String, Object> getEagerContext() {
		return eagerContext;
	}

	/**
	 * @param eagerContext
	 *            the eagerContext to set
	 */
	public void setEagerContext(Map<String, Object> eagerContext) {
		if (this.eagerContext != eagerContext) 
			this.eagerContext.putAll(eagerContext);
	}

	/**
	 * 开始
	 * 
	 * @throws Exception
	 */
	@Before
	public void before() throws Exception {
		System.out.println("\n======================== 初始化参数 ========================");
		// Resets the flag and the three maps, so each test starts with empty input, output and
		// expectations.
		executed = false;
		contentMap.clear();
		context.clear();
		eagerContext.clear();
	}

	/**
	 * 结束
	 * 
	 * @throws Exception
	 */
	@After
	public void after() throws Exception {
		// Skips the run when a test already set executed to true.
		if(executed){
			return;
		}
		System.out.println("===========================================================");
		System.out.println("============= test bid: " + bId + " start ============");
		if (StringUtils.isBlank(bId)) {
			System.out.println("no bId, no test.");
		} 
		else {
			String logo = "√";
			try {
				// A blank bId skips this call and no comparison is made.
				executeBlogicTaskJob.executeBlogic(context, bId, contentMap);
			} catch (Exception e) {
				System.err.println("异常");
				e.printStackTrace();
				// A non-business exception fails the test here, before executed is set, so the
				// context comparison does not run.
				Assert.assertTrue(e instanceof BaseException);
				System.out.println("是业务异常");
				logo = "×";
				try {
					BusinessLogic businessLogic = (BusinessLogic) SpringContextsUtil
							.getBean(bId);
					Map<String, Object> bcontextMap = new HashMap<String, Object>(0);
					bcontextMap.put("dataMap", contentMap);
					// errorCode comes from the cause when the cause is a BaseException, otherwise
					// from the exception itself, and is added only when the input does not already
					// carry one; errorMsg follows the same rule.
					if (!contentMap.containsKey("errorCode")) {
						contentMap.put(
								"errorCode",
								(e.getCause() instanceof BaseException) ? ((BaseException)e.getCause())
										.getErrorCode() : ((BaseException) e)
										.getErrorCode());
					}
					if (!contentMap.containsKey("errorMsg")) {
						contentMap.put("errorMsg",
										(e.getCause() instanceof BaseException) ? ((BaseException)e.getCause())
												.getErrorMessage() : ((BaseException) e)
												.getErrorMessage());
					}
					// Wraps contentMap, now holding the error fields, under the key "dataMap" and
					// hands it with context and the logic bean to ContextMapChangeUtil; any
					// failure here is only printed.
					ContextMapChangeUtil.doUpdateOutputDataMap(context, businessLogic,
							ContextMapChangeUtil.map2Context(bcontextMap,
									businessLogic), false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Set after both success and business failure, so a later call to after() does
			// nothing.
			executed = true;

			System.out.println("context: " + context);
			if (null != eagerContext && eagerContext.size() > 0) {
				System.out
						.println("============= test start compare the result ============");
				// eagerContext is the first argument so its lenient equals decides the outcome;
				// with no expectations nothing is compared.
				Assert.assertEquals(eagerContext, context);
			}
			// The mark is "×" only when the logic threw a business exception.
			System.out.println("============= " + logo + " test " + ("√".equals(logo)?"success":"fail") + " ============");
		}
		System.out.println("===========================================================");
	}

	/**
	 * 获取当前渠道流水号
	 * 
	 * @return
	 */
	public String getChannelFLowNo() {
		return DateUtil.formatDate(new Date(), "yyMMddHHmmssSSS");
	}

	/**
	 * 
	 * 获取当前渠道日期
	 * 
	 * @return
	 */
	public String getChannelDate() {
		return DateUtil.formatDate(new Date(), "yyyyMMdd");

	}

	/**
	 * 获取当前渠道时间
	 * 
	 * @return
	 */
	public String getChannelTime() {
		return DateUtil.formatDate(new Date(), "HHmmss");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> jsonToMap(String json) {
		return (Map<String, Object>) JSONObject.toBean(
				JSONObject.fromObject(json), Map.class);
	}

	/**
	 * 设定入参
	 * 
	 * @param json
	 *            入参json格式
	 * @param channelFlowNo
	 *            渠道流水号为空则填入系统默认
	 * @param channelDate
	 *            渠道日期为空则填入系统默认
	 * @param channelTime
	 *            渠道时间为空则填入系统默认
	 */
	public void setInput(String json, String channelFlowNo,
			String channelDate, String channelTime) {

		// 获取请求Map
		Map<String, Object> contentMap = jsonToMap(json);
		// 添加默认参数
		contentMap
				.put("channelFlowNo", StringUtils.isNotEmpty(channelFlowNo) ? channelFlowNo : getChannelFLowNo());
		// 添加默认参数
		contentMap
				.put("channelDate",StringUtils.isNotEmpty(channelDate) ? channelDate : getChannelDate());
		// 添加默认参数
		contentMap
				.put("channelTime",StringUtils.isNotEmpty(channelTime) ? channelTime : getChannelTime());
		// 保存请求map
		setContent(contentMap);
	}

	/**
	 * 设定出参
	 * 
	 * @param json
	 *            出参json
	 */
	public void setOutput(String json) {

		// 获取期望MAP
		Map<String, Object> resultMap = getEagerContext();
		// 保存返回MAP
		resultMap.putAll(jsonToMap(json));
	}

	/**
	 * 执行SQL
	 * @param sql
	 */
	public void executeSql(String sql) {
		try {
			IAction action = (IAction) SpringContextsUtil
					.getBean("sqlExecuteOneAction");
			BlogicContext context = new BlogicContext();
			DataMap<DataField> confMap = new DataMap<DataField>();
			// Runs the SQL through the "sqlExecuteOneAction" bean against the "mainDB" data
			// source, with an empty BlogicContext.
			confMap.put("dataSource", "mainDB");
			confMap.put("execSql", sql);
			confMap.put("transType", "1");
			action.execute(context, confMap);
		} catch (Exception e) {
			// Any failure is rethrown unchecked so the calling test fails.
			throw new RuntimeException(e);
		}
	}

}
