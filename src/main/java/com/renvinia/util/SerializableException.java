/*
 * Checked exception that only passes an optional message to Exception.
 */
package com.renvinia.util;

public class SerializableException extends Exception {
    public SerializableException() {
	super();
    }

    public SerializableException(String msg) {
	super(msg);
    }
}
