package com.renvinia.schema;

/**
 * Describes how often, and whether in order, an XSD element may occur.
 */
public class Occurrence {
  
  /**
   * The default of exactly one occurrence matches the XSD default of minOccurs and maxOccurs equal
   * to 1.
   */
  private int minOccur = 1;
  private int maxOccur = 1;
  private boolean orderConstrained = true;
  
  /**
   * Gets the minimum number of occurrences of a sibling of this Occurrence. If this
   * Occurrence has one or more minOccur > 0 parent(s), then in order for this Occurrence's
   * document to be valid, there must be one or more minOccur occurrences of this element
   * for each minOccur instance of the oldest marked minOccur parent.
   */
  public int getMinOccur() {
    return minOccur;
  }
  
  /**
   * Sets the minimum number of occurrences of this Occurrence. This occurrence is not itself
   * a false positive eliminator in the xml - 2 and 5 are equivalent minimums for occurrence
   * - they just assert that the parent is considered non-valid unless the parent has minOccur
   * of that child.
   * @throws IllegalArgumentException If minOccur < 0 or maxOccur < minOccur
   */
  public void setMinOccur(int minOccur) {
    // Checked against the current maximum. For example, with max 1, setMinOccur(2) throws until
    // setMaxOccur(2) or setMaxOccur(-1) is called first.
    checkRange(minOccur,this.maxOccur);
    this.minOccur = minOccur;
  }
  
  /**
   * Gets the maximum number of occurrences of a sibling of this Occurrence. If this
   * Occurrence has one or more maxOccur > -1 parent(s), then in order for this Occurrence's
   * document to be valid, there must be maxOccur or less occurrences of this element
   * for each maxOccur instance of the oldest marked maxOccur parent.
   */
  public int getMaxOccur() {
    return maxOccur;
  }
  
  /**
   * Sets the maximum number of occurrences of this Occurrence. This means that if
   * the number of occurrences falls outside of the range provided in this, then the
   * parent is considered non-valid.
   * @param maxOccur The maximum occurrence of this, or -1 for no limit.
   * @throws IllegalArgumentException If maxOccur < -1 or maxOccur < minOccur
   */
  public void setMaxOccur(int maxOccur) {
    // Checked against the current minimum. For example, with min 3, setMaxOccur(2) throws, while
    // setMaxOccur(-1) is accepted.
    checkRange(this.minOccur,maxOccur);
    this.maxOccur = maxOccur;
  }
  
  /* Validates a min/max pair; a maxOccur of -1 means unbounded. */
  private void checkRange(int minOccur, int maxOccur) {
    if (minOccur < 0) {
      throw new IllegalArgumentException("MinOccur < 0");
    }
    if (maxOccur < -1) {
      throw new IllegalArgumentException("MaxOccur < -1");
    }
    // A maximum of -1 means unbounded, so it passes whatever the minimum is.
    if (maxOccur < minOccur && maxOccur != -1) {
      throw new IllegalArgumentException("MaxOccur < MinOccur");
    }
  }

  /**
   * Sets whether order is constrained on this Occurrence and its children.
   */
  public void constrainOrder(boolean orderConstrained) {
    this.orderConstrained = orderConstrained;
  }
  
  /**
   * Gets a flag indicating whether order is constrained on this Occurrence and its children.
   */
  public boolean isOrderConstrained() {
    return orderConstrained;
  }
  
}
