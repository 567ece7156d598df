package com.renvinia.xml;

/**
 * Used to indicate that an item does not exist in the tree
 */
public class ItemNotFoundException extends XMLException {
    public ItemNotFoundException() {
        super();
    }

    public ItemNotFoundException(String str) {
        super(str);
    }

    /**
     * Passes the cause on to the XMLException chain.
     */
    public ItemNotFoundException(Exception e) {
        super(e);
    }

    /**
     * Carries both a message and the underlying cause.
     */
    public ItemNotFoundException(String str, Exception e) {
        super(str,e);
    }
}
