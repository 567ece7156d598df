package com.renvinia.schema;

/**
 * The abstract base class for occurable SchemaNodes. These nodes can occur one or more
 * times and can be off by one or more varient along xml compliance.
 */
public abstract class OccurrenceNode extends SchemaNode {

  private Occurrence occurrence = new Occurrence();
  
  /**
   * Constructs an OccurrenceNode with the given name.
   */
  public OccurrenceNode(String name) {
    super(name);
  }

  /**
   * Gets the occurrence of this Node.
   */
  public Occurrence getOccurrence() {
    return occurrence;
  }
  
}
