/*
 * Registry that maps test class names to their ClassCaseResult, so code that records cases and
 * IFPJunitListener share one record per class.
 */
package com.tellelio.test.junit.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 按测试类名保存执行结果
 */
public class ResultManage {

	/**
	 * Static and never cleared, so records last as long as the JVM. A class that runs twice adds
	 * to the same record.
	 */
	private static Map<String, ClassCaseResult> classResults = new HashMap<String, ClassCaseResult>();

	/**
	 * 取测试类的结果记录，首次使用时创建
	 */
	public static synchronized ClassCaseResult getClassCaseResult(String className) {
		// The whole get-or-create step runs under the class lock, so two threads can never create
		// two records for one name.
		ClassCaseResult classCaseResult = classResults.get(className);
		if (null == classCaseResult) {
			classCaseResult = new ClassCaseResult();
			classResults.put(className, classCaseResult);
		}
		return classCaseResult;
	}

	/**
	 * Goes through getClassCaseResult, so it creates the record if none exists yet.
	 */
	public static void setCoverageRate(String className, Float rate) {
		getClassCaseResult(className).setCoverageRate(rate);
	}
}
