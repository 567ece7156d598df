package com.renvinia.xml;

/**
 * Used to indicate that a node already exists in the hierarchy.
 */
public class DuplicateNodeException extends Exception {

    /**
     * Carries no message.
     */
    public DuplicateNodeException() {
        super();
    }

    public DuplicateNodeException(String s) {
        super(s);
    }
}
