/*
 * Runs queries over a connection from an IConnResource, remembering each Statement under its
 * result set's hash code so releaseResultSet can close both and then release the resource.
 */
package com.renvinia.db;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

public class ResultSetGenerator
{
	private IConnResource connResource;
	private Hashtable statements = new Hashtable();

	public ResultSetGenerator(IConnResource connResource) throws Exception
	{
		this.connResource = connResource;
	}

	public ResultSet getResultSet(String query) throws Exception
	{
		Statement stmt = connResource.acquire().createStatement();
		ResultSet rs = stmt.executeQuery(query);
		statements.put(new Integer(rs.hashCode()), stmt);
		return rs;
	}

	public void releaseResultSet(ResultSet rs) throws Exception
	{
		try
		{
			if(rs!=null)
			{
				Statement stmt = (Statement)statements.get(new Integer(rs.hashCode()));
				rs.close();
				if(stmt!=null)
					stmt.close();
				statements.remove(new Integer(rs.hashCode()));
			}
		}
		finally
		{
			// Runs even when rs is null or closing fails, so the resource is released on every
			// call.
			connResource.release();
		}
	}
}
