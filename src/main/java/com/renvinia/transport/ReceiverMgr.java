package com.renvinia.transport;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The ReceiverMgr is an object the co-ordinates all Renvinia Receivers within
 * a JVM so that shutdown and restart of the receivers is transparent to
 * the end user.
 * <p>
 * This class is intended for use in simple environments and you should not
 * rely upon it to co-ordinate Renvinia receivers as it does not provide any
 * kind of fault handling.
 **/
public class ReceiverMgr {
  /**
   * The list of Renvinia Receivers to do work for.
   **/
  protected Vector receivers = new Vector();
  /**
   * Add a ReceiverImpl to be managed by this manager.
   * @param receiver A fully qualified and initialized receiver
   * to manage.
   **/
  public void addReceiver(ReceiverImpl receiver) {
    // Duplicate names are not checked; a later receiver with a taken name is never found by
    // getReceiver.
    receivers.add(receiver);
  }
  /**
   * Get a ReceiverImpl given its name, as returned by its getName() method.
   * @return The found receiver or null if none is found with that name.
   **/
  public ReceiverImpl getReceiver(String receiverName) {
    // This is a linear search that returns the first match in insertion order. A receiver whose
    // getName() is null throws NullPointerException here.
    for (int count=0; count<receivers.size(); count++) {
      ReceiverImpl receiver = (ReceiverImpl)receivers.get(count);
      if (receiver.getName().equals(receiverName)) {
        return receiver;
      }
    }
    return null;
  }
  /**
   * Get an array of all ReceiverImpl objects under this manager.
   * @return The array of receivers (empty if no receivers are
   * managed by this manager.
   **/
  public ReceiverImpl[] getReceivers() {
    // The array is a new snapshot, so changing it does not change the managed list.
    return (ReceiverImpl[]) receivers.toArray(new ReceiverImpl[0]);
  }
  /**
   * Remove a ReceiverImpl from being managed by this manager.
   * @return The found receiver or null if none is found with that name.
   **/
  public ReceiverImpl removeReceiver(String receiverName) {
    ReceiverImpl receiver = getReceiver(receiverName);
    if (receiver != null) {
      // Only the first receiver with that name is removed.
      receivers.remove(receiver);
    }
    return receiver;
  }
  /**
   * Starts the specified receiver.
   * @exception ReceiverNotFoundException Thrown if the specified receiver
   * is not found.
   * @throws Exception An exception thrown by the receiver's start method.
   **/
  public void startReceiver(String receiverName)
    throws ReceiverNotFoundException, Exception
  {
    ReceiverImpl receiver = getReceiver(receiverName);
    if (receiver != null) {
      // Exceptions from start() pass straight to the caller.
      receiver.start();
    } else {
      throw new ReceiverNotFoundException(receiverName);
    }
  }
  /**
   * Stop the specified receiver.
   * @exception ReceiverNotFoundException Thrown if the specified receiver
   * is not found.
   * @exception Exception Thrown if there is a problem stopping the
   * receiver.
   **/
  public void stopReceiver(String receiverName)
    throws ReceiverNotFoundException, Exception
  {
    ReceiverImpl receiver = getReceiver(receiverName);
    if (receiver != null) {
      receiver.stop();
    } else {
      throw new ReceiverNotFoundException(receiverName);
    }
  }
  /**
   * Start all of the receivers currently managed.
   * @exception Exception Thrown if a receiver throws an exeption while
   * starting.
   **/
  public void startAllReceivers()
    throws Exception
  {
    // Receivers start in the order they were added. The first exception stops the loop, so later
    // receivers are not started.
    for (Enumeration e = receivers.elements();
         e.hasMoreElements();
        )
    {
      ReceiverImpl receiver = (ReceiverImpl) e.nextElement();
      receiver.start();
    }
  }
  /**
   * Stop all of the receivers currently managed.
   * @exception Exception Thrown if a receiver throws an exeption while
   * stopping.
   **/
  public void stopAllReceivers()
    throws Exception
  {
    // The first exception from stop() ends the loop, so later receivers stay running.
    for (Enumeration e = receivers.elements();
         e.hasMoreElements();
        )
    {
      ReceiverImpl receiver = (ReceiverImpl) e.nextElement();
      receiver.stop();
    }
  }
}
