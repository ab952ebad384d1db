/*
 * Unit tests of depositBl with mocks, through IFPUnitTest. One case runs without mocks; the others
 * register a mock before setting the input, to force a step's result, replace a value inside a
 * subflow, or throw an error.
 */
package com.tellelio.test.junit;

import org.junit.Test;

/**
 * depositBl带Mock的单元测试：各用例合起来访问全部步骤和目标（含子流程reviewFlow）
 */
public class DepositUnitTest extends IFPUnitTest {

	@Test
	public void testSmallDeposit() {
		setbId("depositBl");
		setInput("{\"acctNo\":\"A001\",\"amount\":50}", null, null, null);
		setOutput("{\"balance\":150}");
	}

	@Test
	public void testForcedLargeBranch() {
		setbId("depositBl");
		// Forces the check step's result to 1 whatever the amount. The balance is still expected
		// to be 150.
		addMocklist("check", "result", "1");
		setInput("{\"acctNo\":\"A001\",\"amount\":50}", null, null, null);
		setOutput("{\"balance\":150}");
	}

	@Test
	public void testSubFlowDepositMocked() {
		setbId("depositBl");
		// The dotted name addresses the deposit step inside reviewFlow.
		addSubMocklist("reviewFlow.deposit", "balance", "999");
		setInput("{\"acctNo\":\"A001\",\"amount\":5000}", null, null, null);
		// The mock value was the string 999, so the expected output is a string too.
		setOutput("{\"balance\":\"999\"}");
	}

	@Test
	public void testDepositFails() {
		setbId("depositBl");
		// The expected error code and message are exactly the ones given to the mock exception.
		addMockException("deposit", "E009", "deposit failed");
		setInput("{\"acctNo\":\"A001\",\"amount\":50}", null, null, null);
		setOutput("{\"errorCode\":\"E009\",\"errorMsg\":\"deposit failed\"}");
	}
}
