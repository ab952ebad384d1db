/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.step;

import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;

import java.util.Map;

/**
 * 流程步骤：执行 refBeanId 指定的 action，按返回值走向 targetMap 中的目标
 */
public class FlowStep implements IStep {

	private String stepId;

	private String refBeanId;

	private DataMap<DataField> confMap = new DataMap<DataField>();

	private Map<String, StepTarget> targetMap;

	private boolean visited;

	private long visitedOrder;

	private String visitedTime;

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getRefBeanId() {
		return refBeanId;
	}

	public void setRefBeanId(String refBeanId) {
		this.refBeanId = refBeanId;
	}

	public DataMap<DataField> getConfMap() {
		return confMap;
	}

	public void setConfMap(DataMap<DataField> confMap) {
		this.confMap = confMap;
	}

	public Map<String, StepTarget> getTargetMap() {
		return targetMap;
	}

	public void setTargetMap(Map<String, StepTarget> targetMap) {
		this.targetMap = targetMap;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public long getVisitedOrder() {
		return visitedOrder;
	}

	public void setVisitedOrder(long visitedOrder) {
		this.visitedOrder = visitedOrder;
	}

	public String getVisitedTime() {
		return visitedTime;
	}

	public void setVisitedTime(String visitedTime) {
		this.visitedTime = visitedTime;
	}
}
