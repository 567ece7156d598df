/*
 * Key generator for MS SQL Server identity columns. staticKeys returns all key field names, and
 * openResultSet reads @@identity through a new statement on the statement's connection.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;

public class MSSQLServerKeyGenerator extends IdentityKeyGenerator {
	
	public Set staticKeys(Connection connection) {
		return super.keyFieldNames();
	}
	
	protected ResultSet openResultSet(Statement statement) throws Exception {
		Statement dummy = statement.getConnection().createStatement();
		return dummy.executeQuery("select @@identity");
	}

	public String toString() {
		return "Microsoft SQL Server Identity";
	}

	public String getDesc() {
		return "This Key Generator can be used for MS SQL Server identity columns e.i.\n"+
		"CREATE TABLE invoice\n"+
		"(invoice_id INT PRIMARY KEY IDENTITY, ...);";
	}
}
