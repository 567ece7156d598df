package com.renvinia.db;

import java.sql.Connection;

/**
* Allows the use of a 3rd-party Connection instance as an IConnResource.
*/
public class ExtantConn implements IConnResource {
	/**
	 * The caller owns this connection; release never closes it.
	 */
	private Connection connection;

    // wrap an existing connection
	public ExtantConn(Connection connection) {
        this.connection = connection;
    }

    // hand out the wrapped connection
	public Connection acquire() throws Exception {
		// Returns the same connection on every call.
		return this.connection;
    }

	// required for IConnResource interface, but does nothing for ExtantConn
	public void release() throws Exception {}
}
