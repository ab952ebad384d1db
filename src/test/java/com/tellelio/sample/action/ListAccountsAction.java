/*
 * Sample action that appends every ACCOUNT row, ordered by account number, to a DataList already
 * in the context. The list's name comes from conf listName, and only the fields declared in the
 * list's defineMap are copied.
 */
package com.tellelio.sample.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.action.AbstractAction;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 示例action：conf listName指定的DataList中每个账户一行，字段取自列表的defineMap
 */
public class ListAccountsAction extends AbstractAction {

	private JdbcTemplate jdbcTemplate;

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@Override
	public int execute(BlogicContext context, DataMap<DataField> confMap) throws Exception {
		// The list must already exist under that name and have a defineMap. Otherwise the cast or
		// a later call throws.
		DataList list = (DataList) context.getDataMap().get(confMap.getElementValue("listName"));
		for (Map<String, Object> account : jdbcTemplate.queryForList("SELECT ACCT_NO AS ACCTNO, BALANCE FROM ACCOUNT ORDER BY ACCT_NO")) {
			DataMap<DataField> row = new DataMap<DataField>();
			for (String field : list.getDefineMap().keySet()) {
				// Spring's queryForList rows look up keys without regard to case, so the field
				// acctNo finds the ACCTNO alias. A field with no matching column gets a DataField
				// holding null.
				row.put(field, new DataField(account.get(field)));
			}
			// Rows are added after any rows the list already holds.
			list.add(row);
		}
		return 0;
	}
}
