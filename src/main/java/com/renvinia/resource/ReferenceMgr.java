package com.renvinia.resource;

import com.renvinia.util.ObjectFactory;
import com.renvinia.xml.DocElement;

/**
   Resource manager that hands out a single shared object reference.
*/
public class ReferenceMgr implements IResourceMgr
{
	/**
	 * No copy is made; every caller gets this same instance.
	 */
	protected Object ref; //thread-safe if this is

	public ReferenceMgr() {}

	public void init(Object initData) throws Exception
	{ //class is embedded in this doc
		// The shared object is built with no init data.
		ref=ObjectFactory.create(((DocElement)initData).
			getChildTextFailFast("Class"),null);
	}

	public void setRef(Object ref)
	{
		this.ref=ref;
	}

	public Object requestResource() throws Exception
	{
		return ref;
	}

	public void returnResource(Object obj) throws Exception
	{
	}
}
