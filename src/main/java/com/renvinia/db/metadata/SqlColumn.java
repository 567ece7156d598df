package com.renvinia.db.metadata;

import java.io.PrintStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Metadata for one column, read from a DatabaseMetaData.getColumns row into values, keyed by
 * display name.
 */
public class SqlColumn
{
	/**
	 * Null unless the owner table's imported keys name this column. Read it through getImportedKey
	 * so loading happens first.
	 */
	ImportedKey importedKey;
	/**
	 * Meaningful only after the owner table has loaded primary keys, which isPrimaryKey triggers.
	 */
	boolean primaryKey = false;
	
	Hashtable values = new Hashtable();
	
	/** Set when this JavaBean is added to a SqlTable object. */
	SqlTable ownerTable;
	
	
	/**
	 * Each entry maps a display name (the key in values) to a getColumns column label and a read
	 * type. This order is also the debugDump order. Labels not listed here are never read.
	 */
	private static final SqlColumnProperty[] properties = {
		new SqlColumnProperty("Catalog Name", "TABLE_CAT", SqlColumnProperty.TYPE_STRING),
		new SqlColumnProperty("Schema Name", "TABLE_SCHEM", SqlColumnProperty.TYPE_STRING),
		new SqlColumnProperty("Table Name", "TABLE_NAME", SqlColumnProperty.TYPE_STRING),
		new SqlColumnProperty("Column Name", "COLUMN_NAME", SqlColumnProperty.TYPE_STRING),
		new SqlColumnProperty("Data Type", "DATA_TYPE", SqlColumnProperty.TYPE_SHORT),
		new SqlColumnProperty("Type Name", "TYPE_NAME", SqlColumnProperty.TYPE_STRING),
		new SqlColumnProperty("Column Size", "COLUMN_SIZE", SqlColumnProperty.TYPE_INT),
		new SqlColumnProperty("Decimal Digits", "DECIMAL_DIGITS", SqlColumnProperty.TYPE_INT),
		new SqlColumnProperty("Precision Radix", "NUM_PREC_RADIX", SqlColumnProperty.TYPE_INT),
		new SqlColumnProperty("Nullable", "NULLABLE", SqlColumnProperty.TYPE_INT),
		new SqlColumnProperty("Remarks", "REMARKS", SqlColumnProperty.TYPE_STRING),
		new SqlColumnProperty("Default", "COLUMN_DEF", SqlColumnProperty.TYPE_STRING),
		new SqlColumnProperty("Char Octet Length", "CHAR_OCTET_LENGTH", SqlColumnProperty.TYPE_INT),
		new SqlColumnProperty("Ordinal Position", "ORDINAL_POSITION", SqlColumnProperty.TYPE_INT),
			// (all "YES", "NO", "")
		new SqlColumnProperty("Is Nullable", "IS_NULLABLE", SqlColumnProperty.TYPE_STRING)
	};
	
	public void debugDump(PrintStream ps) {
		ps.println("-- listing SqlColumns --");
		for (int x=0; x < properties.length; x++) {
			String colName = properties[x].name;
			ps.println(colName + ": " + values.get(colName));
		}
	}
	
	
	//*******************************************
	//  Methods
	//*******************************************
	
	public String toString() {
		// An empty string when the driver reported no name, because readString replaces null.
		return (String)values.get("Column Name");
	}
	
	public int getSqlType() {
		// The cast relies on Data Type being read as TYPE_SHORT in properties.
		return ((Short)values.get("Data Type")).shortValue();
	}
	
	public boolean isRequired() {
		// Only columnNoNulls counts as required. Nullability unknown counts as not required.
		return (((Integer)values.get("Nullable")).intValue() == DatabaseMetaData.columnNoNulls);
	}

	public boolean isPrimaryKey() {
		// Keys load lazily on the first call. If loading fails, this stays false.
		ownerTable.loadPrimaryKeys();
		return primaryKey;
	}

	/**
	 * Matches display names, not JDBC labels, and case-sensitively.
	 */
	public static boolean isValidProperty(String name) {
		for (int x=0; x < properties.length; x++)
			if ( name.equals(properties[x].name) ) return true;
		return false;
	}
	
	public Enumeration getValueNames() {
		return values.keys();
	}
	
	public Object getValue(String name) {
		return values.get(name);
	}
	
	public static int getColumnCount() {
		// The number of properties read per column, not the number of columns in a table.
		return properties.length;
	}
	
	//*******************************************
	//  More Internal Methods
	//*******************************************
	private int readInt(ResultSet rs, String column) {
		try {
			// A read failure gives 0. JDBC getInt also returns 0 for SQL NULL, so the two cannot
			// be told apart.
			return rs.getInt(column);
		} catch(SQLException e) {
		}
		return 0;
	}
	
