package com.zallevia.sqlmapper;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * This key generator will retrieve a newly generted user key using
 * the JDBC 3.0 {@code Statement.getGeneratedKeys()}.
 */
public class JDBC30KeyGenerator extends IdentityKeyGenerator
{

    /**
     * Return the <code>java.sql.Statement.getGeneratedKeys()</code>
     * singleton ResultSet.
     *
     * @return the {@code ResultSet} from {@link Statement#getGeneratedKeys()}
     */
    protected ResultSet openResultSet(Statement stmt) throws Exception
    {
	// The statement must have run with generated-key retrieval requested, or the driver may return
	// an empty result or throw.
	return stmt.getGeneratedKeys();
    }

    public String toString()
    {
	return "JDBC30KeyGenerator";
    }

    public String getDesc()
    {
	return "Makes use of JDBC 3.0 java.sql.Statement.getGeneratedKeys() to retrieve generated keys";
    }

}
