/*
 * Exception that passes only a message on to XMLException.
 */
package com.renvinia.xml.validation;

import com.renvinia.xml.XMLException;

public class ValidationException extends XMLException {
    public ValidationException(String m) {
		super(m);
    }
}
