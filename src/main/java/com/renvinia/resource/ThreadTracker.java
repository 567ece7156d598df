package com.renvinia.resource;

import com.renvinia.util.AlreadyExistsException;
import com.renvinia.util.NotFoundException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
   A thread tracker keeps a list of registered threads.  Registering
   a thread is used for monitoring using callstack information.
   Obviously this is only useful if threads are unregistered.
*/
public class ThreadTracker
{
	/**
	 * Keyed by Thread; a thread that never unregisters keeps its entry.
	 */
	private Hashtable stacks;

	public ThreadTracker()
	{
		stacks=new Hashtable();
	}

	/**
		Registers a thread.
		@exception AlreadyExistsException if the thread
		has already been registered.
	*/
	public void registerThread() throws AlreadyExistsException
	{
		Thread th=Thread.currentThread();
		if (stacks.containsKey(th))
			throw new AlreadyExistsException("Error registering thread: thread has already been registered");
		// The stack recorded is the one at registration, not the thread's current position.
		stacks.put(th,new CallStack());
	}
	
	/**
		Unregisters the given thread.
		@exception NotFoundException if the given thread has not been
		previously registered.
	*/
	public void unregisterThread() throws NotFoundException
	{
		Thread th=Thread.currentThread();
		if (!stacks.containsKey(th))
			throw new NotFoundException("Error unregistering thread: thread has not been registered");
		stacks.remove(th);
	}

	/**
		@return array of CallStack objects
	*/
	public CallStack [] getThreadStacks()
	{
		Vector list=new Vector();

		// The returned stacks come in no particular order.
		Enumeration en=stacks.elements();
		while (en.hasMoreElements())
			list.add(en.nextElement());
		
		return (CallStack [])list.toArray(new CallStack[0]);
	}
}
