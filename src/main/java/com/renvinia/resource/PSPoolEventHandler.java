package com.renvinia.resource;

import java.io.PrintStream;

/**
   PoolEventHandler subclass that prints events to a PrintStream.
   If no PrintStream is set, System.out is used.
*/
public class PSPoolEventHandler extends PoolEventHandler
{
	PrintStream out;

	/**
		Creates a PSPoolEventHandler that writes to System.out.
	*/
	public PSPoolEventHandler()
	{
		out=System.out;
	}

	/**
		Creates a PSPoolEventHandler.
		@param out the PrintStream to write to
	*/
	public PSPoolEventHandler(PrintStream out)
	{
		this.out=out;
	}

	/**
		Handles a low pool event.
		@param inUse array of PoolRequest objects in use
	*/
	public void poolIsLow(PoolRequest [] inUse)
	{
	}

	/**
		Handles an empty pool event.
		@param inUse array of PoolRequest objects in use
		@param pendingRequest the pending request
	*/
	public void poolIsEmpty(PoolRequest [] inUse,PoolRequest pendingRequest)
	{
		out.println("Pool is empty:");
		for (int i=0;i<inUse.length;i++)
			inUse[i].printCallStack(out);
		out.println("pending request:");
		// Assumes pendingRequest is not null; ResourcePoolMgr always passes a new PoolRequest
		// here.
		pendingRequest.getCallStack().printStackTrace(out);
	}

	/**
		Handles an orphaned resource.
		@param request the PoolRequest that is orphaned
	*/
	public void orphanDetected(PoolRequest request)
	{
		out.println("Detected possible orphaned resource:");
		request.printCallStack(out);
	}
}
