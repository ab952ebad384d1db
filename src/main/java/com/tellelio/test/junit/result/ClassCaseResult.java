/*
 * Mutable tally for one test class: case results appended in call order, separate success and
 * failure counters, and a coverage rate.
 */
package com.tellelio.test.junit.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个测试类的执行结果：按执行顺序的用例结果、成功失败数和覆盖率
 */
public class ClassCaseResult {

	private List<MethodCaseResult> methodResults = new ArrayList<MethodCaseResult>();

	/**
	 * These counters are not derived from methodResults. They agree with the list only if callers
	 * bump a counter each time they add a result.
	 */
	private int successNum;

	private int failNum;

	/**
	 * Boxed so that it stays null until setCoverageRate is called.
	 */
	private Float coverageRate;

	public void putMethodResult(MethodCaseResult methodCaseResult) {
		methodResults.add(methodCaseResult);
	}

	public void successNumAdd() {
		successNum++;
	}

	public void failNumAdd() {
		failNum++;
	}

	public List<MethodCaseResult> getMethodResults() {
		return methodResults;
	}

	public int getSuccessNum() {
		return successNum;
	}

	public int getFailNum() {
		return failNum;
	}

	public Float getCoverageRate() {
		return coverageRate;
	}

	public void setCoverageRate(Float coverageRate) {
		this.coverageRate = coverageRate;
	}
}
