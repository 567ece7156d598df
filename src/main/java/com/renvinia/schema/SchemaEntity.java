package com.renvinia.schema;

/**
 * The base class for schema entity nodes.
 */
public class SchemaEntity {

  /**
   * Has no setter, so it is fixed for subclasses other than those that assign it directly.
   */
  protected String name;
  
  /**
   * Constructs a SchemaEntity with the given name.
   */
  public SchemaEntity(String name) {
    this.name = name;
  }

  /**
   * Gets the name of this SchemaEntity.
   */
  public String getName() {
    return name;
  }
  
}
