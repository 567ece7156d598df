package com.renvinia.util;

/**
 * Allows retrieval of configuration data
 */

public interface IConfig {


  /**
   * Retrieve a configuration property based on a "/" based path
   * If a property the specified path has been multiplied put a 
   * "[index]" suffix to select a single item.
   * Simple indexing starts at 1.
   * @param path The "/" based path
   * @return The configuration data item as a String
   */
  public String getValue(String path) throws ConfigException;


}
