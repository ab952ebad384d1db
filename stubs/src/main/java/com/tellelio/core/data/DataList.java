/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.data;

import java.util.ArrayList;

/**
 * 数据行列表；defineMap 给出一行的字段名
 */
@SuppressWarnings("rawtypes")
public class DataList extends ArrayList<DataMap> implements DataElement {

	private static final long serialVersionUID = 1L;

	private DataMap<DataField> defineMap;

	public DataMap<DataField> getDefineMap() {
		return defineMap;
	}

	public void setDefineMap(DataMap<DataField> defineMap) {
		this.defineMap = defineMap;
	}
}
