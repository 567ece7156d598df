/*
 * Loads a class by name and builds it through its public no-argument constructor. When the class
 * has a public init(Object) method, that method is then called with the given argument.
 */
package com.renvinia.util;

import java.lang.reflect.Method;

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
    
    private static Object instantiate(Class fct, Object ctor) 
	throws InstantiationException, Exception {
	Object f=
	    fct.newInstance();
	try {
	    // getMethod throws NoSuchMethodException rather than returning null, so a class without
	    // init comes back as constructed.
	    Method m=f.getClass().getMethod("init", new Class[] {Object.class});
	    if (m!=null)
		m.invoke(f, new Object[] {ctor});
	} catch (NoSuchMethodException ignore) {
	}
	return f;
    }
}
