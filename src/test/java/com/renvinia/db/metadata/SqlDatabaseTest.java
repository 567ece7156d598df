/*
 * Builds two H2 tables linked by a foreign key and reads them back through SqlDatabase, SqlSchema,
 * SqlTable and SqlColumn. H2 stores unquoted names in upper case, so the schema is PUBLIC and
 * columns are looked up as upper-case names. getTable is given both "emp" and "DEPT", and both are
 * expected to resolve. The column and its imported key are read before anything else is loaded
 * from the table.
 */
package com.renvinia.db.metadata;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class SqlDatabaseTest {

	@Test
	void tablesColumnsAndKeys() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:meta")) {
			Statement stmt = conn.createStatement();
			stmt.execute("create table dept(id int primary key, name varchar(30))");
			stmt.execute("create table emp(id int primary key, name varchar(30) not null, dept_id int references dept(id))");

			SqlDatabase db = new SqlDatabase(conn);
			SqlSchema schema = null;
			// The schema stays null if PUBLIC is absent; the next line would then fail with a
			// NullPointerException.
			for (Object s : db.getSchemas())
				if ("PUBLIC".equals(((SqlSchema)s).getName())) schema = (SqlSchema)s;
			// Only dept and emp exist in the schema.
			assertEquals(2, schema.getTables().size());
			SqlTable emp = schema.getTable("emp");

			// straight to one column and its imported key, with nothing loaded before
			SqlColumn deptId = emp.getColumn("DEPT_ID");
			assertEquals("DEPT", deptId.getImportedKey().getPKTableName());
			SqlColumn pkCol = deptId.getImportedKey().getPKCol();
			// assertSame: the key's primary-key column must be the very object held by the DEPT
			// table, not a separate instance.
			assertSame(schema.getTable("DEPT").getColumn("ID"), pkCol);
			assertTrue(pkCol.isPrimaryKey());
			assertFalse(deptId.isPrimaryKey());

			// id, name and dept_id.
			assertEquals(3, emp.getColumns().length);
			assertEquals(Types.VARCHAR, emp.getColumn("NAME").getSqlType());
			// The not null constraint is expected to make the column required.
			assertTrue(emp.getColumn("NAME").isRequired());
			assertEquals(1, emp.getPrimaryKeyCols().size());
			// The method name is used as declared.
			assertSame(deptId, emp.getForeinKeyColsTo("DEPT").get(0));
			assertArrayEquals(new String[] {"ID"}, db.getPrimaryKeyFields("PUBLIC", "EMP"));
		}
	}
}
