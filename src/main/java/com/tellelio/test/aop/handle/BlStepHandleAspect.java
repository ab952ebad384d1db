/*
 * Stands in for flow steps during unit and integration tests by intercepting two step-handler
 * methods. Around executeBean, it marks the step visited and looks up a mock for it, first in a
 * per-step map and then in a per-logic-code sub map keyed by sub-path and step id. If a mock is
 * found, it throws the mock's exception or writes the mock's values into the data map and returns
 * the mock's result; otherwise it runs the real step. Around getTargetStep, it lets the real
 * method choose the next step and then marks that target visited, so both advices share the same
 * visited fields on flow elements.
 */
package com.tellelio.test.aop.handle;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.step.AbstractStepHandle;
import com.tellelio.core.flow.step.FlowStep;
import com.tellelio.core.flow.step.StepTarget;
import com.tellelio.core.util.DataMapChangeUtil;
import com.tellelio.core.util.DateUtil;
import com.tellelio.core.util.IDUtil;
import com.tellelio.core.util.StringUtil;
import com.tellelio.junit.MockAction;
import com.tellelio.test.junit.IFPUnitTest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * Title: 测试Aspect
 * </pre>
 * 
 */
@Aspect
@Component
public class BlStepHandleAspect {
    /**
     * 日志类.
     */
    private Logger logger = LoggerFactory.getLogger("ASPECT_HANDLE");

    /** 
     * BLStepHandle.executeBean()方法切点
     */
    @Pointcut("execution(public int com.tellelio.core.flow.step.BLStepHandle.executeBean(..))")
    public void executeBLStepHandleExecuteBeanPointCut() {
    }

    /**
     * AbstractStepHandle.getTargetStep()方法切点
     */
    @Pointcut("execution(public * com.tellelio.core.flow.step.AbstractStepHandle.getTargetStep(..))")
    public void executeAbstractStepHandleGetTargetStepPointCut() {
    }

