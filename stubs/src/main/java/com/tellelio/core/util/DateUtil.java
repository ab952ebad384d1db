/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 当前时间，精确到毫秒
	 */
	public static String getStringTimeMillis() {
		return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
	}
}
