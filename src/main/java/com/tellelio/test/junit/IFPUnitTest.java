package com.tellelio.test.junit;

import org.springframework.test.annotation.Rollback;
import org.springframework.transaction.annotation.Transactional;

/**
 * blogic单元测试基类；
 * 本类在执行每个用例后通过回滚来保持数据一致性，在执行afterclass方法时来汇总覆盖率分析，最后进行断言；
 * 
 */
@Transactional(transactionManager="mainTxManager", rollbackFor=Exception.class)
@Rollback
public abstract class IFPUnitTest extends IFPUnitTestNoTx{

}
