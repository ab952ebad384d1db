/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.data;

import java.util.LinkedHashMap;

/**
 * 有序的数据映射，键为字段名
 */
public class DataMap<T extends DataElement> extends LinkedHashMap<String, T> implements DataElement {

	private static final long serialVersionUID = 1L;

	private DataMap<DataField> defineMap;

	@Override
	public T get(Object key) {
		return super.get(key);
	}

	/**
	 * 以文本值存放一个 DataField
	 */
	@SuppressWarnings("unchecked")
	public void put(String key, String value) {
		super.put(key, (T) new DataField(value));
	}

	/**
	 * 字段值的文本，不存在时为 null
	 */
	public String getElementValue(String key) {
		T element = get(key);
		if (element instanceof DataField && null != ((DataField) element).getValue()) {
			return String.valueOf(((DataField) element).getValue());
		}
		return null;
	}

	public DataMap<DataField> getDefineMap() {
		return defineMap;
	}

	public void setDefineMap(DataMap<DataField> defineMap) {
		this.defineMap = defineMap;
	}
}
