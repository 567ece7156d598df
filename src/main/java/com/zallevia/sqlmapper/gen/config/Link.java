/*
 * Holds one link's type, delimiter and ordered list of Field entries, and converts it to and from
 * XML with Castor's Marshaller and Unmarshaller. The XML mapping lives in LinkDescriptor, whose
 * handlers call getType/setType, getDelim/setDelim and getField/addField, so reading XML appends
 * each Field element in document order. isValid wraps validate, which runs Castor's Validator
 * against the rules set up in that descriptor.
 */
package com.zallevia.sqlmapper.gen.config;

import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;

import java.util.ArrayList;
import java.util.Enumeration;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class Link implements java.io.Serializable {
	
	private LinkTypeType type;
	
	private String delim;
	
	/**
	 * Kept in insertion order; ArrayList accepts both duplicates and nulls, so either can end up
	 * here.
	 */
	private ArrayList<Field> fields = new ArrayList<Field>();
	
	public Link() {
		super();
	}
	
	public void addField( Field field ) throws IndexOutOfBoundsException {
		fields.add( field );
	}
	
	public void addField( int index, Field field ) throws IndexOutOfBoundsException {
		fields.add( index, field );
	}
	
	public void clearField() {
		fields.clear();
	}
	
	/**
	 * Wraps the live list iterator, so changing the list while enumerating makes the iterator fail
	 * with ConcurrentModificationException on its next step.
	 */
	public Enumeration enumerateField() {
		return new org.exolab.castor.util.IteratorEnumeration( fields.iterator() );
	}
	
	public String getDelim() {
		return this.delim;
	}
	
	public Field getField( int index ) throws IndexOutOfBoundsException {
	
		if ( index >= 0 && index <= fields.size() ) {
			return fields.get(index);
		}
		
		throw new IndexOutOfBoundsException();
	}
	
	/**
	 * Copies the entries into a new array on each call, so edits to the array do not reach the
	 * list, though the Field objects themselves are shared; an empty list gives a zero-length
	 * array.
	 */
	public Field[] getField() {
		
		int size = fields.size();
		Field mArray[] = new Field[size];
		
		for (int index = 0; index < size; index++) {
			mArray[index] = fields.get(index);
		}
		
		return mArray;
	}
	
	public int getFieldCount() {
		return fields.size();
	}
	
	public LinkTypeType getType() {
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
	
	/**
	 * Removes only the first entry equal to field by equals, and returns false when none matches.
	 */
	public boolean removeField( Field field ) {
		
		boolean removed = fields.remove( field );
		
		return removed;
	}
	
	public void setDelim( String delim ) {
		this.delim = delim;
	}
	
	public void setField( int index, Field field ) throws IndexOutOfBoundsException {
		
		if ( index >= 0 && index <= fields.size() ) {
			fields.set(index, field);
		}
		
		else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	/**
	 * Replaces the whole list with the array's contents in order; a null array throws
	 * NullPointerException after the list has already been cleared.
	 */
	public void setField( Field[] fields ) {
		
		this.fields.clear();
		
		for (int index = 0; index < fields.length; index++) {
			this.fields.add( fields[index] );
		}
	}
	
	public void setType( LinkTypeType type ) {
		this.type = type;
	}
	
	/**
	 * Builds a new Link from XML; the cast is needed because Unmarshaller returns Object.
	 */
	public static Link unmarshal( java.io.Reader reader )
	        throws org.exolab.castor.xml.MarshalException,
		org.exolab.castor.xml.ValidationException {
		
		return (Link) Unmarshaller.unmarshal( Link.class, reader );
	}
	
	public void validate() throws org.exolab.castor.xml.ValidationException {
		
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate( this );
	}
	
}
