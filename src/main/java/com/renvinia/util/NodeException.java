/*
 * Checked exception carrying an optional message and no other state.
 */
package com.renvinia.util;

public class NodeException extends Exception {
    public NodeException() {
	super();
    }

    public NodeException(String msg) {
	super(msg);
    }
}
