package com.zallevia.sqlmapper.gen.config;

import java.util.ArrayList;

/**
 * Castor-bound list of a key's fields and lookups, in document order.
 */
public class Fields implements java.io.Serializable {
	
	/**
	 * Never null; items are appended in parse order.
	 */
	private ArrayList<FieldsItem> items = new ArrayList<FieldsItem>();
	
	public Fields() {
		super();
	}
	
	public void addFieldsItem( FieldsItem fieldsItem ) {
		items.add( fieldsItem );
	}
	
	/**
	 * An index outside 0 to count minus 1 throws IndexOutOfBoundsException.
	 */
	public FieldsItem getFieldsItem( int index ) throws IndexOutOfBoundsException {
		return items.get( index );
	}
	
	/**
	 * Returns a new array; the items themselves are shared, not copied.
	 */
	public FieldsItem[] getFieldsItem() {
		return items.toArray( new FieldsItem[items.size()] );
	}
	
	public int getFieldsItemCount() {
		return items.size();
	}
}
