/*
 * Checked exception that carries an optional message and adds no state of its own.
 */
package com.renvinia.util;

public class AlreadyExistsException extends Exception {
	
	public AlreadyExistsException() {
	}
	public AlreadyExistsException(String msg) {
		super(msg);
	}
}
