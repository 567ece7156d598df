package com.renvinia.db;

import java.sql.Connection;

/**
 * Each acquire() should be paired with a release() once the connection is no longer in use.
 */
public interface IConnResource {

	/**
	* Prepares and returns a valid Connection
	*/
    public Connection acquire() throws Exception;

	/**
	* Allows the IConnResource to do any cleanup it needs to do after the Connection acquired by acquire() is no longer in use.
	*/
    public void release() throws Exception;
}
