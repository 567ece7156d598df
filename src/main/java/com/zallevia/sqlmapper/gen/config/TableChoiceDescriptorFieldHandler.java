/*
 * Lets Castor read and write the tableChoiceItem property of a TableChoice. TableChoiceDescriptor
 * attaches it to its single element descriptor. When marshaling, Castor calls getValue; when
 * unmarshaling, it calls newInstance for an empty TableChoiceItem, then setValue to store the
 * filled item on the parent.
 */
package com.zallevia.sqlmapper.gen.config;

/**
 * Field handler for field 'tableChoiceItem'.
 */
class TableChoiceDescriptorFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

    /**
     * The descriptor that owns this handler.
     */
    private final com.zallevia.sqlmapper.gen.config.TableChoiceDescriptor _descriptor;
    TableChoiceDescriptorFieldHandler(final com.zallevia.sqlmapper.gen.config.TableChoiceDescriptor descriptor) {
        super();
        this._descriptor = descriptor;
    }

    /**
     * Method getValue.
     * 
     * @param object
     */
    public java.lang.Object getValue(
            final java.lang.Object object)
    throws java.lang.IllegalStateException {
        // The cast sits outside any try, so a non-TableChoice argument surfaces as
        // ClassCastException rather than IllegalStateException.
        com.zallevia.sqlmapper.gen.config.TableChoice target = (com.zallevia.sqlmapper.gen.config.TableChoice) object;
        return target.getTableChoiceItem();
    }

    /**
     * Method newInstance.
     * 
     * @param parent
     * @return the new instance
     */
    public java.lang.Object newInstance(
            final java.lang.Object parent) {
        // The parent argument is ignored; every call returns a new, empty item.
        return new com.zallevia.sqlmapper.gen.config.TableChoiceItem();
    }

    /**
     * Method setValue.
     * 
     * @param object
     * @param value
     */
    public void setValue(
            final java.lang.Object object,
            final java.lang.Object value)
    throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
        try {
            com.zallevia.sqlmapper.gen.config.TableChoice target = (com.zallevia.sqlmapper.gen.config.TableChoice) object;
            target.setTableChoiceItem( (com.zallevia.sqlmapper.gen.config.TableChoiceItem) value);
        } catch (java.lang.Exception ex) {
            // Any failure here, such as a value that is not a TableChoiceItem, is rethrown as
            // IllegalStateException whose message is the original exception's toString. A null
            // value casts fine and clears the field.
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }

}
