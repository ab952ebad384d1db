/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.data;

/**
 * 单个数据值
 */
public class DataField implements DataElement {

	private Object value;

	public DataField(Object value) {
		this.value = value;
	}

	/**
	 * 供 Spring XML 由文本构造（如步骤的 confMap）
	 */
	public DataField(String value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
