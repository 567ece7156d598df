/*
 * Tests that a receiver registered with ReceiverMgr can be started, called over RMI, stopped and
 * started again on the same port. The run is done once with a plain RMI receiver and once with an
 * SSL one. cycle builds the receiver from a class name and properties, then runs two rounds. Each
 * round starts the receiver, calls echo through a Sender set up from an rmi URL, stops the
 * receiver, and checks that the registry port can be bound again and that a new Sender can no
 * longer init. The SSL runs first create a JKS keystore with keytool in the test classes directory
 * and delete it afterwards.
 */
package com.renvinia.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvinia.transport.rmi.RMISender;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ReceiverMgrTest {

	public interface Echo extends Remote {
		String echo(String text) throws RemoteException;
	}

	/**
	 * Each receiver prefixes its reply with its own word ("plain " or "ssl "), so the expected
	 * string shows which receiver answered.
	 */
	public static class PlainEcho extends com.renvinia.transport.rmi.RMIReceiver implements Echo {
		protected void configure(Object reserved) {}
		public String echo(String text) { return "plain " + text; }
	}

	public static class SslEcho extends com.renvinia.transport.rmis.RMIReceiver implements Echo {
		protected void configure(Object reserved) {}
		public String echo(String text) { return "ssl " + text; }
	}

	/**
	 * Keeps whatever object setConsumer is given, cast to Echo, so the test can call echo on it
	 * after init; an object that is not an Echo fails the cast.
	 */
	static class Sender extends RMISender {
		Echo echo;
		public void setConsumer(Object o) { echo = (Echo)o; }
	}

	@BeforeAll
	static void loopback() {
		// java.rmi.server.hostname is the standard RMI property for the host written into exported
		// stubs, so calls go over loopback.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	}

	/**
	 * Binding port 0 makes the OS pick a free ephemeral port; the socket is closed so the receiver
	 * can bind that number.
	 */
	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** True once the port can be bound again, within five seconds. */
	static boolean freed(int port) throws Exception {
		// Fifty tries 100 ms apart give the five seconds; the sleep sits in the update part, so it
		// follows every failed try, the last included.
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			try { new ServerSocket(port).close(); return true; } catch (IOException e) {}
		return false;
	}

	/** Starts, calls, stops (the registry port is freed) and starts again. */
	static void cycle(String className, Properties props, String expected) throws Exception {
		int port = freePort();
		props.setProperty("Name", "echo");
		props.setProperty("Port", String.valueOf(port));
		ReceiverMgr mgr = new ReceiverMgr();
		mgr.addReceiver(ReceiverImpl.createReceiver("r", className, props, null));
		String url = "rmi://localhost:" + port + "/echo";
		// Two rounds on one manager and port show that a stopped receiver can start again.
		for (int round = 0; round < 2; round++) {
			mgr.startReceiver("r");
			Sender sender = new Sender();
			sender.init(url);
			assertEquals(expected, sender.echo.echo("hi"));
			mgr.stopReceiver("r");
			// After stop, the port must be bindable within five seconds, and a lookup at the same
			// URL must throw.
			assertTrue(freed(port));
			assertThrows(Exception.class, () -> new Sender().init(url));
		}
	}

	@Test
	void plainRmi() throws Exception {
		cycle(PlainEcho.class.getName(), new Properties(), "plain hi");
	}

	@Test
	void rmiOverSsl(@TempDir File dir) throws Exception {
		rmiOverSsl(dir, "KEYSTORE_PASSWORD"); // the client factory's default password
		// The second run uses a password that is not the default, passed through a system
		// property; the finally clears it so later code sees the default again.
		System.setProperty("com.renvinia.rmis.keystorepass", "another pass");
		try {
			rmiOverSsl(dir, "another pass");
		} finally {
			System.clearProperty("com.renvinia.rmis.keystorepass");
		}
	}

	static void rmiOverSsl(File dir, String pass) throws Exception {
		// the client factory reads its keystore from the classpath
		File classes = new File(ReceiverMgrTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File keystore = new File(classes, "rmis-test.jks");
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
			"-genkeypair", "-alias", "rmis", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
			"-storetype", "JKS", "-keystore", keystore.getPath(), "-storepass", pass, "-keypass", pass)
			.redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
		// keytool must exit with 0; its combined output goes to keytool.log in the temporary
		// directory.
		assertEquals(0, keytool.waitFor());
		// Only the file name is given, in both the system property and the Keystore property,
		// since the file sits in the classes directory on the classpath.
		System.setProperty("com.renvinia.rmis.keystore", keystore.getName());
		try {
			Properties props = new Properties();
			props.setProperty("SSLPort", "0");
			props.setProperty("Keystore", keystore.getName());
			props.setProperty("KeystorePass", pass);
			cycle(SslEcho.class.getName(), props, "ssl hi");
		} finally {
			keystore.delete();
		}
	}
}
