/*
 * Runs a business logic with step mocks: it stores the given mock map in IFPUnitTest.MOCKMAP, then
 * calls the inherited three-argument executeBlogic.
 */
package com.tellelio.junit;

import com.tellelio.task.job.ExecuteBlogicTaskJob;
import com.tellelio.test.junit.IFPUnitTest;

import java.util.Map;

/**
 * 带Mock执行blogic：mockMap作为本线程生效的Mock，由BlStepHandleAspect应用
 */
public class ExecuteBlogicUnitJob extends ExecuteBlogicTaskJob {

	public void executeBlogic(Map<String, Object> context, String bId, Map<String, Object> contentMap,
			Map<String, MockAction> mockMap) throws Exception {
		// The map is stored before the run starts, so it is already in place when the first step
		// executes.
		IFPUnitTest.MOCKMAP.set(mockMap);
		executeBlogic(context, bId, contentMap);
	}
}
