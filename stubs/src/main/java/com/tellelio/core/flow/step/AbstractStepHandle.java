/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.step;

/**
 * 步骤处理基类
 */
public abstract class AbstractStepHandle<T> {

	/**
	 * 按 action 返回值取目标；有异常或无匹配目标时为 null
	 */
	public StepTarget getTargetStep(FlowStep step, T context, int result, Exception ex) {
		if (null != ex || null == step.getTargetMap()) {
			return null;
		}
		return step.getTargetMap().get(String.valueOf(result));
	}
}
