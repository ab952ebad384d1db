/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.util;

import java.util.Date;

public class IDUtil {

	private static long lastId = 0;

	/**
	 * 由日期时间生成的 ID，本 JVM 内每次调用递增
	 */
	public static synchronized long getIDbyDateTime() {
		long id = Long.parseLong(DateUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
		lastId = id > lastId ? id : lastId + 1;
		return lastId;
	}
}
