package com.renvinia.schema.datatype;

/**
 * This is the Text data type.
 * <p>
 * Defined keys:
 * <ul>
 * <li><b>MinLength</b> The minimum size of the encoded form of the
 * datatype.
 * <li><b>MaxLength</b> The maximum size of the encoded form of the
 * datatype.
 * </ul>
 **/
public class Text extends Datatype {
  /**
   * Minimum length.
   **/
  public final int KEY_MINLENGTH = 0;
  /**
   * Maximum length.
   **/
  public final int KEY_MAXLENGTH = 1;

  /**
   * The order fixes the indexes: MinLength is 0 and MaxLength is 1, matching the KEY_ constants.
   */
  protected void defineKeys() {
    STRINGS_KEY = new String[] {"MinLength", "MaxLength"};
  }

  /**
   * This is the fixed name that DatatypeFactory matches.
   */
  public String getType() {
    return "Text";
  }

}
