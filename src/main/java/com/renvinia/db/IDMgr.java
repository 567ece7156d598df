package com.renvinia.db;

import com.renvinia.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
* Provides a method of assigning a block of IDs to an entity and allowing it to assign them from a continuously incremented value.
* This object will reduce the number of SQL UPDATEs required to maintain incremented numeric ID values.
* Assumes that the use of this object for a give ID name is confined to one VM on one thread at a time.
*/
public class IDMgr {
	/**
	 * Maps each managed ID name to its Block. The set of names is fixed at construction.
	 */
	protected Hashtable blocks = new Hashtable();
	protected String table;
	protected String nameColumn;
    protected String valueColumn;


	// basic ctor for managing a single ID name
	public IDMgr(String table, String nameColumn, String valueColumn, String name, int blockSize) {
		this(table, nameColumn, valueColumn, new String[] {  name }, blockSize);
    }

	// ctor for managing multiple names with the same block size
	public IDMgr(String table, String nameColumn, String valueColumn, String[] names, int blockSize){
        this.table = table;
        this.nameColumn = nameColumn;
        this.valueColumn = valueColumn;

		for(int x = 0; x < names.length; x++) {
            // A duplicate name replaces the earlier block. A block size of 0 throws
            // IllegalArgumentException here.
            blocks.put(names[x], new Block(blockSize));
        }
    }

	/**
	* Obtains the next available ID number
	* @param sqlConn    the database connection used to query ID registration information
	* @param name       the name of the ID registration being managed
	* @param commit     send a commit to the database if true
	* @return the next ID number from this VM's block of IDs, or -1 if none could be taken
	*/
	public long getNextID(Connection sqlConn, String name, boolean commit) throws SQLException, NotFoundException {
		ResultSet rs;
		Statement stmt;
		String sqlStmnt;
		long retVal;

		Block block = (Block)blocks.get(name);
		if (block == null)
			throw new NotFoundException("An ID named '" + name + "' is not being managed");

		try{
			// While the block still has IDs, no database access happens.
			return block.getNextID();  // throws exception if no more values remain
		} catch(Exception e) {

 			// turn off autocommit for this connection to lock UPDATE's output
 			boolean autocommit = sqlConn.getAutoCommit();
 			// With autocommit off, the row lock taken by the select is held until the commit
 			// below.
 			sqlConn.setAutoCommit(false);
 			
 			//Microsoft SQL Server uses a different locking process
 			if( DBToolkit.getDBVendor(sqlConn)== DBToolkit.MICROSOFT_SQL_SERVER )  {
 			    // SQL Server takes the row lock through the updlock table hint rather than through
 			    // for update.
 			    sqlStmnt = "select " + valueColumn + " from " + table + " with (updlock) where " + nameColumn + " = ?";
 			} else {
 			    sqlStmnt = "select " + valueColumn + " from " + table + " where " + nameColumn + " = ? for update";
 			}
			stmt = null;
			long newID;
			try {
				PreparedStatement selectStmt = sqlConn.prepareStatement(sqlStmnt);
				stmt = selectStmt;
				selectStmt.setString(1, name);
				rs = selectStmt.executeQuery();
				if(!rs.next())
					throw new SQLException("ID name field called " +name + " not found");

				// retrieve and iterate current ID
				newID = rs.getLong(valueColumn);

				rs.close();
				stmt.close();

				// set new ID value in DB
				PreparedStatement updateStmt = sqlConn.prepareStatement("update " + table + " set " + valueColumn + " = " + (newID + block.getSize()) + " where " + nameColumn + " = ?");
				stmt = updateStmt;
				updateStmt.setString(1, name);
				// Exactly one row must match the name.
				if(updateStmt.executeUpdate() != 1)
					throw new SQLException("Error incrementing " + name + " ID");

				stmt.close();
			} catch (SQLException ex) {
				// closing the statement closes its result set; undo and end the transaction begun here
				if (stmt != null)
					stmt.close();
				// Rollback and restoring autocommit happen only when autocommit was on at entry.
				if (autocommit) {
					sqlConn.rollback();
					sqlConn.setAutoCommit(true);
				}
				throw ex;
			}

			// send UPDATE if desired
			if (commit) {
				sqlConn.commit();
			}

			// resume previous autocommit state
			sqlConn.setAutoCommit(autocommit);

			// setTop sets currentId to newID, so the next call returns newID+1.
			block.setTop(newID + block.getSize());

			// Stays -1 only if the refilled block yields no ID.
			retVal = -1;
			try{
				retVal = block.getNextID();
			} catch(Exception e2){}

			return  retVal;
		}
	}

	/**
	* A block of IDs belonging to a specified ID name
	*/
	private class Block {
		/**
		 * Holds the range (currentId, topId]. currentId is the last ID handed out.
		 */
		private int size;
		private long currentId;
		private long topId;

		public Block(int size) {
			// Starts empty, so the first request for a name always goes to the database.
			this(size, 0, 0);
		}

		public Block(int size, long currentId, long topId){
			if (size == 0)
				throw new IllegalArgumentException("Block size must be at least 1");
			this.size  = size;
			this.currentId = currentId;
			this.topId = topId;
		}

		public int getSize() {
			return size;
		}

		// throw exception if no more quantity remains
		public long getNextID() throws Exception {
			// The pre-increment moves currentId even when this throws. setTop resets it before the
			// next use.
			if (++currentId > topId)
				throw new Exception();

			return currentId;
		}

		public long getTop() {
			return topId;
		}

		public void setTop(long top) {
			this.topId = top;
			this.currentId  = top - this.size;
		}

	}
}
