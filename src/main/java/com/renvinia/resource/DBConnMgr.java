package com.renvinia.resource;

import com.renvinia.util.ObjectFactory;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLToolkit;
import com.renvinia.xml.util.DBConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
   Manages a database connection resource pool.
*/
public class DBConnMgr extends ResourcePoolMgr
{
	protected DBConfig dbConfig;
	protected String pingSql;

 /**
		Creates a DBConnMgr.
	*/
	public DBConnMgr()
	{
	}

	public DBConnMgr(DBConfig dbConfig,int minSize,int maxSize)
	{
		super(minSize,maxSize);
		this.dbConfig=dbConfig;
	}

	public void init(Object initData) throws Exception
	{
		DocElement	root=(DocElement)initData;

		// Both sizes must be present and numeric; a missing element or bad number aborts init.
		setSizes(Integer.parseInt(root.getChildTextFailFast("PoolMinSize")),
			Integer.parseInt(root.getChildTextFailFast("PoolMaxSize")));

		String handlerClass=root.getChildText("EventHandlerClass",null);
		if (handlerClass != null)
			setPoolEventHandler((PoolEventHandler)ObjectFactory.create(handlerClass,null));

		dbConfig=XMLToolkit.readDBConfig(root.getChildFailFast("Database"));
		pingSql=root.getChildFailFast("Database").getChildText("PingSQL",null);
		// Loads the driver class before any connection is made so DriverManager can find it.
		Class.forName(dbConfig.getDriver());
		// The pool is filled eagerly here, so every connection is opened during init and a failure
		// aborts it.
		createPool();
		// Wakes one thread that may already be waiting in requestResource on an empty pool.
		notifyWaiters();
		start();
	}
	
	/**
		Creates a database connection.
	*/
	protected Object createResource() throws Exception
	{
		Connection rc=DriverManager.getConnection(dbConfig.getURL(),
			dbConfig.getProps());
		// Every pooled connection is handed out with auto-commit off; callers must commit or roll
		// back themselves.
		rc.setAutoCommit(false);
		return rc;
	}

	/**
		Checks a connection to see if it is valid.
		@param db the Connection to test
		@return true if the connection is ok to use
	*/
	private boolean isValid(Connection db)
	{
		try
		{
			if (db.isClosed())
				return false;
			// Without PingSQL only isClosed is checked, which does not detect a dropped server
			// link.
			if (pingSql != null)
			{
				Statement stmt=db.createStatement();
				stmt.executeQuery(pingSql).close();
				stmt.close();
			}
			return true;
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/**
		Requests a database connection. If the requested connection
		was invalid, it will automatically be replaced.
		@return Connection connection
	*/
	public synchronized Object requestResource() throws Exception
	{
		// The base call blocks while the pool is empty and records rc as in use.
		Connection rc=(Connection)super.requestResource();
		if (!isValid(rc)) //dead connection, replace
		{
			try
			{
				rc.close();
			}
			catch(Exception ignore)
			{
			}
			// The dead connection is dropped from tracking and the replacement is not registered
			// in inUse, so the orphan thread never watches it.
			inUse.remove(rc);
			orphans.remove(rc);
			return createResource();
		}
		else
			return rc;
	}
}
