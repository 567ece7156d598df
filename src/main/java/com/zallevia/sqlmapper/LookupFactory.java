package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.gen.config.Lookup;
import com.zallevia.sqlmapper.gen.config.types.LookupTypeType;

/**
 * Convenience class for generating Lookup objects
 */
public class LookupFactory {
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
	 * Creates and returns lookup
	 * @param name name of the lookup
	 * @param alias alias of the lookup (null means no alias)
	 * @param typecode type code of the lookup (ATTRIBUTE | ELEMENT)
	 * @return the generated lookup object
	 */
	public static Lookup createLookup(String name, String alias, int typecode, String table, String fk, String source) throws SQLMapperException {
		Lookup lookup = new Lookup();
		lookup.setName(name);
		lookup.setAlias(alias);
		// Only 0 and 1 are accepted; ATTRIBUTE_TYPE and ELEMENT_TYPE share those values, any other
		// code throws.
		if(typecode==LookupFactory.ATTRIBUTE) {
			lookup.setType(LookupTypeType.ATTRIBUTE);
		} else if(typecode==LookupFactory.ELEMENT)  {
			lookup.setType(LookupTypeType.ELEMENT);
		} else {
			throw new SQLMapperException("The type specified is not recognized");
		}
		lookup.setTable(table);
		lookup.setFk(fk);
		lookup.setSource(source);
		return lookup;
	}
	/**
	 * returns the alias, or name if no alias exists for the given lookup
	 * @param lookup
	 * @return the matching alias
	 */
	public static String aliasOrName(Lookup lookup) {
		return lookup.getAlias()!=null?lookup.getAlias():lookup.getName();
	}
}
