package com.renvinia.schema.datatype;

/**
 * A class that makes different datatypes.
 **/
public class DatatypeFactory {
  /**
   * Disallow instantiation of this class.
   **/
  private DatatypeFactory() {}
  /**
   * Produce a new instance of the Datatype specified.
   *
   * @param type The type to produce, matched ignoring case.
   * @return An initialized instance of the specified data type, otherwise
   * an IllegalArgumentException is thrown.
   **/  
  public static Datatype makeType(String type) {
    // Names are matched ignoring case, so "text" and "TEXT" both give a Text. Each call returns a
    // new instance with empty property values. A null type throws NullPointerException here.
    if (type.equalsIgnoreCase("Binary")) {
      return new Binary();
    } else if (type.equalsIgnoreCase("Date")) {
      return new Date();
    } else if (type.equalsIgnoreCase("DateTime")) {
      return new DateTime();
    } else if (type.equalsIgnoreCase("Duration")) {
      return new Duration();
    } else if (type.equalsIgnoreCase("Empty")) {
      return new Empty();
    } else if (type.equalsIgnoreCase("Number")) {
      return new Number();
    } else if (type.equalsIgnoreCase("Text")) {
      return new Text();
    } else if (type.equalsIgnoreCase("Time")) {
      return new Time();
    } else {
      // An unknown name fails here instead of returning null.
      throw new IllegalArgumentException("Invalid type "+type);
    }
  }
}
