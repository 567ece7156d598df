package com.renvinia.xml.binding;

import com.renvinia.xml.validation.ValidationException;

import java.io.OutputStream;

/**
 * Common methods for binding classes.  This interface has validate, accepts and marshal methods.
 * The accepts method checks if the binding technology can handle the object and the marshal
 * method actually performs the binding of the object to output stream.
 */
public interface IBindObjectHandler {

    /** Validates the object as conforming to the XML Schema definition.
      * @param o The object that to validate.
      * @throws ValidationException Thrown if the object is not valid.
      */
    public void validate( Object o ) throws ValidationException;

    /** Binds this object to the given output stream. */
    public void marshal( Object o, OutputStream os ) throws MarshalException;

    /** Chacks if the handler can handle the object given.  The object should be ignored if it
     * cannot be handled by this binding framework.
     * @param ob Object to check.
     * @return true if the binding framework can handle this object.
     */
    public boolean accepts( Object ob );
}
