/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.step;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.util.SpringContextsUtil;

/**
 * 业务逻辑步骤处理（bean blStepHandle）
 */
public class BLStepHandle extends AbstractStepHandle<BlogicContext> {

	/**
	 * 以步骤的 confMap 执行步骤的 action bean
	 */
	public int executeBean(FlowStep step, BlogicContext context) throws Exception {
		IAction action = (IAction) SpringContextsUtil.getBean(step.getRefBeanId());
		return action.execute(context, step.getConfMap());
	}
}
