/*
 * Maps one table of a configured mapping to a set of rows (RecordMapper objects), each of which
 * can own a RecordSet per child table, so the sets form a tree that follows the mapping's child
 * tables. The tree is filled either from an XML document through readElements or from the database
 * through loadRows, which reads every column as bytes, replaces lookup columns with looked-up
 * values and then loads each row's linked children with its own query. saveRows writes the tree
 * back in three steps: forward-linked children first so their keys can be copied into the parent,
 * then this table's own inserts, updates and deletes, then reverse-linked children once the parent
 * keys exist. writeElements turns the tree back into XML and, when merging, also writes jsm hash
 * elements recording keys and values. The table mapping and the rows vector are the state every
 * method works from.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Fields;
import com.zallevia.sqlmapper.gen.config.Link;
import com.zallevia.sqlmapper.gen.config.Lookup;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.TableChoice;
import com.zallevia.sqlmapper.gen.config.TableChoiceItem;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;
import com.zallevia.sqlmapper.gen.config.types.LookupTypeType;
import com.renvinia.util.Base64;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * class RecordSet
 * This class represents a set of data obtained from a table mapping
 * The data can be queried and updated and written back to the table
 */
class RecordSet {
    /**
     * Direction flags for lookupValue: forward selects the lookup's source column by its fk
     * column, reverse swaps the two.
     */
    static final int FORWARD_DIRECTION = 1;
    static final int REVERSE_DIRECTION = 2;

    /**
     * Mapping that drives everything here: the columns selected, the 1-based connection index, the
     * child tables and the XML names.
     */
    private Table table;
    /**
     * Null until setRecord is called.
     */
    private RecordMapper record = null;
    /**
     * Raw Vector of RecordMapper in load or document order, so every read casts; saveRows may
     * remove entries from it while looping.
     */
    private Vector rows = new Vector();

    /**
     * The exception is built before the root check and has fillInStackTrace called at the throw,
     * so its trace points at the throw. Reading starts at the root's first child; for a table
     * without a collection readElements goes back up to that child's parent, the root, and takes
     * all of the root's children with the table's alias or name.
     */
    public RecordSet(XMLDocument xmlRecords, Table table)
    throws SQLMapperException {
        this.table = table;
        SQLMapperException oops =
            new SQLMapperException("Empty document");
        DocElement root = xmlRecords.getRoot();
        if (root == null) {
            throw (SQLMapperException)oops.fillInStackTrace();
        }
        readElements(root.getChild(0));
    }

    /**
     * Used by readElements for each child table of each record; parentElement is the record's
     * child element named after the child's collection or alias, and may be null, which leaves the
     * set empty.
     */
    private RecordSet(DocElement parentElement, Table table)
    throws SQLMapperException {
        this.table = table;
        readElements(parentElement);
    }

    /**
     * Queries immediately; merge is not used while reading this table's rows and is only handed on
     * to the RecordSets built for child tables.
     */
    public RecordSet(Connection[] conns, QueryExtension extension, Table table, boolean merge)
    throws SQLMapperException,SQLException {
        this.table = table;
        loadRows(conns, extension, merge);
    }

    /**
     * Same as the four-argument constructor, with a QueryExtension built from an empty string.
     */
    public RecordSet(Connection[] connArray, Table mapping, boolean merge)
        throws SQLMapperException, SQLException {
        this(connArray, new QueryExtension(""), mapping, merge);
    }

    public RecordMapper getRecord() {
        return record;
    }

    void setRecord(RecordMapper value) {
        this.record = value;
    }

