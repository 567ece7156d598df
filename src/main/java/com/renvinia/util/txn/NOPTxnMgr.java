package com.renvinia.util.txn;

/**
 * Transaction manager that does nothing and always reports itself as prepared.
 */
public class NOPTxnMgr implements ITxnMgr {
/**
 * Resources are ignored, so an empty or null array is accepted.
 */
public void setTxnResource(Object[] resources) throws Exception {
}
public void start() throws Exception {
}
public void end() throws Exception {
}
public boolean prepare() {
	// Never blocks a commit decision made together with other managers.
	return true ;
}
public void commit() throws Exception {
}
public void rollback() throws Exception {
}
}
