/*
 * Key generator that generates nothing, leaving key values to the data the user supplies.
 */
package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Returns an empty array of keys.
 */
public class NOPKeyGenerator extends KeyGenerator {

	/**
	 * Every generate call returns this shared zero-length array, so callers get no keys but never
	 * null.
	 */
	static FieldInstance[] emptyKeys = new FieldInstance[0];
	
	public FieldInstance[] generate(Connection connection) throws SQLMapperException, SQLException {
		return emptyKeys;
	}

	public String toString() {
		return "Manual Key Generator";
	}

	public String getDesc() {
		return "This key generator allows the user to supply their own key, " +
		"which is used when creating a record in the database.";
	}
}
