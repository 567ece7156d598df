/*
 * Base for key generators tied to a mapping table. init stores the table that keyFieldNames reads.
 * generate, staticKeys and retrieve return null unless a subclass overrides them.
 */
package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.gen.config.FieldsItem;
import com.zallevia.sqlmapper.gen.config.Properties;
import com.zallevia.sqlmapper.gen.config.Table;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public abstract class KeyGenerator {

	protected Table table;

	public void init(Table table) {
		this.table = table;
	}

	public FieldInstance[] generate(Connection connection) throws SQLMapperException, SQLException, UnsupportedOperationException {
		return null;
	}

	public Set staticKeys(Connection connection) throws SQLMapperException, SQLException, UnsupportedOperationException {
		return null;
	}

	/**
	 * Collects the key's field names from the table given to init. Before init the table is null,
	 * so this call throws.
	 */
	protected Set keyFieldNames() {
		FieldsItem[] fields = table.getKey().getFields().getFieldsItem();
		Set fieldNames = new HashSet(fields.length);
		for (int i = 0; i < fields.length; i++) {
			fieldNames.add(fields[i].getField().getName());
		}
		return fieldNames;
	}
	
	/**
	 * Linear search that gives the first matching property's value, or null when properties is
	 * null or no name matches; for a=1, a=3 it yields 1.
	 */
	protected static String findProperty(Properties properties, String propertyName) {
		if (properties != null) {
			String value = null;
			for (int i = 0; i < properties.getPropertyCount(); i++) {
				if (properties.getProperty(i).getName().equals(propertyName)) {
					value = properties.getProperty(i).getValue();
					break;
				}
			}
			return value;
		} else {
			return null;
		}
	}
	/**
	 * Retrieves key values after a statement has run; returns null by default.
	 * @param statement
	 * @throws SQLMapperException
	 * @throws SQLException
	 */
	 public FieldInstance[] retrieve(Statement statement) throws SQLMapperException, SQLException {
		 return null;
	 }

	 public abstract String toString();

	 public abstract String getDesc();
	 
}
