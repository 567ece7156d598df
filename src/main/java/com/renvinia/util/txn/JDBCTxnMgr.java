package com.renvinia.util.txn;

import java.sql.Connection;

/**
 * Basic three phase transaction manager for use in a single-JVM but 
 * multiple transaction manager path.
 */
public class JDBCTxnMgr implements ITxnMgr {
/**
 * Stays null until setTxnResource runs; prepare, commit and rollback all use it.
 */
protected Connection connection = null ;	
public void setTxnResource(Object[] resources) throws Exception {
	// Only the first element is used, and it must be a Connection, so an empty array fails here.
	connection = (Connection)resources[0] ;
}
public void start() throws Exception {
}
public void end() throws Exception {
}
public boolean prepare() {
	// The connection is prepared exactly when it still answers a metadata request.
	return isConnected(connection) ;
}
public void commit() throws Exception {
	connection.commit() ;	
}
public void rollback() throws Exception {
	connection.rollback() ;	
}
/**
 * Any exception, including one from a null connection, counts as not connected.
 */
private boolean isConnected(Connection connection) {
	try {
		connection.getMetaData() ;
		return true ;
	} catch (Exception e) {
		return false ;		
	}	
}
}
