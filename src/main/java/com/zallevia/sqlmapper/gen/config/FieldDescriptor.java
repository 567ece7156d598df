/*
 * Tells Castor how to read and write a Field through five attributes, each with a handler that
 * calls the matching Field getter or setter. name is the only required attribute. When alias or
 * datatype is absent it stays null. When type or required is absent, no setter is called and the
 * default that Field sets itself stays in place.
 */
package com.zallevia.sqlmapper.gen.config;

import com.zallevia.sqlmapper.gen.config.types.FieldRequiredType;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps Field to the "Field" element with the attributes name, alias,
 * type, required and datatype.
 */
public class FieldDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	public FieldDescriptor() {
		super( Field.class, "Field" );
		
		//-- _name
		XMLFieldDescriptorImpl nameDesc = new XMLFieldDescriptorImpl( String.class, "_name", "name", NodeType.Attribute );
		// Strings, like the enum values below, are marked immutable, so Castor sets a new value
		// rather than changing one in place, and no newInstance is needed.
		nameDesc.setImmutable(true);
		nameDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				// Castor passes the Field being read or written as object; the cast fails for any
				// other class.
				return ((Field) object).getName();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Field) object).setName( (String) value );
			}
		});
		// A Field element without a name fails Castor validation; the other four attributes are
		// optional.
		nameDesc.setRequired(true);
		addFieldDescriptor(nameDesc);
		
		//-- _alias
		XMLFieldDescriptorImpl aliasDesc = new XMLFieldDescriptorImpl( String.class, "_alias", "alias", NodeType.Attribute );
		aliasDesc.setImmutable(true);
		aliasDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Field) object).getAlias();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Field) object).setAlias( (String) value );
			}
		});
		addFieldDescriptor(aliasDesc);
		
		//-- _type: EnumFieldHandler turns the text into a FieldTypeType and refuses other words
		XMLFieldDescriptorImpl typeDesc = new XMLFieldDescriptorImpl( FieldTypeType.class, "_type", "type", NodeType.Attribute );
		typeDesc.setImmutable(true);
		// The inner handler only ever sees FieldTypeType values; the EnumFieldHandler around it
		// converts between them and the attribute text in both directions.
		typeDesc.setHandler(new EnumFieldHandler( FieldTypeType.class, new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Field) object).getType();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Field) object).setType( (FieldTypeType) value );
			}
		}));
		addFieldDescriptor(typeDesc);
		
		//-- _required
		XMLFieldDescriptorImpl requiredDesc = new XMLFieldDescriptorImpl( FieldRequiredType.class, "_required", "required", NodeType.Attribute );
		requiredDesc.setImmutable(true);
		// As with type, an absent required attribute keeps the FieldRequiredType "false" set by
		// Field's initializer.
		requiredDesc.setHandler(new EnumFieldHandler( FieldRequiredType.class, new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Field) object).getRequired();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Field) object).setRequired( (FieldRequiredType) value );
			}
		}));
		addFieldDescriptor(requiredDesc);
		
		//-- _datatype
		XMLFieldDescriptorImpl datatypeDesc = new XMLFieldDescriptorImpl( String.class, "_datatype", "datatype", NodeType.Attribute );
		datatypeDesc.setImmutable(true);
		datatypeDesc.setHandler(new XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException {
				return ((Field) object).getDatatype();
			}
			public void setValue( Object object, Object value ) throws IllegalStateException {
				((Field) object).setDatatype( (String) value );
			}
		});
		addFieldDescriptor(datatypeDesc);
	}
}
