package com.renvinia.db.metadata;

/**
 * Describes one getColumns field read into SqlColumn: display name, JDBC label and read type.
 */
class SqlColumnProperty
{
	//*******************************************
	//  STATIC FIELDS
	//*******************************************

	public static final int TYPE_STRING = 1;
	/**
	 * The type codes select which ResultSet getter SqlColumn uses.
	 */
	public static final int TYPE_SHORT = 2;
	public static final int TYPE_INT = 3;
	
	
	//*******************************************
	//  INSTANCE FIELDS
	//*******************************************

	/** Display name of this property */
	public String name;
	
	/** Type flag */
	public int type;
	
	/** Valid name of this JDBC field in a DatabaseMetaData object. */
	public String fieldName;
	
	
	//*******************************************
	//  Construction
	//*******************************************

	public SqlColumnProperty(String name, String fieldName, int type)
	{
		this.name = name;
		this.type = type;
		this.fieldName = fieldName;
	}
}
