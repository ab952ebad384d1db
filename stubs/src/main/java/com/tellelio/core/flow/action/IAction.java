/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;

/**
 * 原子 action：返回值决定流程走向
 */
public interface IAction {

	int execute(BlogicContext context, DataMap<DataField> confMap) throws Exception;
}
