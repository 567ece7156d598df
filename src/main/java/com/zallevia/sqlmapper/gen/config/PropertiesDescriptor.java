/*
 * Describes Properties for Castor. Each Property child is created by newInstance, filled through
 * PropertyDescriptor and appended by addProperty, so the list keeps document order.
 */
package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Properties to the "Properties" element and each Property to a
 * repeated "Property" child.
 */
public class PropertiesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public PropertiesDescriptor() {
		super( Properties.class, "Properties" );
		
		//-- _propertyList
		XMLFieldDescriptorImpl propertyListDesc = new XMLFieldDescriptorImpl( Property.class, "_propertyList", "Property", NodeType.Element );
		propertyListDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				// Properties has no array getter, so writing copies the items one by one into a
				// new array; an empty Properties gives an empty array.
				Properties target = (Properties) object;
				Property[] properties = new Property[target.getPropertyCount()];
				for (int index = 0; index < properties.length; index++) {
					properties[index] = target.getProperty(index);
				}
				return properties;
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Properties) object).addProperty( (Property) value );
			}
			public Object newInstance( Object parent ) {
				return new Property();
			}
		});
		// Multivalued makes Castor call setValue once per Property child.
		propertyListDesc.setMultivalued(true);
		addFieldDescriptor(propertyListDesc);
	}
}
