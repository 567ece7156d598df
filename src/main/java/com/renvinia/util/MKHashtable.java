package com.renvinia.util;

import java.util.Hashtable;

/**
 * MKHashtable is a Hashtable specialization which allows fast access by two
 * or three keys. Each key pair or tripple is hashed to a single key which is
 * then used to access (or insert) a value.
 */

public class MKHashtable extends Hashtable {



  /**
   * Only the combined hash is stored, so two different key pairs with the same hash share one
   * entry.
   */
  public void put(Object key1, Object key2, Object value) {
    // For example, keys with hash codes 2 and 5 give 2*37+5 = 79; overflow wraps silently.
    int hashCode = key1.hashCode() * 37 + key2.hashCode();
    Object keyCode = new Integer(hashCode);
    put(keyCode, value);
  }

  public Object get(Object key1, Object key2) {
    int hashCode = key1.hashCode() * 37 + key2.hashCode();
    Object keyCode = new Integer(hashCode);
    return get(keyCode);
  }

  /**
   * Named differently from remove(key1, key2), which would clash with Hashtable.remove(Object,
   * Object).
   */
  public Object removeByKeys(Object key1, Object key2) {
    int hashCode = key1.hashCode() * 37 + key2.hashCode();
    Object keyCode = new Integer(hashCode);
    return remove(keyCode);
  }

  public void put(Object key1, Object key2, Object key3, Object value) {
    // The same as the pair scheme with a third factor: (h1*37+h2)*37+h3.
    int hashCode = ((key1.hashCode() * 37 + key2.hashCode()) * 37) + key3.hashCode();
    Object keyCode = new Integer(hashCode);
    put(keyCode, value);
  }

  public Object get(Object key1, Object key2, Object key3) {
    int hashCode = ((key1.hashCode() * 37 + key2.hashCode()) * 37) + key3.hashCode();
    Object keyCode = new Integer(hashCode);
    return get(keyCode);
  }

  public Object remove(Object key1, Object key2, Object key3) {
    int hashCode = ((key1.hashCode() * 37 + key2.hashCode()) * 37) + key3.hashCode();
    Object keyCode = new Integer(hashCode);
    return remove(keyCode);
  }

  public static void main(String[] args) {

    MKHashtable test = new MKHashtable();

    String key1 = "Key1";
    String key2 = "Key2";

    String val = "XXXXXXXXXXXXXXXXXXXXXXXXXX";



    test.put(key1, key2, val);

    String result = (String)test.get(key1, key2);
    System.out.println(result);

  }
}
