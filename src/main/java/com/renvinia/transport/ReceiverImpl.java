package com.renvinia.transport;

import com.renvinia.util.ObjectFactory;

import java.util.Properties;

/**
 * The ReceiverImpl class is a generic way for any Receiver to be
 * named and instantiated.  A receiver accepts data and dispatches it
 * into the system.
 **/
public abstract class ReceiverImpl {
  /**
   * The name of the receiver used to distinguish it from others in case
   * there is more than one of the same type.
   **/
  protected String name = null;
  /**
   * Properties used to configure the receiver.
   **/
  protected Properties properties = null;
  /**
   * Called to initialize a receiver after it has been instantiated.
   * @param name A name used to distinguish this receiver from others of
   * the same type.
   * @param properties Properties used to configure the receiver.
   * @param reserved An additional object passed on to configure().
   * @throws Exception If anything goes wrong during initialization.
   **/
  public void init(String name, Properties properties, Object reserved)
    throws Exception
  {
    // The name and properties are set before configure() runs, so configure may read them.
    this.name = name;
    this.properties = properties;
    configure(reserved);
  }
  /**
   * Called to get the name of this receiver.
   * @return The name of this receiver.
   **/
  public String getName() {
    return name;
  }
  /**
   * Called to configure the receiver.
   * @param reserved The additional object given to init().
   **/
  protected abstract void configure(Object reserved);

  public abstract void start()
    throws Exception;

  public abstract void stop()
    throws Exception;

  public static ReceiverImpl createReceiver(
    String name,
    String className,
    Properties properties,
    Object reserved
  ) throws Exception {
    // The class named must be a ReceiverImpl subclass, or this cast throws ClassCastException.
    ReceiverImpl receiverImpl = (ReceiverImpl)
      ObjectFactory.create(className, null);
    // The receiver is initialised before it is returned, so the caller gets a configured but not
    // yet started receiver.
    receiverImpl.init(name, properties, reserved);
    return receiverImpl;
  }
}
