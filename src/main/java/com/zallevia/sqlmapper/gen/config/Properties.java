/*
 * Holds Property objects in the order they are added; index access throws
 * IndexOutOfBoundsException outside 0 to count minus one.
 */
package com.zallevia.sqlmapper.gen.config;

import java.util.ArrayList;

/**
 * Castor-bound list of a key generator's properties, in document order.
 */
public class Properties implements java.io.Serializable {
	
	private ArrayList<Property> properties = new ArrayList<Property>();
	
	public Properties() {
		super();
	}
	
	public void addProperty( Property property ) {
		properties.add( property );
	}
	
	public Property getProperty( int index ) throws IndexOutOfBoundsException {
		return properties.get( index );
	}
	
	public int getPropertyCount() {
		return properties.size();
	}
}
