/*
 * Holds a user id, a password (optionally hashed at construction) and two optional expiry dates,
 * and decides whether another token's credentials match it. The repository supplies a stored
 * token, and its authenticate method is compared against the token the caller supplies.
 */
package com.renvinia.auth;

import com.renvinia.crypto.MD5;

import java.io.Serializable;
import java.util.Date;

public class AuthToken implements Serializable {
   String userId;
   String password;
   Date pwExpiration;
   Date acctExpiration;

   public AuthToken(String id, String password, boolean hash) {
      this(id, password, null, null, hash);
   }
   
   public AuthToken(String id, String password) {
      this(id, password, null, null, false);
   }
   
   public AuthToken(String id, String password, Date pwExp, Date acctExp) {
      this(id, password, pwExp, acctExp, false);
   }
   
   public AuthToken(String id, String password, Date pwExp, Date acctExp, boolean hash) {
      this.userId = id;

      // With hash set, the password is replaced by MD5.getHashString's result before it is kept,
      // so two tokens compared later must both have been built with the same flag.
      if(hash)
         this.password = MD5.getHashString(password);
      else
         this.password = password;
      
      this.pwExpiration = pwExp;
      this.acctExpiration = acctExp;
   }

   public String getID() {
      return userId;
   }

   public String getPassword() {
      return password;
   }

   public Date getPWExpiration() {
      return pwExpiration;
   }

   public Date getAcctExpiration() {
      return acctExpiration;
   }
   
   public final boolean authenticate(AuthToken token) {

      if (userId == null || token.getID() == null) {
         if (userId != token.getID()) {
            return false;
         }
      }

      if (!userId.equals(token.getID()))
         return false;

      // A null stored password accepts any supplied password once the ids match.
      if (password == null) {
         return true;
      }

      if (token.getPassword() == null) {
         return false;
      }

      if (!password.equals(token.getPassword()))
         return false;

      return true;
   }
}
