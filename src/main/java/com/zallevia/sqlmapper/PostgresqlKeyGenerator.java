package com.zallevia.sqlmapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Key from a PostgreSQL sequence via nextval('name'), filling only the first key field.
 */
public class PostgresqlKeyGenerator extends KeyGenerator {

    public PostgresqlKeyGenerator() {
    }

	//This method will return FieldInstance[] which consists of current instances of
	//Fields in this Table..
	public FieldInstance[] generate(Connection conn) throws SQLMapperException, SQLException {
	//properties : sequence : com.blah.blah.TEST_SEQUENCE : sequence which is used for selecting
	//nextval for the key generation.
		String sequence = findProperty(table.getKey().getKeyGenerator().getProperties(),"sequence");
		if(sequence==null)throw new SQLMapperException("Property 'sequence' not set");
		Statement st = null;
		try{
			// The name is quoted as a string literal, so a name that contains a quote breaks the
			// statement.
			String sqlString = "select nextval('"+ sequence +"')";
			st = conn.createStatement();
			ResultSet rs = st.executeQuery(sqlString);
			boolean result = rs.next();
			if(!result)
			throw new SQLMapperException("failed to get nextval('"+ sequence + "')");
			FieldInstance fis[] = {
			new FieldInstance(table.getKey().getFields().getFieldsItem(0).getField(),rs.getString(1),true)
			};

			return fis;
		}catch(Exception e){
			throw new SQLMapperException("PostgreSQL Key Generator is not able to retrieve the nextval from Sequence "+sequence);
		} finally {
			// Closing the statement closes its result set too.
			if (st!=null) st.close();
		}
	}


    public String getDesc() {
       return "This Key Generator can be used for PostgreSQL Server serial columns e.i.\n" +
               "CREATE TABLE invoice\n" +
               "(invoice_id SERIAL PRIMARY KEY, ...);";
    }

    public String toString() {
        return "PostgresSQL sequence key generator";
    }

}
