/*
 * Describes to Castor how a Link maps to XML: an element named Link with the attributes type and
 * delim and a sequence of child Field elements. The constructor registers one field descriptor per
 * property. Each descriptor has a handler that reads and writes the Link through its accessors,
 * and a FieldValidator that Castor's Validator applies when Link.validate runs. type must occur at
 * least once, delim keeps its whitespace, and Field children are multivalued.
 */
package com.zallevia.sqlmapper.gen.config;

import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class LinkDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	
	private String nameSpacePrefix;
	
	private String nameSpaceURI;
	
	private String xmlName = "Link";
	
	private org.exolab.castor.xml.XMLFieldDescriptor identity;
	
	public LinkDescriptor() {
		super();
		
		org.exolab.castor.xml.validators.StringValidator stringValidator;
		org.exolab.castor.xml.FieldValidator fieldValidator;
		
		// Child elements are expected in sequence order.
		setCompositorAsSequence();
		
		//-- _type
		XMLFieldDescriptorImpl typeDesc = new XMLFieldDescriptorImpl( LinkTypeType.class,
			"_type",
			"type",
			NodeType.Attribute);


		// EnumFieldHandler converts between the attribute text and LinkTypeType values around the
		// inner handler, which only moves values that are already converted into and out of the
		// Link.
		typeDesc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler( LinkTypeType.class,
			new org.exolab.castor.xml.XMLFieldHandler() {
				public Object getValue( Object object ) throws IllegalStateException
				{
					Link target = (Link) object;
					return target.getType();
				}
				public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException
				{
					// Any failure, such as a value of the wrong class breaking the cast, is
					// rethrown as IllegalStateException that carries only the original exception's
					// text.
					try {
						Link target = (Link) object;
						target.setType( (LinkTypeType) value);
					}
					catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
					}
				}
				// No object is created here because the attribute value is produced from its text.
				public Object newInstance( Object parent ) {
					return null;
				}
			}));
		typeDesc.setImmutable(true);
		typeDesc.setRequired(true);
		addFieldDescriptor(typeDesc);
		
		//-- validation code for: _type
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// With a minimum of one, validating a Link whose type is null fails.
		fieldValidator.setMinOccurs(1);
		typeDesc.setValidator(fieldValidator);
		
		//-- _delim
		XMLFieldDescriptorImpl delimDesc = new XMLFieldDescriptorImpl( String.class,
			"_delim",
			"delim",
			NodeType.Attribute);


		delimDesc.setImmutable(true);
		delimDesc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException
			{
				Link target = (Link) object;
				return target.getDelim();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try {
					Link target = (Link) object;
					target.setDelim( (String) value);
				}
				catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				return null;
			}
		});
		addFieldDescriptor(delimDesc);
		
		//-- validation code for: _delim
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		{ //-- local scope
			stringValidator = new org.exolab.castor.xml.validators.StringValidator();
			// Whitespace preserve stops the validator from trimming or collapsing delim, which
			// matters when the delimiter is itself made of spaces or tabs.
			stringValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(stringValidator);
		}
		delimDesc.setValidator(fieldValidator);
		
		//-- _fieldList
		XMLFieldDescriptorImpl fieldListDesc = new XMLFieldDescriptorImpl( Field.class,
			"_fieldList",
			"Field",
			NodeType.Element);


		fieldListDesc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue( Object object ) throws IllegalStateException
			{
				Link target = (Link) object;
				// Hands Castor the array copy, and one Field element is written per entry.
				return target.getField();
			}
			public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try {
					Link target = (Link) object;
					// Called once per parsed Field element, so unmarshalling appends entries
					// rather than replacing them; unmarshalling into a Link that already has
					// entries would add to them.
					target.addField( (Field) value);
				}
				catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}
			public Object newInstance( Object parent ) {
				// Castor fills this new Field from the child element's content and then passes it
				// to setValue.
				return new Field();
			}
		});
		fieldListDesc.setRequired(true);
		fieldListDesc.setMultivalued(true);
		addFieldDescriptor(fieldListDesc);
		
		//-- validation code for: _fieldList
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// A minimum of zero lets a Link with no Field entries pass validate.
		fieldValidator.setMinOccurs(0);
		fieldListDesc.setValidator(fieldValidator);
	}
	
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		return null;
	}
	
	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		return null;
	}
	
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}
	
	public Class getJavaClass() {
		return Link.class;
	}
	
	public String getNameSpacePrefix() {
		return nameSpacePrefix;
	}
	
	public String getNameSpaceURI() {
		return nameSpaceURI;
	}
	
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// The descriptor serves as its own type validator.
		return this;
	}
	
	public String getXMLName() {
		return xmlName;
	}
}
