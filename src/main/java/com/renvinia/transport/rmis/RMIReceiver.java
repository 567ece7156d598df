/*
 * Publishes a receiver over RMI with TLS. start reads Name, Port, SSLPort, Keystore and
 * KeystorePass, plus an optional keystoreFormat, from the properties. It loads the keystore into a
 * server socket factory and exports the object on SSLPort with paired SSL socket factories. It
 * then binds the object in a registry on Port. stop unbinds the object and unexports both it and
 * the registry, ignoring failures.
 */
package com.renvinia.transport.rmis;

import com.renvinia.transport.ReceiverImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMIReceiver extends ReceiverImpl  {
	protected Registry registry;
	protected String name;
	protected int port;
	/**
	 * Copied into the server socket factory only during start, so it must be set before start to
	 * take effect.
	 */
	protected boolean authenticateClient=false;


	public RMIReceiver() {
	}

	public void setAuthenticateClient(boolean authenticateClient) {
		this.authenticateClient = authenticateClient;
	}
	
	public boolean isAuthenticateClient() {
		return this.authenticateClient;
	}

	public void start() throws Exception {

		// read the configuration properties
		
		name = properties.getProperty ("Name");
		if (name == null)
			throw new Exception ("Missing \"Name\" property");
			
		String portStr = properties.getProperty ("Port");
		if (portStr == null)
			throw new Exception ("Missing \"Port\" property");
		
		port = Integer.parseInt (portStr);
		
		String sslPortStr = properties.getProperty("SSLPort");
		if (sslPortStr == null)
			throw new Exception ("Missing \"SSLPort\" property");

		int sslPort = Integer.parseInt(sslPortStr);
			
		String keystoreName = properties.getProperty("Keystore");
		if (keystoreName == null)
			throw new Exception ("Missing \"Keystore\" property");

		// Unlike the other keys, this one is lowercase; when it is absent the keystore is read as
		// JKS.
		String keystoreFormat = properties.getProperty("keystoreFormat");
		if (keystoreFormat == null)
			keystoreFormat="JKS";
		
		String keystorePass = properties.getProperty("KeystorePass");
		if (keystorePass == null)
			throw new Exception ("Missing \"KeystorePass\" property");
		
		// RMI serializes the client factory into the exported stub, so callers open TLS sockets
		// with their own copy of it.
		RMISSLClientSocketFactory csf  = new RMISSLClientSocketFactory();
		RMISSLServerSocketFactory ssf = new RMISSLServerSocketFactory();
		ssf.setAuthenticateClient(this.authenticateClient);
		
		// tries to open keystore as resource (item in classpath)
		InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(keystoreName);
		if (inputStream == null)  {
			File file = new File (keystoreName);
			if (file.exists()) {
				inputStream = new FileInputStream(keystoreName);
			} else {
				throw new Exception("file resource '"+keystoreName+"' not found in classpath or as file '"+file.getAbsolutePath()+"'");
			}
		}
		
		// The same keystore later provides both the server's key and the certificates it trusts.
		ssf.initKeystore(inputStream,keystorePass.toCharArray(), keystoreFormat);
		inputStream.close();
		UnicastRemoteObject.exportObject((Remote) this, sslPort, csf, ssf);
		
		// The registry uses plain sockets; only calls to the exported object on sslPort go over
		// TLS.
		try {
			registry =  LocateRegistry.createRegistry(port);
		} catch (ExportException e) {
			registry = LocateRegistry.getRegistry(port);
		}

		registry.rebind(name, (Remote) this);
	}

	public void stop () {
		try {
			registry.unbind(name);
			UnicastRemoteObject.unexportObject((Remote) this, true /*force*/);
			UnicastRemoteObject.unexportObject(registry, true /*force*/);
		} catch (Exception e) {
		}
	}
}
