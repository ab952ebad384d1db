/*
 * Plain holder for the coverage data of one flow step or step target: its id, whether the run
 * visited it, its visit order and its visit time. afterClass fills one per step and per target and
 * sorts them by visit order for its log.
 */
package com.tellelio.test.junit;

public class StepVisitor {
	
	private String stepId;
	
	private boolean isVisited;
	
	private long visitedOrder;
	
	private String visitedTime;

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public boolean isVisited() {
		return isVisited;
	}

	public void setVisited(boolean isVisited) {
		this.isVisited = isVisited;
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
