package com.renvinia.util;

/**
 * Named entity is one that entities can extend in order to facilitate
 * entity lookup, etc.
 */

public interface INamedEntity {

  /**
   * Get the entity name.
   */
  public String getName();

  /**
   * Set the entity name.
   */
  public void setName(String name);

}
