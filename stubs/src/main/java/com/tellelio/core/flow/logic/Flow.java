/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.logic;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.flow.step.BLStepHandle;
import com.tellelio.core.flow.step.FlowStep;
import com.tellelio.core.flow.step.IStep;
import com.tellelio.core.flow.step.StepTarget;
import com.tellelio.core.util.SpringContextsUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 流程：从第一个步骤开始，按步骤目标依次执行
 */
public class Flow {

	private Map<String, IStep> stepMap = new LinkedHashMap<String, IStep>();

	public Map<String, IStep> getStepMap() {
		return stepMap;
	}

	public void setStepMap(Map<String, IStep> stepMap) {
		this.stepMap = stepMap;
	}

	/**
	 * 经 Spring 上下文中的 blStepHandle 执行（使切面生效）；无目标时结束，步骤异常无目标时抛出
	 */
	public void execute(BlogicContext context) throws Exception {
		BLStepHandle stepHandle = (BLStepHandle) SpringContextsUtil.getBean("blStepHandle");
		FlowStep step = stepMap.isEmpty() ? null : (FlowStep) stepMap.values().iterator().next();
		while (null != step) {
			int result = 0;
			Exception ex = null;
			try {
				result = stepHandle.executeBean(step, context);
			} catch (Exception e) {
				ex = e;
			}
			StepTarget target = stepHandle.getTargetStep(step, context, result, ex);
			if (null == target && null != ex) {
				throw ex;
			}
			step = null == target ? null : (FlowStep) stepMap.get(target.getId());
		}
	}
}
