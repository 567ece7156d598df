package com.renvinia.util.txn;

/**
 * Offshoot of the basic idea of a transaction coordinator.  A transaction
 * manager coordinates the activities of a series of
 * compute tasks where each task responsible for performing some work against
 * some resource and participating in a three phase execution to ensure
 * orthogonal atomic changes across multiple transaction managers...
 * <p>
 * A 3 phase commit involves the following:
 * <ol>
 * <li>
 * Once tasks have been assigned related transaction managers a system-wide
 * call to the transaction managers' <code>prepare()</code> method should
 * be made.
 * </li>
 * <li>
 * If all participating transaction managers return true from their prepare
 * calls then a system-wide commit call may be in order.  Otherwise a 
 * rollback should be issued.
 * </li>
 * <li>
 * Finally, all transaction managers should be requested to <code>end</code>
 * their transactions.
 * </li>
 * </ol>
 * According to this scheme there is a feeling of control for deciding when a
 * transaction should commit or rollback but also allowing for a robust way of 
 * assuring orthogonal atomicity in a compute landscape.
 * </p>
 */
public interface ITxnMgr {
/**
 * Should be invoked directly after a transaction has started
 * @param resource must be zero one or more elements
 */
public void setTxnResource(Object[] resource) throws Exception ;
/**
 * Should be called when a transaction pertaining to a particular state
 * should start
 */
public void start() throws Exception ;
/**
 * Should be called once the transaction has terminated.  This method is 
 * a resource cleanup routine
 */
public void end() throws Exception ;
/**
 * Should be invoked by all controlling systems 
 * @return true if the state of the resource is sensible (does it look 
 * like it will commit?)
 */
public boolean prepare() ;
/**
 * Commit the transaction
 */
public void commit() throws Exception ;
/**
 * Rollback the transaction
 */
public void rollback() throws Exception ;
}
