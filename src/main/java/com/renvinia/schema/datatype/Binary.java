package com.renvinia.schema.datatype;

/**
 * This is the binary data type.  It's just a string of bytes.
 * <p>
 * Defined keys:
 * <ul>
 * <li><b>MaxSize</b> The maximum size of the encoded form of the
 * datatype.
 * </ul>
 **/
public class Binary extends Datatype {
  /**
   * Maximum size.
   **/
  public final int KEY_MAXSIZE = 0;

  /**
   * Runs from the Datatype constructor, so this array must be assigned here rather than in a field
   * initializer. The index of "MaxSize" must match KEY_MAXSIZE.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {"MaxSize"};
  }

  /**
   * This is the fixed name that DatatypeFactory matches.
   */
  public String getType() {
    return "Binary";
  }

}
