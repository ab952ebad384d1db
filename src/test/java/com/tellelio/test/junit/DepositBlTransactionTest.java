/*
 * Runs a deposit inside a test transaction, then checks the database directly once that
 * transaction has ended.
 */
package com.tellelio.test.junit;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.transaction.AfterTransaction;

/**
 * depositBl事务测试：用例中的存款在事务结束后回滚
 */
public class DepositBlTransactionTest extends AbstractBlTransactionTest {

	@Autowired
	private DataSource mainDB;

	@Test
	public void testDepositRolledBack() {
		setbId("depositBl");
		setInput("{\"acctNo\":\"A002\",\"amount\":30}", null, null, null);
		// Inside the transaction the balance is 50 + 30 = 80.
		setOutput("{\"balance\":80}");
	}

	@AfterTransaction
	public void balanceRestored() {
		// This runs after the transaction has ended and queries through a new JdbcTemplate, so 50
		// means the deposit of 30 did not persist.
		Integer balance = new JdbcTemplate(mainDB).queryForObject("SELECT BALANCE FROM ACCOUNT WHERE ACCT_NO = 'A002'", Integer.class);
		System.out.println("balance after rollback: " + balance);
		assertEquals(Integer.valueOf(50), balance);
	}
}
