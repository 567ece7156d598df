/*
 * Tests StreamSocket delivery and close and reset notices over loopback TCP, plus request matching
 * in SRPC. Handlers push received messages, "closed", "reset" and any caught exception into the
 * events queue, and the test thread polls it with a 5-second limit. connect() binds a listener and
 * wraps the accepted socket, on a separate thread, in an echoing StreamSocket. The listener is
 * closed after each test.
 */
package com.renvinia.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StreamSocketTest {

	/**
	 * Written by socket and accept threads, read by the test thread; LinkedBlockingQueue makes
	 * this safe.
	 */
	final BlockingQueue events = new LinkedBlockingQueue();
	ServerSocket listener;

	/** Records what it is told; an echoing handler sends every message back. */
	class Handler implements IStreamSocketHandler {
		final boolean echo;
		Handler(boolean echo) { this.echo = echo; }
		public void preConnection() {}
		public void postConnection() {}
		public void handleMessage(byte[] message, StreamSocket socket) {
			try {
				// An exception from send is queued, so it shows up as an unexpected event instead
				// of being lost.
				if (echo) socket.send(message); else events.add(message);
			} catch (Exception e) { events.add(e); }
		}
		public void connectionClosed(StreamSocket socket) { events.add("closed"); }
		public void connectionReset(StreamSocket socket) { events.add("reset"); }
	}

	/** Accepts one connection on a system-chosen loopback port and echoes on it. */
	Socket connect() throws Exception {
		// Port 0 lets the system pick a free port; the backlog is 1.
		listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				// A failure to accept or wrap is queued for the test to see.
				try { new StreamSocket(listener.accept(), new Handler(true)); } catch (Exception e) { events.add(e); }
			}
		}.start();
		// The listener is already bound, so this connect can complete while accept runs on the
		// other thread.
		return new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
	}

	@AfterEach
	void close() throws Exception {
		listener.close();
	}

	@Test
	void echoesMessagesAndTellsThePeerClosed() throws Exception {
		StreamSocket client = new StreamSocket(connect(), new Handler(false));
		byte[] big = new byte[20000];
		// Byte values wrap every 256 because of the cast, giving a 20000-byte pattern to compare.
		for (int i = 0; i < big.length; i++) big[i] = (byte)i;
		client.send("hello".getBytes());
		client.send(big);
		// The echo must return both messages whole and in the order sent.
		assertEquals("hello", new String((byte[])events.poll(5, TimeUnit.SECONDS)));
		assertArrayEquals(big, (byte[])events.poll(5, TimeUnit.SECONDS));
		client.shutdown();
		assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void tellsThePeerReset() throws Exception {
		Socket raw = connect();
		// A zero linger timeout makes close send a TCP reset instead of a normal close, so the
		// echoing side reports "reset".
		raw.setSoLinger(true, 0);
		raw.close();
		assertEquals("reset", events.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void shutdownAfterThePeerClosed() throws Exception {
		// No echo thread here: the accepted socket is closed at once, and the client's worker is
		// expected to report "closed".
		listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		StreamSocket client = new StreamSocket(new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()), new Handler(false));
		listener.accept().close();
		assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
		client.shutdown(); // the worker has shut it down already
		// After a second shutdown, the socket reports itself inactive.
		assertFalse(client.isActive());
	}

	@Test
	void srpcAnswersRequestsById() throws Exception {
		final SRPC srpc = new SRPC();
		// Replies arrive as "id:payload"; the payload is handed to srpc under that id.
		StreamSocket client = new StreamSocket(connect(), new Handler(false) {
			public void handleMessage(byte[] message, StreamSocket socket) {
				String[] reply = new String(message).split(":");
				srpc.setResponse(Integer.parseInt(reply[0]), reply[1].getBytes());
			}
		});
		// Both ids are registered before sending, so each reply has a waiting request.
		int first = srpc.newRequest();
		int second = srpc.newRequest();
		client.send((first + ":one").getBytes());
		client.send((second + ":two").getBytes());
		assertEquals("one", new String(srpc.getResponse(first, 5000)));
		assertEquals("two", new String(srpc.getResponse(second, 5000)));
		// A request that is never sent waits 50 ms and yields null.
		assertNull(srpc.getResponse(srpc.newRequest(), 50)); // unanswered
		client.shutdown();
	}
}
