package com.zallevia.sqlmapper.gen.config;

/**
 * Castor-bound name and value pair of a key generator.
 */
public class Property implements java.io.Serializable {
	
	private String name;
	
	/**
	 * Null when the value attribute is absent; only name is required.
	 */
	private String value;
	
	public Property() {
		super();
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public void setValue( String value ) {
		this.value = value;
	}
}
