/*
 * Checked exception for XML-layer failures; its four constructors pass a message, a cause, or both
 * straight to NestingException.
 */
package com.renvinia.xml;

import com.renvinia.util.NestingException;

public class XMLException extends NestingException {
    public XMLException() {
		super();
    }

    public XMLException(Exception e) {
		super(e);
    }

    public XMLException(String m) {
		super(m);
    }

    public XMLException(String m, Exception e) {
		super(m,e);
    }
}
