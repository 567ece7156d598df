package com.renvinia.xml.binding;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/** BindObjectHandlerFactory provides access to handler objects.  The one fixed
  * responsibility of a handler is to create a validated XML string from the object
  * passed to it.  The factory allows users the flexibility of adding their own
  * handler implementations.
  */
public class BindObjectHandlerFactory {

    /**
     * Keys are fully qualified class names and values are shared handler instances; every caller
     * of getInstance gets the same object for a given name.
     */
    private static Hashtable handlers = new Hashtable();
    static {

        // put the default handlers in the hashtable.
        handlers.put( "com.renvinia.xml.binding.JAXBObjectHandler", new JAXBObjectHandler() );
        handlers.put( "com.renvinia.xml.binding.CastorObjectHandler", new CastorObjectHandler() );

        // Check for additional handlers if there are any overrides of the defaults.  The
        // configuration setting has to start with a "xml.binding.handler." prefix
        Properties p = System.getProperties();
        for( Enumeration e = p.keys(); e.hasMoreElements();  ) {
            String name = (String) e.nextElement();

            // look for properties that start with "xml.binding.handler."
            if( name.startsWith( "xml.binding.handler." ) ) {

                // get the property and try to create an instance of it.
                String className = p.getProperty( name );
                try {
                    // A configured class that is not an IBindObjectHandler is still stored here,
                    // and getHandlers would then fail its cast.
                    Class c = Class.forName( className );

                    // add the binding instance to the hashtable.
                    handlers.put( className, c.newInstance() );

                } catch( Exception e2 ) {
                    // A handler that fails to load is reported and skipped so the remaining
                    // handlers still register.
                    e2.printStackTrace();
                }
            }
        }
    }

    /** Returns an instance of a handler given the class name.  The class name must
      * implement IBindObjectHandler and have a no-arg constructor.
      * @param className The fully qualified name of class that implements the Handler interface.
      */
    public static IBindObjectHandler getInstance( String className )
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // Get the instance of the handler class.  Check the hashtable for
        // a cached instance.
        IBindObjectHandler bindHandle = null;
        // A cached handler is returned without re-checking its type.
        if( handlers.containsKey( className ) ) {

            // Get the cached object handler.
            bindHandle = (IBindObjectHandler)handlers.get( className );

        } else {

            // Not in the hashtable.  Have to create an instance of the class.
            Class classDef = Class.forName( className );
            // Requires a public no-arg constructor; failures surface as the declared checked
            // exceptions.
            Object o = classDef.newInstance();

            // Only instances of the interface are cached, so a bad name is rejected again on every
            // call.
            if( o instanceof IBindObjectHandler ) {

                // Cast the object to its handler interface.
                bindHandle = (IBindObjectHandler) o;

                // Keep the instance in the hashtable.
                handlers.put( className, o );

            } else {

                // Throw some exception because the object is not a IBindObjectHandler
                throw new IllegalArgumentException( "Invalid class name: " + className );
            }
        }

        return bindHandle;
    }

    /** Returns a list of the handlers in the factory. */
    public static IBindObjectHandler[] getHandlers() {
        // The order follows the Hashtable's iteration, not the order of registration.
        Object[] h = handlers.values().toArray();
        IBindObjectHandler[] result = new IBindObjectHandler[ h.length ];
        for( int i=0; i<h.length; i++ ) {
            // Throws ClassCastException if a configured non-handler was stored in the static
            // block.
            result[ i ] = (IBindObjectHandler) h[ i ];
        }
        return result;
    }
}
