package com.renvinia.server;

/**
 * Class to do shutdown processing for a service's host.
 **/
abstract public class ShutdownHook {
  /**
   * Actual method called by the server to shut down.
   * Used to separate all of the shutdown code from the server logic
   * via function calls so that a separate class can be provided to do
   * shutdown.
   * @throws Exception Thrown if an error occured during the shutdown code.
   **/
  abstract public void onShutdown()
    throws Exception;
}
