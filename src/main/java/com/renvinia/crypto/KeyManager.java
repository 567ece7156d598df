/*
 * Contract for a source of signing keys: the signer's private key, public key and certificate,
 * plus a server public key, with load, generateKeys, import, marshal and store for managing the
 * key material.
 */
package com.renvinia.crypto;

import com.renvinia.util.NotFoundException;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;

public interface KeyManager {
   public boolean useSignerCertificate();
   public PrivateKey getSignerPrivateKey() throws NotFoundException;
   public PublicKey getSignerPublicKey()  throws NotFoundException;
   public Certificate getSignerCertificate() throws NotFoundException;
   public PublicKey getServerPublicKey() throws NotFoundException;

   /**
    * KeyManagerFactory treats this exception as a cue to generate and store new keys.
    */
   public void load() throws KeyStoreNotFoundException;
   public void generateKeys();
   public void importServerPublicKey(byte[] encodedKey)
       throws NoSuchAlgorithmException, InvalidKeySpecException;
   public InputStream marshal();
   public void store();
}
