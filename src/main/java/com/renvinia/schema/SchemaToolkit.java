package com.renvinia.schema;

import java.util.Vector;

/**
 * A toolkit for performing common tasks with Schemas.
 */
public class SchemaToolkit {

  /* Let's make this a static class by not allowing an instance to be created. */
  private SchemaToolkit() { }
  
  /**
   * From a ContainerNode, get it's immediate children nodes that are Groups.
   * @param cn The ContainerNode to query.
   * @return The Groups that are children.
   */
  public static Group[] getGroups(ContainerNode cn) {
    // Only immediate children are searched, and the empty array sets the type of the array that
    // comes back.
    return (Group[]) cn.getChildren(Group.class, new Group[0]);
  }
  
  /**
   * From a ContainerNode, get it's immediate children nodes that are Mutexes.
   * @param cn The ContainerNode to query.
   * @return The Mutexes that are children.
   */
  public static Mutex[] getMutexes(ContainerNode cn) {
    return (Mutex[]) cn.getChildren(Mutex.class, new Mutex[0]);
  }
  
  /**
   * From a ContainerNode, get it's immediate children nodes that are ContainerNodes
   * that wrap Elements.
   * @param cn The ContainerNode to query.
   * @return The ContainerNodes that wrap Elements that are children.
   */
  public static ContainerNode[] getElements(ContainerNode cn) {
    ContainerNode[] cns = (ContainerNode[]) cn.getChildren(ContainerNode.class, new ContainerNode[0]);
    Vector toReturn = new Vector();
    for (int i = 0; i < cns.length; i++) {
      // ContainerNodes whose entity is a Value or another kind of entity are left out.
      if (cns[i].getEntity() instanceof Element) {
        toReturn.add(cns[i]);
      }
    }
    return (ContainerNode[]) toReturn.toArray(new ContainerNode[0]);
  }
  
  /**
   * Get the nearest parent element of this SchemaNode.
   * @param sn The SchemaNode whose parent element will be returned.
   * @return The parent element that sn belongs to.
   */
  public static ContainerNode getParentElement(SchemaNode sn) {
    SchemaNode parent = sn;
    do {
      // Starts from the parent, so sn is never returned itself, even when it is a ContainerNode.
      parent = (SchemaNode) parent.getParent();
    }
    while (parent != null && !(parent instanceof ContainerNode));
    // Returns null when no ContainerNode lies above sn. A parent that is not a SchemaNode causes a
    // ClassCastException.
    return (ContainerNode) parent;
  }

}
