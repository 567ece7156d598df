package com.renvinia.xml;

/**
 * Used when an Item does not pass through the validation checks for the element it is supposed
 * to represent
 */
public class InvalidItemException extends Exception {
    public InvalidItemException() {
        super();
    }

    /**
     * The message says which validation check failed.
     */
    public InvalidItemException(String str) {
        super(str);
    }
}
