/*
 * Checked exception signalling that the authentication repository itself failed.
 */
package com.renvinia.auth;

public class AuthRepositoryException extends Exception {
   public AuthRepositoryException() {
   }

   public AuthRepositoryException(String msg) {
      super(msg);
   }
}
