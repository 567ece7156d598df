package com.renvinia.schema;

import com.renvinia.schema.datatype.Datatype;

/**
 * A schema entity that holds a Datatype and is named after that Datatype's type.
 */
public class Value extends SchemaEntity {

  protected Datatype datatype;

  /**
   * Constructs an Value holding the given datatype.
   */
  public Value(Datatype datatype) {
    // The entity is named after the datatype's type, so a null datatype throws here.
    super(datatype.getType());
    this.datatype = datatype;
  }
  
  /**
   * Gets the datatype of this Value.
   */
  public Datatype getDatatype() {
    return datatype;
  }

}
