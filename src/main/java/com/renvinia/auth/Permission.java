/*
 * Immutable key and value pair; Authenticator sends the keys to the repository and subclasses
 * compare the returned pairs, with equals requiring both key and value to match.
 */
package com.renvinia.auth;

public class Permission {
   private String key;
   private String value;
   
   public Permission(String key, String value) {
      this.key = key;
      this.value = value;
   }
   
   public String getKey() {
      return key;
   }
   
   public String getValue() {
      return value;
   }
   
   public boolean equals(Object obj) {
      if(!(obj instanceof Permission)) {
         return false;
      }
      
      Permission perm = (Permission)obj;
      
      if(!key.equals(perm.getKey()) || !value.equals(perm.getValue())) {
         return false;
      }
      
      return true;
   }
}
