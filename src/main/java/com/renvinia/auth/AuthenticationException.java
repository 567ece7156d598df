/*
 * Checked exception for a rejected login or permission check, carrying the user id involved and an
 * optional action label that stays null until setAction is called.
 */
package com.renvinia.auth;

public class AuthenticationException extends Exception {
   String userId;
   String action = null;
   
   public AuthenticationException(String userId) {
      this.userId = userId;
   }
   
   public AuthenticationException(String userId, String msg) {
      super(msg);
      this.userId = userId;
   }

   public String getID() {
      return userId;
   }

   public void setAction(String action) {
      this.action = action;      
   }

   public String getAction() {
      return action;
   }
}
