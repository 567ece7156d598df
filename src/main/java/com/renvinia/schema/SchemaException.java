package com.renvinia.schema;

import com.renvinia.util.NestingException;

/**
 * An exception thrown when something occurs within the XML Schema environment.
 */
public class SchemaException extends NestingException {

  /**
   * Constructs an SchemaException.
   */
  public SchemaException() {
  }

  /**
   * Constructs a SchemaException with the specified message.
   */
  public SchemaException(String msg) {
    super(msg);
  }

  /**
   * Constructs a SchemaException with the specified nested exception.
   */
  public SchemaException(Throwable nestedException) {
    // Wraps a cause; how it is reported depends on NestingException.
    super(nestedException);
  }

  /**
   * Constructs a SchemaException with the specified message and nested exception.
   */
  public SchemaException(String msg, Throwable nestedException) {
    // Carries both a message and a cause.
    super(msg,nestedException);
  }
  
}
