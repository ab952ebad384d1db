/*
 * Holds the mock for one step: an id, the mocked key/value pairs and an optional exception to
 * throw. Each value is filled in through its own setter.
 */
package com.tellelio.junit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 步骤的Mock：按插入顺序存放的模拟值（key为result时作为步骤返回值），或模拟抛出的异常
 */
public class MockAction {

	private String actionId;

	/**
	 * A LinkedHashMap keeps the values in the order they were added. Adding a key again replaces
	 * its value but leaves it in its first position.
	 */
	private Map<String, Object> condition = new LinkedHashMap<String, Object>();

	private Exception exception;

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public Map<String, Object> getCondition() {
		return condition;
	}

	/**
	 * 增加一个模拟值
	 */
	public void setCondition(String key, Object value) {
		// Adding a key again overwrites its earlier value, so each key keeps only one mock value.
		condition.put(key, value);
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
