package com.renvinia.schema.datatype;

/**
 * This is the Time datatype.
 * <p>
 * Defined keys:
 * <ul>
 * <li><b>TimeMask</b> A mask of the format of the time being produced.
 * </ul>
 **/
public class Time extends Datatype {
  /**
   * Time mask.
   **/
  public final int KEY_TIMEMASK = 0;

  /**
   * The index of "TimeMask" must match KEY_TIMEMASK.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {"TimeMask"};
  }

  /**
   * This is the fixed name that DatatypeFactory matches.
   */
  public String getType() {
    return "Time";
  }

}
