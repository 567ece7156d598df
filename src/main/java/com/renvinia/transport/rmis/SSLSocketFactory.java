/*
 * Shared base for the RMI TLS socket factories. It holds a keystore and its password, then lazily
 * builds key and trust manager factories and a TLS SSLContext from them. The same keystore serves
 * as both key store and trust store, so peer certificates are checked against it. initKeystore
 * must run before getSSLContext, which builds the context once and caches it. All fields are
 * transient, so a deserialized copy holds no key material.
 */
package com.renvinia.transport.rmis;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class SSLSocketFactory implements Serializable {



	protected transient char[] keystorePass;
	protected transient KeyStore keystore = null;
	protected transient TrustManagerFactory trustManagerFactory = null;
	protected transient KeyManagerFactory keyManagerFactory = null;
	protected transient SSLContext sslContext = null;
	protected transient Provider provider = null;


	public SSLSocketFactory() {
		
	}

	public void initKeystore(InputStream inputStream, char[] paswd, String type) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		this.keystore = KeyStore.getInstance(type);
		this.keystore.load(inputStream, paswd);
		setKeystorePass(paswd);
	}
	
	/**
	 * Loads with a password set earlier through setKeystorePass and does not store a new one.
	 */
	public void initKeystore(InputStream inputStream, String type) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
		this.keystore = KeyStore.getInstance(type);
		this.keystore.load(inputStream, keystorePass);
	}
	
	public void setKeystorePass(String pass) {
		setKeystorePass(pass.toCharArray());
	}
	
	public void setKeystorePass(char[] keystorePass) {
		this.keystorePass = keystorePass;
	}
	
	/**
	 * Both checks must pass, because the keystore password is also used to recover its private
	 * keys.
	 */
	protected void initKeyManagerFactory() throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
	
		
		if (keystore==null)
			throw new IllegalStateException("Keystore not set");
		if (keystorePass==null)
			throw new IllegalStateException("Keystore Password not set");
		
		keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keystore, keystorePass);
		

	}
	
	protected void initTrustManagerFactory() throws NoSuchAlgorithmException, KeyStoreException {
	
		if (keystore==null)
			throw new IllegalStateException("Keystore not set");
		
		trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(keystore);
		

	}
	
	/**
	 * Security.addProvider does nothing when the provider is already installed.
	 */
	protected void initProvider() {
		provider = Security.getProvider("SunJSSE");
		Security.addProvider(provider);		
	}
	
	
	/**
	 * Each step runs only while its result is missing, so later calls reuse the earlier factories.
	 */
	public void init() throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
		if (provider == null)
			initProvider();
		if (keyManagerFactory==null)
			initKeyManagerFactory();
		if (trustManagerFactory==null)
			initTrustManagerFactory();

	}
	
	protected SSLContext getSSLContext() throws Exception {
		if (sslContext == null) {
			init();
			SSLContext context = SSLContext.getInstance("TLS");
			sslContext = context;
			// A null SecureRandom makes the context use the platform's default source of
			// randomness.
			context.init(keyManagerFactory.getKeyManagers(),trustManagerFactory.getTrustManagers(),null);
		}
		return sslContext;
	}
}
