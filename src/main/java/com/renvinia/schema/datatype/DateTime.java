package com.renvinia.schema.datatype;

/**
 * This is the DateTime datatype.
 * <p>
 * Defined keys:
 * <ul>
 * <li><b>DateMask</b> A mask of the format of the date being produced.
 * <li><b>TimeMask</b> A mask of the format of the time being produced.
 * </ul>
 **/
public class DateTime extends Datatype {
  /**
   * Date mask.
   **/
  public final int KEY_DATEMASK = 0;
  /**
   * Time mask.
   **/
  public final int KEY_TIMEMASK = 1;

  /**
   * The order of the array fixes the indexes: "DateMask" is 0 and "TimeMask" is 1, matching the
   * KEY_ constants.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {"DateMask", "TimeMask"};
  }

  /**
   * This is the fixed name that DatatypeFactory matches.
   */
  public String getType() {
    return "DateTime";
  }

}
