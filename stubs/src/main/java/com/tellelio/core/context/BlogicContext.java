/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.context;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataMap;

/**
 * 业务逻辑上下文
 */
public class BlogicContext {

	private DataMap<DataElement> dataMap;

	/** 业务逻辑的 bean id */
	private String logicCode;

	/** logicCode，其后为正在执行的每个子流程的 /subFlowId */
	private String logicPath;

	public DataMap<DataElement> getDataMap() {
		return dataMap;
	}

	public void setDataMap(DataMap<DataElement> dataMap) {
		this.dataMap = dataMap;
	}

	public String getLogicCode() {
		return logicCode;
	}

	public void setLogicCode(String logicCode) {
		this.logicCode = logicCode;
	}

	public String getLogicPath() {
		return logicPath;
	}

	public void setLogicPath(String logicPath) {
		this.logicPath = logicPath;
	}
}
