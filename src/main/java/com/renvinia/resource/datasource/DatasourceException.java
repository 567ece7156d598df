package com.renvinia.resource.datasource;

/**
 * Signals an error with a Datasource.
 */
public class DatasourceException extends Exception {

  /**
   * Constructs a DatasourceException.
   */
  public DatasourceException() {
  }


  /**
   * Contructs a DatasourceException with the specified message.
   */
  public DatasourceException(String message) {
    // The message becomes the detail message reported by getMessage().
    super(message);
  }
  
}
