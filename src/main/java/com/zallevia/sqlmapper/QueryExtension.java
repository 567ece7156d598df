package com.zallevia.sqlmapper;

import java.util.Vector;

/**
 * A utility class that manages the specifics of the query extensions that
 * are plugged in a generated query. This class is simple in its design and only handles
 * PreparedStatement formats extension querys. It does not support vendor extension query
 * hints escaped by curly braces.
 * <br><br>
 * <B>Example:</B> where name like ? order by ?
 * <br>
 * Parameter indexes start with 1
 **/
public class QueryExtension {
    /**
     * Extra clause text with JDBC-style '?' placeholders; values are held in parameters, 1-based.
     */
    private String whereClause;
    private Vector queryFields = new Vector();
    Object [] parameters;

    public QueryExtension(String whereClause) {
        // The array size comes from the placeholders in the clause, e.g. "name like ? and x='?'"
        // gives 1.
        this(whereClause, new Object[countParameters(whereClause)]);
    }

    public QueryExtension(String whereClause, Object [] parameters) {
        this.whereClause = whereClause;
        this.parameters = parameters;
    }

    /* Counts '?' placeholders outside of quoted text. */
    private static int countParameters(String source) {
        char inQuote = '\0'; int total = 0;
        for(int ii=0; ii<source.length(); ii++) {
            char c = source.charAt(ii);
            if (inQuote == '\0') {
                if (c == '?') {
                    total++;
                } else if (c == '\'' || c == '\"') {
                    inQuote = c;
                }
            } else if (c == inQuote) {
                inQuote = '\0';
            }
        }
        return total;
    }

    /**
     * Set string value at specified index
     **/
    public void setString(int index, String value) {
        setObject(index, value);
    }

    /**
     * Set integer value at specified index
     **/
    public void setInt(int index, int value) { setObject(index, new Integer(value));  }

    /**
     * Set long value at specified index
     **/
    public void setLong(int index, long value) { setObject(index, new Long(value));  }

    /**
     * Set boolean value at specified parameter
     **/
    public void setBoolean(int index, boolean value) { setObject(index, new  java.lang.Boolean(value));  }

    /**
     * Set byte value at specified parameter
     **/
    public void setByte(int index, byte value) { setObject(index, new  java.lang.Byte(value));  }

    /**
     * Set float value at specified parameter
     **/
    public void setFloat(int index, float value) { setObject(index, new  java.lang.Float(value));  }

    /**
     * Set double value at specified parameter
     **/
    public void setDouble(int index, double value) { setObject(index, new java.lang.Double(value));  }

    /**
     * setObject sets Object at specified index
     **/
    public void setObject(int index, Object value) {
		// Index 1 maps to slot 0; an index of 0 or past the placeholder count throws
		// ArrayIndexOutOfBoundsException.
		this.parameters[index-1] = value;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void addField(QueryField qf) {
        queryFields.add(qf);
    }

    public QueryField[] getFields() {
        return (QueryField[]) queryFields.toArray(
                new QueryField[queryFields.size()]);
    }

    public String makeFieldString()
    {
        StringBuffer buffer = new StringBuffer();
        QueryField qf[] = getFields();
        for (int ii = 0; ii < qf.length; ii++)
        {
            String fqfield = qf[ii].getFQField();
            if (fqfield != null)
            {
                // Each entry starts with ", " so the result can be appended after an existing
                // select list; empty if no fields.
                buffer.append(", " + fqfield );
            }
        }
        return buffer.toString();
    }

    public String makeTableString()
    {
        StringBuffer buffer = new StringBuffer();

        QueryField qf[] = getFields();
        for (int ii = 0; ii < qf.length; ii++)
        {
            // Lists every table, including ones whose field is empty, each prefixed with ", ".
            buffer.append(", " + qf[ii].getTable() );
        }

        return buffer.toString();
    }
}