    /**
     * BLStepHandle.executeBean() 方法增强 在执行executeBean前
     */
    @Around("executeBLStepHandleExecuteBeanPointCut()")
    public int aroundBLStepHandleExecuteBean(ProceedingJoinPoint joinPoint) throws Throwable {

        AbstractStepHandle<BlogicContext> stepHandle = (AbstractStepHandle<BlogicContext>) joinPoint
                .getThis();
        // The intercepted executeBean is expected to take the FlowStep first and the BlogicContext
        // second; a different signature fails these casts.
        FlowStep step = (FlowStep) joinPoint.getArgs()[0];
        BlogicContext context = (BlogicContext) joinPoint.getArgs()[1];
        DataMap dataMap = (DataMap) context.getDataMap();
        // 设置步骤被访问过标志
        if (!step.isVisited()) {
            step.setVisited(true);
            // The order id and time are set only on the first visit, so a step that is run again
            // keeps its original visit order.
            step.setVisitedOrder(IDUtil.getIDbyDateTime());
            step.setVisitedTime(DateUtil.getStringTimeMillis());
            logger.info(" {} is set true.", step.getStepId());
        }
        // 获取action Mock
        Map<String, MockAction> mockMap = IFPUnitTest.MOCKMAP.get();
        MockAction mockAction = null;
        // The per-step mock map is keyed by step id; when it is absent, no step-level mock
        // applies.
        if (null != mockMap) {
            // 业务集成测试
            mockAction = mockMap.get(step.getStepId());
        }
        // 获取Bl mock
        Map<String, Map<String, MockAction>> subMockMap = IFPUnitTest.SUBMOCKMAP.get();
        // The sub map applies only when it has an entry for the current logic code and the context
        // has a non-blank logic path.
        if (null != subMockMap && subMockMap.containsKey(context.getLogicCode())
            && StringUtil.hasText(context.getLogicPath())) {
            // The logic path is taken to start with the logic code, e.g. code "BL01" and path
            // "BL01/sub1" leave "/sub1", so subActionId becomes "sub1" and the lookup key is
            // "sub1.<stepId>".
            String lastLogicCode = context.getLogicPath().substring(context.getLogicCode().length());
            if (lastLogicCode.length() > 0) {
                // When this lookup runs, its result replaces any mock found by step id, even when
                // it finds nothing.
                String subActionId = context.getLogicPath().substring(
                    context.getLogicCode().length() + 1); // 把开头的"/"去掉
                // 获取bl mock
                mockAction = subMockMap.get(context.getLogicCode()).get(subActionId + "." + step.getStepId());
            }
        }
        int result = 0;
        // The step result defaults to 0 when a mock has no "result" entry.
        if (null != mockAction) {
            // 输出日志
            logger.debug("Mock Action Name: {}", step.getStepId());
            Exception exception = mockAction.getException();
            if (null != exception) {
                if (exception instanceof BaseException) {
                    logger.error("{} mock throw BaseException. {}:{}", step.getStepId(),
                        ((BaseException) exception).getErrorCode(), ((BaseException) exception).getErrorMessage());
                }
                else {
                    logger.error("{} mock throw Exception. {}", step.getStepId(), exception);
                }
                // A configured exception is thrown in place of running the step, after logging the
                // error code and message for BaseException or the exception itself otherwise.
                throw exception;
            }

            if (null != mockAction.getCondition()) {
                Iterator<Map.Entry<String, Object>> iterator = mockAction.getCondition().entrySet().iterator();
                // 存放值到dataMap
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if ("result".equals(key)) {
                        // The "result" entry becomes the step's return value, e.g. the string "1"
                        // or integer 1 gives 1; a non-numeric value makes parseInt throw. The
                        // entry is still written into the data map below if it is a String.
                        result = Integer.parseInt(String.valueOf(value));
                    }
                    // 字符串值
                    if (value instanceof String) {
                        dataMap.put(key, (String) value);
                    }
                    // 数组json格式
                    else if (value instanceof List) {
                        // A List value is converted using the define map of the DataList already
                        // stored under the same key, so that key must already hold a DataList.
                        DataList dataList = (DataList) dataMap.get(key);
                        dataMap.put(key, DataMapChangeUtil.listToDataList((List) value, dataList.getDefineMap()));
                    }
                    // 输出日志
                    logger.info("{} add mock value {}:{}", step.getStepId(), key, value);
                }
            }
        }
        else {
            // 不mock,执行真实业务逻辑
            result = (Integer) joinPoint.proceed();
        }

        return result;
    }

    /**
     * AbstractStepHandle.getTargetStep() 方法增强 
     * 在执行getTargetStep()方法后标记目标步骤
     */
    @Around("executeAbstractStepHandleGetTargetStepPointCut()")
    public StepTarget aroundAbstractStepHandleGetTargetStep(ProceedingJoinPoint joinPoint) throws Throwable {
        // 标记step已经执行过
        @SuppressWarnings("unchecked")
        AbstractStepHandle<BlogicContext> stepHandle = (AbstractStepHandle<BlogicContext>) joinPoint
                .getThis();
        // getTargetStep is expected to take the step, context, an Integer result and an Exception,
        // in that order.
        FlowStep step = (FlowStep) joinPoint.getArgs()[0];
        BlogicContext context = (BlogicContext) joinPoint.getArgs()[1];
        int result = ((Integer) joinPoint.getArgs()[2]).intValue();
        Exception ex = (Exception) joinPoint.getArgs()[3];
        DataMap dataMap = (DataMap) context.getDataMap();
        StepTarget target = null;

        try {
            target = (StepTarget) joinPoint.proceed();
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // A target is marked only when proceed returned one; if proceed throws, target stays
            // null and nothing is marked, and the exception passes on unchanged.
            if (null != target) {
                if (!target.isVisited()) {
                    target.setVisited(true);
                    target.setVisitedOrder(IDUtil.getIDbyDateTime());
                    target.setVisitedTime(DateUtil.getStringTimeMillis());
                    logger.info(" {} is set true.", target.getId());
                }
            }

        }

        return target;
    }

}
