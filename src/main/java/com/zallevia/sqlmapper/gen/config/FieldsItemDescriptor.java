/*
 * Describes the Field-or-Lookup choice for Castor. Each FieldsItem it fills holds one of the two
 * and leaves the other null. Its handlers create the Field or Lookup object, which Castor then
 * fills from the matching element.
 */
package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor of the FieldsItem choice: a "Field" or a "Lookup" element. Like
 * TableChoiceItemDescriptor it has no element name; its children are read inside Fields.
 */
public class FieldsItemDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public FieldsItemDescriptor() {
		super();
		setJavaClass( FieldsItem.class );
		// The choice compositor lets one FieldsItem take only one of its two children, so each
		// Field or Lookup element gets its own item.
		setCompositorAsChoice();
		
		//-- _field
		XMLFieldDescriptorImpl fieldDesc = new XMLFieldDescriptorImpl( Field.class, "_field", "Field", NodeType.Element );
		fieldDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((FieldsItem) object).getField();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((FieldsItem) object).setField( (Field) value );
			}
			// The new Field is filled through FieldDescriptor before it reaches setValue.
			public Object newInstance( Object parent ) {
				return new Field();
			}
		});
		addFieldDescriptor(fieldDesc);
		
		//-- _lookup
		XMLFieldDescriptorImpl lookupDesc = new XMLFieldDescriptorImpl( Lookup.class, "_lookup", "Lookup", NodeType.Element );
		lookupDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((FieldsItem) object).getLookup();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((FieldsItem) object).setLookup( (Lookup) value );
			}
			public Object newInstance( Object parent ) {
				return new Lookup();
			}
		});
		addFieldDescriptor(lookupDesc);
	}
}
