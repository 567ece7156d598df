package com.zallevia.sqlmapper;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * This key generator will retrieve a newly generted user key using
 * the Hypersonic SQL IDENTITY() function.
 */
public class HypersonicSQLIDKeyGenerator extends IdentityKeyGenerator {

	protected ResultSet openResultSet (Statement stmt) throws Exception
	{
		// IDENTITY() reports the last identity value of this connection, so the insert must have
		// run on the connection of stmt.
		CallableStatement stmt2 = stmt.getConnection ().prepareCall (
		"{call IDENTITY()}");
		stmt2.execute ();
		return stmt2.getResultSet ();
	}

    public String getDesc() {
        return "Hypersonic SQL identity generator (using IDENTITY())";
    }

    public String toString() {
        return "HSQL ID generator";
    }

}
