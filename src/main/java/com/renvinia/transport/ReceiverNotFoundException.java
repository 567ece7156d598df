package com.renvinia.transport;

/**
 * Class to represent an exception when a receiver is not found with the
 * specified name.
 **/
public class ReceiverNotFoundException extends Exception {
  public ReceiverNotFoundException() {
    super();
  }

  /**
   * The message is the receiver name that was not found.
   */
  public ReceiverNotFoundException(String s) {
    super(s);
  }
}
