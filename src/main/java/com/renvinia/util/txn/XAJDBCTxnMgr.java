package com.renvinia.util.txn;

import java.sql.Connection;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Three phase transaction manager working on an XA connection.
 */
public class XAJDBCTxnMgr implements ITxnMgr {
protected Connection connection = null ;
protected XAConnection xaConnection = null ;
protected XAResource xaResource = null ;
protected Xid xid = null ;
protected boolean readOnly = false ;
/**
 * Expects the XAConnection at index 0 and the Xid at index 1; anything else at index 0 is
 * rejected.
 */
public void setTxnResource(Object[] resources) throws Exception {
	if (resources[0] instanceof XAConnection) {
		xaConnection = (XAConnection)resources[0] ;
		xaResource = xaConnection.getXAResource() ;
		connection = xaConnection.getConnection() ;
		xid = (Xid)resources[1] ;
		// Work on the connection must not commit by itself, or the XA prepare and commit would
		// have nothing left to coordinate.
		connection.setAutoCommit(false) ;
	} else {
		throw new Exception("Invalid transaction resource.") ;
	}
}
public void start() throws Exception {
	// TMNOFLAGS starts a new branch for this Xid rather than joining or resuming one.
	readOnly = false ;
	xaResource.start(xid,XAResource.TMNOFLAGS) ;
}
public void end() throws Exception {
	// Marks the branch's work as finished and successful, which XA needs before the branch can be
	// prepared.
	xaResource.end(xid,XAResource.TMSUCCESS) ;
}
public boolean prepare() {
	try {
		// A read-only vote counts as prepared; the resource has then finished the branch itself.
		// Any failure counts as not prepared.
		int vote = xaResource.prepare(xid) ;
		readOnly = vote == XAResource.XA_RDONLY ;
		return vote == XAResource.XA_OK || readOnly ;
	} catch (Exception e) {
		return false ;
	}
}
public void commit() throws Exception {
	// False asks for the second phase of a two-phase commit, so prepare must have succeeded first.
	// A branch that voted read-only has nothing left to commit.
	if (!readOnly)
		xaResource.commit(xid,false) ;
}
public void rollback() throws Exception {
	if (!readOnly)
		xaResource.rollback(xid) ;
}
}
