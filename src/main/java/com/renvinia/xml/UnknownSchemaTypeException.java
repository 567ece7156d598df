package com.renvinia.xml;

/**
 * Checked exception signalling a schema type that is not recognised.
 */
public class UnknownSchemaTypeException extends Exception
{
	
	/**
	 * Constructs an <code>UnknownSchemaTypeException</code> with no detail message. 
	 */
	public UnknownSchemaTypeException() 
	{
		super();
	}
	
	/**
	 * Constructs an <code>UnknownSchemaTypeException</code> with the specified detail message. 
	 *
	 * @param    s   the detail message.
	 */
	public UnknownSchemaTypeException(String s) 
	{
		super(s);
	}


}
