package com.zallevia.sqlmapper.gen.config;

/**
 * Castor-bound choice item of Fields: holds either a Field or a Lookup, like TableChoiceItem.
 */
public class FieldsItem implements java.io.Serializable {
	
	/**
	 * The choice compositor in FieldsItemDescriptor sets only one of field and lookup per item;
	 * the other stays null.
	 */
	private Field field;
	
	private Lookup lookup;
	
	public FieldsItem() {
		super();
	}
	
	public Field getField() {
		return this.field;
	}
	
	public Lookup getLookup() {
		return this.lookup;
	}
	
	public void setField( Field field ) {
		this.field = field;
	}
	
	public void setLookup( Lookup lookup ) {
		this.lookup = lookup;
	}
}
