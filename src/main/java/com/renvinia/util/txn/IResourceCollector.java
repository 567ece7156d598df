package com.renvinia.util.txn;

/**
 * Implementations gather what a transaction manager needs and hand it over through setTxnResource
 * before the manager is started.
 */
public interface IResourceCollector {
/**
 * Collects resources for a given transaction manager. After collecting
 * all appropriate resources it should also call
 * <code>ITxnMgr.setTxnResource(...)</code>
 *
 * @see com.renvinia.util.txn.ITxnMgr#setTxnResource(Object[])
 */
public void collect(ITxnMgr txnMgr) throws Exception ;
}
