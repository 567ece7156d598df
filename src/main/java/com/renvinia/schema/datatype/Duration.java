package com.renvinia.schema.datatype;

/**
 * This is the duration data type.  At present there are no keys for this
 * datatype.
 **/
public class Duration extends Datatype {

  /**
   * With no keys, every getProperty or setProperty call throws NotFoundException.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {};
  }

  public String getType() {
    return "Duration";
  }

}
