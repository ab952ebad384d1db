/*
 * Sample action that adds the context's amount to an account's balance through Spring JDBC, then
 * puts the stored balance back into the context. setDataSource must run before execute, because it
 * builds the JdbcTemplate.
 */
package com.tellelio.sample.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 示例action：账户acctNo存入amount，新余额放入balance；账户不存在报E002
 */
public class DepositAction extends AbstractAction {

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public int execute(BlogicContext context, DataMap<DataField> confMap) throws Exception {
		String acctNo = context.getDataMap().getElementValue("acctNo");
		// A missing or non-numeric amount throws NumberFormatException here, before the database
		// is touched.
		int amount = Integer.parseInt(context.getDataMap().getElementValue("amount"));
		// The UPDATE's affected-row count serves as the existence check. Zero rows means no such
		// account, so no SELECT is needed first.
		if (0 == jdbcTemplate.update("UPDATE ACCOUNT SET BALANCE = BALANCE + ? WHERE ACCT_NO = ?", amount, acctNo)) {
			throw new BaseException("E002", "account not found");
		}
		// The balance is read back rather than computed, so the stored value is reported. For
		// example, 200 plus a deposit of 50 gives 250.
		Integer balance = jdbcTemplate.queryForObject("SELECT BALANCE FROM ACCOUNT WHERE ACCT_NO = ?", Integer.class, acctNo);
		context.getDataMap().put("balance", new DataField(balance));
		return 0;
	}
}
