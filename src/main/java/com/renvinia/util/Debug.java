package com.renvinia.util;

/**
 * Static on/off switch for console tracing. println prints only while enabled, but showStopper
 * always prints the stack trace and ends the JVM with status 1.
 */
public class Debug {
  private static boolean enabled = false;

  private Debug()
  {
  }

  public static void setDebug(boolean enabled) {
    Debug.enabled = enabled;
  }

  public static void println(String s) {
    if (enabled)
      System.out.println(s);
  }

  public static void showStopper(Exception e)
  {
    System.out.println("An unrecoverable error was encountered:");
    e.printStackTrace();
    System.exit(1);
  }
}
