package com.renvinia.schema;

import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.Text;

import java.util.Vector;

/**
 * This class describes an XML Schema Attribute.
 */
public class Attribute {

  /**
   * Indicates that this attribute may hold text values.
   */
  public static final int TYPE_TEXT = 0;

  /**
   * Indicates that this attribute must only hold items from a set of values.
   */
  public static final int TYPE_SET = 1;
  
  /**
   * An Attribute is TYPE_TEXT until a value set is given, and then TYPE_SET until clearValues is
   * called.
   */
  private String name;
  private int type = TYPE_TEXT;
  private Vector values = new Vector();
  /**
   * Required attributes keep no default, because setRequired(true) clears it.
   */
  private boolean required = true;
  private String defaultValue = null;
  /**
   * Starts as Text and can never become null, because setDatatype rejects null.
   */
  protected Datatype datatype = new Text();
  
  /**
   * Gets the datatype element.
   */
  public Datatype getDatatype() {
    return datatype;
  }
  
  /**
   * Sets the datatype element.
   * @param datatype The new value to be set.
   */
  public void setDatatype(Datatype datatype) {
    if (datatype == null) {
      throw new IllegalArgumentException("Attribute Datatype cannot be null.");
    }
    
    this.datatype = datatype;
  }
  
  /**
   * Constructs a Attribute with the given name and required flag.
   */
  public Attribute(String name, boolean required) {
    this.name = name;
    this.required = required;
  }
  
  /**
   * Constructs an optional Attribute with the given name and the specified default.
   */
  public Attribute(String name, String defaultValue) {
    // The type is still TYPE_TEXT at this point, so the set check in setDefaultValue cannot throw,
    // which is why the exception is ignored.
    this(name,false);
    try {
      // An attribute with a default is optional, as required attributes keep no default.
      setDefaultValue(defaultValue);
    }
    catch(SchemaException neverHappens) { }
  }
  
  /**
   * Constructs a Attribute with the given name, value set, and required flag.
   */
  public Attribute(String name, Vector values, boolean required) {
    this(name,required);
    setValues(values);
  }
  
  /**
   * Constructs an optional Attribute with the given name, value set, and default value.
   */
  public Attribute(String name, Vector values, String defaultValue) throws SchemaException {
    // The values are set before the default, so the default is checked against them. For example,
    // with values {a,b} and the default "c", the check fails.
    this(name,false);
    setValues(values);
    setDefaultValue(defaultValue);
  }

  /**
   * Gets the name of this Attribute.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name of this Attribute.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets the type of this Attribute.
   */
  public int getType() {
    return type;
  }

  /**
   * Gets the value vector of this Attribute.
   */
  public Vector getValues() {
    // Returns the live vector, so changes made by the caller change this Attribute's allowed set.
    return values;
  }

  /**
   * Sets the value vector of this Attribute.
   */
  public void setValues(Vector values) {
    // The caller's vector is kept by reference, and the old default is dropped because it may not
    // be in the new set.
    this.values = values;
    clearDefaultValue();
    type = TYPE_SET;
  }

  /**
   * Sets the value vector of this Attribute and the default value of this Attribute.
   */
  public void setValues(Vector values, String defaultValue) throws SchemaException {
    setValues(values);
    setDefaultValue(defaultValue);
  }
  
  /**
   * Clears the values set for this Attribute.
   */
  public void clearValues() {
    // Empties the shared vector itself, which affects anyone else who holds it.
    values.clear();
    type = TYPE_TEXT;
  }

  /**
   * Gets the default value of this Attribute.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Sets the default value of this Attribute.
   */
  public void setDefaultValue(String defaultValue) throws SchemaException {
    // A null default is always accepted. A value is checked only in set mode, and contains() uses
    // equals().
    if (defaultValue != null && type == TYPE_SET && !values.contains(defaultValue)) {
      String valueList = "";
      for (int i =0; i < values.size();i++) {
        // Builds a comma-separated list, for example "a,b,c".
        valueList += ((i == 0 ? "" : ",") + values.get(i));
      }      
      throw new SchemaException("Default value '" + defaultValue + "' not in set {" + valueList + "}");
    }
    this.defaultValue = defaultValue;
  }
  
  /**
   * Clears the default values of this Attribute.
   */
  public void clearDefaultValue() {
    defaultValue = null;
  }
  
  /**
   * Determines if this Attribute is required.
   */
  public boolean isRequired() {
    return required;
  }

  /**
   * Sets whether or not this Attribute is required.
   */
  public void setRequired(boolean required) {
    this.required = required;
    // A required attribute has no use for a default, so it is cleared. Setting required to false
    // keeps the current default.
    if (required) {
      clearDefaultValue();
    }
  }

}
