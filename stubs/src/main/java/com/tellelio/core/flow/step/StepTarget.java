/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.step;

/**
 * 步骤目标：id 为下一步骤
 */
public class StepTarget {

	private String id;

	private boolean visited;

	private long visitedOrder;

	private String visitedTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
