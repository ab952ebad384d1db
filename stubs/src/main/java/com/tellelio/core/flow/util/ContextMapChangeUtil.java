/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.util;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.util.DataMapChangeUtil;

import java.util.Map;

/**
 * 上下文 Map 与 BlogicContext 互转
 */
public class ContextMapChangeUtil {

	/**
	 * 由 contextMap 的 dataMap 构造业务逻辑上下文
	 */
	@SuppressWarnings("unchecked")
	public static BlogicContext map2Context(Map<String, Object> contextMap, BusinessLogic businessLogic) {
		BlogicContext context = new BlogicContext();
		context.setDataMap(DataMapChangeUtil.<DataElement>mapToDataMap((Map<String, Object>) contextMap.get("dataMap")));
		context.setLogicCode(businessLogic.getId());
		context.setLogicPath(businessLogic.getId());
		return context;
	}

	/**
	 * 将上下文中存在的每个输出字段以普通值放入 out
	 */
	public static void doUpdateOutputDataMap(Map<String, Object> out, BusinessLogic businessLogic,
			BlogicContext context, boolean success) {
		DataMap<DataElement> output = new DataMap<DataElement>();
		for (String field : businessLogic.getOutputFields()) {
			if (context.getDataMap().containsKey(field)) {
				output.put(field, context.getDataMap().get(field));
			}
		}
		DataMapChangeUtil.dataMapToMap(output, out);
	}
}