	private short readShort(ResultSet rs, String column) {
		try {
			return rs.getShort(column);
		} catch(SQLException e) {
		}
		return 0;
	}
	
	private String readString(ResultSet rs, String column) {
		String val = null;
		try {
			val = rs.getString(column);
			// Hashtable rejects null values, so null is stored as an empty string.
			if (null == val) return "";
			return val;
		} catch(SQLException e) {
		}
		return "";
	}
	
	
	public SqlTable getOwnerTable() {
		return ownerTable;
	}
	
	public ImportedKey getImportedKey() {
		// Imported keys load lazily. If no foreign key names this column, the result is null.
		ownerTable.loadImportedKeys();
		return importedKey;
	}
	
	//*******************************************
	//  CONSTRUCTOR
	//*******************************************
	SqlColumn(ResultSet rs, SqlTable ownerTable) throws SQLException {
		this.ownerTable = ownerTable;
		// The column adds itself to its owner table, so loadColumns does not keep the reference.
		this.ownerTable.columns.add(this);
		
		for (int x=0; x < properties.length; x++) {
			SqlColumnProperty t = properties[x];
			
			switch(t.type) {
			case SqlColumnProperty.TYPE_STRING:
				values.put(t.name, readString(rs, t.fieldName));
				break;
				
			case SqlColumnProperty.TYPE_INT:
				values.put(t.name, new Integer(readInt(rs, t.fieldName)));
				break;
				
			case SqlColumnProperty.TYPE_SHORT:
				values.put(t.name, new Short(readShort(rs, t.fieldName)));
				break;
				
			default:
				// A property with an unknown type is left out of values.
				System.out.println("ERROR: Could create SqlColumn with type '"
				                   +t.type+"'");
			}
		}
	}
	
	
	void setImportedKey(String pkTableName, String pkColName) {
		importedKey = new ImportedKey(pkTableName, pkColName);
	}
	
	public class ImportedKey {
		public String pkTableName;
		public String pkColName;
		
		ImportedKey(String pkTableName, String pkColName) {
			this.pkTableName = pkTableName;
			this.pkColName = pkColName;
		}
		
		public String getPKTableName() {
			return pkTableName;
		}
		
		public String getPKColName() {
			return pkColName;
		}

		public SqlColumn getPKCol() {
			// Looks the primary key table up in the same schema as the owning table.
			return ownerTable.schema.getTable(pkTableName).getColumn(pkColName);
		}
	}
}



/*
databaseMetaData.getColumns();
1. TABLE_CAT String => table catalog (may be null) *
2. TABLE_SCHEM String => table schema (may be null) *
3. TABLE_NAME String => table name *
4. COLUMN_NAME String => column name *
5. DATA_TYPE short => SQL type from java.sql.Types *
6. TYPE_NAME String => Data source dependent type name, for a UDT the type name is fully qualified *
7. COLUMN_SIZE int => column size. For char or date types this is the maximum number of characters, for numeric or decimal types this is precision. *
8. BUFFER_LENGTH is not used.
9. DECIMAL_DIGITS int => the number of fractional digits *
10. NUM_PREC_RADIX int => Radix (typically either 10 or 2) *
11. NULLABLE int => is NULL allowed? *
	* columnNoNulls - might not allow NULL values
	* columnNullable - definitely allows NULL values
	* columnNullableUnknown- nullability unknown
12. REMARKS String => comment describing column (may be null) *
13. COLUMN_DEF String => default value (may be null) *
14. SQL_DATA_TYPE int => unused
15. SQL_DATETIME_SUB int => unused
16. CHAR_OCTET_LENGTH int => for char types the maximum number of byes in the column *
17. ORDINAL_POSITION int => index of column in table (starting at 1) *
18. IS_NULLABLE String => "NO" means column definitely does not allow NULL values; "YES" means the column might allow NULL values. An empty string means nobody knows. *
19. SCOPE_CATLOG String => catalog of table that is the scope of a reference attribute (null if DATA_TYPE isn't REF)
20. SCHEMA_NAME String => schema of table that is the scope of a reference attribute (null if the DATA_TYPE isn't REF)
21. TABLE_NAME String => table name that this the scope of a reference attribute (null if the DATA_TYPE isn't REF)
22. SOURCE_DATA_TYPE short => source type of a distinct type or user-generated Ref type,SQL type from java.sql.Types (null if DATA_TYPE isn't DISTINCT or user-generated REF)
 * 
 */
