/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.step;

import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;

import java.util.Map;

/**
 * 流程步骤
 */
public interface IStep {

	String getStepId();

	/** 步骤执行的 action 的 bean id */
	String getRefBeanId();

	DataMap<DataField> getConfMap();

	/** 按 action 返回值（文本）索引的目标 */
	Map<String, StepTarget> getTargetMap();

	boolean isVisited();

	long getVisitedOrder();

	String getVisitedTime();
}
