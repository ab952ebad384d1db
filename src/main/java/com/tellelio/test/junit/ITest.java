package com.tellelio.test.junit;

/**
 * 单元测试类的标记接口
 * 
 */
public interface ITest {
}
