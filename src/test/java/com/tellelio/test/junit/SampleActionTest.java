/*
 * Runs the sample actions one at a time through AbstractActionTest. Each case sets conf and
 * context values, then states the expected return value, exception message or context content.
 */
package com.tellelio.test.junit;

import org.junit.Test;

/**
 * 示例action测试：checkAmountAction的返回值与异常，listAccountsAction填充列表
 */
public class SampleActionTest extends AbstractActionTest {

	@Test
	public void testSmallAmount() {
		setActionId("checkAmountAction");
		setConfVal("limit", "1000");
		setContextVal("amount", "50");
		setEagerResult(0);
	}

	@Test
	public void testLargeAmount() {
		setActionId("checkAmountAction");
		setConfVal("limit", "1000");
		setContextVal("amount", "5000");
		// 5000 is greater than the limit of 1000, so CheckAmountAction returns 1.
		setEagerResult(1);
	}

	@Test
	public void testBlankAmount() {
		setActionId("checkAmountAction");
		setConfVal("limit", "1000");
		setContextVal("amount", "");
		// This matches the message of the BaseException thrown for an empty amount.
		setEagerExcepMsg("amount is empty");
	}

	@Test
	public void testListAccounts() {
		setActionId("listAccountsAction");
		setConfVal("listName", "accounts");
		// Declares acctNo and balance as the list's fields. ListAccountsAction copies only these
		// columns into each row.
		setDataDictList("accounts", "{\"acctNo\":\"\",\"balance\":\"\"}");
		// The rows must come in ACCT_NO order, the order of the action's query.
		setEagerContext("accounts", jsonToList("[{\"acctNo\":\"A001\",\"balance\":100},{\"acctNo\":\"A002\",\"balance\":50}]"));
	}
}
