/*
 * Builds SQL text for simple filters and row counts, and detects the database vendor from
 * connection metadata. makeWhereClause turns a match type and value into a LIKE clause using the
 * shared static wildcard, so setWildcard changes every later clause in the JVM. FieldComp and
 * FieldDiff each render one comparison, which getRowCount joins with "and" after a comma-separated
 * table list and runs as a count query.
 */
package com.renvinia.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBToolkit
{
	public static final int MICROSOFT_SQL_SERVER = 1;
	public static final int ORACLE = 2;
	public static final int IBM_DB2 = 3;
	public static final int POSTGRES = 4;

	public static final int TYPE_STARTSWITH = 1;
	public static final int TYPE_ENDSWITH = 2;
	public static final int TYPE_CONTAINS = 3;

	/**
	 * Shared by all callers; defaults to the percent sign used by standard SQL LIKE.
	 */
	static private String wildcard = "%";

	public static void setWildcard(String wildcard) {
		DBToolkit.wildcard = wildcard;
	}

	public static String makeWhereClause(String field, String type, String value){
		// Only these exact lowercase names match; any other type string yields an empty clause
		// rather than an error.
		if ( type.equals ( "startswith" ) ) return makeWhereClause(field, TYPE_STARTSWITH, value);
		else if ( type.equals ( "endswith" ) ) return makeWhereClause(field, TYPE_ENDSWITH, value);
        else if ( type.equals ( "contains" ) ) return makeWhereClause(field, TYPE_CONTAINS, value);
		else return "";
	}

	public static String makeWhereClause(String field, int type, String value){
		String newValue = "";
		value = escapeQuotes(value);

		// weave in the wildcard syntax
		switch(type) {
		case TYPE_STARTSWITH:
			newValue = value + wildcard;
			break;
		case TYPE_ENDSWITH:
			newValue = wildcard + value;
			break;
		case TYPE_CONTAINS:
			// Example: field name and value O'Hara give where name like '%O''Hara%'.
			newValue = wildcard + value + wildcard;
			break;
		default:
			return "";
		}

		return "where " + field + " like '" + newValue + "'";
	}

	/**
	* Doubles single quotes so that the value stays inside a SQL string literal.
	*/
	private static String escapeQuotes(String value) {
		if (value == null) return null;
		return value.replace("'", "''");
	}

	/**
	* Use a 'select count(*)...' query to get the number of rows returned by a SQL query.
	*/
	public static int getRowCount(Connection sqlConn, String srcTable, String whereField, String whereValue, boolean useQuotes) throws SQLException {
		return getRowCount(sqlConn, new String[]{srcTable}, new FieldComp[]{new FieldComp(whereField, whereValue, useQuotes)});
	}

	/**
	* Use a 'select count(*)...' query to get the number of rows returned by a SQL query.
	*/
	public static int getRowCount(Connection sqlConn, String[] srcTables, FieldComp[] whereFields) throws SQLException {
		Statement stmt;
		ResultSet rs;
		int rc;

		// build SQL query
		StringBuffer query = new StringBuffer("select count(*) from " + srcTables[0]);
		// Several tables are listed comma-separated, so the where conditions are what link them.
		for (int x=1; x < srcTables.length; x++) query.append(", " + srcTables[x]);
		// Index 0 is read without a check, so both arrays need at least one element. Example:
		// tables a and b with FieldComp(a.id, b.id, false) give select count(*) from a, b where
		// a.id = b.id.
		query.append(" where " + whereFields[0]);
		for (int x=1; x < whereFields.length; x++) query.append(" and " + whereFields[x]);

		// query database and return row count
		stmt = sqlConn.createStatement();
		rs = stmt.executeQuery(query.toString());
		// A count query returns exactly one row, so the result of next() is not checked.
		rs.next();
		rc = rs.getInt(1);
		rs.close();
		stmt.close();
		return rc;
	}
	
	public static int getDBVendor(Connection sqlConn) throws SQLException {
		// Stays -1 when the product name matches none of the four vendors.
		int vendor = -1;
		DatabaseMetaData dbmd = sqlConn.getMetaData();
		String productName = dbmd.getDatabaseProductName();

		// Substring tests run in this order and the first hit wins.
		if ( productName.indexOf ( "Microsoft SQL Server" ) != -1) {
			vendor = MICROSOFT_SQL_SERVER;
		} else if ( productName.indexOf ( "Oracle" ) != -1) {
			vendor = ORACLE;
		} else if ( productName.indexOf ( "IBM" ) != -1) {
			vendor = IBM_DB2;
		} else if ( productName.indexOf ( "PostgreSQL" ) != -1) {
			vendor = POSTGRES;
		}

		return vendor;
	}

	public static class FieldComp {
		protected String field;
		protected String value;
		protected String quote = "";

		public FieldComp(String field, String value, boolean useQuotes) {
			this.field = field;
			this.value = value;

			if (useQuotes) {
				quote = "'";
			}
		}

		protected String quotedValue() {
			// Without quotes the value goes in raw, as for a number or a column reference.
			if (quote.length() == 0) return value;
			// Example: value it's becomes 'it''s'.
			return quote + escapeQuotes(value) + quote;
		}

		public String toString() {
			return field + " = " + quotedValue();
		}
	}

	public static class FieldDiff extends FieldComp {

        public FieldDiff(String field, String value, boolean useQuotes) {
			super(field, value, useQuotes);
        }

        /**
         * Quoting is the same as in FieldComp; only the operator differs.
         */
        public String toString() {
            return field + " <> " + quotedValue();
        }
    }

}
