/*
 * Tests depositBl end to end through AbstractBlTest. Each case names the logic, gives JSON input
 * and states the expected JSON output.
 */
package com.tellelio.test.junit;

import org.junit.Test;

/**
 * depositBl业务逻辑测试
 */
public class DepositBlTest extends AbstractBlTest {

	@Test
	public void testDeposit() {
		// Resets A001 first, so the expected 250 is always 200 + 50, whatever earlier runs left
		// behind.
		executeSql("UPDATE ACCOUNT SET BALANCE = 200 WHERE ACCT_NO = 'A001'");
		setbId("depositBl");
		setInput("{\"acctNo\":\"A001\",\"amount\":50}", null, null, null);
		setOutput("{\"balance\":250}");
	}

	@Test
	public void testUnknownAccount() {
		setbId("depositBl");
		setInput("{\"acctNo\":\"X999\",\"amount\":50}", null, null, null);
		setOutput("{\"errorCode\":\"E002\",\"errorMsg\":\"account not found\"}");
	}
}
