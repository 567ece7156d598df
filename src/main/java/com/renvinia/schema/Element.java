package com.renvinia.schema;

import com.renvinia.util.Utility;

import java.util.Hashtable;

/**
 * This class describes an XML Schema element.
 */
public class Element extends SchemaEntity {

  /**
   * Kept separately from the Occurrence held by the tree node.
   */
  private Occurrence occurrence = new Occurrence();
  private Hashtable attributes = new Hashtable();
  
  /**
   * Constructs an Element with the given name.
   */
  public Element(String name) {
    super(name);
  }

  /**
   * Adds the given Attribute under its name, returning the Attribute it replaced, if any.
   */
  public Attribute setAttribute(Attribute attribute) {
    // Attributes are keyed by their name at the time they are added; renaming one afterwards
    // leaves the old key in place. A null attribute or name makes the Hashtable throw.
    return (Attribute) attributes.put(attribute.getName(),attribute);
  }
  
  /**
   * Gets an Attribute by name.
   */
  public Attribute getAttribute(String attributeName) {
    return (Attribute) attributes.get(attributeName);
  }
  
  /**
   * Gets the attributes that this Element has.
   */
  public Attribute[] getAttributes() {
    // The order follows the Hashtable's enumeration, not the order of insertion.
    return (Attribute[]) Utility.arrayFromEnum(attributes.elements(),new Attribute[0]);
  }
  
  /**
   * Removes an attribute from this Element.
   */
  public Attribute removeAttribute(String attributeName) {
    return (Attribute) attributes.remove(attributeName);
  }
    
  /**
   * Clears the attributes that this Element has.
   */
  public void clearAttributes() {
    attributes.clear();
  }
    
}
