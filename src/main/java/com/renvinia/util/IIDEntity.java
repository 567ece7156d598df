package com.renvinia.util;

/**
 *
 * The ID may be defined to have a certain uniqeuness but does
 * not neccessarily assume a persistence storage mechanism.
 *
 */

public interface IIDEntity {

  /**
   * Get the entity ID.
   */
  public long getID();

  /**
   * Set the entity ID.
   */
  public void setID(long id);

}
