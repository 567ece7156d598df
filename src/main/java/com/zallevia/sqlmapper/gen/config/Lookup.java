/*
 * Holds one lookup's settings as plain string and enum properties, and converts it to and from XML
 * with Castor's Marshaller and Unmarshaller. type starts as the element value, required as false
 * and content as an empty string, so a Lookup that was never configured still carries those
 * values. The other strings start as null. isValid and validate check the object against Castor's
 * validation rules for the class.
 */
package com.zallevia.sqlmapper.gen.config;

import com.zallevia.sqlmapper.gen.config.types.LookupRequiredType;
import com.zallevia.sqlmapper.gen.config.types.LookupTypeType;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class Lookup implements java.io.Serializable {
	
	private String name;
	
	private String alias;
	
	/**
	 * Field initializers run before the constructor body, which then assigns these same defaults a
	 * second time.
	 */
	private LookupTypeType type = LookupTypeType.valueOf( "element" );
	
	private LookupRequiredType required = LookupRequiredType.valueOf( "false" );
	
	private String datatype;
	
	private String table;
	
	private String fk;
	
	private String source;
	
	/**
	 * Starts empty rather than null, so callers reading content get a string even when none was
	 * set.
	 */
	private String content = "";
	
	public Lookup() {
		super();
		setType( LookupTypeType.valueOf("element") );
		setRequired( LookupRequiredType.valueOf("false") );
		setContent( "" );
	}
	
	public String getAlias() {
		return this.alias;
	}
	
	public String getContent() {
		return this.content;
	}
	
	public String getDatatype() {
		return this.datatype;
	}
	
	public String getFk() {
		return this.fk;
	}
	
	public String getName() {
		return this.name;
	}
	
	public LookupRequiredType getRequired() {
		return this.required;
	}
	
	public String getSource() {
		return this.source;
	}
	
	public String getTable() {
		return this.table;
	}
	
	public LookupTypeType getType() {
		return this.type;
	}
	
	/**
	 * Turns a ValidationException into false instead of throwing it; any other exception from
	 * validate still propagates.
	 */
	public boolean isValid() {
		
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		
		return true;
	}
	
	public void marshal( java.io.Writer out )
	throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		
		Marshaller.marshal(this, out);
	}
	
	public void marshal( org.xml.sax.ContentHandler handler )
	throws java.io.IOException, org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		
		Marshaller.marshal(this, handler);
	}
	
	public void setAlias( String alias ) {
		this.alias = alias;
	}
	
	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setContent( String content ) {
		this.content = content;
	}
	
	public void setDatatype( String datatype ) {
		this.datatype = datatype;
	}
	
	public void setFk( String fk ) {
		this.fk = fk;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public void setRequired( LookupRequiredType required ) {
		this.required = required;
	}
	
	public void setSource( String source ) {
		this.source = source;
	}
	
	public void setTable( String table ) {
		this.table = table;
	}
	
	public void setType( LookupTypeType type ) {
		this.type = type;
	}
	
	/**
	 * Builds a new Lookup through its no-argument constructor, so values the XML omits keep the
	 * constructor defaults.
	 */
	public static Lookup unmarshal( java.io.Reader reader )
	        throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		
		return (Lookup) Unmarshaller.unmarshal( Lookup.class, reader );
	}
	
	/**
	 * Builds a new Castor Validator on each call and throws ValidationException when a rule is
	 * broken; isValid turns that exception into false.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate( this );
	}
	
}
