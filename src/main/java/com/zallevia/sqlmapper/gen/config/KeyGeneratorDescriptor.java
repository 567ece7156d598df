/*
 * Describes KeyGenerator for Castor: a required className attribute and an optional Properties
 * child. The handler creates the Properties object, and Castor fills it through
 * PropertiesDescriptor.
 */
package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps KeyGenerator to the "KeyGenerator" element with the className
 * attribute and an optional "Properties" child.
 */
public class KeyGeneratorDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public KeyGeneratorDescriptor() {
		super( KeyGenerator.class, "KeyGenerator" );
		
		//-- _className
		XMLFieldDescriptorImpl classNameDesc = new XMLFieldDescriptorImpl( String.class, "_className", "className", NodeType.Attribute );
		// className is a plain string here; nothing in this descriptor checks that the class
		// exists.
		classNameDesc.setImmutable(true);
		classNameDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((KeyGenerator) object).getClassName();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((KeyGenerator) object).setClassName( (String) value );
			}
		});
		// A KeyGenerator element without className fails Castor validation, so every validated
		// KeyGenerator has a class name.
		classNameDesc.setRequired(true);
		addFieldDescriptor(classNameDesc);
		
		//-- _properties
		XMLFieldDescriptorImpl propertiesDesc = new XMLFieldDescriptorImpl( Properties.class, "_properties", "Properties", NodeType.Element );
		propertiesDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((KeyGenerator) object).getProperties();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((KeyGenerator) object).setProperties( (Properties) value );
			}
			public Object newInstance( Object parent ) {
				return new Properties();
			}
		});
		// Without a Properties child, getProperties stays null rather than returning an empty
		// Properties.
		addFieldDescriptor(propertiesDesc);
	}
}
