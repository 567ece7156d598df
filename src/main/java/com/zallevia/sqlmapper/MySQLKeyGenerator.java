/*
 * MySQL auto_increment key generator with a display name and a description.
 */
package com.zallevia.sqlmapper;

import java.sql.ResultSet;
import java.sql.Statement;

public class MySQLKeyGenerator extends IdentityKeyGenerator {

	public String getDesc() {
		return "This Key Generator can be used for MySQL Server auto_increment columns e.i.\n"+
				"CREATE TABLE invoice\n"+
				"(invoice_id INT PRIMARY KEY AUTO_INCREMENT, ...);";
	}

	/**
	 * LAST_INSERT_ID is kept per connection, so the query must run on the same connection that did
	 * the insert.
	 */
	protected ResultSet openResultSet(Statement statement) throws Exception {
		return statement.getConnection().createStatement().executeQuery("SELECT LAST_INSERT_ID()");
	}
	
	public String toString() {
		return "MySQL auto_increment key generator";
	}

}
