/*
 * Verifies a caller's token against the stored token from an IAuthRepository, then has a subclass
 * judge the permissions the repository returns for the required keys. The authenticateEx methods
 * hold the logic and throw AuthenticationException on rejection, while the authenticate and login
 * variants turn that into a boolean; login also records each attempt. The repository must be set,
 * through the constructor or setRepository, before any method runs. The expiry helpers and
 * setPassword use the same repository lookup.
 */
package com.renvinia.auth;

import com.renvinia.util.NotFoundException;

import java.util.Date;

public abstract class Authenticator {
   protected IAuthRepository repository;

   public Authenticator() {
   }
   
   public Authenticator(IAuthRepository repository) {
      this.repository = repository;
   }

   public final void setRepository(IAuthRepository repository) {
      this.repository = repository;
   }
   
   /**
    * Only AuthenticationException becomes false; repository failures still propagate.
    */
   public final boolean authenticate(AuthToken token, Permission[] required) throws AuthRepositoryException {
      try {
         authenticateEx(token, required);
         return true;
      } catch(AuthenticationException ae) {
         return false;
      }
   }

   public final void authenticateEx(AuthToken tok, Permission[] required) throws AuthRepositoryException, AuthenticationException {
      if(tok == null)
         throw new IllegalArgumentException("AuthToken can not be null");
      
      AuthToken validToken = repository.getAuthToken(tok.getID());

      if (validToken == null) {
         throw new AuthenticationException(
             tok.getID(), 
             "User " + tok.getID() + " not found");
      }

      // pwDaysRemaining returns 0 for a past expiry and -1 when none is set, so only a token with
      // an expiry date can be rejected here.
      if(pwDaysRemaining(validToken)  == 0)
         throw new AuthenticationException(
            tok.getID(),
            "Your Password has expired." + 
            "Please contact administrator."
         );

      // The stored token does the comparison, so a null stored password accepts any supplied one.
      if (!validToken.authenticate(tok)) {
         throw new AuthenticationException(
             tok.getID(), 
             "Incorrect password supplied for ID " + tok.getID());
      }

      // A null array skips permission checks entirely; an empty array, as login passes, still
      // queries the repository and calls checkPermissions.
      if(required == null)
         return;
      
      String[] keys = new String[required.length];
      
      for(int i=0; i < keys.length; i++) {
         keys[i] = required[i].getKey();
      }

      try {
         Permission[] perms = repository.getPermissions(tok.getID(), keys);

         // Treat a null answer as no granted permissions so checkPermissions always receives an
         // array.
         if(perms == null)
            perms = new Permission[0];
         
         checkPermissions(tok, perms, required);
         
      } catch(NotFoundException nfe) {
         // The repository's NotFoundException becomes a rejection without a message.
         throw new AuthenticationException(tok.getID());
      }      
   }

   public final boolean authenticate(AuthToken token, String permission, String value) throws AuthRepositoryException {
      try {
         authenticateEx(token, permission, value);
         return true;
      } catch(AuthenticationException ae) {
         return false;
      }
   }

   public final void authenticateEx(AuthToken token, String permission, String value) throws AuthRepositoryException, AuthenticationException {
      authenticateEx(token, new Permission[] {new Permission(permission, value)});
   }

   /**
    * Implementations deny by throwing AuthenticationException and allow by returning normally.
    */
   protected abstract void checkPermissions(AuthToken token, Permission[] actual, Permission[] required) throws AuthenticationException;

   /**
    * Returns -1 when there is no expiry date, and 0 when expired or when the lookup fails in any
    * way, including an unknown user whose null token raises an exception that is caught here.
    */
   public int getDaysUntilPWExpires(String userId) {

      try {
         return pwDaysRemaining(repository.getAuthToken(userId));
      } catch (Exception e) {
         return 0;
      }
   }

   public int getDaysUntilAcctExpires(String userId) {
      try {
         return acctDaysRemaining(repository.getAuthToken(userId));
      } catch (Exception e) {
         return 0;
      }

   }

   private int pwDaysRemaining(AuthToken authToken) {
      return daysBetween(authToken.getPWExpiration(), new Date());
   }

   // -1 when there is no expiry date, 0 when already expired, else whole days left
   private int daysBetween(Date expiry, Date now) {
      if (expiry == null)
         return -1;

      if (expiry.before(now))
         return 0;

      long diff = now.getTime();

      long diffDate = expiry.getTime() - diff;

      // Integer division truncates: an expiry 36 hours ahead is 129,600,000 ms, giving 1; anything
      // under 24 hours ahead gives 0, which authenticateEx treats as expired.
      diffDate = diffDate / 1000 / 60 / 60 / 24;

      return (int) diffDate;
   }

   private int acctDaysRemaining(AuthToken authToken) {
      return daysBetween(authToken.getAcctExpiration(), new Date());
   }

   /**
    * @return true when the new password met the rules below and was handed to the repository
    */
   public boolean setPassword(AuthToken currentToken, AuthToken newToken)
         throws AuthRepositoryException {

      /*
         1) The current Token (username/password) is correct
         2) The new password is different from old
         3) The new username is equal to old
         4) A valid new password may be 8 to 20 characters long
         5) A valid new password may not be the same as the userid
         6) A valid new password may not match any password in the history
       */

      // (4)
      final int min_pwd_len = 8;
      // (4)
      final int max_pwd_len = 20;

      // Read from newToken as built, so for a token created with hash set the length and history
      // rules apply to the hashed string.
      String newPassword = newToken.getPassword();

      //(1)
      boolean isValid = repository.getAuthToken(currentToken.userId).authenticate(currentToken);

      //(2)
      if (isValid)
         isValid = !currentToken.getPassword().equals(newToken.getPassword());

      //(3)
      if (isValid)
         isValid = currentToken.getID().equals(newToken.getID());

      //(4)
      if (isValid)
         if (newPassword.length() < min_pwd_len ||
               newPassword.length() > max_pwd_len) {
            isValid = false;
         }

      //(5)
      if (isValid)
         if (newPassword.equals(
               newToken.getID())) {
            isValid = false;
         }

      //(6)
      if (isValid) {
         // History entries are compared with equals against the new token's password, so they must
         // be stored in the same form as that password.
         String[] history =
               repository.getPasswordHistory(newToken.getID());

         for (int i = 0; i < history.length; i++)
            if (history[i].equals(newToken.getPassword())) {
               isValid = false;
               break;
            }
      }

      // Nothing is written when any rule fails.
      if (isValid)
         repository.setPassword(newToken);
      return isValid;
   }

   /**
    * Passes an empty permission array so permissions are still fetched and checked; a repository
    * failure or a null token propagates before any attempt is recorded.
    */
   public final boolean login(AuthToken authToken)
      throws AuthRepositoryException {

      try {
         authenticateEx(authToken, new Permission[]{});
         repository.recordLoginAttempt(authToken, true);
         return true;
      } catch (AuthenticationException ae) {
         repository.recordLoginAttempt(authToken, false);
         return false;
      }
   }

}
