/*
 * Describes the Mapping root for Castor: a required Table child. The handler's newInstance creates
 * it, and TableDescriptor fills it, including any Table children nested further down.
 */
package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Mapping to the root element "Mapping" and its Table to the "Table"
 * child.
 */
public class MappingDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public MappingDescriptor() {
		super( Mapping.class, "Mapping" );
		
		//-- _table
		XMLFieldDescriptorImpl tableDesc = new XMLFieldDescriptorImpl( Table.class, "_table", "Table", NodeType.Element );
		tableDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Mapping) object).getTable();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Mapping) object).setTable( (Table) value );
			}
			public Object newInstance( Object parent ) {
				return new Table();
			}
		});
		// A Mapping without a Table element fails Castor validation.
		tableDesc.setRequired(true);
		addFieldDescriptor(tableDesc);
	}
}
