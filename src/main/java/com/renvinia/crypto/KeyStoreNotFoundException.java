/*
 * Checked exception from KeyManager.load that makes KeyManagerFactory generate new keys.
 */
package com.renvinia.crypto;

public class KeyStoreNotFoundException extends Exception {
   public KeyStoreNotFoundException() {

   }

   public KeyStoreNotFoundException(String msg) {
      super(msg);
   }
}
