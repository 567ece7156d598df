/*
 * Server-side RMI socket factory that produces TLS server sockets from the base class's SSL
 * context, built and cached on the first createServerSocket. initKeystore must be called before
 * that.
 */
package com.renvinia.transport.rmis;

import javax.net.ssl.SSLContext;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocket;

public class RMISSLServerSocketFactory extends SSLSocketFactory implements RMIServerSocketFactory {
	protected transient ServerSocketFactory serverSocketFactory = null;
	/**
	 * Read each time a server socket is created; when true, clients must present a certificate
	 * that the keystore trusts.
	 */
	protected boolean authenticateClient = false;
	
	public void setAuthenticateClient(boolean authenticateClient) {
		this.authenticateClient = authenticateClient;
	}
	
	public boolean isAuthenticateClient() {
		return this.authenticateClient;
	}

    protected ServerSocketFactory getServerSocketFactory () {
		if (serverSocketFactory==null) {
			try {
				SSLContext context = getSSLContext();
				serverSocketFactory = context.getServerSocketFactory();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}
		}
		return serverSocketFactory;
    }


    public ServerSocket createServerSocket(int port)   throws IOException  {
		ServerSocket socket = getServerSocketFactory().createServerSocket(port);
		configureSocket(socket);
		return socket;
	}

    private void configureSocket(ServerSocket socket) {
    	
    	// The cast holds because the factory comes from an SSLContext.
    	SSLServerSocket s = (SSLServerSocket) socket;
    	
		s.setNeedClientAuth(authenticateClient);
    }

}
