package com.zallevia.sqlmapper.gen.config;

import com.zallevia.sqlmapper.gen.config.types.FieldRequiredType;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;

/**
 * Castor-bound column of a table, key or link. By default type is "element" and required is
 * "false", as for Lookup. Equality is identity: callers key Hashtables on the Field objects.
 */
public class Field implements java.io.Serializable {
	
	/**
	 * name is the only attribute FieldDescriptor marks required; alias and datatype may stay null.
	 */
	private String name;
	
	private String alias;
	
	/**
	 * These defaults stay when the type or required attribute is absent from the XML.
	 */
	private FieldTypeType type = FieldTypeType.valueOf( "element" );
	
	private FieldRequiredType required = FieldRequiredType.valueOf( "false" );
	
	private String datatype;
	
	public Field() {
		super();
	}
	
	public String getAlias() {
		return this.alias;
	}
	
	public String getDatatype() {
		return this.datatype;
	}
	
	public String getName() {
		return this.name;
	}
	
	public FieldRequiredType getRequired() {
		return this.required;
	}
	
	public FieldTypeType getType() {
		return this.type;
	}
	
	public void setAlias( String alias ) {
		this.alias = alias;
	}
	
	public void setDatatype( String datatype ) {
		this.datatype = datatype;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public void setRequired( FieldRequiredType required ) {
		this.required = required;
	}
	
	public void setType( FieldTypeType type ) {
		this.type = type;
	}
}
