package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.FieldsItem;
import com.zallevia.sqlmapper.gen.config.Link;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.TableChoice;
import com.zallevia.sqlmapper.gen.config.TableChoiceItem;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
* Represents one row in a table mapping.  The row will contain a column for each mapped
* field and any nested tables.
*/
class RecordMapper {
  private Vector columns = new Vector();
  private Vector tables = new Vector();
  private RecordSet tableMapping;
  private RowKey whereClause;
  private boolean dirty = false;

  void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  boolean isDirty() {
    return dirty;
  }

  RecordSet getTableMapping() {
    return tableMapping;
  }

  /**
  * Returns the key object holding the where clause for this mapped record
  */
  RowKey getWhereClause() {
    return whereClause;
  }

  FieldInstance getColumn(int idx) {
    return (FieldInstance) columns.get(idx);
  }

  FieldInstance findColumn(String name) {
    for (int i = 0; i < columns.size(); i++) {
      FieldInstance fi = (FieldInstance) columns.get(i);
      if (fi.getField() != null) {
        if (fi.getField().getName().equals(name))
          return fi;
      }
       else {
        if (fi.getLookup().getName().equals(name))
          return fi;
      }
    }
    return null;
  }

  int columnCount() {
    return columns.size();
  }

  FieldInstance[] findColumns(Link fields) {
    FieldInstance[] ret = new FieldInstance[fields.getFieldCount()];
    for (int i = 0; i < ret.length; i++)
      ret[i] = findColumn(fields.getField(i).getName());
    return ret;
  }

  void addTable(RecordSet ref) {
    tables.add(ref);
    ref.setRecord(this);
  }

  int tableCount() {
    return tables.size();
  }

  RecordSet getTable(int idx) {
    return (RecordSet) tables.get(idx);
  }

  RecordSet findTable(Table table) {
    for (int i = 0; i < tables.size(); i++) {
      RecordSet ref = (RecordSet) tables.get(i);
      if (ref.getTable() == table)
        return ref;
    }
    return null;
  }

  RecordSet findTableByName(String name) {
    for (int i = 0; i < tables.size(); i++) {
      RecordSet ref = (RecordSet) tables.get(i);
      if (ref.getTable().getName().equals(name))
        return ref;
    }
    return null;
  }

  RecordMapper(RecordSet map) throws SQLMapperException {
    this.tableMapping = map;
    // * the fields referenced in a record mapping are
    // * generated when the record is created.
    FieldInstance[] cols = TableFieldUtil.getFieldInstances(map.getTable());
    for (int i = 0; i < cols.length; i++)
      columns.add(cols[i]);
    whereClause = new RowKey(this);
  }

  /**
   * Builds the ordered column list: own fields, the fields of forward links to nested tables, then
   * this table's reverse link fields. The LinkedHashSet removes duplicates and keeps insertion
   * order, so the SQL column list and bindParameters walk the names in the same order.
   */
  LinkedHashSet fieldNames() {
    Table table = tableMapping.getTable();
    LinkedHashSet columns = new LinkedHashSet();
    TableChoice[] tc = table.getTableChoice();
    for (int i = 0; i < tc.length; i++) {
      TableChoiceItem item = tc[i].getTableChoiceItem();
      Field field = item.getField();
      if (field != null) {
        columns.add(field.getName());
      }
      Table t = item.getTable();
      if (t != null) {
        Link link = t.getLink();
        if (link != null && link.getType().equals(LinkTypeType.FORWARD)) {
          // ok to edit a fwd link
          for (int fieldidx = 0; fieldidx < link.getFieldCount(); fieldidx++) {
            columns.add(link.getField(fieldidx).getName());
          }
        }
      }
      if (item.getLookup() != null) {
        Debug.trace("Lookup no supported");
      }
    }
    // * add reverse link fields
    Link link = table.getLink();
    if (link != null && link.getType().equals(LinkTypeType.REVERSE)) {
      for (int fieldidx = 0; fieldidx < link.getFieldCount(); fieldidx++) {
        columns.add(link.getField(fieldidx).getName());
      }
    }
    return columns;
  }

