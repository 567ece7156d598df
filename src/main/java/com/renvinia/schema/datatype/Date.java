package com.renvinia.schema.datatype;

/**
 * This is the date data type.
 * <p>
 * Defined keys:
 * <ul>
 * <li><b>DateMask</b> A mask of the format of the date being produced.
 * </ul>
 **/
public class Date extends Datatype {
  /**
   * Date mask
   **/
  public final int KEY_DATEMASK = 0;

  /**
   * The index of "DateMask" must match KEY_DATEMASK.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {"DateMask"};
  }

  /**
   * This is the fixed name that DatatypeFactory matches.
   */
  public String getType() {
    return "Date";
  }

}
