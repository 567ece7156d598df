package com.renvinia.schema;

/**
 * This class is an abstraction for an XSD choice structure.
 */
public class Mutex extends SchemaNode {

  /**
   * Constructs a Mutex.
   */
  public Mutex() {
    // Has an empty name and carries no Occurrence, unlike Group.
    super("");
  }

}
