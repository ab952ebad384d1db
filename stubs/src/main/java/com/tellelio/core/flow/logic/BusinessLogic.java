/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.logic;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;

/**
 * 业务逻辑：主流程、子流程和输出字段
 */
public class BusinessLogic implements BeanNameAware {

	private String id;

	private Flow flow;

	private Map<String, Flow> subFlow;

	private List<String> outputFields;

	@Override
	public void setBeanName(String name) {
		this.id = name;
	}

	public String getId() {
		return id;
	}

	public Flow getFlow() {
		return flow;
	}

	public void setFlow(Flow flow) {
		this.flow = flow;
	}

	public Map<String, Flow> getSubFlow() {
		return subFlow;
	}

	public void setSubFlow(Map<String, Flow> subFlow) {
		this.subFlow = subFlow;
	}

	public List<String> getOutputFields() {
		return outputFields;
	}

	public void setOutputFields(List<String> outputFields) {
		this.outputFields = outputFields;
	}
}
