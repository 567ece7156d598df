package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound root of the mapping document: the one Table at the top of the mapped tree. The
 * root's docroot attribute is not bound here; JSQLMapper reads it from the document itself.
 */
public class Mapping implements java.io.Serializable {
	
	private Table table;
	
	public Mapping() {
		super();
	}
	
	public Table getTable() {
		return this.table;
	}
	
	public void setTable( Table table ) {
		this.table = table;
	}
	
	public static Mapping unmarshal( java.io.Reader reader )
	        throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		
		// Fails with ValidationException when a required element or attribute is missing, such as
		// the Table, and with MarshalException when the XML cannot be read.
		return (Mapping) Unmarshaller.unmarshal( Mapping.class, reader );
	}
}
