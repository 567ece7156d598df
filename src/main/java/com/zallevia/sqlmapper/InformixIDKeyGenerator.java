package com.zallevia.sqlmapper;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * This key generator will call "SELECT dbinfo('sqlca.sqlerrd1') FROM systables WHERE tabid = 1" function to 
 * retrieve a single generated user key.
 */
public class InformixIDKeyGenerator extends IdentityKeyGenerator {

	/**
	 * This key generator can be used for Informix Server
	 */
    public String getDesc() {
        return "This Key Generator can be used for Informix Server";
    }

	protected ResultSet openResultSet (Statement stmt) throws Exception
	{

		Statement stmt2=stmt.getConnection().createStatement();
		// dbinfo reads the last serial value of this connection; the row with tabid 1 is used so
		// that the query returns exactly one row.
		return stmt2.executeQuery("SELECT dbinfo('sqlca.sqlerrd1') FROM systables WHERE tabid = 1");

	}

	public String toString() {
		return "Informix ID key generator";
	}



}
