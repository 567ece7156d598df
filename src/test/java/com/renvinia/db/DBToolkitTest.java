/*
 * Checks DBToolkit's WHERE-clause building, row counting and vendor detection, and IDMgr's
 * block-wise ID allocation. Each test uses its own named in-memory H2 database that lives only for
 * the try block's connection, and builds its tables inline.
 */
package com.renvinia.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class DBToolkitTest {

	@Test
	void whereClauseAndRowCount() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:toolkit")) {
			Statement stmt = conn.createStatement();
			stmt.execute("create table person(name varchar(20), city varchar(20))");
			// The doubled quote is SQL's escape, so the stored name is O'Brien.
			stmt.execute("insert into person values ('O''Brien', 'Cork'), ('Olsen', 'Oslo'), ('Brown', 'Cork')");

			// The quote inside O'B must come back doubled and a % appended. The clause then
			// matches O'Brien only, not Olsen.
			String where = DBToolkit.makeWhereClause("name", "startswith", "O'B");
			assertEquals("where name like 'O''B%'", where);
			ResultSet rs = stmt.executeQuery("select count(*) from person " + where);
			rs.next();
			assertEquals(1, rs.getInt(1));

			// Both Cork rows match.
			assertEquals(2, DBToolkit.getRowCount(conn, "person", "city", "Cork", true));
			// A FieldDiff on name excludes Brown, leaving only O'Brien among the Cork rows.
			assertEquals(1, DBToolkit.getRowCount(conn, new String[] {"person"}, new DBToolkit.FieldComp[] {
				new DBToolkit.FieldComp("city", "Cork", true), new DBToolkit.FieldDiff("name", "Brown", true)}));
			assertEquals(-1, DBToolkit.getDBVendor(conn)); // H2 is none of the known vendors
		}
	}

	@Test
	void idsHandedOutInBlocks() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:ids")) {
			Statement stmt = conn.createStatement();
			stmt.execute("create table ids(name varchar(20), val bigint)");
			stmt.execute("insert into ids values ('order', 100)");

			// Block size 3 over a stored value of 100.
			IDMgr mgr = new IDMgr("ids", "name", "val", "order", 3);
			// IDs 101 to 103 come from the first block. 104 needs a second one, so the stored
			// value moves from 100 to 103 and then to 106.
			for (long expected = 101; expected <= 104; expected++)
				assertEquals(expected, mgr.getNextID(conn, "order", true));
			ResultSet rs = stmt.executeQuery("select val from ids");
			rs.next();
			assertEquals(106, rs.getLong(1)); // two blocks of three taken

			// a missing name, or a name on two rows, fails with nothing changed and autocommit back on
			stmt.execute("insert into ids values ('dup', 1), ('dup', 1)");
			for (String name : new String[] {"none", "dup"}) {
				IDMgr failing = new IDMgr("ids", "name", "val", name, 3);
				assertThrows(SQLException.class, () -> failing.getNextID(conn, name, true));
				assertTrue(conn.getAutoCommit());
			}
			rs = stmt.executeQuery("select sum(val) from ids where name = 'dup'");
			rs.next();
			// Each dup row still holds 1, so neither row was advanced.
			assertEquals(2, rs.getLong(1));
		}
	}
}
