/*
 * Pairs a field name with its table and renders them as a table-qualified column.
 */
package com.zallevia.sqlmapper;

/**
 *  definition of the query field...
 **/
public class QueryField {
    private String field;
    private String table;

    public QueryField(String field, String table)
    {
        // The table is required because getFQField always prefixes it.
        if (table == null)
        {
            throw new IllegalArgumentException("Table cannot be null");
        }
        this.field = field;
        this.table = table;
    }

    public String getField()
    {
        return field;
    }

    public String getTable()
    {
        return table;
    }

    /**
     * Returns null for a null or empty field so callers can skip it; field "id", table "invoice"
     * gives "invoice.id".
     */
    public String getFQField()
    {
        if (field != null && field.length() != 0)
        {
            return table + "." + field;
        }
        else return null;
    }
}
