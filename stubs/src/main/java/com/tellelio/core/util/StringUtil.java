/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.util;

public class StringUtil {

	/**
	 * 非 null 且含非空白字符
	 */
	public static boolean hasText(String str) {
		return null != str && str.trim().length() > 0;
	}
}
