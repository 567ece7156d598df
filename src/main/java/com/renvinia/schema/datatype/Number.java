package com.renvinia.schema.datatype;

/**
 * This is the number data type.  It can be used to represent integer
 * or float values.
 * <p>
 * Defined members:
 * <ul>
 * <li><b>MinValue</b> The minimum allowable value for this value
 * type.
 * <li><b>MaxValue</b> The maximum possible value for this value
 * type.
 * <li><b>Precision</b>  The number of decimal places within this value
 * type.
 * </ul>
 **/
public class Number extends Datatype {
  /**
   * Minimum possible value.
   **/
  public final int KEY_MINVALUE = 0;
  /**
   * Maximum possible value.
   **/
  public final int KEY_MAXVALUE = 1;
  /**
   * The precision (number of decimal places) if this is a floating
   * point number.
   **/
  public final int KEY_PRECISION = 2;

  /**
   * The order fixes the indexes: MinValue is 0, MaxValue is 1 and Precision is 2, matching the
   * KEY_ constants. All values are stored as strings.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {"MinValue", "MaxValue", "Precision"};
  }

  /**
   * This is the fixed name that DatatypeFactory matches.
   */
  public String getType() {
    return "Number";
  }
}
