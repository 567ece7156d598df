/*
 * Storage contract the Authenticator relies on: it returns stored tokens and permissions, saves
 * new passwords, supplies password history and logs login attempts.
 */
package com.renvinia.auth;

import com.renvinia.util.NotFoundException;

public interface IAuthRepository {
   public AuthToken getAuthToken(String id) throws AuthRepositoryException ;

   public Permission[] getPermissions(String id) throws AuthRepositoryException; 

   /**
    * Authenticator turns a NotFoundException from this lookup into a rejection.
    */
   public Permission[] getPermissions(String id, String[] keys) throws AuthRepositoryException, NotFoundException;   

   public void setPassword(AuthToken authToken)
      throws AuthRepositoryException;

   public String[] getPasswordHistory(String id)
      throws AuthRepositoryException;

   public void recordLoginAttempt(AuthToken authToken, boolean success)
      throws AuthRepositoryException;
}
