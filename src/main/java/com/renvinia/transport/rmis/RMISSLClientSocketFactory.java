/*
 * Client-side RMI socket factory that opens TLS sockets. On first use, if no keystore has been
 * loaded, it reads one from the classpath. The name comes from a system property, defaulting to
 * client.jks, and the password comes from another property. It then builds the SSL context in the
 * base class and caches the resulting socket factory. The fields are transient, so a copy that
 * arrives inside a stub starts empty and builds all of this lazily.
 */
package com.renvinia.transport.rmis;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.server.RMIClientSocketFactory;

import javax.net.ssl.SSLSocket;

public class RMISSLClientSocketFactory extends SSLSocketFactory implements RMIClientSocketFactory {
	
	public static final String KEYSTORE_PROP="com.renvinia.rmis.keystore";
	public static final String KEYSTORE_PASS_PROP="com.renvinia.rmis.keystorepass";
	/**
	 * Cached after the first getSocketFactory call; transient so it is rebuilt after
	 * deserialization.
	 */
	protected transient javax.net.ssl.SSLSocketFactory socketFactory = null;
	
	
	protected javax.net.ssl.SSLSocketFactory getSocketFactory() {
		if (socketFactory==null) {
			if (keystore==null) {
				String keystoreName = System.getProperty(KEYSTORE_PROP, "client.jks");
				InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(keystoreName);
				if (inputStream== null)
					throw new NullPointerException("client keystore '"+keystoreName+"' no found in classpath");
				// The password comes from the system property; without it "KEYSTORE_PASSWORD" is used.
				char[] keystorePaswd = System.getProperty(KEYSTORE_PASS_PROP, "KEYSTORE_PASSWORD").toCharArray();
				try {
					initKeystore(inputStream,keystorePaswd, "JKS" );
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.toString());
				}
				try {
					inputStream.close();
				} catch (IOException e) {
				}
				
			}
			
			try {
				this.socketFactory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
				// Builds key and trust managers from the loaded keystore and caches the TLS
				// context in the base class.
				getSSLContext();
				this.socketFactory = sslContext.getSocketFactory();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}
		}
		return this.socketFactory;
	}
	
    /**
     * UnknownHostException is rethrown as a plain IOException that carries only its text.
     */
    public Socket createSocket(String host,int port)   throws IOException  {
    	try {
    		SSLSocket socket = (SSLSocket) getSocketFactory().createSocket (host, port);
    		return socket;
    	} catch (UnknownHostException e) {		
    		throw new IOException (e.toString());
    	}
    }



}
