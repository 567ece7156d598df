/*
 * Satisfies the KeyManager contract in shape only: each of its ten methods throws an unchecked
 * UnsupportedOperationException, including those that declare NotFoundException or key-spec
 * exceptions. A caller therefore gets no keys, no stream and no file access from it, though
 * construction itself succeeds.
 */
package com.renvinia.crypto;

import com.renvinia.util.NotFoundException;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;

/**
* A key manager meant to use a smart card for private key operations. None of its
* operations is implemented.
*/

public class SmartCardKeyManager implements KeyManager {


   /**
    * Protected and empty, so construction holds no state and cannot fail.
    */
   protected SmartCardKeyManager() {
   }

  ////////////////////////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////////////////////

  public boolean useSignerCertificate() {

      // Unlike SimpleKeyManager, which answers false, this throws, so callers cannot even ask
      // which key source to use.
      throw new UnsupportedOperationException("Operation not implemented");
  }

   ////////////////////////////////////////////////////////////////////////////////////////////
   ////////////////////////////////////////////////////////////////////////////////////////////

  ////////////////////////////Operations on keys ///////////////////////////////////////////


   public  PrivateKey getSignerPrivateKey()  throws NotFoundException {
       // The unchecked exception bypasses catch blocks written for the declared NotFoundException.
       throw new UnsupportedOperationException("Operation not implemented");
   }

   public  Certificate getSignerCertificate() throws NotFoundException {
        throw new UnsupportedOperationException("Operation not implemented");
    }

   public  PublicKey getSignerPublicKey() throws NotFoundException {
      throw new UnsupportedOperationException("Operation not implemented");
   }

   public  PublicKey getServerPublicKey() throws NotFoundException {
       throw new UnsupportedOperationException("Operation not implemented");
   }



   public void generateKeys() {

       throw new UnsupportedOperationException("Operation not implemented");
   }


   public void importServerPublicKey(byte[] publicKeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        throw new UnsupportedOperationException("Operation not implemented");
   }

   //////////////////////////////////////////////////////////////////////////////////////////////////
   public InputStream marshal() {
       throw new UnsupportedOperationException("Operation not implemented");
   }


    public void load() throws KeyStoreNotFoundException {
          // Throws UnsupportedOperationException rather than KeyStoreNotFoundException, so code
          // catching only the latter will not handle this failure.
          throw new UnsupportedOperationException("Operation not implemented");

    }

   public void store()  {
       // Nothing is written anywhere; the call fails before touching any file.
       throw new UnsupportedOperationException("Operation not implemented");
   }


}
