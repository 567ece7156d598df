package com.zallevia.sqlmapper;

import java.sql.ResultSet;
import java.sql.Statement;

/** 
 * This key generator will call the DB2 function <code>IDENTITY_VAL_LOCAL()</code>
 * to retrieve a single generated user key.
 */
public class DB2IDKeyGenerator extends IdentityKeyGenerator {
	
	/**
	 * A second statement on the same connection is used because IDENTITY_VAL_LOCAL reports the
	 * last identity of that connection; FETCH FIRST ROW ONLY keeps the result to one row however
	 * many rows the table holds.
	 */
	protected ResultSet openResultSet (Statement stmt) throws Exception {
		Statement stmt2 = stmt.getConnection ().createStatement ();
		return stmt2.executeQuery (
		"SELECT IDENTITY_VAL_LOCAL() FROM "+table.getName () +
		" FETCH FIRST ROW ONLY");
	}
    public String getDesc() {
        return "DB2 identity key generator (using IDENTITY_VAL_LOCAL())";
    }

    public String toString() {
        return "DB2 identity key generator";
    }

}
