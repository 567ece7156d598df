/*
 * Checked exception with no added state, built with or without a message.
 */
package com.renvinia.xml;

public class AttributeNotFoundException extends Exception {
public AttributeNotFoundException() {
	super() ;
}
public AttributeNotFoundException(String msg) {
	super(msg) ;
}
}
