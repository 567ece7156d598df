/*
 * Pairs a name with an object, both set by the constructor; the class offers only getters.
 */
package com.renvinia.util;

/**
 * Stores an object and its name
 *
 */

public class NamedObject {

  String name;
  Object object;
  
  public NamedObject(String name, Object object) {
    this.name = name;
    this.object = object; 
  }

  public String getName() {
    return name;
  }

  public Object getObject() {
    return object;
  }

}
