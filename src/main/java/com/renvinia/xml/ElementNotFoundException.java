package com.renvinia.xml;

/**
 * Used to indicate that an element does not exist in the document
 */
public class ElementNotFoundException extends Exception {
    public ElementNotFoundException() {
        super();
    }

    public ElementNotFoundException(String s) {
        super(s);
    }
}
