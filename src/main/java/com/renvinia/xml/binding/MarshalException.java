package com.renvinia.xml.binding;

/** Exception thrown during marshalling of an object to a stream.
  */
public class MarshalException extends Exception {
    /**
     * Carries no message.
     */
    public MarshalException() {
        super();
    }

    public MarshalException( String msg ) {
        super( msg );
    }
}
