/*
 * Describes Table for Castor, attribute by attribute and child by child, with each handler calling
 * the matching Table getter or setter. Attributes are plain strings, and name and connection are
 * the required ones. The Link and Key children are created by newInstance and filled through their
 * own descriptors. The remaining children go through the unnamed container, so nested Table
 * elements come back as Table objects inside TableChoice items, and the tree can nest to any
 * depth.
 */
package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Table to the "Table" element: name, alias, collection, connection
 * and queryExtension to attributes, then the optional Link and Key children, then any number of
 * Field, Lookup and Table children, each read into a TableChoice through the unnamed container.
 */
public class TableDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public TableDescriptor() {
		super( Table.class, "Table" );
		
		// Children are described in the order they are added below, and the sequence compositor
		// makes that their expected document order. Reordering the addFieldDescriptor calls
		// changes the expected order.
		setCompositorAsSequence();
		
		//-- _name
		XMLFieldDescriptorImpl nameDesc = new XMLFieldDescriptorImpl( String.class, "_name", "name", NodeType.Attribute );
		nameDesc.setImmutable(true);
		nameDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getName();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).setName( (String) value );
			}
		});
		// A Table without name fails Castor validation.
		nameDesc.setRequired(true);
		addFieldDescriptor(nameDesc);
		
		//-- _alias
		XMLFieldDescriptorImpl aliasDesc = new XMLFieldDescriptorImpl( String.class, "_alias", "alias", NodeType.Attribute );
		aliasDesc.setImmutable(true);
		aliasDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getAlias();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).setAlias( (String) value );
			}
		});
		addFieldDescriptor(aliasDesc);
		
		//-- _collection
		XMLFieldDescriptorImpl collectionDesc = new XMLFieldDescriptorImpl( String.class, "_collection", "collection", NodeType.Attribute );
		collectionDesc.setImmutable(true);
		collectionDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getCollection();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).setCollection( (String) value );
			}
		});
		addFieldDescriptor(collectionDesc);
		
		//-- _connection
		XMLFieldDescriptorImpl connectionDesc = new XMLFieldDescriptorImpl( String.class, "_connection", "connection", NodeType.Attribute );
		connectionDesc.setImmutable(true);
		connectionDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getConnection();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).setConnection( (String) value );
			}
		});
		// connection is required as well; it stays a string here, and nothing in this descriptor
		// parses it as a number.
		connectionDesc.setRequired(true);
		addFieldDescriptor(connectionDesc);
		
		//-- _queryExtension
		XMLFieldDescriptorImpl queryExtensionDesc = new XMLFieldDescriptorImpl( String.class, "_queryExtension", "queryExtension", NodeType.Attribute );
		// queryExtension is stored as given and may be absent, which leaves getQueryExtension
		// null.
		queryExtensionDesc.setImmutable(true);
		queryExtensionDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getQueryExtension();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).setQueryExtension( (String) value );
			}
		});
		addFieldDescriptor(queryExtensionDesc);
		
		//-- _link
		XMLFieldDescriptorImpl linkDesc = new XMLFieldDescriptorImpl( Link.class, "_link", "Link", NodeType.Element );
		linkDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getLink();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).setLink( (Link) value );
			}
			public Object newInstance( Object parent ) {
				return new Link();
			}
		});
		// Link and Key are optional; without them, getLink and getKey return null.
		addFieldDescriptor(linkDesc);
		
		//-- _key
		XMLFieldDescriptorImpl keyDesc = new XMLFieldDescriptorImpl( Key.class, "_key", "Key", NodeType.Element );
		keyDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getKey();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).setKey( (Key) value );
			}
			public Object newInstance( Object parent ) {
				return new Key();
			}
		});
		addFieldDescriptor(keyDesc);
		
		//-- _tableChoiceList: no element of its own; each Field, Lookup or Table child is added as
		// a new TableChoice, so the list keeps document order.
		XMLFieldDescriptorImpl tableChoiceDesc = new XMLFieldDescriptorImpl( TableChoice.class, "_tableChoiceList", (String) null, NodeType.Element );
		// For writing, getValue returns a new array in list order. For reading, newInstance
		// creates one empty TableChoice per child before TableChoiceDescriptor fills it.
		tableChoiceDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Table) object).getTableChoice();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Table) object).addTableChoice( (TableChoice) value );
			}
			public Object newInstance( Object parent ) {
				return new TableChoice();
			}
		});
		// setContainer and the explicit TableChoiceDescriptor let Castor match the Field, Lookup
		// and Table names found directly under Table against the members of the choice.
		tableChoiceDesc.setContainer(true);
		tableChoiceDesc.setClassDescriptor(new TableChoiceDescriptor());
		// Multivalued makes Castor call setValue once per child rather than keep only the last
		// one; a Table with no such children gives an empty list, never null.
		tableChoiceDesc.setMultivalued(true);
		addFieldDescriptor(tableChoiceDesc);
	}
}
