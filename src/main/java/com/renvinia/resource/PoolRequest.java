package com.renvinia.resource;

import java.io.PrintStream;

/**
   A PoolRequest holds state about a resource request that
   was obtained from a resource pool.
   */
public class PoolRequest
{
	private long when;
	private CallStack callStack;

	public PoolRequest()
	{
		// The timestamp is taken at construction; the orphan check compares it with orphanTimeout.
		when=System.currentTimeMillis();
		callStack=new CallStack();
	}

	public long getWhen()
	{
		return when;
	}

	public CallStack getCallStack()
	{
		return callStack;
	}

	/**
		Prints the a call stack to a PrintStream - mostly
		used for debugging.
		@param out the PrintStream to write to
	*/
	public void printCallStack(PrintStream out)
	{
		// The time is printed as raw epoch milliseconds.
		out.println("Requested at: "+when);
		callStack.printStackTrace(out);
	}
}
