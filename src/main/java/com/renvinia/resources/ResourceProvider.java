package com.renvinia.resources;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * A static class for providing resources from within the com.renvinia.resources
 * package.
 *
 */
public class ResourceProvider {

  /**
   * Cached lazily; unsynchronized, so concurrent first calls may each look it up, with the same
   * result.
   */
  static Class resourceProviderClass;
  
  /* Let's make this a static class by not allowing an instance to be created. */
  private ResourceProvider() { }

  /**
   * Gets an Icon resource by name.
   */
  public static Image getIconResource(String name) {
    // The name is resolved relative to this class's package unless it starts with '/'. A missing
    // resource gives a null URL to createImage.
    return Toolkit.getDefaultToolkit().createImage((resourceProviderClass == null ? (resourceProviderClass = classForName("com.renvinia.resources.ResourceProvider")) : resourceProviderClass).getResource(name));
  }

  /* Get a class object associated with a class name. */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // A missing class is turned into an Error so that callers do not have to handle a checked
      // exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
}
