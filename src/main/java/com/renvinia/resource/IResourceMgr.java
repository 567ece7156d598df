package com.renvinia.resource;

import com.renvinia.util.IObjectFactory;

/**
   Interface for an IObjectFactory that can return
   already instantiated objects.
*/
public interface IResourceMgr extends IObjectFactory
{
	/**
		Requests a resource.
		@return Object resource
		@exception Exception resource not available
	*/
	public Object requestResource() throws Exception;

	/**
		Returns a resource back to the resource pool. This is
		<b>not</b> necessary to call if the garbage collector
		is able to remove the resources automatically.
		@exception Exception resource not returned
	*/
	public void returnResource(Object resource) throws Exception;
}
