/*
 * Describes Lookup for Castor: eight attributes plus the element's text content, each bound
 * through a handler that calls the matching Lookup getter or setter. name is the only required
 * attribute. type and required pass through EnumFieldHandler, so their text becomes LookupTypeType
 * and LookupRequiredType values, while alias, datatype, table, fk and source stay plain strings.
 * No handler here creates objects, since every value is a string or an enum.
 */
package com.zallevia.sqlmapper.gen.config;

import com.zallevia.sqlmapper.gen.config.types.LookupRequiredType;
import com.zallevia.sqlmapper.gen.config.types.LookupTypeType;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Lookup to the "Lookup" element: name, alias, type, required,
 * datatype, table, fk and source to attributes and the text to content.
 */
public class LookupDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public LookupDescriptor() {
		// Binds the class to the element name Lookup, the same name FieldsItemDescriptor uses for
		// its Lookup choice.
		super( Lookup.class, "Lookup" );
		
		//-- _content
		XMLFieldDescriptorImpl contentDesc = new XMLFieldDescriptorImpl( String.class, "_content", "PCDATA", NodeType.Text );
		// Immutable values are replaced whole through setValue rather than changed in place; the
		// same holds for every attribute below.
		contentDesc.setImmutable(true);
		contentDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getContent();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setContent( (String) value );
			}
		});
		addFieldDescriptor(contentDesc);
		
		//-- _name
		XMLFieldDescriptorImpl nameDesc = new XMLFieldDescriptorImpl( String.class, "_name", "name", NodeType.Attribute );
		nameDesc.setImmutable(true);
		nameDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getName();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setName( (String) value );
			}
		});
		// A Lookup element without name fails Castor validation. Every other attribute may be left
		// out, and its getter then returns whatever Lookup holds by default.
		nameDesc.setRequired(true);
		addFieldDescriptor(nameDesc);
		
		//-- _alias
		XMLFieldDescriptorImpl aliasDesc = new XMLFieldDescriptorImpl( String.class, "_alias", "alias", NodeType.Attribute );
		aliasDesc.setImmutable(true);
		aliasDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getAlias();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setAlias( (String) value );
			}
		});
		addFieldDescriptor(aliasDesc);
		
		//-- _type
		XMLFieldDescriptorImpl typeDesc = new XMLFieldDescriptorImpl( LookupTypeType.class, "_type", "type", NodeType.Attribute );
		typeDesc.setImmutable(true);
		// The wrapped handler deals only in LookupTypeType values. EnumFieldHandler converts to
		// and from the attribute text and refuses text that is not a LookupTypeType value.
		typeDesc.setHandler(new EnumFieldHandler( LookupTypeType.class, new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getType();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setType( (LookupTypeType) value );
			}
		}));
		addFieldDescriptor(typeDesc);
		
		//-- _required
		XMLFieldDescriptorImpl requiredDesc = new XMLFieldDescriptorImpl( LookupRequiredType.class, "_required", "required", NodeType.Attribute );
		requiredDesc.setImmutable(true);
		// The same conversion applies to required, with LookupRequiredType in place of the type
		// enum.
		requiredDesc.setHandler(new EnumFieldHandler( LookupRequiredType.class, new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getRequired();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setRequired( (LookupRequiredType) value );
			}
		}));
		addFieldDescriptor(requiredDesc);
		
		//-- _datatype
		XMLFieldDescriptorImpl datatypeDesc = new XMLFieldDescriptorImpl( String.class, "_datatype", "datatype", NodeType.Attribute );
		datatypeDesc.setImmutable(true);
		datatypeDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getDatatype();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setDatatype( (String) value );
			}
		});
		addFieldDescriptor(datatypeDesc);
		
		//-- _table
		XMLFieldDescriptorImpl tableDesc = new XMLFieldDescriptorImpl( String.class, "_table", "table", NodeType.Attribute );
		tableDesc.setImmutable(true);
		tableDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getTable();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setTable( (String) value );
			}
		});
		addFieldDescriptor(tableDesc);
		
		//-- _fk
		XMLFieldDescriptorImpl fkDesc = new XMLFieldDescriptorImpl( String.class, "_fk", "fk", NodeType.Attribute );
		fkDesc.setImmutable(true);
		fkDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getFk();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setFk( (String) value );
			}
		});
		addFieldDescriptor(fkDesc);
		
		//-- _source
		XMLFieldDescriptorImpl sourceDesc = new XMLFieldDescriptorImpl( String.class, "_source", "source", NodeType.Attribute );
		sourceDesc.setImmutable(true);
		sourceDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Lookup) object).getSource();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Lookup) object).setSource( (String) value );
			}
		});
		// Attributes are matched by name, so the order in which they are added does not constrain
		// the XML.
		addFieldDescriptor(sourceDesc);
	}
}
