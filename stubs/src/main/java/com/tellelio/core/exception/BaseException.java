/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.exception;

/**
 * 业务异常：错误码和错误信息
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public BaseException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
