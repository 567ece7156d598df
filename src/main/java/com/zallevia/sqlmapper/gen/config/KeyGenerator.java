package com.zallevia.sqlmapper.gen.config;

/**
 * Castor-bound key generator element: the class name of a com.zallevia.sqlmapper.KeyGenerator
 * and its optional properties.
 */
public class KeyGenerator implements java.io.Serializable {
	
	/**
	 * KeyGeneratorDescriptor marks className as required; properties stays null when the
	 * Properties element is absent.
	 */
	private String className;
	
	private Properties properties;
	
	public KeyGenerator() {
		super();
	}
	
	public String getClassName() {
		return this.className;
	}
	
	public Properties getProperties() {
		return this.properties;
	}
	
	public void setClassName( String className ) {
		this.className = className;
	}
	
	public void setProperties( Properties properties ) {
		this.properties = properties;
	}
}
