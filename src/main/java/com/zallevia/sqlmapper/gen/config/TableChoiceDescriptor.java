package com.zallevia.sqlmapper.gen.config;

/**
 * Class TableChoiceDescriptor.
 */
public class TableChoiceDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field nsPrefix
     */
    private java.lang.String nsPrefix;

    /**
     * Field nsURI
     */
    private java.lang.String nsURI;

    /**
     * Field xmlName
     */
    private java.lang.String xmlName;

    /**
     * Field identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public TableChoiceDescriptor() {
        super();
        // Element name for this object; nsURI and nsPrefix are never assigned, so no namespace is
        // written or expected.
        xmlName = "TableChoice";
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        //-- initialize element descriptors
        
        //-- tableChoiceItem
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.zallevia.sqlmapper.gen.config.TableChoiceItem.class, "tableChoiceItem", (java.lang.String) null, org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new com.zallevia.sqlmapper.gen.config.TableChoiceDescriptorFieldHandler(this));
        desc.setContainer(true);
        // Supplies the item's layout, including its choice compositor, because the unnamed
        // container cannot be matched to a descriptor by element name.
        desc.setClassDescriptor(new com.zallevia.sqlmapper.gen.config.TableChoiceItemDescriptor());
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        // Occurrence limits are left at their defaults, so this check does not require the item to
        // be present.
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null means no access mode is declared for this class.
        return null;
    }

    /**
     * Method getExtends.
     * 
     * @return the extends attribute specified for this class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Null means TableChoice has no base class descriptor.
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity attribute specified for this class.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned, so this always returns null and the class has no identity
        // field.
        return identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.zallevia.sqlmapper.gen.config.TableChoice.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor validates its own instances using the field validators added in the
        // constructor.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    }

}
