/*
 * Checks that the base test classes turn wrong expectations into failures. Nested test classes
 * with deliberately wrong expectations are run through JUnitCore, and their failures are compared
 * with what should fail. One case also reads back the class record in ResultManage. That works
 * because the registry is static and shared within the JVM. The last case checks how
 * IFPUnitTestNoTx.getSort1 ranks tied scores.
 */
package com.tellelio.test.junit;

import static org.junit.Assert.assertEquals;

import com.tellelio.test.junit.result.ClassCaseResult;
import com.tellelio.test.junit.result.ResultManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * 结果与期望不符的用例必须失败：以JUnitCore运行各基类的失败用例
 */
public class WrongExpectationTest {

	/**
	 * Public and static so that JUnitCore can create it without an outer instance.
	 */
	public static class WrongBlOutput extends AbstractBlTest {
		@Test
		public void wrongBalance() {
			setbId("depositBl");
			setInput("{\"acctNo\":\"A001\",\"amount\":50}", null, null, null);
			setOutput("{\"balance\":1}");
		}
	}

	/**
	 * Four cases, each of which must fail: a wrong return value, a wrong exception message, an
	 * exception with no expectation set, and an expected exception that never comes.
	 */
	public static class WrongActionExpectation extends AbstractActionTest {
		@Test
		public void wrongResult() {
			setActionId("checkAmountAction");
			setConfVal("limit", "1000");
			setContextVal("amount", "50");
			// Amount 50 against limit 1000 returns 0, so expecting 1 must fail.
			setEagerResult(1);
		}

		@Test
		public void wrongExceptionMessage() {
			setActionId("checkAmountAction");
			setConfVal("limit", "1000");
			setContextVal("amount", "");
			setEagerExcepMsg("amount is wrong");
		}

		@Test
		public void unexpectedException() {
			setActionId("checkAmountAction");
			setConfVal("limit", "1000");
			// No expectation is set, so the E001 thrown for the empty amount must count as a
			// failure.
			setContextVal("amount", "");
		}

		@Test
		public void expectedExceptionNotThrown() {
			setActionId("checkAmountAction");
			setConfVal("limit", "1000");
			setContextVal("amount", "50");
			// Amount 50 passes the check, so no exception is thrown and the expected one is
			// missing.
			setEagerExcepMsg("amount is empty");
		}
	}

	public static class WrongUnitOutput extends IFPUnitTest {
		@Test
		public void wrongBalance() {
			setbId("depositBl");
			setInput("{\"acctNo\":\"A001\",\"amount\":50}", null, null, null);
			setOutput("{\"balance\":1}");
		}
	}

	/** 失败的方法名，类级失败（afterClass）记为 null */
	private static List<String> failedMethods(Class<?> testClass) {
		// runClasses runs the class on its own and collects failures instead of throwing them.
		Result result = JUnitCore.runClasses(testClass);
		List<String> failed = new ArrayList<String>();
		for (Failure failure : result.getFailures()) {
			failed.add(failure.getDescription().getMethodName());
		}
		return failed;
	}

	@Test
	public void wrongBlOutputFails() {
		// Exactly one failure, from the method.
		assertEquals(Arrays.asList("wrongBalance"), failedMethods(WrongBlOutput.class));
	}

	@Test
	public void wrongActionResultAndExceptionMessageFail() {
		// Only the count is compared, because JUnit 4 does not promise an order for methods.
		assertEquals(4, failedMethods(WrongActionExpectation.class).size());
	}

	@Test
	public void wrongUnitOutputIsRecordedAndUnvisitedStepsFailAfterClass() {
		// The method's failure comes first, followed by a class-level failure with a null method
		// name.
		assertEquals(Arrays.asList("wrongBalance", null), failedMethods(WrongUnitOutput.class));
		// The record outlives the JUnitCore run because ResultManage holds it statically. The one
		// wrong case counts as a failure, and nothing counts as a success.
		ClassCaseResult record = ResultManage.getClassCaseResult(WrongUnitOutput.class.getName());
		assertEquals(0, record.getSuccessNum());
		assertEquals(1, record.getFailNum());
	}

	@Test
	public void getSort1RanksTiesTogether() {
		Map<String, Float> scores = new HashMap<String, Float>();
		scores.put("a", 90f);
		scores.put("b", 90f);
		scores.put("c", 80f);
		// Tied scores share rank 1, and the next score gets 3, one more than the two higher
		// scores. A key that is not present gives 0.
		assertEquals(Arrays.asList(1, 1, 3, 0), Arrays.asList(IFPUnitTestNoTx.getSort1(scores, "a"),
				IFPUnitTestNoTx.getSort1(scores, "b"), IFPUnitTestNoTx.getSort1(scores, "c"),
				IFPUnitTestNoTx.getSort1(scores, "x")));
	}
}
