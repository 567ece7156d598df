package com.renvinia.schema;

/**
 * This class provides a way to store schema entities in the tree.
 */
public class ContainerNode extends OccurrenceNode {

  protected SchemaEntity entity;

  /**
   * Constructs a ContainerNode wrapping the given schema entity.
   */
  public ContainerNode(SchemaEntity entity) {
    // The node's name is taken from the entity once; renaming the entity later does not rename the
    // node.
    super(entity.getName());
    this.entity = entity;
  }

  /**
   * Gets the entity wrapped in this Container.
   */
  public SchemaEntity getEntity() {
    return entity;
  }

  /**
   * Gets this tree node's String representation (its name).
   */
  public String toString() {
    // Shows the node's name, for example in a tree display.
    return getName();
  }

}
