package com.renvinia.schema.datatype;

import com.renvinia.util.NotFoundException;

import java.util.Properties;

/**
 * This is the abstract base class for all datatypes.
 * <p>
 * Each datatype specialization should provide keys commensurate with their
 * datatype's definition in the RENVINIA specification.
 **/
public abstract class Datatype {
  /**
   * Array of strings representing the keys for this datatype.
   **/
  public String[] STRINGS_KEY = new String[] {};
  /**
   * Properties object to store the keys and their values.
   **/
  protected Properties properties = new Properties();
  /**
   * Advice for this datatype, intended to allow the user to carry
   * the datatype specification with a user object.
   **/
  protected Object advice = null;

  /**
   * Construct a datatype.  Calls the Java class' defineKeys method to
   * initialize the object with all keys available to this datatype.
   **/
  public Datatype() {
    // This must run before the loop, because the loop reads the array set by the subclass. The
    // subclass's own field initializers have not run yet at this point, so defineKeys may only
    // assign STRINGS_KEY.
    defineKeys();
    for (int i=0; i<STRINGS_KEY.length; i++) {
      // Every defined key starts with an empty value. That is how the setProperty and getProperty
      // methods tell a defined key from an undefined one.
      properties.put(STRINGS_KEY[i], "");
    }
  }
  /**
   * Method called to define the keys necessary for this datatype.
   * This must be overriden by all subclasses.
   **/
  protected abstract void defineKeys();
  /**
   * Returns the list of keys for this datatype.
   **/
  public String[] getKeys() {
    // Returns the array itself, so the index constants in subclasses line up with it.
    return STRINGS_KEY;
  }
  /**
   * Get the type of this datatype.
   **/
  public abstract String getType();
  /**
   * Get the value of a property for this datatype via it's index into
   * the STRINGS_KEYS array.
   *
   * @throws NotFoundException Thrown when the key index is not defined for
   * the datatype.
   **/
  public String getProperty(int key) throws NotFoundException {
    // The index is the position in STRINGS_KEY, such as 0 for the first key listed in defineKeys.
    return getProperty(STRINGS_KEY[key]);
  }
  /**
   * Get the value of a property for this datatype.
   *
   * @throws NotFoundException Thrown when the key is not defined for
   * the datatype.
   **/
  public String getProperty(String key) throws NotFoundException {
    // A key set to "" still counts as defined; only names missing from STRINGS_KEY are rejected.
    if (! properties.containsKey(key)) {
      throw new NotFoundException(key);
    }
    return properties.getProperty(key);
  }
  /**
   * Set the value of a property for this datatype via it's index into
   * the STRINGS_KEYS array.
   *
   * @throws NotFoundException Thrown when the key index is not defined for
   * the datatype.
   **/
  public void setProperty(int key, String value)
    throws NotFoundException
  {
    setProperty(STRINGS_KEY[key], value);
  }
  /**
   * Set the value of a property for this datatype.
   *
   * @throws NotFoundException Thrown when the key is not defined for
   * the datatype.
   **/
  public void setProperty(String key, String value)
    throws NotFoundException
  {
    // This method never adds a key, so the key set stays fixed from construction onward.
    if (properties.containsKey(key)) {
      properties.setProperty(key, value);
    } else {
      throw new NotFoundException(key);
    }
  }
  /**
   * Get the advice for this datatype.
   **/
  public Object getAdvice() {
    return advice;
  }
  /**
   * Set the advice for this datatype.
   **/
  public void setAdvice(Object advice) {
    this.advice = advice;
  }
}
