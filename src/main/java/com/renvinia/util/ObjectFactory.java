package com.renvinia.util;

import java.lang.reflect.Method;

/**
 * Builds objects by class name through the no-argument constructor and then passes ctor to an
 * init(Object) method when the class has one.
 */
public class ObjectFactory {
    public static Object create(String classname, Object ctor) 
	throws ClassNotFoundException, IllegalAccessException, 
	       InstantiationException, Exception {
	return instantiate(Class.forName(classname),ctor);
    }

    public static Object create(ClassLoader cl, String classname, Object ctor) 
	throws ClassNotFoundException, IllegalAccessException, 
	       InstantiationException, Exception {
	return instantiate(Class.forName(classname,true,cl),ctor);
    }
    
    static Class objectClass;

    private static Object instantiate(Class fct, Object ctor) 
	throws InstantiationException, Exception {
	Object f=
	    fct.newInstance();
	try {
	    // Only an exact init(Object) signature matches; a missing method is ignored, and the
	    // class's own exceptions come back wrapped from invoke.
	    Method m=f.getClass().getMethod("init", new Class[] {objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass});
	    if (m!=null)
		m.invoke(f, new Object[] {ctor});
	} catch (NoSuchMethodException ignore) {
	}
	return f;
    }

    /**
     * Turns the checked lookup failure into an Error, since java.lang.Object is always expected to
     * be present.
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException x) {
	    throw new NoClassDefFoundError(x.getMessage());
	} 
    }
}
