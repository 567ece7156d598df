package com.renvinia.schema;

import com.renvinia.util.NamedNode;

/**
 * The base class for schema tree nodes.
 */
public abstract class SchemaNode extends NamedNode {

  /**
   * Constructs a SchemaNode with the given name.
   */
  public SchemaNode(String name) {
    // The name is passed to NamedNode, which provides the tree structure used by SchemaToolkit.
    super(name);
  }
  
}
