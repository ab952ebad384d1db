/*
 * Watches each test of a JUnit class and records its outcome in the ClassCaseResult that
 * ResultManage keeps for the class name. starting runs first for every test; it captures the
 * method and class names and looks up that result object. Exactly one of the success, failure or
 * skip hooks then adds a MethodCaseResult and raises the matching counter. Skipped tests are
 * counted as failures.
 */
package com.tellelio.test.junit;

import com.tellelio.test.junit.result.ClassCaseResult;
import com.tellelio.test.junit.result.MethodCaseResult;
import com.tellelio.test.junit.result.ResultManage;

import org.junit.internal.AssumptionViolatedException;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

/**
 * Rule用于获取执行的用例信息，并记录每条用例的执行结果
 * Notice: this rule must be a public
 */
public class IFPResultTestRule extends TestWatcher {
	
	private String methodName;

	private String className;
	
	private ClassCaseResult classCaseResult;
	
	/**
	 * Must run before the outcome hooks, which rely on the classCaseResult set here.
	 */
	@Override
	protected void starting(Description d) {
		methodName = d.getMethodName();
		className = d.getClassName();
		classCaseResult = ResultManage.getClassCaseResult(className);
	}

	@Override
	protected void finished(Description description) {
	}

	public String getClassName(){
		return className;
	}
	
	public String getMethodName(){
		return methodName;
	}
	
	/**
	 * 成功的时候记录
	 * @param description
	 */
    protected void succeeded(Description description) {
    	// Success is recorded with status 0 and no throwable; the failure and skip hooks use
    	// status 1 together with the cause.
    	MethodCaseResult methodCaseResult = new MethodCaseResult(methodName,0);
    	classCaseResult.putMethodResult(methodCaseResult);
    	classCaseResult.successNumAdd();
    }

    /**
     * 失败的时候记录
     */
    protected void failed(Throwable e, Description description) {
    	MethodCaseResult methodCaseResult = new MethodCaseResult(methodName,1,e);
    	classCaseResult.putMethodResult(methodCaseResult);
    	classCaseResult.failNumAdd();
    }

    /**
     * 用例被跳过的时候按失败记录
     */
    protected void skipped(AssumptionViolatedException e, Description description) {
    	MethodCaseResult methodCaseResult = new MethodCaseResult(methodName,1,e);
    	classCaseResult.putMethodResult(methodCaseResult);
    	classCaseResult.failNumAdd();
    }
}
