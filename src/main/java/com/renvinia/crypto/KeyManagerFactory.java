/*
 * Builds KeyManager implementations by class name through reflection, taking the name from the
 * jis.keymanager.impl system property or a default. getInstance keeps one loaded instance per
 * class name in a static cache. create always returns a fresh instance with newly generated keys
 * and never calls load.
 */
package com.renvinia.crypto;

import com.renvinia.util.Utility;

import java.util.Hashtable;

public class KeyManagerFactory {
   private KeyManagerFactory() {
   }


   private static String defaultImpl = "com.renvinia.crypto.SimpleKeyManager";


   private static Hashtable cache = new Hashtable();

   public static KeyManager getInstance() {
      String impl = System.getProperty("jis.keymanager.impl");

      if(impl == null)
         impl = defaultImpl;

      return getInstance(impl);
   }

   public static KeyManager getInstance(String className) {

      // A cached manager is returned without loading again.
      if(cache.containsKey(className))
         return (KeyManager)cache.get(className);

      Object obj = null;

      try {
         // Needs an accessible no-argument constructor; any failure, including an unknown class,
         // becomes RuntimeException.
         obj = Class.forName(className).newInstance();
      }
      catch(Exception e) {
         throw new RuntimeException("Failed to create an instance of class: " +
                                    className);
      }

      if(!(obj instanceof KeyManager)) {
         throw new IllegalArgumentException("Invalid class name: " + className);
      }

      KeyManager km = (KeyManager)obj;

      try {
         km.load();
      }
      catch(KeyStoreNotFoundException knfe) {         
         // A load that reports a missing key store is replaced by a new instance with generated
         // keys, which is stored and then cached.
         km = create(className);
         km.store();
      }

      cache.put(className, km);

      return km;      
   }

   public static KeyManager create() {
      String cn = System.getProperty("jis.keymanager.impl");
      if(cn == null)
         cn = defaultImpl;

      return create(cn);
   }

   public static KeyManager create(String className) {

      Object obj = null;

      try {
         obj = Class.forName(className).newInstance();
      }
      catch(Exception e) {
         throw new RuntimeException("Failed to create an instance of class: " +
                                    className);
      }

      if(!(obj instanceof KeyManager)) {
         throw new IllegalArgumentException("Invalid class name: " + className);
      }

      KeyManager km = (KeyManager)obj;

      km.generateKeys();

      return km;
   }

   /**
    * Generates a fresh key set and writes its marshalled form to standard output.
    */
   public static void main(String[] args) throws Exception {
      KeyManager km = KeyManagerFactory.create();
      Utility.copyStream(km.marshal(), System.out);
      System.out.flush();
   }
}