  /**
  * Inserts this row data into the target database table.
  * @param connection the database connection
  * @param key the key generator for this table
  * @param modsAllowed flag to allow inserts for all columns on this table
  */
  void insertRow(Connection connection, KeyGenerator key, boolean modsAllowed) throws SQLMapperException, SQLException {
    Set keyFields = new HashSet();
    // A non-null result means the keys exist before the insert and go into the where clause; a
    // null result means they are left out and the database is relied on to supply them.
    FieldInstance[] kg = key.generate(connection);
    if (kg == null) {
      // keys are not generated: leave the key fields out of the column list
      FieldsItem[] f = tableMapping.getTable().getKey().getFields().getFieldsItem();
      for (int i = 0; i < f.length; i++)
        keyFields.add(f[i].getField().getName());
    } else {
      // apply the generated keys
      getWhereClause().applyInstances(kg);
    }
    LinkedHashSet cols = fieldNames();
    StringBuffer sql = new StringBuffer("insert into ");
    sql.append(tableMapping.getTable().getName());
    sql.append(" (");
    int sigcols = 0;
    Iterator it = cols.iterator();
    while (it.hasNext()) {
      String name = (String) it.next();
      // The iterator's remove drops the name from cols itself, which keeps bindParameters in step
      // with the placeholders written here.
      if (keyFields != null && keyFields.contains(name)) {
        // * remove key fields so they dont show up in the value list
        it.remove();
        continue;
      }
      if (!modsAllowed) {
        FieldInstance fi = findColumn(name);
        if (fi == null) {
          it.remove();
          continue;
        }
      }
      if (sigcols > 0)
        sql.append(',');
      sql.append(name);
      sigcols++;
    }
    sql.append(") values (");
    for (int j = 0; j < sigcols; j++) {
      if (j > 0)
        sql.append(',');
      sql.append('?');
    }
    sql.append(")");
    PreparedStatement ps = null;
    try {
      // * db driver may or may not support
      // *   ps.getGeneratedKeys()
      if (key instanceof JDBC30KeyGenerator) {
        // Generated keys are only requested for the JDBC 3.0 generator, since not every driver
        // accepts this flag.
        ps = connection.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
      } else {
        ps = connection.prepareStatement(sql.toString());
      }
      // Passing true binds every remaining column; one without a value is set to SQL NULL.
      bindParameters(ps, cols, true);
      ps.executeUpdate();
      kg = key.retrieve(ps);
      if (kg != null) {
        getWhereClause().applyInstances(kg);
      }
      getWhereClause().copyKey(RowKey.COPY_FROM_ROW);
    } catch (SQLException e) {
        Debug.trace("ERROR="+sql+"\n\t"+ps);
        throw e;
    }
    finally {
      Debug.trace("PS="+ps);
      // If prepareStatement threw, ps is still null, and the empty catch swallows the resulting
      // exception.
      try { ps.close(); } catch (Exception ignore) { }
    }
  }
  /**
   * Updates columns on a mapped record
   *
   * @param connection database connection
   * @param key the key generator of the mapped table
   * @param modsAllowed false to skip columns without a value
   * @return the number of records updated
   */
  int updateRow(Connection connection, KeyGenerator key, boolean modsAllowed) throws SQLMapperException, SQLException {
    StringBuffer sql = new StringBuffer();
    Set keyFields = new HashSet();
    sql.append("update " + tableMapping.getTable().getName() + " set ");
    // Static keys never appear in the set list, so a key column that was fixed at insert time is
    // not rewritten.
    Set ignore = key.staticKeys(connection);
    int collen = 0;
    LinkedHashSet cols = fieldNames();
    Iterator it = cols.iterator();
    while (it.hasNext()) {
      String name = (String) it.next();
      if (ignore != null && ignore.contains(name)) {
        Debug.trace("skipping static key "+name+" for update");
        it.remove();
        continue;
      }
      FieldInstance f = findColumn(name);
      if (modsAllowed==false && (f==null || f.getValue()==null)) {
        // * if mods are not allowed, skip null values
        it.remove();
        continue;
      }
      if (collen > 0)
        sql.append(", ");
      // f is not null here: the record has a column for every name fieldNames gives, link
      // fields included (TableFieldUtil.getFieldInstances).
      if (f.getField() != null)
        sql.append(name + " = ?");
      else {
        Debug.trace("lookup not supported");
      }
      collen++;
    }

    PreparedStatement ps = null;
    try {
      // With no column to set, a count of the rows matching the key stands in for the update
      // count, so callers can still tell whether the row exists.
      if (collen==0) {
        // nothing to set: count the matching records
        sql.setLength(0);
        sql.append("select count(*) from ");
        sql.append(getTableMapping().getTable().getName());
        sql.append(" ");
        String[] where = getWhereClause().toWhereClause();
        Debug.trace("where = ", where);
        sql.append(" " + where[0]);
        ps = connection.prepareStatement(sql.toString());
        if (where != null)
          for (int i = 1; i < where.length; i++)
            ps.setString(i, where[i]);
        ResultSet rs = ps.executeQuery();
        if (rs.next())
          return rs.getInt(1);
        return 0;
      }
      String where[] = getWhereClause().toWhereClause();
      Debug.trace("where = ", where);
      sql.append(" " + where[0]);
      ps = connection.prepareStatement(sql.toString());
      Debug.trace("sql string = " + sql);
      int psset = bindParameters(ps, cols, modsAllowed);

      if (where != null)
        for (int i = 1; i < where.length; i++)
          ps.setString(psset + i - 1, where[i]);

      return ps.executeUpdate();
    } finally {
      Debug.trace("PS="+ps);
      try { ps.close(); } catch (Exception ignored) { }
    }
  }

