/*
 * Tests Server's startup and shutdown hooks and shutdown by signal through ShutdownHandler.
 * server() builds an anonymous Server whose hooks log "startup" and "shutdown" into calls. The
 * second test reads the handler's port from a file, sends an ignored byte, then the real signal,
 * and checks shutdownRequested.
 */
package com.renvinia.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ServerTest {

	final Vector calls = new Vector();

	Server server() {
		Server server = new Server() {};
		server.setStartupHook(new StartupHook() {
			public void onStartup() { calls.add("startup"); }
		});
		server.setShutdownHook(new ShutdownHook() {
			public void onShutdown() { calls.add("shutdown"); }
		});
		return server;
	}

	@Test
	void startAndStopRunTheHooks() throws Exception {
		Server server = server();
		// Reports the server's state as it moves from running back to idle.
		Server.ServerShutdownHook jvmHook = new Server.ServerShutdownHook(server, server);
		server.start();
		assertEquals(Server.STATE_RUNNING, jvmHook.getServerState());
		server.stop();
		assertEquals(Server.STATE_IDLE, jvmHook.getServerState());
		assertEquals("[startup, shutdown]", calls.toString());
	}

	@Test
	void shutdownBySignal() throws Exception {
		Server server = server();
		// A name unique by nanoTime keeps the port file from clashing with another run.
		server.setName("ServerTest" + System.nanoTime());
		// The handler writes its listening port as a four-byte int to this file in the working
		// directory; the loop waits until all four bytes are there.
		File portFile = new File(".shutdownport" + server.getName());
		ShutdownHandler handler = new ShutdownHandler(server);
		handler.setDaemon(true);
		handler.start();
		try {
			while (portFile.length() < 4) Thread.sleep(10);
			DataInputStream in = new DataInputStream(new FileInputStream(portFile));
			int port = in.readInt();
			in.close();
			Socket other = new Socket("localhost", port); // any other byte is ignored
			other.getOutputStream().write(ShutdownHandler.SHUTDOWN_SIGNAL_ID + 1);
			other.close();
			// Gives the handler 200 ms to react to the wrong byte before checking it did not
			// request shutdown.
			Thread.sleep(200);
			assertFalse(server.shutdownRequested);

			// The real signal ends the handler thread and sets shutdownRequested.
			ShutdownHandler.sendShutdownSignal(server.getName());
			handler.join(5000);
			assertFalse(handler.isAlive());
			assertTrue(server.shutdownRequested);
		} finally {
			// Deleted in finally so a leftover port file never remains.
			portFile.delete();
		}
	}
}
