package com.renvinia.xml;

/**
 * Used to indicate that an element already exists in the tree and thus can not be added.
 */
public class ElementNotAllowedException extends Exception {
    public ElementNotAllowedException() {
        super();
    }

    public ElementNotAllowedException(String s) {
        super(s);
    }
}
