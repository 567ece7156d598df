/*
 * Tests the transaction managers against an in-memory H2 database. JDBCTxnMgr drives a plain
 * connection and XAJDBCTxnMgr drives XA branches; each commits row 1 and rolls back row 2, so only
 * id 1 must remain. A proxied XAResource records the calls to check that a read-only prepare vote
 * counts as prepared. The item table is created if needed and emptied before each test.
 */
package com.renvinia.util.txn;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TxnMgrTest {

	final JdbcDataSource ds = new JdbcDataSource();

	@BeforeEach
	void table() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so rows
		// outlive the connection that wrote them.
		ds.setURL("jdbc:h2:mem:txn;DB_CLOSE_DELAY=-1");
		try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
			s.execute("create table if not exists item(id int)");
			s.execute("delete from item");
		}
	}

	/**
	 * Reads through a new connection, so it sees only committed rows, in id order.
	 */
	List ids() throws Exception {
		List ids = new ArrayList();
		try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery("select id from item order by id")) {
			while (rs.next())
				ids.add(rs.getInt(1));
		}
		return ids;
	}

	static void insert(Connection c, int id) throws Exception {
		try (Statement s = c.createStatement()) {
			s.executeUpdate("insert into item values(" + id + ")");
		}
	}

	@Test
	void jdbcCommitsAndRollsBack() throws Exception {
		try (Connection c = ds.getConnection()) {
			// With autocommit off, each insert waits for the manager's commit or rollback.
			c.setAutoCommit(false);
			JDBCTxnMgr mgr = new JDBCTxnMgr();
			mgr.setTxnResource(new Object[] {c});
			mgr.start();
			insert(c, 1);
			assertTrue(mgr.prepare());
			mgr.commit();
			insert(c, 2);
			mgr.rollback();
			mgr.end();
		}
		assertEquals(Arrays.asList(1), ids());
	}

	@Test
	void xaCommitsAndRollsBack() throws Exception {
		XAConnection xa = ds.getXAConnection();
		try {
			branch(xa, 1, true);
			branch(xa, 2, false);
		} finally {
			xa.close();
		}
		assertEquals(Arrays.asList(1), ids());
	}

	static void branch(XAConnection xa, final int id, boolean commit) throws Exception {
		XAJDBCTxnMgr mgr = new XAJDBCTxnMgr();
		// The resource array holds the XA connection and a Xid whose global id byte is the row id,
		// so the two branches differ.
		mgr.setTxnResource(new Object[] {xa, new Xid() {
			public int getFormatId() { return 7; }
			public byte[] getGlobalTransactionId() { return new byte[] {(byte) id}; }
			public byte[] getBranchQualifier() { return new byte[] {1}; }
		}});
		mgr.start();
		// Inserts through the connection the manager exposes once started.
		insert(mgr.connection, id);
		// The branch is ended before prepare or rollback.
		mgr.end();
		if (commit) {
			assertTrue(mgr.prepare());
			mgr.commit();
		} else {
			mgr.rollback();
		}
	}

	@Test
	void xaReadOnlyVoteCountsAsPrepared() throws Exception {
		List calls = new ArrayList();
		XAJDBCTxnMgr mgr = new XAJDBCTxnMgr();
		mgr.xaResource = (XAResource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {XAResource.class}, (proxy, method, args) -> {
			calls.add(method.getName());
			// Returns XA_RDONLY for prepare and null for every other method.
			return method.getName().equals("prepare") ? Integer.valueOf(XAResource.XA_RDONLY) : null;
		});
		mgr.start();
		mgr.end();
		assertTrue(mgr.prepare());
		mgr.commit();
		// The branch ended with its read-only vote, so nothing is committed after it.
		assertEquals(Arrays.asList("start", "end", "prepare"), calls);
	}
}
