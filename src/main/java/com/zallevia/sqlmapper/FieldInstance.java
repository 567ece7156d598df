package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Lookup;

/**
 * Holds field contents for a record
 */
class FieldInstance {
	/**
	 * the field object that this instance represents
	 */
	private Field field;

	private Lookup lookup;

	/**
	 * its value
	 */
	private byte[] value = null;
	private boolean fieldBased;
	private boolean changed=false;

	/**
	 * create an instance with no value
	 */
	FieldInstance(Object field, boolean fieldBased) {
		// The flag decides which cast is made, so an object of the wrong type gives a
		// ClassCastException and the other member stays null.
		if(fieldBased) this.field = (Field)field;
		else this.lookup = (Lookup)field;
		this.fieldBased = fieldBased;
	}
	/**
	 * creates an instance with the given value
	 */
	FieldInstance(Object field, byte[] value, boolean fieldBased) {
		if(fieldBased) this.field = (Field)field;
		else this.lookup = (Lookup)field;
		setValue(value);
		this.fieldBased = fieldBased;
	}
	/**
	 * creates an instance with the given field and value
	 * @param field the field object that this instance represents
	 * @param value its value
	 */
	FieldInstance(Object field, String value, boolean fieldBased) {
		// The trace calls field.getClass(), so a null field throws before anything is set.
		Debug.trace("creating fieldInstance with "+field+"  "+field.getClass());

		if(fieldBased) this.field = (Field)field;
		else this.lookup = (Lookup)field;

		setValue(value);
		this.fieldBased = fieldBased;
	}
	public Field getField() {
		return field;
	}
	public Lookup getLookup() {
		return lookup;
	}
	public boolean isField() {
		return fieldBased;
	}

	public byte[] getValue() {
		return value;
	}
	/**
	 * sets the field value
	 * @param value the field's new value
	 */
	public void setValue(byte[] value) {
		this.value = value;
	}
	/**
	 * sets the field value as a string (encoded as default encoding)
	 * @param value the field's new value
	 */
	public void setValue(String value) {
		// Uses the platform default charset, so bytes written and read back by toString agree only
		// on the same platform; a null value throws.
		this.value = value.getBytes();
	}
	/**
	 * deletes the existing value
	 */
	public void clearValue() {
		this.value = null;
	}
	/**
	 * returns whether a non null value is held in this field
	 * @return whether or not the field has a value
	 */
	public boolean hasValue() {
		return this.value != null;
	}
	/**
	 * gets the field value as a string (encoded as default encoding)
	 * @return the string contained within the field (or null)
	 */
	public String toString() {
		// Returns null rather than an empty string when no value is held, which callers use to
		// detect SQL NULL.
		if(value==null) return null;
		return new String(value);
	}
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	public boolean isChanged() {
		return this.changed;
	}
}
