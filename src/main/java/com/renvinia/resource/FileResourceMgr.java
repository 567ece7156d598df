package com.renvinia.resource;

import com.renvinia.xml.DocElement;

import java.io.File;

/**
   FileResourceMgr is a quick-and-dirty NamedResourceMgr
   that returns a File object based on a name. If the
   file exists, it is returned, otherwise null is returned.
*/
public class FileResourceMgr implements NamedResourceMgr
{
	File dir;

	public void init(Object initData) throws Exception
	{
		// Relative directories are resolved once against the working directory at init time.
		dir=new File(((DocElement)initData).
			getChildTextFailFast("Dir")).getAbsoluteFile();
	}

	public Object requestResource(String name) throws Exception
	{
		// The name is joined to dir as given, so a name holding path separators can reach other
		// locations.
		File rc=new File(dir,name);
		if (rc.exists())
			return rc;
		else
			return null;
	}

	public Object requestResource() //don't directly support this
	{
		return null;
	}

	public void returnResource(Object resource) throws Exception
	{
	}
}
