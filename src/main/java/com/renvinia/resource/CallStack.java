package com.renvinia.resource;

/**
   Captures and writes to a PrintStream a Throwable call stack.
*/
public class CallStack extends Throwable
{
	/**
	 * Creating the object records the stack of the calling thread, so construction marks the point
	 * of request.
	 */
	public CallStack()
	{
	}

	private CallStack(String message)
	{
	}
}
