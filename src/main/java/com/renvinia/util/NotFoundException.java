/*
 * Checked exception with an optional detail message and nothing else.
 */
package com.renvinia.util;

public class NotFoundException extends Exception {
    public NotFoundException() {
	super();
    }

    public NotFoundException(String msg) {
	super(msg);
    }
}
