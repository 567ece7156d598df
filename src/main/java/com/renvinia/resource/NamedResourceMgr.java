package com.renvinia.resource;

/**
   A ResourceMgr that takes a name to return a resource.
   <br>
   The requestResource method should throw an exception if a resource
   can't be obtained or return null.
*/
public interface NamedResourceMgr extends IResourceMgr
{
	/**
		Requests a resource.
		@return Object resource
		@exception in the event a resource cannot be obtained
	*/
	public Object requestResource(String resourceName) throws Exception;

	/**
		Returns a resource back to the resource pool.
		<b>not</b> necessary to call if the garbage collector
		is able to remove the resources automatically.
		@exception Exception resource not returned
	*/
	public void returnResource(Object resource) throws Exception;
}
