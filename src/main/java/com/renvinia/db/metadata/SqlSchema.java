package com.renvinia.db.metadata;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The tables are read from the metadata on the first getTables or getTable call.
 */
public class SqlSchema
{
	
	//*******************************************
	//  INSTANCE FIELDS
	//*******************************************
	
	/** Ordered list of SqlTables which belong to this schema. */
	Vector tables = new Vector();
	
	/** The name of this schema */
	String name;
	
	/** The database which owns this schema. */
	SqlDatabase ownerDatabase;
	
	
	/** @return The database which owns this schema. */
	public SqlDatabase getOwnerDatabase() {
		return ownerDatabase;
	}
	
	public String toString() {
		// The placeholder schema created by SqlDatabase has a null name.
		if (name == null) return "<Unnamed>";
		return name;
	}
	
	
	//*******************************************
	//  Methods
	//*******************************************
	
	/** @return the name of this SqlSchema. */
	public String getName()
	{
		return name;
	}
	
	
	//*******************************************
	//  Internal Functions
	//*******************************************
	
	private boolean tablesLoaded = false;
	
	private void loadTables() throws SQLException {
		// Tables are read once, so later changes in the database are not seen.
		if (tablesLoaded) return;

		// A null catalog, pattern and types list all tables of every type in this schema. A null
		// name does not filter by schema.
		ResultSet rs = ownerDatabase.metaData.getTables(null, name, null, null);
		
		while (rs.next()) {
			String tableName = rs.getString("TABLE_NAME");
			// SqlTable adds itself to tables in its constructor.
			new SqlTable(tableName, this);
		}
		tablesLoaded = true;
	}

	
	/** @return The list of tables in this SqlSchema. */
	public Vector getTables() throws SQLException {
		loadTables();
		return tables;
	}
	
	public SqlTable getTable(final String tableName) {
		try {
			loadTables();
		} catch (SQLException se) {
			se.printStackTrace();
			// A load failure gives null, the same as a table that is not found.
			return null;
		}
		for (int x=0; x < tables.size(); x++) {
			SqlTable t = (SqlTable)tables.get(x);
			// Case-insensitive match, unlike SqlTable.getColumn.
			if ( t.toString().equalsIgnoreCase(tableName) )
				return t;
		}
		
		// table not found
		return null;
	}
	
	//*******************************************
	//  Construction
	//*******************************************
	
	/** Name constructor */
	SqlSchema(String name, SqlDatabase ownerDatabase) {
		this.name = name;

		this.ownerDatabase = ownerDatabase;
		this.ownerDatabase.schemas.add(this);
	}
	
	
	public void debugDump(PrintStream ps) {
		ps.println("SCHEMA: "+name);
		// Prints only the tables already loaded and does not trigger loading.
		for (int x=0; x < tables.size(); x++) {
			SqlTable t = (SqlTable)tables.get(x);
			t.debugDump(ps);
		}
	}
}
