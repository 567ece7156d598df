/*
 * Pools plain Objects for testing, printing a line whenever one is obtained or returned, while the
 * base class keeps the pooling, blocking and bookkeeping.
 */
package com.renvinia.resource;

//created for testing
class ObjectPoolMgr extends ResourcePoolMgr
{
	public ObjectPoolMgr(int minSize,int maxSize) throws Exception
	{
		super(minSize,maxSize);
	}

	public Object createResource() throws Exception
	{
		return new Object();
	}

	public synchronized Object requestResource() throws Exception
	{
		// Blocks here while the pool is empty, so the message prints only after an object is held.
		Object rc=super.requestResource();
		System.out.println("Obtained element");
		System.out.flush();
		return rc;
	}

	public void returnResource(Object resource) throws Exception
	{
		System.out.println("Returning element");
		System.out.flush();
		super.returnResource(resource);
	}
}