    /**
     * Builds "select <source> from <table> where <fk> = ?" and binds tag as a string; for example
     * forward with source NAME, fk ID and table DEPT gives "select NAME from DEPT where ID = ?".
     * The query must return exactly one row, otherwise a SQLMapperException names the query, and
     * the returned value is trimmed. The finally block closes the result set before the statement,
     * also on the error paths.
     */
    static String lookupValue(Connection conn, Lookup lookup, String tag, int direction)
    throws SQLMapperException, SQLException {
        String source, fk;
        if (direction == FORWARD_DIRECTION) {
            source = lookup.getSource();
            fk = lookup.getFk();
        }
        else {
            source = lookup.getFk();
            fk = lookup.getSource();
        }
        String query = "select " + source
            +" from " + lookup.getTable()
            +" where " + fk + " = ?";
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = conn.prepareStatement(query);
            st.setString(1, tag);
            rs = st.executeQuery();
            if (!rs.next()) {
                throw new SQLMapperException("Lookup query \""
                    + query + "\" returned 0 rows");
            }
            String value = rs.getString(1).trim();
            if (rs.next()) {
                throw new SQLMapperException("Lookup query \""
                    + query + "\" returned multiple rows");
            }
            return value;
        }
        finally {
            if (rs != null) rs.close();
            if (st != null) st.close();
        }
    }

    /**
     * which is 1-based as written in the mapping: 1 gives connArray[0], and a value above the
     * array length throws a SQLMapperException naming both numbers.
     */
    private static Connection getConnection(Connection[] connArray, int which)
    throws SQLMapperException {
        if (which > connArray.length) {
            throw new SQLMapperException("Tried to acquire connection #"
                + which + " as specified by mapping, but connection array contains only "
                + connArray.length + " elements");
        }
        return connArray[which-1];
    }
    /**
     * Builds one select for this table, turns each result row into a RecordMapper whose columns
     * hold bytes, resolves lookups, then loads children with one query per parent row and child
     * table.
     */
    private void loadRows(Connection[] connArray, QueryExtension ext, boolean merge)
    throws SQLMapperException, SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        // This array fixes the column order: the select lists its fields in the same order, so
        // column col of the array is JDBC column col+1.
        FieldInstance[] fields = TableFieldUtil.getFieldInstances(table);
        String extra = table.getQueryExtension();
        StringBuffer query = new StringBuffer("select ");
        // The query is "select <field refs><extension fields> from <table><extension tables>
        // <extension where> <table query extension>", with the mapping's own extension appended
        // last and a null one treated as empty.
        TableFieldUtil.appendFieldRefs(query, fields, table.getName());
        query.append(ext.makeFieldString()).append(" from ");
        TableFieldUtil.appendEscaped(query, table.getName());
        query.append(ext.makeTableString());
        query.append(' ').append(ext.getWhereClause()).append(' ');
        query.append(extra==null ? "" : extra);
        String sql = query.toString();
        Debug.trace("SQL=" + sql);
        try {
            // The connection number is parsed from the mapping's string, so a non-numeric value
            // ends in NumberFormatException before any query runs.
            Connection conn = getConnection(connArray, Integer.parseInt(table.getConnection()));
            // Auto-commit is switched off on the shared connection, so this and later statements
            // on it stay in one transaction until someone commits.
            conn.setAutoCommit(false);
            st = conn.prepareStatement(sql);
            // Extension parameters are bound in order to placeholders 1..n with setObject,
            // matching the "?" marks in the extension's where text.
            for (int nextSubst = 0; nextSubst < ext.parameters.length; nextSubst++) {
                st.setObject(nextSubst+1, ext.parameters[nextSubst]);
            }
            rs = st.executeQuery();
            while (rs.next()) {
                RecordMapper record = new RecordMapper(this);
                for (int col = 0; col < fields.length; col++) {
                    byte[] inputBytes = null;
                    int sqlType = 0;
                    String colName = "";
                    // A lookup column is read with the lookup's own datatype; its value is only a
                    // foreign value at this point and is replaced in the lookup pass below.
                    if (fields[col].getField() != null) {
                        sqlType = Utility.sqlTypeCode(fields[col].getField().getDatatype());
                        colName = fields[col].getField().getName();
                    }
                    else {
                        sqlType = Utility.sqlTypeCode(fields[col].getLookup().getDatatype());
                        colName = fields[col].getLookup().getName();
                    }
                    // Every case stores the column's text form as bytes, or leaves inputBytes null
                    // for SQL NULL. Primitive getters return 0 or false for NULL, which is why
                    // those cases test wasNull, while object getters are tested against null.
                    switch (sqlType) {
                        case Types.BIT:
                            boolean flag = rs.getBoolean(col+1);
                            if (!rs.wasNull()) {
                                // BIT values become "1" or "0", so true is stored as the bytes of
                                // "1".
                                inputBytes = (flag ? "1" : "0").getBytes();
                            }
                            break;
                        case Types.BIGINT:
                            long longVal = rs.getLong(col+1);
                            if (!rs.wasNull()) inputBytes = (longVal+"").getBytes();
                            break;
                        case Types.TINYINT:
                            byte byteVal = rs.getByte(col+1);
                            if (!rs.wasNull()) inputBytes = (byteVal+"").getBytes();
                            break;
                        // NUMERIC shares the double path, so a value such as 2.5 is stored as
                        // "2.5"; only DECIMAL goes through BigDecimal.
                        case Types.NUMERIC:
                        case Types.DOUBLE:
                            double doubVal = rs.getDouble(col+1);
                            if (!rs.wasNull()) inputBytes = (doubVal+"").getBytes();
                            break;
                        case Types.FLOAT:
                        case Types.REAL:
                            float floatVal = rs.getFloat(col+1);
                            if (!rs.wasNull()) inputBytes = (floatVal+"").getBytes();
                            break;
                        case Types.INTEGER:
                            int intVal = rs.getInt(col+1);
                            if (!rs.wasNull()) inputBytes = (intVal+"").getBytes();
                            break;
                        case Types.SMALLINT:
                            short shortVal = rs.getShort(col+1);
                            if (!rs.wasNull()) inputBytes = (shortVal+"").getBytes();
                            break;
                        case Types.DECIMAL:
                            BigDecimal bigVal = rs.getBigDecimal(col+1);
                            if (bigVal != null) inputBytes = bigVal.toString().getBytes();
                            break;
                        // The whole binary stream is read into memory; an IOException becomes a
                        // SQLMapperException naming the column.
                        case Types.LONGVARBINARY:
                        case Types.JAVA_OBJECT:
                            InputStream is = rs.getBinaryStream(col+1);
                            if (is != null) {
                                try {
                                    inputBytes = com.renvinia.util.Utility.streamToBytes(is);
                                }
                                catch (IOException e) {
                                    throw new SQLMapperException("Error reading JAVA_OBJECT field "+colName);
                                }
                            }
                            break;
                        case Types.BLOB:
                            Blob blob = rs.getBlob(col+1);
                            if (blob != null) {
                                // Blob positions start at 1 in JDBC, and the length is cast to
                                // int, so the whole blob is copied in one call.
                                inputBytes = blob.getBytes(1, (int)blob.length());
                            }
                            break;
                        case Types.DATE:
                            Date dt = rs.getDate(col+1);
                            if (dt != null) inputBytes = Utility.formatDate(dt).getBytes();
                            break;
                        case Types.TIME:
                            Time tm = rs.getTime(col+1);
                            if (tm != null) inputBytes = Utility.formatTime(tm).getBytes();
                            break;
                        case Types.TIMESTAMP:
                            Timestamp ts = rs.getTimestamp(col+1);
                            if (ts != null) inputBytes = Utility.formatTimestamp(ts).getBytes();
                            break;
                        // getBytes already returns null for SQL NULL, so no extra test is needed
                        // here.
                        case Types.VARBINARY:
                        case Types.BINARY:
                            inputBytes = rs.getBytes(col+1);
                            break;
                        // The character stream is read in 512-character chunks until read returns
                        // -1, then trimmed; a NULL column gives a null stream and leaves
                        // inputBytes null.
                        case Types.LONGVARCHAR:
                            Reader input = rs.getCharacterStream(col+1);
                            StringBuffer b = new StringBuffer();
                            if (input != null) {
                                try {
                                    char[] buf = new char[512];
                                    int cnt = input.read(buf);
                                    while (cnt != -1) {
                                        b.append(buf, 0, cnt);
                                        cnt = input.read(buf, 0, 512);
                                    }
                                    inputBytes = b.toString().trim().getBytes();
                                }
                                catch (IOException e) {
                                    throw new SQLMapperException("Error occurred while reading character input stream : "
                                        +e.getMessage());
                                }
                            }
                            break;
                        case Types.CLOB:
                            Clob clob = rs.getClob(col+1);
                            if (clob != null) {
                                try {
                                    // Read as characters: an ASCII stream loses any other character.
                                    java.io.StringWriter text = new java.io.StringWriter();
                                    clob.getCharacterStream().transferTo(text);
                                    inputBytes = text.toString().getBytes();
                                }
                                catch (IOException e) {
                                    // Unlike the other read errors, a CLOB read failure is
                                    // reported as a SQLException.
                                    throw new SQLException("Error reading CLOB field "+colName);
                                }
                            }
                            break;
                        default:
                            // Every other type is read as a trimmed string, so "  abc " is stored
                            // as "abc".
                            String input2 = rs.getString(col+1);
                            if (input2 != null) inputBytes = input2.trim().getBytes();
                            break;
                    }
                    // Null bytes are stored for SQL NULL, so the column keeps no value.
                    record.findColumn(colName).setValue(inputBytes);
                }   // end loop though field list for this record
                // The row key is copied from the column values only after every column of the row
                // has been set.
                record.getWhereClause().copyKey(RowKey.COPY_FROM_ROW);
                record.getWhereClause().dump(2);
                rows.add(record);
            }   // end loop through rows
        }   // end of record set
        finally {
            if (rs != null) rs.close();
            if (st != null) st.close();
        }

        // deal with lookups
        Fields fieldsList = TableFieldUtil.collectFields(table);
        Vector lookupFieldIndexes = new Vector();
        for (int f = 0; f < fieldsList.getFieldsItemCount(); f++) {
            if (fieldsList.getFieldsItem(f).getLookup() != null) {
                // Positions in the collected field list whose item is a lookup rather than a plain
                // field.
                lookupFieldIndexes.add(new Integer(f));
            }
        }
        if (lookupFieldIndexes.size() > 0) {
            for (int r = 0; r < rows.size(); r++) {
                RecordMapper record = (RecordMapper)rows.get(r);
                for (int indx = 0; indx < lookupFieldIndexes.size(); indx++) {
                    int fid = ((Integer)lookupFieldIndexes.get(indx)).intValue();
                    Lookup lookup = fieldsList.getFieldsItem(fid).getLookup();
                    FieldInstance fi = record.findColumn(lookup.getName());
                    // The stored foreign value is used as the tag in the forward direction, and
                    // the column is overwritten with the single value it resolves to; a missing or
                    // duplicate match throws.
                    String result = lookupValue(
                        getConnection(connArray, Integer.parseInt(table.getConnection())),
                        lookup, fi.toString(), FORWARD_DIRECTION);
                    fi.setValue(result);
                }
            }
        }

        // load child tables
        Table[] child = TableFieldUtil.getChildTables(table);
        for (int i = 0; i < child.length; i++) {
            Link link = child[i].getLink();
            if (link == null || link.getType() == LinkTypeType.INDIRECT) continue;
            Field[] parentKey, childKey;
            int nJoinFields;
            // parentKey holds the column names used in the child's where clause and childKey the
            // columns of this row that supply the values. FORWARD joins the child's key columns to
            // this table's link fields; REVERSE joins the link fields on the child to this table's
            // key.
            if (link.getType() == LinkTypeType.FORWARD) {
                parentKey = toFieldArray(child[i].getKey().getFields());
                childKey = link.getField();
                nJoinFields = parentKey.length;
            }
            else {  // reverse
                parentKey = link.getField();
                childKey = toFieldArray(table.getKey().getFields());
                nJoinFields = parentKey.length;
            }
            for (int r = 0; r < rows.size(); r++) {     // for each row
                RecordMapper record = (RecordMapper)rows.get(r);
                StringBuffer where = new StringBuffer("where ");
                for (int k = 0; k < nJoinFields; k++) {     // for each join field
                    if (k > 0) where.append(" and ");
                    // When childKey is shorter than parentKey, Math.min keeps reusing its last
                    // column; for a single link column joined to a two-column key, k = 0 and k = 1
                    // both read that one column.
                    FieldInstance fi = record.findColumn(childKey[Math.min(k, childKey.length-1)].getName());  // get the value we're joining from
                    String value = fi.toString();
                    Field typed = fi.getField();
                    // With unequal lengths one column holds the whole key, so the type comes from
                    // the join column itself and the value is piece k of the split key (FORWARD)
                    // or this row's key string (REVERSE); a key that cannot be split throws a
                    // SQLMapperException quoting it.
                    if (parentKey.length != childKey.length) {  // one link field holds the whole key (LinkUtil.linkFields)
                        typed = parentKey[k];
                        try {
                            value = (link.getType() == LinkTypeType.REVERSE) ? record.getWhereClause().toString()
                                : (value == null) ? null : RowKey.splitKey(value)[k];
                        }
                        catch (java.text.ParseException e) {
                            throw new SQLMapperException("Error parsing key \""+value+"\"");
                        }
                    }
                    // Numeric types are written unquoted and everything else is quoted with inner
                    // quotes doubled, so DEPT_ID = 42 stays as written while O'Neil becomes NAME =
                    // 'O''Neil'.
                    switch (Utility.sqlTypeCode(typed.getDatatype())) {
                        case Types.BIGINT:
                        case Types.BIT:
                        case Types.INTEGER:
                        case Types.SMALLINT:
                        case Types.TINYINT:
                        case Types.REAL:
                        case Types.FLOAT:
                        case Types.DOUBLE:
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                            where.append(parentKey[k].getName()+" = "+value);
                            break;
                        default:
                            // quotes inside the value are doubled so they stay part of the literal
                            where.append(parentKey[k].getName()+" = '"
                                +(value == null ? null : value.replace("'", "''"))+"'");
                            break;
                    }
                }   // end for each join field
                // The child set runs its own loadRows, so grandchildren are loaded recursively;
                // the clause goes in as the child's extension where text.
                record.addTable(new RecordSet(connArray, new QueryExtension(where.toString()), child[i], merge));
            }
        }
    }

    /**
     * Builds one RecordMapper per XML element carrying this table's alias or name, fills its
     * columns from child elements or attributes, and recurses into the child tables.
     */
    private void readElements(DocElement parentElement)
    throws SQLMapperException {
        if (parentElement == null) return;  // nothing to load
        DocElement[] array;
        // With a collection, parentElement is the collection element and the rows are its
        // children; without one the rows are the siblings of parentElement, found through its
        // parent.
        if (table.getCollection() != null) {
            // expect a grandchild because we've been a linked table; parentElement is collector
            array = parentElement.getChildren(TableFieldUtil.aliasOrName(table));
        }
        else {
            array = parentElement.getParent().getChildren(TableFieldUtil.aliasOrName(table));
        }
        for (int i = 0; i < array.length; i++) {    // for each element matching our tablename/table alias
            Debug.trace("processing element["+i+"] <"+array[i].getName()+">");
            DocElement childElement = array[i];
            childElement.getAttributeNames();
            // Lookup instances give a null Field here and are skipped in the column loop.
            Field[] mdFields = toFieldArray(TableFieldUtil.getFieldInstances(table));
            RecordMapper record = new RecordMapper(this);
            // A non-empty jsm:key attribute is parsed into the row key and copied into the key
            // columns, so the row counts as existing in the database when it is saved.
            String whereValue = array[i].getDOMElement().getAttributeNS(JSQLMapper.URI_JSM,
                "key");
            Debug.trace("key = \""+whereValue+"\"...");
            if (whereValue != null && whereValue.length() > 0) {
                record.getWhereClause().parseKey(whereValue);
                record.getWhereClause().copyKey(RowKey.COPY_TO_ROW);
                record.getWhereClause().dump(1);
            }
            String nullIndicator = array[i].getDOMElement().getAttributeNS(JSQLMapper.URI_JSM,
                "null");
            // jsm:null="true" marks the row dirty. Without a key the element is dropped entirely;
            // with a key the row is kept so that saveRows deletes it from the database.
            if(nullIndicator != null && nullIndicator.equalsIgnoreCase("true")) {
                record.setDirty(true);
                if (record.getWhereClause().checkEmpty()) {
                    continue;   // we don't want this record in final
                }
            }
            for (int j = 0; j < mdFields.length; j++) {  // for each field
                if (mdFields[j] == null) continue;  // a lookup: read from its table, never written
                String value = null;
                boolean fieldNull = false;   // field null indicator
                // ELEMENT fields are read from a child element, which may carry its own jsm:null
                // flag; other fields are read from an attribute, where the literal text "xsi:null"
                // marks null.
                if (mdFields[j].getType() == FieldTypeType.ELEMENT) {
                    DocElement el = childElement.getChild(FieldFactory.aliasOrName(mdFields[j]));
                    if (el != null) {
                        value = el.getText();
                        String fieldNullIndicator = el.getDOMElement().getAttributeNS(JSQLMapper.URI_JSM,
                            "null");
                        if(fieldNullIndicator != null && fieldNullIndicator.equalsIgnoreCase("true")) {
                            fieldNull = true;
                        }
                    }
                }
                else {  // must be an attribute
                    value = childElement.getAttribute(FieldFactory.aliasOrName(mdFields[j]));
                    if(value != null && value.equals("xsi:null")) {
                        fieldNull = true;
                    }
                }
                if (value != null) {
                    byte[] bytes = null;
                    int sqlType = Utility.sqlTypeCode(mdFields[j].getDatatype());
                    // Binary types arrive Base64-encoded and are decoded back to raw bytes; all
                    // other types keep the text's bytes in the platform charset.
                    switch (sqlType){
                        case Types.BINARY:
                        case Types.BLOB:
                        case Types.LONGVARBINARY:
                        case Types.VARBINARY:
                        case Types.JAVA_OBJECT:
                            char[] cBuf = new char[value.length()];
                            value.getChars(0, cBuf.length, cBuf, 0);
                            bytes = Base64.decode(cBuf);
                            break;
                        default:
                            bytes = value.getBytes();
                    }
                    record.findColumn(mdFields[j].getName()).setValue(bytes);
                }   // value != null
                // A field flagged null is marked changed, so the save step treats it as touched.
                if (fieldNull)
                    record.findColumn(mdFields[j].getName()).setChanged(true);
            }   // for each column
            // The row is added even when no field had a value.
            rows.add(record);   // add the row
            // create recordsets for each TABLE_CHOICE; they will load themselves as needed
            Table[] childTable = TableFieldUtil.getChildTables(table);
            for (int tabNo = 0; tabNo < childTable.length; tabNo++) {
                String tabName = null;
                if (childTable[tabNo].getCollection() != null) {
                    tabName = childTable[tabNo].getCollection();
                }
                else {
                    tabName = TableFieldUtil.aliasOrName(childTable[tabNo]);
                }
                record.addTable(
                    new RecordSet(
                        array[i].getChild(tabName),
                        childTable[tabNo]));
                Debug.trace("added child '"+tabName+"' to '"+table.getName()+"'");
            }
        }
    }

    /**
     * With no rows the call returns at once, so child tables hanging off no rows are never
     * visited.
     */
    public void save(Connection[] conns,
        int mode
        )
    throws SQLException, SQLMapperException {
        if (rows.size() == 0) return;   // nothing to do
        saveRows(conns, mode);
    }

    /**
     * Saves this set and its linked children in the order keys need: forward children, this table,
     * reverse children.
     */
    private void saveRows (
        Connection[] conns,
        int mode    )
    throws SQLException, SQLMapperException {
        // A clear modeInsert bit turns on purging of reverse children and a clear modeUpdate bit
        // turns on treating missing fields as null; for example a mode with only modeInsert set
        // gives NOpurgeChildren and missingIsNull.
        boolean optionPurgeChildren = (mode & JSQLMapper.modeInsert) == 0;
        boolean optionMissingIsNull = (mode & JSQLMapper.modeUpdate) == 0;
        Debug.trace("MODE = "
            + (optionPurgeChildren ? "purgeChildren" : "NOpurgeChildren") + "  "
            + (optionMissingIsNull ? "missingIsNull" : "NOmissingIsNull") + "    " + "= " + mode
            );
        // 1st pass, save any forward links
        Table[] childTable = TableFieldUtil.getChildTables(table);
        // Forward pass: a forward-linked child holds the row this row points at, so it is saved
        // first and its key is copied into this row.
        for (int i = 0; i < childTable.length; i++) {
            Link link = childTable[i].getLink();
            if (link == null || link.getType() != LinkTypeType.FORWARD) continue;   // no link or not forward == do nothing now
            for (int j = 0; j < getRecordCount(); j++) {    // for each record (parent)
                RecordMapper record = getRecordAt(j);
                RecordSet rs = record.findTableByName(childTable[i].getName());  // get child recordset
                // A forward link points at a single row, so more than one child record is
                // rejected.
                if (rs.getRecordCount() > 1) {
                    throw new SQLMapperException("Forward link "+rs.getTable().getName()+" cannot contain more than one record");
                }
                if (rs.getRecordCount() == 1) {
                    RecordMapper child = rs.getRecordAt(0);
                    // A child without a key is new: it is saved first, which gives it a key, and
                    // applyLink then copies that key into the parent's link fields.
                    if (child.getWhereClause().checkEmpty()) {
                        rs.saveRows(conns, mode);
                        // update the parent row's fields if necessary
                        LinkUtil.applyLink(rs.getTable().getLink(), record, child);
                    }
                    else {  // check if FK already filled in
                       // An existing child only overwrites the parent's link fields when at least
                       // one of them has no value; the loop stops at the first empty field.
                       FieldInstance[] fields = record.findColumns(rs.getTable().getLink());
                       boolean allPopulated = true;
                       for (int m = 0; allPopulated && m < fields.length; m++) {
                           allPopulated &= fields[m].hasValue();
                       }
                       if (!allPopulated) { // some field has no value
                           LinkUtil.applyLink(rs.getTable().getLink(), record, child);
                       }
                    }
                }
            }
        }
        // save this row
        int conNo = Integer.parseInt(table.getConnection());
        Connection conn = getConnection(conns, conNo);
        // One key generator serves every row of this table in this call.
        KeyGenerator keyGen = KeyGeneratorFactory.createKeyGenerator(table);
        for (int i = 0; i < rows.size(); i++) { // for each row
            RecordMapper row = getRecordAt(i);
            // A row without a key is new and is always inserted.
            if (row.getWhereClause().checkEmpty()) {   // insert only, this one came from mapped field
                row.insertRow(conn, keyGen, optionMissingIsNull);
            }
            else {
                // A dirty row with a key is deleted together with its non-forward children, then
                // removed from rows, and the index is stepped back so the following row is not
                // skipped.
                if (row.isDirty()) {    // remove existing inserted row from DB
                    RecordSet.deleteRecord(conns, row);
                    rows.remove(i);
                    i--;    // to balance i++
                    continue;
                }
                else {
                    // An update must hit exactly one row. Otherwise the row is inserted when
                    // missing fields count as null or the MERGE_OVERWRITE bit is set, and in any
                    // other mode a SQLMapperException names the key and table.
                    int cnt = row.updateRow(conn, keyGen, optionMissingIsNull);
                    if (cnt != 1) {   // update failed
                        if (optionMissingIsNull || (mode & JSQLMapper.MERGE_OVERWRITE) != 0) {   // if we're merging, insert row i
                            row.insertRow(conn, keyGen, optionMissingIsNull);
                        }
                        else {
                            throw new SQLMapperException(
                                "Failed to update missing record "
                                + row.getWhereClause().toString() + " in table " + table.getName());
                        }
                    }
                }
            }
            row.getWhereClause().dump(2);
        }
        // 2nd pass; save children linking with REVERSE links
        for (int i = 0; i < childTable.length; i++) {
            Link link = childTable[i].getLink();
            if (link == null || link.getType() != LinkTypeType.REVERSE) continue; // handle backward links after main table updates
            for (int j = 0; j < getRecordCount(); j++) {    // for each record (parent)
                RecordMapper row = getRecordAt(j);
                // save the data and link to our row
                if (row.isDirty()) {
                   Debug.trace("NULL indicator for row " + row.getWhereClause());
                }
                else {
                   RecordSet rs = row.findTableByName(childTable[i].getName());  // get child recordset
                   for (int k = 0; k < rs.getRecordCount(); k++) { // for each child record
                       // Each child record first receives the parent row's key through applyLink,
                       // so later inserts and updates carry the link.
                       LinkUtil.applyLink(rs.getTable().getLink(), row, rs.getRecordAt(k));
                   }
                   // When purging, LinkUtil.deleteLinked runs before the child rows are saved.
                   if (optionPurgeChildren) {
                       LinkUtil.deleteLinked(conns, row, rs);
                   }
                   rs.saveRows(conns, mode);
                }   // end dirty
            }       // end parent row loop
        }           // end linked child table loop
    }

    /**
     * ORs the key conditions of all rows, skipping rows whose condition is null; rows with ID = 1
     * and ID = 2 give "where (ID = 1) or (ID = 2)". With no usable condition it returns "where 1 =
     * 0", which matches nothing.
     */
    String buildWhereClause()
    throws SQLMapperException {
        String retval = "where ";
        int nKnown = 0;

        for (int i = 0; i < rows.size(); i++) {
            RecordMapper record = (RecordMapper)rows.get(i);
            String clause = record.getWhereClause().toSqlCondition();
            if (clause != null) {
                if (nKnown > 0) retval += " or ";
                retval += "("+clause+")";
                nKnown++;
            }
        }

        if (nKnown > 0) return retval;
        return "where 1 = 0";
    }

    /**
     * buildNotWhereClause
     * @return String which represents all 'extra' rows in DB
     * returns NULL if we needn't specify a clause, i.e. none to delete;
     */
    String buildNotWhereClause()
    throws SQLMapperException {
        // Dirty rows are left out, so the same two rows give "not ((ID = 1) or (ID = 2))".
        StringBuffer retval = new StringBuffer("not (");
        int nKnown = 0; // records in DB

        for (int i = 0; i < rows.size(); i++) {
            RecordMapper record = (RecordMapper)rows.get(i);
            if (record.isDirty()) continue; // skip dirty; these are not in DB
            String clause = record.getWhereClause().toSqlCondition();
             if (clause != null) {
                if (nKnown > 0) retval.append(" or ");
                retval.append("(").append(clause).append(")");
                nKnown++;
            }
        }
        retval.append(')');
        if (nKnown > 0) return retval.toString();
        return null;
    }

    /**
     * Deletes each row with its children in order and stops at the first row that does not delete;
     * rows deleted before it stay deleted, as nothing is rolled back here.
     */
    private static void deleteRows(Connection[] conns, Vector rows)
    throws SQLException, SQLMapperException {
        for (int i = 0; i < rows.size(); i++) { // for each row to delete
            RecordMapper row = (RecordMapper)rows.get(i);
            if (!deleteRecord(conns, row)) {
                throw new SQLMapperException("failed to delete row "+row.getWhereClause());
            }
        }
    }

    /**
     * whereClause[0] is SQL text appended after the given prefix, and the remaining entries are
     * bound as strings to placeholders 1..n; {"where ID = ?", "7"} with prefix "delete from EMP"
     * binds "7" to the single placeholder.
     */
    static PreparedStatement prepareDelete (Connection conn, String tableName, String[] whereClause)
    throws SQLException {
        PreparedStatement st = conn.prepareStatement(tableName+" "+whereClause[0]);
        for (int subst = 1; subst < whereClause.length; subst++) {  // for each substition '?'
            st.setString(subst, whereClause[subst]);
        }
        return st;
    }

    /**
     * Returns the affected row count and always closes the statement.
     */
    static int executeDelete(Connection conn, String tableName, String[] whereClause)
    throws SQLException, SQLMapperException {
        PreparedStatement st = null;
        try {
            st = prepareDelete(conn, "delete from " + tableName, whereClause);
            Debug.trace("SQL=" + st);
            return st.executeUpdate();
        }
        finally {
            if (st != null) st.close();
        }
    }

    /**
     * Deletes children before the row. Forward-linked child sets are left alone because the row
     * refers to them rather than the other way round, and each child row goes through deleteRecord
     * again, so deletion recurses depth first.
     */
    private static boolean deleteRecord(Connection[] conns, RecordMapper row)
    throws SQLException, SQLMapperException {
        // delete the children (but not the rows a forward link refers to), then the row
        for (int i = 0, cnt = row.tableCount(); i<cnt ; i++) {
            RecordSet rs = row.getTable(i);
            Link link = rs.getTable().getLink();
            if (link == null || !link.getType().equals(LinkTypeType.FORWARD)) {
                deleteRows(conns, rs.rows);
            }
        }
        // The table and connection come from the row's own mapping, since this method is static
        // and also serves child rows.
        Table tbl = row.getTableMapping().getTable();
        int conNo = Integer.parseInt(tbl.getConnection());
        Connection conn = getConnection(conns, conNo);
        String[] whereClause = row.getWhereClause().toWhereClause();
        Debug.trace("DELETE "+tbl.getName()+" WHERE=",whereClause);
        int nRows = executeDelete(conn, tbl.getName(), whereClause);
        Debug.trace("deleted "+nRows+" rows from "+tbl.getName());
        // More than one deleted row throws after the delete has already run; zero rows returns
        // false, which deleteRows turns into an exception.
        if (nRows > 1)
        throw new SQLMapperException("Deleted " + nRows + " rows where only one was expected from table " + tbl.getName());
        return nRows == 1;
    }

    /**
     * Loads the matching rows with their children (merge off) and deletes each one; any row that
     * does not delete exactly one database row throws.
     */
    public static void deleteMatching(
        Connection[] conns,
        Table table,
        QueryExtension ext
        )
    throws SQLException, SQLMapperException {
        // Delete all records from a table matching where expression.
        RecordSet rs = new RecordSet(conns, ext, table, false);
        deleteRows(conns, rs.rows);
    }

    public RecordMapper[] getRecords() {
        // toArray with a zero-length array returns a new RecordMapper[] sized to the vector.
        RecordMapper[] ret = new RecordMapper[0];
        return (RecordMapper[])rows.toArray(ret);
    }

    /**
     * Copies the whole vector on every call; an index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public RecordMapper getRecordAt(int i) {
        return getRecords()[i];
    }

    public int getRecordCount() {
        return rows.size();
    }

    /*
     * Interface for outputting as an XML document
     */
    public XMLDocument toXml(String namespace, boolean merge)
    throws SQLMapperException {
        // A SQLMapperException passes through unchanged; any other exception has its stack trace
        // printed and is rethrown as a SQLMapperException carrying its message.
        try {
            XMLDocument retval = new XMLDocument(namespace);
            writeElements(retval.getRoot(), merge);
            return retval;
        }
        catch (SQLMapperException e) {
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new SQLMapperException("Error creating document: "+e.getMessage());
        }
    }

    /**
     * Appends one element per row under parentElement and recurses into child tables. When merge
     * is on it also records keys and values in jsm hash elements that a merge can compare against.
     */
    private void writeElements(DocElement parentElement, boolean merge)
    throws Exception {
        Element hashTable = null;     // if this is a reverse link, we need the 'hash' <table> element created
        // Only the document root gets the jsm and xsi namespace declarations.
        if (parentElement.getParent() == null) {   // fill in attributes for root node
            DocElement element = parentElement;
            element.getDOMElement().setAttributeNS("http://www.w3.org/2000/xmlns/",
                            "xmlns:jsm", JSQLMapper.URI_JSM);
            element.getDOMElement().setAttributeNS("http://www.w3.org/2000/xmlns/",
                "xmlns:xsi", "http://www.w3.org/2000/10/XMLSchema-instance");
        }
        else {  // we are not root node
            // if we're dealing with a reverse link, we have to maintain a table of entries for this child
            if (merge) {
                // The loop stops at the first jsm:hash element among the parent's children; with
                // merge on, that element was written by the parent's row loop, so its absence
                // throws.
                Node hashElement = null;
                for (hashElement = parentElement.getDOMElement().getFirstChild();
                    !(hashElement == null
                        || (hashElement.getNodeType() == Node.ELEMENT_NODE &&
                            hashElement.getNodeName().equals("hash") &&
                            JSQLMapper.URI_JSM.equals(hashElement.getNamespaceURI())
                        )
                      );
                    hashElement = hashElement.getNextSibling()) {
                }
                if (hashElement == null) {
                    throw new SQLMapperException("INTERNAL: failed to find hash element in "+parentElement.getName());
                }
                else {  // we have a <hash/> element
                    Node hashTableElement = hashElement.getFirstChild();
                    // For a reverse-linked table, the hash must already hold a table entry whose
                    // name attribute equals this table's name, and this set's row keys are added
                    // to it.
                    if (table.getLink().getType().equals(LinkTypeType.REVERSE)) {
                        for (;
                            !(hashTableElement == null
                                || (hashTableElement.getNodeType() == Node.ELEMENT_NODE &&
                                    hashTableElement.getNodeName().equals("table") &&
                                    table.getName().equals(
                                        hashTableElement.getAttributes().getNamedItem("name").getNodeValue())
                                )
                              );
                            hashTableElement = hashTableElement.getNextSibling()) {
                        }
                        if (hashTableElement == null) {
                            throw new SQLMapperException("INTERNAL: no table entry for "+table.getName()+" in "+parentElement.getName());
                        }
                        // we have a <table/> element
                        hashTable = (Element)hashTableElement;
                    }
                }
            }
        }
        // A collection wraps all rows in one extra element, which becomes the parent of the row
        // elements.
        if (table.getCollection() != null) parentElement = parentElement.addChild(table.getCollection());
        // iterate rows
        for (int i = 0; i < getRecordCount(); i++) { // for each row in table
            RecordMapper row = getRecordAt(i);
            // The element is created before the dirty test, so a dirty row still leaves an empty
            // element behind.
            DocElement el = parentElement.addChild(TableFieldUtil.aliasOrName(table));
            if(row.isDirty()) continue;
            // build hash table entry for this row
            Element hashTableRowElement = null;
            // Each row gets its own jsm:hash element declaring jsm as the default namespace, with
            // an entry added for each linked child table.
            if (merge) {
                Element recElement = el.getDOMElement();
                hashTableRowElement = (Element)recElement.appendChild(
                    recElement.getOwnerDocument().createElementNS(JSQLMapper.URI_JSM, "hash"));

                hashTableRowElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns",
                  JSQLMapper.URI_JSM);
                // iterate over columns
                TableChoice[] list = table.getTableChoice();
                for (int j = 0; j < list.length; j++) {
                    Table tbl = list[j].getTableChoiceItem().getTable();
                    if (tbl == null || tbl.getLink() == null) continue; // handled elsewhere
                    Utility.appendTableIfReverse(hashTableRowElement, tbl, row);
                }
            }
            // set the key attribute on the record element
            if (!row.getWhereClause().checkEmpty()) {
                String where = row.getWhereClause().toString();
                el.getDOMElement().setAttributeNS(JSQLMapper.URI_JSM, "jsm:key", where);
                if (merge && hashTable != null) {
                    ((Element)hashTable.appendChild(hashTable.getOwnerDocument()
                      .createElementNS(JSQLMapper.URI_JSM, "row")))
                      .setAttributeNS(JSQLMapper.URI_JSM, "key", where);
                }
            }
            TableChoice[] list = table.getTableChoice();
            // Items are written in the mapping's TableChoice order: child tables recurse into this
            // row's element, while fields and lookups become child elements or attributes.
            for (int j = 0; j < list.length; j++) {
                TableChoiceItem item = list[j].getTableChoiceItem();
                Table tbl = item.getTable();
                if (tbl != null) {
                    // RecordSet recursion is here
                    RecordSet rs = row.findTable(tbl);
                    if (rs != null) {   // otherwise, no records
                        // Merge stays on for a child only when its link is REVERSE.
                        rs.writeElements(el, (merge && rs.getTable().getLink().getType().equals(LinkTypeType.REVERSE)));
                    }
                    continue;       // handled recursively
                }
                Field field = item.getField();
                int sqlType = 0;
                FieldInstance fld = null;
                String value = null;
                // For a lookup sqlType stays 0, so the value always takes the toString path.
                if (field != null) {
                    sqlType = Utility.sqlTypeCode(field.getDatatype());
                    fld = row.findColumn(field.getName());
                }
                else fld = row.findColumn(item.getLookup().getName());
                switch (sqlType) {
                    // Binary types are written Base64-encoded, the form readElements decodes; a
                    // null value writes nothing.
                    case Types.BINARY:
                    case Types.BLOB:
                    case Types.LONGVARBINARY:
                    case Types.VARBINARY:
                    case Types.JAVA_OBJECT:
                        byte[] raw = fld.getValue();
                        if (raw != null) {
                            value = new String(Base64.encode(raw));
                        }
                        break;
                    default:
                        value = fld.toString();
                        break;
                }
                // A field is written as a child element or an attribute according to its type; a
                // lookup follows its own ELEMENT type the same way.
                if (value != null && field != null) {
                    if(fld.getField().getType() == FieldTypeType.ELEMENT) {
                        el.addChildWithText(FieldFactory.aliasOrName(field), value);
                    }
                    else {  // must be an attribute
                        el.setAttribute(FieldFactory.aliasOrName(field), value);
                    }
                }
                else if (value != null) {   // a lookup, with the looked-up value
                    if (item.getLookup().getType() == LookupTypeType.ELEMENT) {
                        el.addChildWithText(LookupFactory.aliasOrName(item.getLookup()), value);
                    }
                    else el.setAttribute(LookupFactory.aliasOrName(item.getLookup()), value);
                }
                // When merging, the field is recorded in the row's hash element even when its
                // value is null.
                if (merge)
                    Utility.appendFieldOrLookup(hashTableRowElement, fld, value);
            }   // for each TableChoice
        }   // row loop
    }

    public Table getTable(){ return table; }

    /**
     * An item in the list that is not a plain field leaves a null entry at its position.
     */
    private static Field[] toFieldArray (Fields fields) {
        Field[] ret = new Field[fields.getFieldsItemCount()];
        for (int i = 0; i < fields.getFieldsItemCount(); i++) {
            ret[i] = fields.getFieldsItem(i).getField();
        }
        return ret;
    }

    /**
     * Lookup instances have no Field, so their positions hold null.
     */
    private static Field[] toFieldArray (FieldInstance[] fields) {
        Field[] ret = new Field[fields.length];
        for (int i = 0; i < fields.length; i++) {
            ret[i] = fields[i].getField();
        }
        return ret;
    }

    /**
     * Prints the table name indented by that many tabs and passes the same indent to each row; an
     * indent above 5 throws StringIndexOutOfBoundsException.
     */
    void dump (int indent) {
        String levels = "\t\t\t\t\t";
        System.out.println(levels.substring(0, indent)+"["+table.getName()+"]");
        for (int i = 0; i < rows.size(); i++) ((RecordMapper)rows.get(i)).dump(indent);
    }

}
