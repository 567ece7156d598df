package com.zallevia.sqlmapper.gen.config;

/**
 * Castor-bound key of a table: its fields and the optional generator of new key values.
 */
public class Key implements java.io.Serializable {
	
	/**
	 * Null when the document has no KeyGenerator element; KeyDescriptor marks only Fields as
	 * required.
	 */
	private Fields fields;
	
	private KeyGenerator keyGenerator;
	
	public Key() {
		super();
	}
	
	public Fields getFields() {
		return this.fields;
	}
	
	public KeyGenerator getKeyGenerator() {
		return this.keyGenerator;
	}
	
	public void setFields( Fields fields ) {
		this.fields = fields;
	}
	
	public void setKeyGenerator( KeyGenerator keyGenerator ) {
		this.keyGenerator = keyGenerator;
	}
}
