package com.renvinia.server;

/**
 * Class to do startup processing for a service's host.
 **/
abstract public class StartupHook {
  /**
   * Actual method called by the server to start up.
   * Used to separate all of the startup code from the server logic
   * via function calls so that a separate class can be provided to do
   * startup.
   * @throws Exception Thrown if an error occured during the startup code.
   **/
  abstract public void onStartup()
    throws Exception;
}
