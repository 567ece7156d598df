package com.renvinia.util;

/**
 * Checked exception with an optional message and no added behavior.
 */
public class ConfigException extends Exception
{
  public ConfigException()
  {
  }

  public ConfigException(String s)
  {
    super(s);
  }
}
