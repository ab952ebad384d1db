/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.util.SpringContextsUtil;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 内置 action sqlExecuteOneAction：在 conf dataSource 指定的数据源上执行 conf execSql，
 * 经 JdbcTemplate 加入正在进行的 Spring 事务
 */
public class SqlExecuteOneAction extends AbstractAction {

	@Override
	public int execute(BlogicContext context, DataMap<DataField> confMap) throws Exception {
		DataSource dataSource = (DataSource) SpringContextsUtil.getBean(confMap.getElementValue("dataSource"));
		new JdbcTemplate(dataSource).update(confMap.getElementValue("execSql"));
		return 0;
	}
}
