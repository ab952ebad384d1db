/*
 * Runs each test of a subclass inside a transaction on mainTxManager that is rolled back when the
 * test ends, also after exceptions.
 */
package com.tellelio.test.junit;

import org.springframework.test.annotation.Rollback;
import org.springframework.transaction.annotation.Transactional;

@Transactional(transactionManager="mainTxManager", rollbackFor=Exception.class)
@Rollback
public abstract class AbstractBlTransactionTest extends AbstractBlTest {

}
