package com.renvinia.resources;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * A static class for providing resources from within the com.renvinia.resources
 * package.
 *
 */
public class ResourceProvider {

  /* Let's make this a static class by not allowing an instance to be created. */
  private ResourceProvider() { }

  /**
   * Gets an Icon resource by name.
   */
  public static Image getIconResource(String name) {
    // The name is resolved relative to this class's package unless it starts with '/'. A missing
    // resource gives a null URL to createImage.
    return Toolkit.getDefaultToolkit().createImage(ResourceProvider.class.getResource(name));
  }
  
}
