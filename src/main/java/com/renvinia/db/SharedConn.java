package com.renvinia.db;

import com.renvinia.resource.GlobalResourceCollection;

import java.sql.Connection;

/**
* Allows a shared connection (acquired through com.renvinia.resource.GlobalResourceCollection) to be used as an IConnResource.
*/
public class SharedConn implements IConnResource {
	private String name;
	/**
	 * Non-null exactly while a connection is dispensed and not yet returned.
	 */
	private Connection conn = null;


    // remember the name of the shared connection
	public SharedConn(String connName) {
        name = connName;
    }

    // request the shared connection; only one may be out at a time
	public Connection acquire() throws Exception {
		// A second acquire before release throws.
		if(conn != null)
			throw new Exception("A shared connection has already been dispensed by this SharedConn instance.");
		conn = (Connection)GlobalResourceCollection.requestResource(name);
		return conn;
    }

	// returns the dispensed connection to the shared pool, ignoring failures
	public void release() {
		if(conn != null) {
			try{
				GlobalResourceCollection.returnResource(name, conn);
			} catch(Exception e){}
			// Cleared even if returning failed, so acquire works again afterwards.
			conn = null;
		}
	}
}
