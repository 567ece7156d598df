package com.renvinia.util;

/**
 * Object Factories do nothing but initialize the objects
 * upon creation
 */
public interface IObjectFactory {

  /**
   * Called with data to initialize the object after it is created.
   */
  public void init(Object data) throws Exception;

}
