package com.zallevia.sqlmapper.gen.config;

/**
 * Class TableChoiceItemDescriptor.
 */
public class TableChoiceItemDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public TableChoiceItemDescriptor() {
        // xmlName is never assigned in this class, so the item has no element of its own and its
        // children are read and written inside TableChoice.
        super();
        // Choice compositor: validation accepts only one of Field, Lookup and Table being set on
        // an item.
        setCompositorAsChoice();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        //-- initialize element descriptors
        
        //-- _field
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.zallevia.sqlmapper.gen.config.Field.class, "_field", "Field", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new com.zallevia.sqlmapper.gen.config.TableChoiceItemFieldHandler(this));
        // Each branch is marked required with minOccurs 1; the choice compositor set above keeps
        // this from demanding all three at once.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // No maximum is set here; the field is single-valued, so a second Field element replaces
        // the first rather than adding to it.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        
        //-- _lookup
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.zallevia.sqlmapper.gen.config.Lookup.class, "_lookup", "Lookup", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new com.zallevia.sqlmapper.gen.config.TableChoiceItemLookupHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        
        //-- _table
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.zallevia.sqlmapper.gen.config.Table.class, "_table", "Table", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new com.zallevia.sqlmapper.gen.config.TableChoiceItemTableHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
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
        // Null means no access mode is declared.
        return null;
    }

    /**
     * Method getExtends.
     * 
     * @return the extends attribute specified for this class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity attribute specified for this class.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned, so this always returns null.
        return identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.zallevia.sqlmapper.gen.config.TableChoiceItem.class;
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
        // Validation uses this descriptor's field validators and its choice compositor.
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
