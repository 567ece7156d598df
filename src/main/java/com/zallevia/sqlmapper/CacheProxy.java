/*
 * Adapts any object that has public methods cache, uncache and check, each taking an int, to
 * ICache. The constructor looks the three methods up once by reflection, and every call then
 * invokes the matching method on the wrapped target. If the lookup fails, Debug.assert_ is called.
 * Failures in cache and check print a stack trace and throw IllegalStateException, while a failure
 * in uncache goes to Debug.assert_.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;

import java.lang.reflect.Method;

/**
 * Calls the cache methods of an object of any class through reflection.
 */
public class CacheProxy implements ICache
{
	
	private Object target;
	private Method cacheMethod, uncacheMethod, checkMethod;
	
	
	public CacheProxy (Object ptarget)
	{
		try
		{
			if (ptarget == null) throw new NullPointerException ();
			target = ptarget;
			cacheMethod = ptarget.getClass ().getMethod ("cache", new Class [] {Integer.TYPE});
			if (cacheMethod == null) throw new NullPointerException ();
			uncacheMethod = ptarget.getClass ().getMethod ("uncache", new Class [] {Integer.TYPE});
			if (uncacheMethod == null) throw new NullPointerException ();
			checkMethod = ptarget.getClass ().getMethod ("check", new Class [] {Integer.TYPE});
			if (checkMethod == null) throw new NullPointerException ();
		} 
		catch (Exception ex) 
		{
			Debug.assert_ (false);
		}
	}
	
	
	public int cache (int type)
	{
		int res;
		try
		{
			// The reflective result is cast to Integer, so the target's method must return int or
			// Integer; any other return type also ends in IllegalStateException.
			res = ((Integer) cacheMethod.invoke (target, new Object [] {new Integer (type)}) ).intValue ();
		} 
		catch (Exception ex) 
		{
		    ex.printStackTrace ();
		    throw new IllegalStateException ();
		}
		return res;
	}

	public void uncache (int type)
	{
		try
		{
			uncacheMethod.invoke (target, new Object [] {new Integer (type)});
		} 
		catch (Exception ex) 
		{
			Debug.assert_ (false);
		}
	}

	public int check (int type)
	{
		int res;
		try
		{
			res = ((Integer) checkMethod.invoke (target, new Object [] {new Integer (type)}) ).intValue ();
		} 
		catch (Exception ex) 
		{
		    ex.printStackTrace ();
		    throw new IllegalStateException ();
		}
		return res;
	}
	
}
