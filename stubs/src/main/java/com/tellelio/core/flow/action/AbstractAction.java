/*
 * IFP 平台替身（stands in for the IFP platform）：真实平台无法获取，此处只为让测试框架能在本构建中运行。
 */
package com.tellelio.core.flow.action;

/**
 * action 基类
 */
public abstract class AbstractAction implements IAction {
}
