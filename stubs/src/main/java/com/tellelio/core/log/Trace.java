/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志：级别 1 info，2 warn，3 及以上 error；格式中用 {} 占位
 */
public class Trace {

	public static void log(String module, int level, String format, Object... args) {
		Logger logger = LoggerFactory.getLogger(module);
		if (level <= 1) {
			logger.info(format, args);
		} else if (level == 2) {
			logger.warn(format, args);
		} else {
			logger.error(format, args);
		}
	}
}
