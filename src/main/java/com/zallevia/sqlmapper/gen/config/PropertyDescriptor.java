/*
 * Describes Property for Castor: the name and value attributes, each read and written through a
 * handler that calls the matching Property getter or setter.
 */
package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Property to the "Property" element with the name and value
 * attributes.
 */
public class PropertyDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public PropertyDescriptor() {
		// Binds Property to the element name Property, the repeated child that
		// PropertiesDescriptor reads.
		super( Property.class, "Property" );
		
		//-- _name
		XMLFieldDescriptorImpl nameDesc = new XMLFieldDescriptorImpl( String.class, "_name", "name", NodeType.Attribute );
		nameDesc.setImmutable(true);
		nameDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Property) object).getName();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Property) object).setName( (String) value );
			}
		});
		// A Property without name fails Castor validation; value is optional and stays null when
		// absent.
		nameDesc.setRequired(true);
		addFieldDescriptor(nameDesc);
		
		//-- _value
		XMLFieldDescriptorImpl valueDesc = new XMLFieldDescriptorImpl( String.class, "_value", "value", NodeType.Attribute );
		// Both attributes are immutable strings, so Castor sets them whole and needs no
		// newInstance.
		valueDesc.setImmutable(true);
		valueDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Property) object).getValue();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Property) object).setValue( (String) value );
			}
		});
		addFieldDescriptor(valueDesc);
	}
}
