/*
 * Spring test listener that reports on a test class once all its tests have run. It looks up that
 * class's record in ResultManage by fully qualified class name and logs each recorded case in the
 * order it was recorded, then the success and failure counts and the coverage. It only reads the
 * record and never fills it. getClassCaseResult creates an empty record when none exists, so a
 * class with no recorded cases logs just the header and zero counts.
 */
package com.tellelio.test.junit.listener;

import com.tellelio.core.log.Trace;
import com.tellelio.test.junit.result.ClassCaseResult;
import com.tellelio.test.junit.result.MethodCaseResult;
import com.tellelio.test.junit.result.ResultManage;

import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

/**
 * 测试类结束后输出IFPResultTestRule记录的每条用例结果、成功失败数和覆盖率
 */
public class IFPJunitListener extends AbstractTestExecutionListener {

	@Override
	public void afterTestClass(TestContext testContext) throws Exception {
		String className = testContext.getTestClass().getName();
		ClassCaseResult classCaseResult = ResultManage.getClassCaseResult(className);
		Trace.log("TEST", 1, "======================== {} ========================", className);
		for (MethodCaseResult methodCaseResult : classCaseResult.getMethodResults()) {
			// Status 0 counts as success, and any other value is reported as a failure.
			if (0 == methodCaseResult.getStatus()) {
				Trace.log("TEST", 1, "√ {}", methodCaseResult.getMethodName());
			} else {
				Throwable e = methodCaseResult.getThrowable();
				// A failure recorded without a throwable prints an empty message instead of
				// throwing a NullPointerException.
				Trace.log("TEST", 1, "× {} : {}", methodCaseResult.getMethodName(), null == e ? "" : e.getMessage());
			}
		}
		Trace.log("TEST", 1, "Success:{}, Failures:{}, Coverage:{}%", classCaseResult.getSuccessNum(),
				classCaseResult.getFailNum(), classCaseResult.getCoverageRate());
	}
}
