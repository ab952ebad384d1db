/*
 * Subclasses the IFP request servlet for tests; its initStrategies override only delegates to the
 * parent with the given application context.
 */
package com.tellelio.test.junit.mvc;

import com.tellelio.web.servlet.IFPRequestServlet;

import org.springframework.context.ApplicationContext;

/**
 * ClassName: IfpMockServlet.java
 * Description: 模拟IFP交易servlet作单元测试用
 */
public class IfpMockServlet extends IFPRequestServlet {
    private static final long serialVersionUID = 662442380641687373L;

    @Override
    public void initStrategies(ApplicationContext context) {
        super.initStrategies(context);   
    }

}
