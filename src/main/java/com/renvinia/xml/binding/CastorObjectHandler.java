package com.renvinia.xml.binding;

import com.renvinia.xml.validation.ValidationException;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Method;

import org.exolab.castor.xml.Marshaller;

/** Handler for Castor generated classes.  This handler works with serializable classes
  * that have a matching Castor descriptor class.
  */
public class CastorObjectHandler implements IBindObjectHandler {

    /** Default constructor for this class.
      * Restricted access, use the BindObjectHandlerFactory to create new instances.
      * @see BindObjectHandlerFactory
      */
    protected CastorObjectHandler() {
    }

    /** Validates the object as conforming to the XML Schema definition.
      * @param o The object to validate.
      * @throws ValidationException Thrown if the object is not valid.
      */
    public void validate( Object o )
        throws ValidationException {
        // Any failure, including a missing validate() method or a null object, is reported as a
        // ValidationException.
        try {
            // Call the Castor object's validate() method to make sure it is in valid form.
            Class cls = o.getClass();
            // Looks up a public no-arg validate() method on the runtime class.
            Method m = cls.getMethod( "validate", new Class[] {} );
            m.invoke( o, new Object[]{} );
        } catch( Exception e ) {
            // Reflection wraps the failure in InvocationTargetException, whose message is often
            // null, so the cause text can be lost.
            throw new ValidationException( e.getMessage() );
        }
    }

    /** Binds the object to the given output stream. */
    public void marshal( Object o, OutputStream os )
        throws MarshalException {
        // Rejected up front so a null stream is not reported as a MarshalException.
        if( os == null ) {
            throw new IllegalArgumentException( "Parameter os cannot be null" );
        }
        try {
            // The writer is never flushed or closed, so buffered output may not reach os.
            Marshaller.marshal( o, new OutputStreamWriter( os ) );
        } catch( Exception e ) {
            throw new MarshalException( e.getMessage() );
        }
    }

    /** Checks to see if this handler will handle the object passed in.  If the object
      * is serializable and a descriptor class exists for its class, it can be handled
      * by this handler.
      * @param o The object to check.
      * @return true if this handler can handle the object passed in, false otherwise.
      */
    public boolean accepts( Object o ) {

        // Make sure that the passed in object is serializable
        if( o == null || ! (o instanceof Serializable) ) return false;

        // Create a Descriptor class name from the object's class name
        String className = o.getClass().getName() + "Descriptor";
        // Passing false loads the descriptor class without running its static initialisers,
        // keeping the check cheap.
        try {
            // The object's own loader is used so descriptors visible only to that loader are
            // found.
            Class.forName( className, false, o.getClass().getClassLoader() );
        } catch( Exception e ) {
            // Any lookup failure just means the object is not handled here.
            return false;
        }
        return true;
    }
}
