/*
 * Caches one database table's columns, primary keys and imported keys, read lazily from the owning
 * schema's DatabaseMetaData. Each kind has its own loaded flag, set only after a successful read,
 * so metadata is queried once and a failed read is retried on the next call. Key loading finds
 * SqlColumn objects by name and marks them, so columns are loaded first. A table registers with
 * its schema on construction, and each SqlColumn appends itself to columns.
 */
package com.renvinia.db.metadata;

import com.zallevia.debug.Debug;

import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class SqlTable
{
	//*******************************************
	//  INSTANCE FIELDS
	//*******************************************
	
	/** Columns owned by this table. */
	Vector columns = new Vector();
	
	
	/** Table name, same as the name of database table */
	private String name;
	
	public String toString() {
		return name;
	}
	
	
	/** Schema which owns this table. */
	SqlSchema schema;
	
	boolean primaryKeysLoaded = false;
	
	/** Has foreign keys been loaded */
	boolean importedKeysLoaded = false;
	
	private boolean columnsLoaded = false;
	
	private void loadColumns()
	{
		if (columnsLoaded) return;

		ResultSet rs;
		try {
			// A null catalog and a null column pattern request every column of this table within
			// the schema.
			rs = schema.ownerDatabase.metaData.getColumns(null, schema.name, name, null);
			while (rs.next()) {
				new SqlColumn(rs, this);
			}
			columnsLoaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	//*******************************************
	//  Methods
	//*******************************************
	
	public SqlColumn[] getColumns() {
		loadColumns();
		// Returns a new array; the cached vector stays in place.
		return (SqlColumn[])columns.toArray(new SqlColumn[columns.size()] );
	}
	
	
	public void debugDump(PrintStream ps) {
		ps.println("  TABLE: "+name);
		// Lists only columns already loaded; it does not trigger a load.
		for (int x=0; x < columns.size(); x++) {
			SqlColumn c = (SqlColumn)columns.get(x);
			c.debugDump(ps);
		}
	}
	
	
	//*******************************************
	//  Construction
	//*******************************************
	
	/** Name constructor */
	SqlTable(String name, SqlSchema schema) {
		this.name = name;
		this.schema = schema;
		this.schema.tables.add(this);
	}
	
	
	public SqlColumn getColumn(final String columnName) {
		loadColumns();
		Enumeration elements = columns.elements();
		SqlColumn c;
		while (elements.hasMoreElements()) {
			c = (SqlColumn)elements.nextElement();
			// The match is exact and case-sensitive, unlike the case-insensitive table lookup in
			// SqlSchema; the result is null when no column has the name.
			if ( c.toString().equals(columnName) ) return c;
		}
		return null;
	}
	
	
	/**
	 Primary keys and imported (foreign) keys are read lazily from the database
	 metadata and cached on the matching columns of this table.
	 */
	
	
	void loadPrimaryKeys() {
		if (primaryKeysLoaded) return;

		loadColumns(); // must be cached to setup properties

		try {
			readPrimaryKeys(
				schema.ownerDatabase.metaData.getPrimaryKeys(
				null, schema.name, name
				)
			);
			primaryKeysLoaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	void loadImportedKeys() {
		if (importedKeysLoaded) return;

		loadColumns(); // must be cached to setup properties

		try {
			readImportedKeys(
				schema.ownerDatabase.metaData.getImportedKeys(
				null, schema.name, name
				)
			);
			importedKeysLoaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	void readImportedKeys(ResultSet rs) throws SQLException {
		while (rs.next()) {
			String FKColumn = rs.getString("FKCOLUMN_NAME");
			String PKTable  = rs.getString("PKTABLE_NAME");
			String PKColumn = rs.getString("PKCOLUMN_NAME");

			SqlColumn col = getColumn(FKColumn);
			// Key rows naming a column not in the cache are skipped.
			if (col == null) continue;
			Debug.trace("  setting FKcol=" + FKColumn + " FKtab=" +name + "  PKcol=" + PKColumn + " PKtab=" + PKTable);
			// If several rows name the same column, the last one read is kept.
			col.setImportedKey(PKTable, PKColumn);
		}
	}
	
	void readPrimaryKeys(ResultSet rs) throws SQLException {
		while (rs.next()) {
			String PKColumn = rs.getString("COLUMN_NAME");
			SqlColumn col = getColumn(PKColumn);
			if (col == null) continue;
			Debug.trace("  setting pKcol=" + PKColumn);
			col.primaryKey = true;
		}
	}
	
	public Vector getForeinKeyColsTo(SqlTable primaryKeyTable) {
		return getForeinKeyColsTo(primaryKeyTable.name);
	}
	
	public Vector getForeinKeyColsTo(String primaryKeyTableName) {
		loadImportedKeys();
		// Stays null, not an empty vector, when no column refers to the given table, so callers
		// must check for null.
		Vector vec = null;

		for (int y=0; y < columns.size(); y++) {
			SqlColumn col = (SqlColumn)columns.get(y);
			if (col.importedKey != null
			&& col.importedKey.pkTableName.equals(primaryKeyTableName)) {
				if (vec == null)
					vec = new Vector();
				vec.add(col);
			}
		}
		return vec;
	}
	
	public Vector getPrimaryKeyCols() {
		loadPrimaryKeys();
		// Likewise null for a table with no primary key columns.
		Vector vec = null;
		
		// The result follows column order in the cache, not the key sequence.
		for (int y=0; y < columns.size(); y++) {
			SqlColumn col = (SqlColumn)columns.get(y);
			if (col.primaryKey)
			{
				if (vec == null)
					vec =  new Vector();
				vec.add(col);
			}
		}
		return vec;
	}

    public SqlSchema getOwnerSchema() {
        return schema;
    }
}
