/*
 * Checked exception with an optional message and no further state.
 */
package com.renvinia.util.txn;

public class TxnMgrException extends Exception {
public TxnMgrException() {
}
public TxnMgrException(String what) {
	super(what) ;
}
}
