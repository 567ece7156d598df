package com.renvinia.schema.datatype;

/**
 * This is an empty data type.  At present there are no keys for this
 * datatype.
 **/
public class Empty extends Datatype {

  /**
   * With no keys, every property lookup throws NotFoundException.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {};
  }

  public String getType() {
    return "Empty";
  }

}
