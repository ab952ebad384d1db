/*
 * Sample action that checks the context's amount against the step's configured limit. Its return
 * value, 0 or 1, picks the flow branch.
 */
package com.tellelio.sample.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.util.StringUtil;

/**
 * 示例action：金额为空报E001，超过conf limit返回1，否则返回0
 */
public class CheckAmountAction extends AbstractAction {

	@Override
	public int execute(BlogicContext context, DataMap<DataField> confMap) throws Exception {
		String amount = context.getDataMap().getElementValue("amount");
		if (!StringUtil.hasText(amount)) {
			throw new BaseException("E001", "amount is empty");
		}
		// The comparison is strict: with limit 1000, amount 1000 returns 0 and 5000 returns 1. A
		// non-numeric amount or a missing limit throws NumberFormatException.
		return Integer.parseInt(amount) > Integer.parseInt(confMap.getElementValue("limit")) ? 1 : 0;
	}
}
