/*
 * Checked exception with no added state, built with or without a message.
 */
package com.renvinia.xml;

public class DanglingAttributeException extends Exception {
public DanglingAttributeException() {
	super() ;
}
public DanglingAttributeException(String msg) {
	super(msg) ;
}
}
