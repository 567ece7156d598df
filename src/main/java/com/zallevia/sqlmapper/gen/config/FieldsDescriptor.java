package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Fields to the "Fields" element. Each Field or Lookup child is read
 * into a new FieldsItem through the unnamed container, so the list keeps document order.
 */
public class FieldsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public FieldsDescriptor() {
		super( Fields.class, "Fields" );
		
		//-- _items
		XMLFieldDescriptorImpl itemsDesc = new XMLFieldDescriptorImpl( FieldsItem.class, "_items", (String) null, NodeType.Element );
		itemsDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Fields) object).getFieldsItem();
			}
			// setValue appends, so each parsed child becomes one more item.
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Fields) object).addFieldsItem( (FieldsItem) value );
			}
			public Object newInstance( Object parent ) {
				return new FieldsItem();
			}
		});
		itemsDesc.setContainer(true);
		itemsDesc.setClassDescriptor(new FieldsItemDescriptor());
		// Multivalued lets any number of items follow one another in the list.
		itemsDesc.setMultivalued(true);
		addFieldDescriptor(itemsDesc);
	}
}
