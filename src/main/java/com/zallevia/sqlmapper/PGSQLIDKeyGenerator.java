/*
 * Reads back the key of a just-inserted row in a serial-key table. After the insert it gets the
 * row's OID from the driver, then selects the table's first key field where OID matches. The key
 * names for staticKeys come from the parent class.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;

/**
 *
 * Keygenerator for the use of Postgres identity generator.
 * Requires knowledge of the driver and not resorts to pure SQL.
 *
 **/
public class PGSQLIDKeyGenerator extends IdentityKeyGenerator {
	
	protected ResultSet openResultSet(Statement statement) throws Exception {
		// getInsertedOID is not declared by java.sql.Statement, so it is looked up and invoked by
		// reflection on the driver's own statement class.
		Integer oid = (Integer) (statement.getClass().getMethod("getInsertedOID", null).invoke ( statement, null ));
		PreparedStatement ps = statement.getConnection().prepareStatement("SELECT "+table.getKey().getFields().getFieldsItem( 0).getField().getName() + " FROM " + table.getName()+" WHERE OID=?");
		ps.setObject(1, oid );
        Debug.trace("------------genID=", ps.executeQuery());

        return ps.executeQuery( );
	}

    public String getDesc() {
       return "This Key Generator can be used for PostgreSQL Server serial columns" +
               "\n(makes use of the driver's getInsertedOID()) e.i." + 
			   "\nCREATE TABLE invoice" + 
               "\n(invoice_id SERIAL PRIMARY KEY, ...);";
    }

    public String toString() {
        return "PostgresSQL identity key generator";
    }

    public Set staticKeys(Connection conn) {
        return super.keyFieldNames();
    }
}
