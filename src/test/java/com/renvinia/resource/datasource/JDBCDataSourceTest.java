/*
 * Sets up a JDBCDataSource from XML naming the H2 driver, a connect string, a user property and a
 * JDBCTxnMgr. It shows that commit and close on the lent connection do not end its work: a second
 * plain connection sees the rows only after the transaction manager's prepare and commit. destroy
 * closes the lent connection, and prepare then returns false.
 */
package com.renvinia.resource.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class JDBCDataSourceTest {

	/**
	 * Counts the rows of item as seen through the given connection.
	 */
	private static int count(Connection conn) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("select count(*) from item");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void txnMgrCommitsWhatTheWrapperIgnores() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while both connections come and go.
		String url = "jdbc:h2:mem:ds;DB_CLOSE_DELAY=-1";
		String config = "<JDBCDataSource><DriverProvider>org.h2.Driver</DriverProvider>"
			+ "<ConnectString>" + url + "</ConnectString><Prop Key=\"user\" Value=\"sa\"/>"
			+ "<TxnMgr Class=\"com.renvinia.util.txn.JDBCTxnMgr\"/></JDBCDataSource>";
		JDBCDataSource ds = new JDBCDataSource();
		ds.init(config.getBytes("UTF-8"), null);
		try (Connection other = DriverManager.getConnection(url, "sa", "")) {
			Connection conn = (Connection)ds.getConnection();
			Statement stmt = conn.createStatement();
			stmt.execute("create table item(id int)");
			stmt.execute("insert into item values (1), (2)");
			conn.commit();
			conn.close();
			assertEquals(2, count(conn)); // the wrapper runs queries and stays open
			// The separate session sees none of the inserts, so the commit above did not reach the
			// database.
			assertEquals(0, count(other));

			assertTrue(ds.getTxnMgr().prepare());
			ds.getTxnMgr().commit();
			// Only the manager's commit makes both rows visible to the other session.
			assertEquals(2, count(other));

			ds.destroy();
			assertTrue(conn.isClosed());
			assertFalse(ds.getTxnMgr().prepare());
		}
	}
}
