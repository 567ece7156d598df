package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.gen.config.Table;

/**
 * Utility class for KeyGenerators
 */
public class KeyGeneratorFactory {
	public static KeyGenerator createKeyGenerator(Table table) throws SQLMapperException {
		//assumes the key in the table is parsed and checked
		String className = table.getKey().getKeyGenerator().getClassName();
		KeyGenerator gen = null;
		try {
			// Requires a public no-argument constructor; any failure, including a class that is
			// not a KeyGenerator, is reported as SQLMapperException.
			gen = (KeyGenerator)Class.forName(className).newInstance();
		} catch(Throwable e) {
			e.printStackTrace();
			throw new SQLMapperException("Error occurred while creating key generator of instance "+className+" : "+e.toString());
		}
		// init runs after construction so the generator can read the table's key definition.
		gen.init(table);
		return gen;
	}
}
