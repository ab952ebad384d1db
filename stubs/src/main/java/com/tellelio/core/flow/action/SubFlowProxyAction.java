/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.util.SpringContextsUtil;

/**
 * 内置 action subFlowProxyAction：执行当前业务逻辑中 conf subFlowId 指定的子流程，
 * 执行期间 logicPath 追加 /subFlowId
 */
public class SubFlowProxyAction extends AbstractAction {

	@Override
	public int execute(BlogicContext context, DataMap<DataField> confMap) throws Exception {
		BusinessLogic businessLogic = (BusinessLogic) SpringContextsUtil.getBean(context.getLogicCode());
		String subFlowId = confMap.getElementValue("subFlowId");
		String logicPath = context.getLogicPath();
		context.setLogicPath(logicPath + "/" + subFlowId);
		try {
			businessLogic.getSubFlow().get(subFlowId).execute(context);
		} finally {
			context.setLogicPath(logicPath);
		}
		return 0;
	}
}
