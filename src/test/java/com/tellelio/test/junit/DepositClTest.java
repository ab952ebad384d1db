/*
 * Tests depositBl through AbstractClTest, by mvc id, with request fields given as strings and
 * expected values in the context.
 */
package com.tellelio.test.junit;

import org.junit.Test;

/**
 * depositBl交易链测试：经servlet以.do路径执行
 */
public class DepositClTest extends AbstractClTest {

	@Test
	public void testDeposit() {
		setMvcId("depositBl");
		setMethod("POST");
		getContentMap().put("acctNo", "A001");
		getContentMap().put("amount", "50");
		// Expecting 150 after a deposit of 50 assumes A001 starts at 100. Nothing in this class
		// sets that.
		getEagerContext().put("balance", 150);
	}

	@Test
	public void testBlankAmount() {
		setMvcId("depositBl");
		getContentMap().put("acctNo", "A001");
		getContentMap().put("amount", "");
		// E001 is the code CheckAmountAction throws for an empty amount.
		getEagerContext().put("errorCode", "E001");
	}
}
