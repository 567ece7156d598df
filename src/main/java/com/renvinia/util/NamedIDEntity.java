package com.renvinia.util;

/**
 * A combination of ID- and Name- entities.
 */

public class NamedIDEntity extends IDEntity implements INamedEntity {

  /**
   * Entity name.
   */
  protected String name;

  /**
   * Create a new Entity.
   * @param name
   */
  public NamedIDEntity(String name) {
    // The ID keeps its default of -1.
    this.name = name;
  }

  /**
   * Create a new Entity.
   * @param id
   * @param name
   */
  public NamedIDEntity(long id, String name) {
    super(id);
    this.name = name;
  }

  /**
   * Get the entity name.
   */
  public String getName() {
    return name;
  }

  /**
   * Set the entity name.
   */
  public void setName(String name) {
    this.name = name;
  }

}
