/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.util;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.DataChangeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Map 与 DataMap 互转
 */
public class DataMapChangeUtil {

	/**
	 * Map 转 DataMap：Map 转 DataMap，List 转 DataList，其余转 DataField
	 */
	@SuppressWarnings("unchecked")
	public static <T extends DataElement> DataMap<T> mapToDataMap(Map<String, ?> map) throws DataChangeException {
		DataMap<DataElement> dataMap = new DataMap<DataElement>();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map) {
				dataMap.put(entry.getKey(), mapToDataMap((Map<String, ?>) value));
			} else if (value instanceof List) {
				dataMap.put(entry.getKey(), listToDataList((List<?>) value, null));
			} else {
				dataMap.put(entry.getKey(), new DataField(value));
			}
		}
		return (DataMap<T>) (DataMap<?>) dataMap;
	}

	/**
	 * List 转 DataList：行可为 Map 或 json-lib 为嵌套 JSON 对象生成的 bean
	 */
	@SuppressWarnings("unchecked")
	public static DataList listToDataList(List<?> list, DataMap<DataField> defineMap) throws DataChangeException {
		DataList dataList = new DataList();
		dataList.setDefineMap(defineMap);
		for (Object row : list) {
			if (row instanceof Map) {
				dataList.add(mapToDataMap((Map<String, ?>) row));
			} else if (row instanceof DynaBean) {
				try {
					dataList.add(mapToDataMap(PropertyUtils.describe(row)));
				} catch (Exception e) {
					throw new DataChangeException("DATA_CHANGE", "cannot describe row: " + e.getMessage());
				}
			} else {
				throw new DataChangeException("DATA_CHANGE", "cannot change row to DataMap: " + row);
			}
		}
		return dataList;
	}

	/**
	 * DataMap 写入 target：字段值、Map、Map 的列表
	 */
	@SuppressWarnings("rawtypes")
	public static Map<String, Object> dataMapToMap(DataMap<?> dataMap, Map<String, Object> target) {
		for (Map.Entry<String, ? extends DataElement> entry : dataMap.entrySet()) {
			DataElement element = entry.getValue();
			if (element instanceof DataField) {
				target.put(entry.getKey(), ((DataField) element).getValue());
			} else if (element instanceof DataList) {
				List<Object> rows = new ArrayList<Object>();
				for (DataMap row : (DataList) element) {
					rows.add(dataMapToMap(row, new HashMap<String, Object>()));
				}
				target.put(entry.getKey(), rows);
			} else if (element instanceof DataMap) {
				target.put(entry.getKey(), dataMapToMap((DataMap<?>) element, new HashMap<String, Object>()));
			}
		}
		return target;
	}
}