  /**
   * Binds the columns in iteration order starting at index 1, and returns the next free index.
   * With bindAll false, columns that have no value are skipped entirely; this matches updateRow,
   * which has already removed them from the SQL.
   */
  private int bindParameters(PreparedStatement ps, LinkedHashSet cols, boolean bindAll)
      throws java.sql.SQLException, SQLMapperException {
    int psset = 1;
    int type;
    FieldInstance fi;
    Iterator i = cols.iterator();
    while (i.hasNext()) {
      fi = findColumn((String)i.next());
      if (fi != null) {
        if (fi.isField())
          type = Utility.sqlTypeCode(fi.getField().getDatatype());
        else
          type = Utility.sqlTypeCode(fi.getLookup().getDatatype());
      } else {
        type = Types.NULL;
      }
      if (fi != null && fi.getValue() == null && bindAll==false) {
        // * no value and not binding all columns: skip this column
        continue;
      } else if (fi != null && !fi.isChanged() && (!bindAll || fi.getValue() != null)
          && (fi.getValue().length != 0 || type == Types.VARCHAR)) {
        byte[] valbytes;
        if (fi.isField()==false)
          valbytes = RecordSet.lookupValue(ps.getConnection(),
              fi.getLookup(), fi.toString(), RecordSet.REVERSE_DIRECTION).getBytes();
        else
          valbytes = fi.getValue();
        try {
          switch (type) {
            case Types.CLOB:
            case Types.LONGVARCHAR:
              // The bytes are decoded with the platform default charset they were encoded with
              // (RecordSet), and the length passed is the character count.
              String text = new String(valbytes);
              ps.setCharacterStream(psset++, new java.io.StringReader(text), text.length());
              break;
            case Types.BLOB:
            case Types.LONGVARBINARY:
              ps.setBinaryStream(psset++, new java.io.ByteArrayInputStream(valbytes), valbytes.length);
              break;
            case Types.JAVA_OBJECT:
              ps.setBinaryStream(psset++, new java.io.ByteArrayInputStream(valbytes), valbytes.length);
              break;
            case Types.VARBINARY:
            case Types.BINARY:
              ps.setBytes(psset++, valbytes);
              break;
            case Types.TIMESTAMP:
              java.sql.Timestamp valTS = Utility.parseTimestamp(new String(valbytes));
              ps.setTimestamp(psset++, valTS);
              break;
            case Types.TIME:
              java.sql.Time valTime = Utility.parseTime(new String(valbytes));
              ps.setTime(psset++, valTime);
              break;
            case Types.DATE:
              java.sql.Date valDate = Utility.parseDate(new String(valbytes));
              ps.setDate(psset++, valDate);
              break;
            case Types.BIT:
              String bitval = new String(valbytes);
              // Only "true" (any case) or "1" counts as true; every other text binds false.
              if (bitval.equalsIgnoreCase("true") || bitval.equals("1"))
                ps.setBoolean(psset++, true);
              else
                ps.setBoolean(psset++, false);
              break;
            case Types.TINYINT:
              ps.setByte(psset++, Byte.parseByte(new String(valbytes)));
              break;
            case Types.SMALLINT:
              ps.setShort(psset++, Short.parseShort(new String(valbytes)));
              break;
            case Types.INTEGER:
              ps.setInt(psset++, Integer.parseInt(new String(valbytes)));
              break;
            case Types.BIGINT:
              ps.setLong(psset++, Long.parseLong(new String(valbytes)));
              break;
            case Types.FLOAT:
            case Types.REAL:
              ps.setFloat(psset++, Float.parseFloat(new String(valbytes)));
              break;
            case Types.DOUBLE:
            case Types.NUMERIC:
                ps.setDouble(psset++, Double.parseDouble(new String(valbytes)));
              break;
            case Types.DECIMAL:
                ps.setBigDecimal(psset++, new java.math.BigDecimal(new String(valbytes)));
              break;
            case Types.CHAR:
            case Types.VARCHAR:
            default:
              ps.setString(psset++, new String(valbytes));
          }
        } catch (java.text.ParseException e) {
          throw new SQLMapperException(e.toString());
        }
      } else {
        ps.setNull(psset++, type);
      }
    }

    return psset;
  }

  void dump(int indent) {
    String spaces="\t\t\t\t\t\t\t\t";
    System.out.print(spaces.substring(0, indent));
    for (int i=0; i<columnCount(); i++) {
      System.out.print(getColumn(i).getField().getName()+"="+getColumn(i)+" ");
    }
    System.out.println();
    for (int i=0; i<tables.size(); i++) {
      RecordSet t = (RecordSet) tables.get(i);
      t.dump(indent+1);
    }
  }
}
