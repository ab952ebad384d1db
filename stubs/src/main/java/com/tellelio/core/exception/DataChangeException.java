/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.exception;

/**
 * 数据无法转换
 */
public class DataChangeException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DataChangeException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
}
