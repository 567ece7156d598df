/*
 * Loads key/value settings from a properties file named by init's argument and answers lookups
 * from them. init replaces the property set, so earlier values vanish.
 */
package com.renvinia.util;

import java.io.FileInputStream;
import java.util.Properties;

public class FileConfig implements IConfig
{
  private Properties properties;
  private String basePath;

  FileConfig() {
    properties = new Properties();
    basePath = ".";
  }

  public void init(Object initParams) throws Exception
  {
    // initParams must be a String path; any other type fails with ClassCastException.
    String fileName = (String)initParams;

    properties = new Properties();

    FileInputStream fis = null;
    try {
      fis = new FileInputStream(fileName);
    } catch (Exception e) {
      throw new Exception("Error opening file " + fileName);
    }

    try {
      properties.load(fis);
    } catch (Exception e) {
      throw new Exception("Error while reading properties from " + fileName);
    }

    fis.close();
  }

  public String getValue(String searchedKey) throws ConfigException
  {
    if (searchedKey == null)
    {
      throw new ConfigException("null key");
    }
    if (searchedKey.length() == 0) {
      throw new ConfigException("Empty key");
    }
    // Returns null when the key is absent.
    return properties.getProperty(searchedKey);
  }
}
