/*
 * Describes Key for Castor: a required Fields child, then an optional KeyGenerator child. Each is
 * created by its handler's newInstance and stored through the matching Key setter.
 */
package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Key to the "Key" element with a "Fields" child and an optional
 * "KeyGenerator" child.
 */
public class KeyDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public KeyDescriptor() {
		super( Key.class, "Key" );
		
		// The sequence compositor expects Fields before KeyGenerator in the document.
		setCompositorAsSequence();
		
		//-- _fields
		XMLFieldDescriptorImpl fieldsDesc = new XMLFieldDescriptorImpl( Fields.class, "_fields", "Fields", NodeType.Element );
		fieldsDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Key) object).getFields();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Key) object).setFields( (Fields) value );
			}
			public Object newInstance( Object parent ) {
				// The new Fields starts with an empty item list, which FieldsDescriptor then
				// fills.
				return new Fields();
			}
		});
		// A Key element without Fields fails Castor validation; a missing KeyGenerator leaves
		// getKeyGenerator null.
		fieldsDesc.setRequired(true);
		addFieldDescriptor(fieldsDesc);
		
		//-- _keyGenerator
		XMLFieldDescriptorImpl keyGeneratorDesc = new XMLFieldDescriptorImpl( KeyGenerator.class, "_keyGenerator", "KeyGenerator", NodeType.Element );
		keyGeneratorDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Key) object).getKeyGenerator();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Key) object).setKeyGenerator( (KeyGenerator) value );
			}
			public Object newInstance( Object parent ) {
				return new KeyGenerator();
			}
		});
		addFieldDescriptor(keyGeneratorDesc);
	}
}
