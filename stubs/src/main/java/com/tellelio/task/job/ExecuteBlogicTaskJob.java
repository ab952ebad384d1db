/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.task.job;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.util.ContextMapChangeUtil;
import com.tellelio.core.util.SpringContextsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行业务逻辑，输出字段写入 context；异常直接抛出
 */
public class ExecuteBlogicTaskJob {

	public void executeBlogic(Map<String, Object> context, String bId, Map<String, Object> contentMap) throws Exception {
		executeBlogic(context, (BusinessLogic) SpringContextsUtil.getBean(bId), contentMap);
	}

	public void executeBlogic(Map<String, Object> context, BusinessLogic businessLogic, Map<String, Object> contentMap)
			throws Exception {
		Map<String, Object> contextMap = new HashMap<String, Object>();
		contextMap.put("dataMap", contentMap);
		BlogicContext blogicContext = ContextMapChangeUtil.map2Context(contextMap, businessLogic);
		businessLogic.getFlow().execute(blogicContext);
		ContextMapChangeUtil.doUpdateOutputDataMap(context, businessLogic, blogicContext, true);
	}
}
