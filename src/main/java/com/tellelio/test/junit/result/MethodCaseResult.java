/*
 * Record of one test method's outcome: its name, a status code and the throwable, if any. All
 * three are fixed at construction.
 */
package com.tellelio.test.junit.result;

/**
 * 单条用例的执行结果：status 0 成功，1 失败
 */
public class MethodCaseResult {

	private String methodName;

	private int status;

	private Throwable throwable;

	/**
	 * For results that have no throwable, such as a success. It stores null.
	 */
	public MethodCaseResult(String methodName, int status) {
		this(methodName, status, null);
	}

	public MethodCaseResult(String methodName, int status, Throwable e) {
		this.methodName = methodName;
		this.status = status;
		this.throwable = e;
	}

	public String getMethodName() {
		return methodName;
	}

	public int getStatus() {
		return status;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
