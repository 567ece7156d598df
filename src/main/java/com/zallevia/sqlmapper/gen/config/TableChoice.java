package com.zallevia.sqlmapper.gen.config;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class TableChoice.
 */
public class TableChoice implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _tableChoiceItem
     */
    private com.zallevia.sqlmapper.gen.config.TableChoiceItem _tableChoiceItem;


      //----------------/
     //- Constructors -/
    //----------------/

    public TableChoice() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'tableChoiceItem'.
     * 
     * @return the value of field 'TableChoiceItem'.
     */
    public com.zallevia.sqlmapper.gen.config.TableChoiceItem getTableChoiceItem(
    ) {
        return this._tableChoiceItem;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // Any schema violation becomes false rather than an exception, so callers that need the
        // reason must call validate() directly.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Marshals this object as XML to the given writer.
     * 
     * @param out the writer to marshal to
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        
        // Castor finds TableChoiceDescriptor for this class, so the element name and the unnamed
        // tableChoiceItem child come from that descriptor, not from this class.
        Marshaller.marshal(this, out);
    }

    /**
     * Marshals this object as SAX events to the given handler.
     * 
     * @param handler the content handler to marshal to
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'tableChoiceItem'.
     * 
     * @param tableChoiceItem the value of field 'tableChoiceItem'.
     */
    public void setTableChoiceItem(
            final com.zallevia.sqlmapper.gen.config.TableChoiceItem tableChoiceItem) {
        // Null is stored as given and clears the current choice.
        this._tableChoiceItem = tableChoiceItem;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.zallevia.sqlmapper.gen.config.TableChoice
     */
    public static com.zallevia.sqlmapper.gen.config.TableChoice unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Passing the class selects TableChoiceDescriptor for the root element, which is why the
        // result can be cast straight to TableChoice.
        return (com.zallevia.sqlmapper.gen.config.TableChoice) Unmarshaller.unmarshal(com.zallevia.sqlmapper.gen.config.TableChoice.class, reader);
    }

    /**
     * Validates this object against the schema.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator is built on each call and checks the fields through the descriptors, so
        // the choice rule of TableChoiceItemDescriptor is enforced here too.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
