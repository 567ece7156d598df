package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** 
 * Base class for key generators that read a single generated key from a
 * ResultSet opened by the subclass.
 */
abstract class IdentityKeyGenerator extends KeyGenerator {

	/**
	 * Open the appropriate ResultSet using the passed in Statement, whatever
	 * needs to be done to have ResultSet.getString (1) return generated key.
	 * retrieve closes the ResultSet, and the statement behind it unless that is the passed one.
	 */
	protected abstract ResultSet openResultSet (Statement stmt) throws Exception;
	
    /**
     * Retrieve the generated key of the last insert statement.
     * 
     * @return the inserted user keys
     */
    public FieldInstance[] retrieve (Statement stmt)
		throws SQLMapperException, SQLException {
		ResultSet rs = null;
	    try
	    {
			rs = openResultSet (stmt);
			FieldInstance[] fi = new FieldInstance [1];
	
			// Exactly one row is required: no row and more than one row both raise
			// SQLMapperException.
			if (! rs.next ())
			{
			    Debug.trace ("empty ResultSet in "+this);
			    throw new SQLMapperException ("no keys were generated");
			}
			String pk = rs.getString (1);

			if (rs.next ()) {
				Debug.trace ("More that one key generated!");
				throw new SQLMapperException ("More that one key generated.");
			}

			// Only the first key field of the table is filled, with the value read as a string.
			fi[0] = new FieldInstance (
			table.getKey ().getFields ().getFieldsItem (0).getField (), pk, true);
			return fi;
		} catch (SQLMapperException ex) {
		throw ex;
	    } catch (java.sql.SQLException ex) {
		throw ex;
			// maybe its an NullPointerException here, 
			// doesn't matter, SQLMapperException is fine
			// a descriptive Mapper error will propagate upwards
		} catch (Exception ex) {
		// Any other exception, such as a NullPointerException from the subclass, is wrapped in
		// SQLMapperException with its text.
		throw new SQLMapperException (ex.toString ());
	    } finally {
			if (rs != null) {
				Statement st = rs.getStatement ();
				rs.close ();
				if (st != null && st != stmt) st.close ();
			}
	    }
	}

}
