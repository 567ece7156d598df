/*
 * Connects Castor to the Lookup alternative of a TableChoiceItem, registered by
 * TableChoiceItemDescriptor for the element named Lookup. During marshaling, getValue supplies the
 * stored Lookup. During unmarshaling, newInstance creates an empty Lookup for Castor to fill, and
 * setValue then assigns it to the target item.
 */
package com.zallevia.sqlmapper.gen.config;

/**
 * Field handler for field '_lookup'.
 */
class TableChoiceItemLookupHandler extends org.exolab.castor.xml.XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

    /**
     * The descriptor that owns this handler.
     */
    private final com.zallevia.sqlmapper.gen.config.TableChoiceItemDescriptor _descriptor;
    TableChoiceItemLookupHandler(final com.zallevia.sqlmapper.gen.config.TableChoiceItemDescriptor descriptor) {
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
        // No try wraps this cast, so a target of the wrong type escapes as ClassCastException; a
        // null target throws NullPointerException when getLookup is called.
        com.zallevia.sqlmapper.gen.config.TableChoiceItem target = (com.zallevia.sqlmapper.gen.config.TableChoiceItem) object;
        return target.getLookup();
    }

    /**
     * Method newInstance.
     * 
     * @param parent
     * @return the new instance
     */
    public java.lang.Object newInstance(
            final java.lang.Object parent) {
        // The parent is not consulted; each call yields a separate new Lookup.
        return new com.zallevia.sqlmapper.gen.config.Lookup();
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
            com.zallevia.sqlmapper.gen.config.TableChoiceItem target = (com.zallevia.sqlmapper.gen.config.TableChoiceItem) object;
            target.setLookup( (com.zallevia.sqlmapper.gen.config.Lookup) value);
        } catch (java.lang.Exception ex) {
            // A value of the wrong type, or any other exception, is turned into
            // IllegalStateException with the original's toString as message; a null value is
            // accepted and empties _lookup.
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }

}
