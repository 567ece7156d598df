package com.renvinia.db.metadata;

import com.zallevia.debug.Debug;
import com.renvinia.util.NamedIDEntity;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Root of the metadata tree: database, then schemas, tables and columns. Tables, columns and keys
 * are loaded lazily on first use.
 */
public class SqlDatabase {
	
	//*******************************************
	//  INSTANCE FIELDS
	//*******************************************
	
	/** Name of this driver */
	private String driverName;
	
	/** Version of this driver */
	private String driverVersion;
	
	/** Ordered list of SqlSchemas which belong to this driver */
	Vector schemas = new Vector();
	
	/** Metadata about entire database */
	DatabaseMetaData metaData = null;
	
	
	//*******************************************
	//  Methods
	//*******************************************
	
	/** Accessor */
	public Vector getSchemas() {
		return schemas;
	}
	
	
	//*******************************************
	//  Construction
	//*******************************************
	/** Connection constructor */
	public SqlDatabase(Connection conn) throws Exception {
		connect(conn);
	}
	
	/** Reads the driver information and schemas through the given connection */
	public void connect(Connection conn) throws Exception {
		// Clearing lets connect be called again on the same object without duplicating schemas.
		schemas.clear();
		metaData = conn.getMetaData();
		driverName = metaData.getDriverName();
		driverVersion = metaData.getDriverVersion();
		
		try (ResultSet rs = metaData.getSchemas()) {
			while (rs.next()) {
				String schemaName = rs.getString("TABLE_SCHEM");
				// SqlSchema adds itself to schemas in its constructor.
				new SqlSchema(schemaName, this);
			}
		} catch (SQLException re) {
			// A failure while listing schemas is only printed, and the placeholder below is used.
			re.printStackTrace();
		}
		
		// if no schemas, create a placeholder schema
		if (schemas.size() == 0) {
			// In JDBC metadata calls a null schema name does not narrow the search, so this
			// placeholder covers every schema.
			new SqlSchema(null, this);
			}
		Debug.trace("got scehmas ", schemas);
	}
	
	
	/**
	 Returns the primary key fields of the specified table.
	 
	 @return An array of primary key fields ordered by their key sequence.
	 */
	public String[] getPrimaryKeyFields(String schemaName, String tableName) throws SQLException {
		// Uses the metadata from the last connect, so that connection must still be open.
		ResultSet rs = metaData.getPrimaryKeys(null, schemaName, tableName);
		Vector keys = new Vector();
		while (rs.next()) {
			short seq = rs.getShort("KEY_SEQ");
			String colName = rs.getString("COLUMN_NAME");
			keys.add(new NamedIDEntity(seq, colName));
		}
		
		if (keys.size() == 0) return new String[] {}; // return an empty array
		
		String fieldNames[] = new String[keys.size()];
		for (int x=0; x < keys.size(); x++) {
			NamedIDEntity entry = (NamedIDEntity)keys.get(x);
			// KEY_SEQ starts at 1, so subtracting one gives the array index. For example, rows
			// (2,"b") and (1,"a") give {"a","b"}.
			fieldNames[(int)entry.getID() - 1] = entry.getName();
		}
		return fieldNames;
	}
	
	
	public void debugDump(PrintStream ps) {
		ps.println("-- listing SqlDatabase information --");
		ps.println("Driver Name: "+driverName);
		ps.println("Driver Ver:  "+driverVersion+"\n");
		for (int x=0; x < schemas.size(); x++) {
			SqlSchema s = (SqlSchema)schemas.get(x);
			s.debugDump(ps);
		}
	}
}
