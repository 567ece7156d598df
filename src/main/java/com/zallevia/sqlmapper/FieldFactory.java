package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;

/**
 * Convenience class for generating Field objects
 */
public class FieldFactory {
	/**
	 * Represents an attribute type
	 */
	public static final int ATTRIBUTE = 0;
	/**
	 * Represents an element type
	 */
	public static final int ELEMENT = 1;
	/**
	 * to use in place of ATTRIBUTE
	 */
	public static final int ATTRIBUTE_TYPE = 0;
	/**
	 * to use in place of ELEMENT
	 */
	public static final int ELEMENT_TYPE = 1;

	/**
	 * Creates and returns field, using the name as its alias
	 * @param name name of the field
	 * @param typecode type code of the field (ATTRIBUTE | ELEMENT)
	 * @return the generated field object
	 */
	public static Field createField(String name, int typecode) throws SQLMapperException {
		Field field = new Field();
		field.setName(name);
		// The alias always equals the name here; use createAliasedField for a different or null
		// alias.
		field.setAlias(name);
		if(typecode==FieldFactory.ATTRIBUTE) {
			field.setType(FieldTypeType.ATTRIBUTE);
		} else if(typecode==FieldFactory.ELEMENT)  {
			field.setType(FieldTypeType.ELEMENT);
		} else {
			throw new SQLMapperException("The Type specified is not recognized");
		}
		return field;
	}
    /**
	 * Creates and returns aliased field
	 * @param name name of the field
	 * @param alias alias of the field (null means no alias)
	 * @param typecode type code of the field (ATTRIBUTE | ELEMENT)
	 * @return the generated field object
     */
    public static Field createAliasedField(String name, String alias, int typecode) throws SQLMapperException {
		Field field = new Field();
		field.setName(name);
		field.setAlias(alias);
		if(typecode==FieldFactory.ATTRIBUTE) {
			field.setType(FieldTypeType.ATTRIBUTE);
		} else if(typecode==FieldFactory.ELEMENT)  {
			field.setType(FieldTypeType.ELEMENT);
		} else {
			// Unlike createField, the exception here carries no message.
			throw new SQLMapperException();
		}
		return field;
    }

	/**
	 * returns the alias, or name if no alias exists for the given field
	 * @param field
	 * @return the matching alias
	 */
	public static String aliasOrName(Field field) {
		return field.getAlias()!=null?field.getAlias():field.getName();
	}
}
