/*
 * Configures GlobalResourceCollection from XML naming three managers: a connection pool over
 * in-memory H2, a file manager over the temp directory, and a reference manager for a Vector. It
 * then borrows and returns resources by name. Requests take the manager's name, optionally
 * followed by ":" and a file name. The second test drives ObjectPoolMgr directly through its low
 * and empty events, a request that waits for a return, and orphan reporting by the pool's thread.
 */
package com.renvinia.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvinia.db.ResultSetGenerator;
import com.renvinia.db.SharedConn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GlobalResourceCollectionTest {

	@TempDir
	Path dir;

	@Test
	void lendsAndTakesBackConfiguredResources() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive when its last connection closes, so
		// a replacement connection reaches the same data. The pool holds between 1 and 2
		// connections.
		String xml = "<Resources>"
			+ "<Resource><Name>db</Name><Class>com.renvinia.resource.DBConnMgr</Class><Config>"
			+ "<PoolMinSize>1</PoolMinSize><PoolMaxSize>2</PoolMaxSize>"
			+ "<Database><Driver>org.h2.Driver</Driver><URL>jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1</URL>"
			+ "<Properties><Property><Key>user</Key><Value>sa</Value></Property></Properties>"
			+ "<PingSQL>select 1</PingSQL></Database></Config></Resource>"
			+ "<Resource><Name>files</Name><Class>com.renvinia.resource.FileResourceMgr</Class>"
			+ "<Config><Dir>" + dir + "</Dir></Config></Resource>"
			+ "<Resource><Name>ref</Name><Class>com.renvinia.resource.ReferenceMgr</Class>"
			+ "<Config><Class>java.util.Vector</Class></Config></Resource>"
			+ "</Resources>";
		GlobalResourceCollection.initializeResources(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		DBConnMgr pool = (DBConnMgr)GlobalResourceCollection.getResourceMgr("db");
		try {
			// Two requests take the whole pool of 2, leaving none available.
			Connection c1 = (Connection)GlobalResourceCollection.requestResource("db");
			Connection c2 = (Connection)GlobalResourceCollection.requestResource("db");
			assertNotSame(c1, c2);
			// The pool lends connections with auto-commit off.
			assertFalse(c1.getAutoCommit());
			assertEquals(0, pool.getAvailableCount());
			GlobalResourceCollection.returnResource("db", c1);
			// A returned connection is lent again as the same object.
			assertSame(c1, GlobalResourceCollection.requestResource("db"));

			// a connection that died while lent is replaced on the next request
			c1.close();
			GlobalResourceCollection.returnResource("db", c1);
			Connection c3 = (Connection)GlobalResourceCollection.requestResource("db");
			assertNotSame(c1, c3);
			assertFalse(c3.isClosed());
			GlobalResourceCollection.returnResource("db", c2);

			// a SharedConn borrows through the collection for a ResultSetGenerator
			ResultSetGenerator gen = new ResultSetGenerator(new SharedConn("db"));
			ResultSet rs = gen.getResultSet("select 42");
			rs.next();
			assertEquals(42, rs.getInt(1));
			// c3 is still lent, so c2 was the only available connection; the generator holds it
			// until the result set is released.
			assertEquals(0, pool.getAvailableCount());
			gen.releaseResultSet(rs);
			assertEquals(1, pool.getAvailableCount());

			// "files:a.txt" resolves to that file in the configured directory; a missing file
			// gives null.
			assertEquals(new File(dir.toFile(), "a.txt"), GlobalResourceCollection.requestResource("files:a.txt"));
			assertNull(GlobalResourceCollection.requestResource("files:b.txt"));
			Object ref = GlobalResourceCollection.requestResource("ref");
			assertTrue(ref instanceof Vector);
			// The reference manager hands out the same instance on every request.
			assertSame(ref, GlobalResourceCollection.requestResource("ref"));
		} finally {
			// Stopped in finally so the pool is shut down even after a failed assertion.
			pool.stop();
		}
	}

	@Test
	void poolEventsAndWaitingRequest() throws Exception {
		final Vector events = new Vector();
		final CountDownLatch orphan = new CountDownLatch(1);
		ObjectPoolMgr pool = new ObjectPoolMgr(1, 2);
		// With both objects lent, exactly one low event is expected, reporting two in use.
		pool.setLow(50.0F);
		// An object held longer than 100 ms counts as an orphan.
		pool.orphanTimeout = 100L;
		pool.setPoolEventHandler(new PoolEventHandler() {
			public void poolIsLow(PoolRequest[] inUse) { events.add("low" + inUse.length); }
			public void poolIsEmpty(PoolRequest[] inUse, PoolRequest pending) { events.add("empty" + inUse.length); }
			public void orphanDetected(PoolRequest request) { orphan.countDown(); }
		});
		Object a = pool.requestResource();
		Object b = pool.requestResource();
		assertEquals("[low2]", events.toString());

		final Object[] got = new Object[1];
		Thread waiter = new Thread() {
			public void run() {
				// Blocks because both objects are lent; a swallowed exception leaves got[0] null
				// and fails the assertSame below.
				try { got[0] = pool.requestResource(); } catch (Exception e) {}
			}
		};
		waiter.start();
		while (!events.contains("empty2")) Thread.sleep(10);
		pool.returnResource(a);
		waiter.join(5000);
		// The returned object goes straight to the waiting request.
		assertSame(a, got[0]);

		// a, now held by the waiter, and b are never returned and have been held well past 100 ms,
		// so an orphan report is expected.
		pool.start(); // the orphan thread reports what is held too long
		try {
			assertTrue(orphan.await(5, TimeUnit.SECONDS));
		} finally {
			pool.stop();
		}
	}
}
