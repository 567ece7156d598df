package com.renvinia.schema;

/**
 * This class represents an XML Schema sequence. All the SchemaNodes that are direct
 * children of this are in sequential order. This class is provided for informational
 * purposes as the basic SchemaNode lacks an identity. When trying to deal with a
 * SchemaNode you can check to see if (sn instanceof Group) == true, and if so, you
 * can treat all its direct children in sequence.
 */
public class Group extends OccurrenceNode {

  /**
   * Constructs a Group.
   */
  public Group() {
    // Has an empty name, since a sequence has no identity of its own.
    super("");
  }

}
