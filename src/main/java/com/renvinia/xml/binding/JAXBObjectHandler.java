package com.renvinia.xml.binding;

import com.renvinia.xml.validation.ValidationException;

import java.io.OutputStream;

import javax.xml.bind.MarshallableRootElement;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.ValidatableObject;

/** Handler for a ValidatableObject.  This handler works with classes that are generated
  * by JAXB and therefore conform to the ValidatableObject interface.
  */
public class JAXBObjectHandler implements IBindObjectHandler {

    /** Default constructor for this class.
      * Restricted access, use the BindObjectHandlerFactory to create new instances.
      * @see BindObjectHandlerFactory
      */
    protected JAXBObjectHandler() {
    }

    /** Validates the object as conforming to the XML Schema definition.
      * @param o The ValidatableObject that to validate.
      * @throws ValidationException Thrown if the object is not valid.
      */
    public void validate( Object o )
        throws ValidationException {
        // A ClassCastException for a non-ValidatableObject is not caught and passes out unchecked.
        try {
            // Call the JAXB object's validate() method to make sure it is in valid form.
            ValidatableObject jaxbObj = (ValidatableObject) o;
            jaxbObj.validate();
        } catch( StructureValidationException e ) {
            // toString() keeps the exception class name along with its message.
            throw new ValidationException( e.toString() );
        }
    }

    /** Binds this object to the given output stream. */
    public void marshal( Object o, OutputStream os )
        throws MarshalException {
        try {
            ValidatableObject jaxbObj = (ValidatableObject) o;
            // Validation runs before any output, so an invalid object writes nothing to os.
            jaxbObj.validate();

            // The object must also be a MarshallableRootElement; otherwise the cast fails and is
            // reported as a MarshalException.
            MarshallableRootElement rootEl = (MarshallableRootElement) o;
            rootEl.marshal( os );
        } catch( Exception e ) {
            throw new MarshalException( e.getMessage() );
        }
    }

    /** Checks to see if this handler will handle the object passed in.  If the object
      * implements the
      * javax.xml.bind.ValidatableObject interface, it can be handled by this
      * handler.
      * @param o The object to check.
      * @return true if this handler can handle the object passed in, false otherwise.
      */
    public boolean accepts( Object o ) {
        // Avoid checking for class properties, just call ValidatableObject.isAssignableFrom()
        try {
            // A bootstrap-loaded class returns a null loader, and a null object fails too; both
            // fall through to false.
            ClassLoader cl = o.getClass().getClassLoader();
            // The interface is resolved through the object's loader so the check matches the copy
            // of the class the object actually sees.
            Class valobj = cl.loadClass( "javax.xml.bind.ValidatableObject" );
            return valobj.isAssignableFrom( o.getClass() );

        } catch( Exception e ) {
        }
        // Reached when the interface cannot be loaded or another lookup error occurs.
        return false;
    }
}
