package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.gen.config.Properties;
import com.renvinia.db.IDMgr;
import com.renvinia.util.NotFoundException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * High/low key generator that takes its ids from an id table through IDMgr.
 */
public class IDKey extends KeyGenerator {
  
  /**
   * Generate the next key using the table, name field, value field and
   * id name given in the key generator properties.
   * 
   * @return the generated user keys
   */
  public FieldInstance[] generate (Connection conn)
  throws SQLMapperException, SQLException {
    
    // get the key generator tag
    Properties props = table.getKey().getKeyGenerator().getProperties();
    String propTable = null;
    String propNameField = null;
    String propValueField = null;
    String propName = null;
    
    // extract meaningful info from properties tag
    for ( int i = 0; i < props.getPropertyCount(); i++) {
      String propKey = props.getProperty(i).getName();
      if (propKey.equals("table")) {
        propTable = props.getProperty(i).getValue();
      } else if (propKey.equals("namefield")) {
        propNameField = props.getProperty(i).getValue();
      } else if (propKey.equals("valuefield")) {
        propValueField = props.getProperty(i).getValue();
      } else if (propKey.equals("idname")) {
        propName = props.getProperty(i).getValue();
      }
    }
    
    // All four properties are required; the first missing one stops generation with an exception.
    if (propTable == null) {
      throw new SQLMapperException("Table parameter not set");
    }
    if (propNameField == null) {
      throw new SQLMapperException("Name field parameter not set");
    }
    if (propValueField == null) {
      throw new SQLMapperException("Value field parameter not set");
    }
    if (propName == null) {
      throw new SQLMapperException("ID name parameter not set");
    }
    
    IDMgr idMgr = new IDMgr(propTable, propNameField, propValueField, propName, 1);
    
    long id = 0;
    try {
      // If no row exists for the id name, the id stays 0 and a key of "0" is returned.
      id = idMgr.getNextID(conn, propName, false);
    } catch (NotFoundException e) {
      // daca nu exista, id ramane 0
    }
       
    FieldInstance[] fi = new FieldInstance[1];
    
    // Only the first key field receives a value, as a decimal string such as "42".
    fi[0] = new FieldInstance(
    table.getKey().getFields().getFieldsItem(0).getField(), "" + id, true);
    
    return fi;
  }
  

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return "HIGH/LOW ID Generator";
  }
  
  public String getDesc() {
    return "This Key Generator uses the High/Low can be used for columns that take Unique values of datatype long. The value generated is stored in a sys_ids table and will be used to generate subsequent keys.";
  }

}
