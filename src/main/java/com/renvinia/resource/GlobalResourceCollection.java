package com.renvinia.resource;

import com.renvinia.util.AlreadyExistsException;
import com.renvinia.util.NotFoundException;
import com.renvinia.util.ObjectFactory;
import com.renvinia.util.Utility;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * This class provides central management of resource managers.
 * "Resource Manager"s are just global objects managed by other
 * objects. Resources must have unique names.
 */
public class GlobalResourceCollection
{
	/**
	 * Maps manager name to IResourceMgr; names are unique, enforced by addResourceMgr.
	 */
	private static Hashtable managers=new Hashtable();

	//static initializer
	static
	{
		String propFile="";
		try
		{
			// Configuration loads only when this system property names a file; otherwise the
			// collection starts empty.
			propFile=System.getProperty("renvinia.globalresourcecollection");
			if (propFile != null)
				initializeResources(new FileInputStream(new File(propFile)));
		}
		catch (Exception pe)
		{
			System.out.println("");
			System.err.println("GlobalResourceCollection failed to initialize from file '"+
				propFile+"':");
			pe.printStackTrace();
			// Any load failure ends the whole JVM during class initialisation.
			System.exit(1);
		}
	}

	/**
	 * Initialize from an XML file.
	 *
	 * @param is the XML input stream
	 * @exception Exception if the resources cannot be read or created
	 */
	public static void initializeResources(InputStream is) throws Exception
	{
		// Clearing first means a reload replaces every manager; a failure part way leaves only
		// those added so far.
		managers.clear();

		XMLDocument xmlDoc=new XMLDocument(is);
		DocElement root=xmlDoc.getRoot();
		DocElement[] childNodes=root.getChildren("Resource");
		// A document with no Resource elements is rejected instead of producing an empty
		// collection.
		if (childNodes.length == 0)
			throw new Exception("No resources found");

		for (int i=0; i < childNodes.length; i++)
		{
			String name=childNodes[i].getChildTextFailFast("Name");
			// Config may be absent, in which case getChild's result is passed to the factory as
			// the init data.
			IResourceMgr tmpMgr= (IResourceMgr)ObjectFactory.
				create(childNodes[i].getChildTextFailFast("Class"),
				childNodes[i].getChild("Config"));
			addResourceMgr(name,tmpMgr);
		}
	}

	/***
		Requests a resource. The resourceName can be in the form:

		<resourcemgrname>:<resourcename>

		Resource manager names must be unique.
		@exception if a resource cannot be obtained
	*/
	public static Object requestResource(String resourceName) throws Exception
	{
		// Only the first colon splits; for "files:a:b" the manager is "files" and the resource
		// name "a:b".
		int pos=resourceName.indexOf(':');
		String name;
		if (pos >= 0)
			name=resourceName.substring(0,pos);
		else
			name=resourceName;
		IResourceMgr mgr=(IResourceMgr)managers.get(name);
		if (mgr == null)
			throw new NotFoundException("Resource manager \""+
				name+"\" not found");
		// A named manager without a colon, or a plain manager with one, falls back to the
		// no-argument request.
		if ((mgr instanceof NamedResourceMgr) && (pos >= 0))
			return ((NamedResourceMgr)mgr).requestResource(resourceName.substring(pos+1));
		else
			return mgr.requestResource();
	}

	/**
		Returns a resource back to the manager.
		@param resourceName the name of the resource manager
		@param resource the resource to be returned
		@exception if the named resource manager is not found
	*/
	public static void returnResource(String resourceName,Object resource)
		throws Exception
	{
		// Unlike requestResource, this name is used whole, so pass the manager name without any
		// ":resource" suffix.
		IResourceMgr mgr=(IResourceMgr)managers.get(resourceName);
		if (mgr == null)
			throw new NotFoundException("Resource manager \""+
				resourceName+"\" not found");
		mgr.returnResource(resource);
	}

	/**
		Adds a resource manager based on a given name. If a resource
		manager with that name has already been added, an exception will be thrown.
		@param name the name of the resource manager.
		@param mgr the resource manager object.
		@exception if a resource manager with the given name has already been added.
	*/
	public static void addResourceMgr(String name,IResourceMgr mgr)
		throws AlreadyExistsException
	{
		// Duplicate names throw instead of replacing the existing manager.
		if (managers.get(name) != null)
			throw new AlreadyExistsException(name);
		managers.put(name,mgr);
	}

	/**
		@return an array containg the names of all valid resource managers
	*/
	public static String [] getResourceMgrNames()
	{
		return Utility.arrayFromKeys(managers);
	}

	/**
		Removes a resource manager.
		@param name the name of the resource manager to remove
		@return the resource manager or null if not found.
	*/
	public static IResourceMgr removeResourceMgr(String name)
	{
		return (IResourceMgr)managers.remove(name);
	}


	/**
		Returns a reference to a resource manager.
		@param name the name of the resource manage to return
		@return the resource manager
		@exception NotFoundException if the resource manager was not found.
	*/
	public static IResourceMgr getResourceMgr(String name)
		throws NotFoundException
	{
		IResourceMgr mgr=(IResourceMgr)managers.get(name);
		if (mgr == null)
			throw new NotFoundException("Resource manager \""+
				name+"\" not found");
		return mgr;
	}

	/**
	 * Requests a resource with an empty name and prints any error.
	 *
	 * @param args unused
	 */
	public static void main(String [] args)
	{
		try
		{
			// An empty name finds no manager unless one was registered under "", so this normally
			// prints a NotFoundException.
			GlobalResourceCollection.requestResource("");
		}
		catch (Exception ie)
		{
			ie.printStackTrace();
		}
	}

}
