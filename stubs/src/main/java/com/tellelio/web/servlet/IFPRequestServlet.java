/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.web.servlet;

import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.task.job.ExecuteBlogicTaskJob;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

/**
 * 交易 servlet：/xxx.do 执行业务逻辑 xxx，以请求参数为入参，输出字段以 JSON 对象返回；
 * 业务异常（BaseException）抛给调用方
 */
public class IFPRequestServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private ApplicationContext context;

	private final ExecuteBlogicTaskJob executeBlogicTaskJob = new ExecuteBlogicTaskJob();

	protected void initStrategies(ApplicationContext context) {
		this.context = context;
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String bId = StringUtils.removeEnd(StringUtils.removeStart(request.getServletPath(), "/"), ".do");
		Map<String, Object> contentMap = new HashMap<String, Object>();
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			contentMap.put(entry.getKey(), entry.getValue()[0]);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		try {
			executeBlogicTaskJob.executeBlogic(out, (BusinessLogic) context.getBean(bId), contentMap);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(JSONObject.fromObject(out).toString());
	}
}
