package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Fields;
import com.zallevia.sqlmapper.gen.config.FieldsItem;
import com.zallevia.sqlmapper.gen.config.Key;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the values for a rows key
 */
class RowKey {
	/* flags to qualify the behaviour of copyKey */
	/**
	 * used by copyKey to signify that values should be copied TO the row
	 */
	public static final int COPY_TO_ROW = 1;
	/**
	 * used by copyKey to signify that values should be copied FROM the row
	 */
	public static final int COPY_FROM_ROW = 2;

	/* the table to which this key is related */
	protected RecordMapper instance;

	/**
	 * The key values associated with the table,
	 * mapping each key Field to the FieldInstance that holds its value
	 */
	protected Hashtable keyValues = new Hashtable();

	Key key = new Key();

	RowKey(RecordMapper i) {
		instance = i;
		// One empty instance is created per key field, keyed by the Field object itself, so later
		// lookups must use the same Field objects from the key definition.
		Field[] fields = fieldArray(i.getTableMapping().getTable().getKey().getFields());
		FieldInstance f;
		for(int j=0;j<fields.length;j++) {
			f = new FieldInstance(fields[j], true);
			this.keyValues.put(fields[j], f);
		}
	}

	/*
	 * key copy methods
	 */
	/**
	 * copies field values from the row to the key or vice-versa
	 * @param direction one of the flags {@link #COPY_TO_ROW} or {@link #COPY_FROM_ROW}
	 * (any value other than COPY_TO_ROW copies from the row)
	 */
	void copyKey(int direction) {
		/* get the fields that make up the key */
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		FieldInstance from, to;
		for(int i=0;i<fields.length;i++) {
			if(direction==COPY_TO_ROW) { /* copy FROM key TO row */
				from = (FieldInstance)keyValues.get(fields[i]);
				to = instance.findColumn(fields[i].getName());
			} else { /* copy FROM row TO key */
				from = instance.findColumn(fields[i].getName());
				to = (FieldInstance)keyValues.get(fields[i]);
			}
			// Assumes every key field has a column in the row; a missing column gives a
			// NullPointerException.
			to.setValue(from.getValue());
		}
	}
	/**
	 * applies the values of the given instances to the matching columns of the row
	 */
	void applyInstances(FieldInstance[] instances) throws SQLMapperException, SQLException {
		FieldInstance column;
		if(instances==null) return;

		for(int i=0;i<instances.length;i++) {
			// Instances whose field has no matching column are ignored silently.
			column = instance.findColumn(instances[i].getField().getName());
			if(column!=null)
				column.setValue(instances[i].getValue());
		}
	 }

	/**
	 * parses the key values from a pipe delimited string (see splitKey)
	 */
	void parseKey(String from) throws SQLMapperException {
		try {
			int i;
			Fields fields = instance.getTableMapping().getTable().getKey().getFields();
			String[] kvs = splitKey(from);
			FieldInstance f;
			FieldsItem fi;

			/* the number of values must match the number of key fields */
			if(kvs.length != fields.getFieldsItemCount())
				throw new SQLMapperException("Failed to set key of "
					+instance.getTableMapping().getTable().getName()
					+" from value '"+from+"'");

			for(i=0;i<fields.getFieldsItemCount();i++) {
				fi = fields.getFieldsItem(i);
				f = (FieldInstance)keyValues.get(fi.getField());
				if(kvs[i] == null) f.clearValue(); /* "\0" in the key */
				else f.setValue(kvs[i]);
			}
		} catch(ParseException e) {
			throw new SQLMapperException("Error parsing key "+(from==null?null:"\""+from+"\""));
		}
	}
	/**
	 * clears the key columns of the row (sets them to NULL)
	 */
	void clearKey() {
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		for(int i=0;i<fields.length;i++) {
			instance.findColumn(fields[i].getName()).clearValue();
		}
	}

	/**
	 * Internal method that returns whether every key column of the row is in the required null state
	 * @param filled true to check that every key column has a value, false to check that every key column is null
	 * @return whether the key is in the required state
	 */
	private boolean matchesNullState(boolean filled) {
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		for(int i=0;i<fields.length;i++) {
			// A key with no fields counts as both complete and empty.
			if((instance.findColumn(fields[i].getName()).getValue() == null) == filled) return false;
		}
		return true;
	}
	/**
	 * returns whether all values of the key are filled
	 * @return whether all key fields have values in the key
	 */
	boolean isComplete() {
		return matchesNullState(true);
	}
	/**
	 * returns whether all values of the key are empty
	 * @return whether all key fields are empty
	 */
	boolean isEmpty() {
		return matchesNullState(false);
	}
	/**
	 * returns whether key is empty or not (by comparison of key values)
	 * if the key is partially set (and partially empty), a config exception is raised
	 */
	boolean checkEmpty() throws SQLMapperException {
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		if(fields.length==0) return true; /* if there are no fields, the key is empty */

		// Unlike isComplete and isEmpty, this reads the stored key values rather than the row
		// columns.
		boolean state = ((FieldInstance)keyValues.get(fields[0])).getValue() == null;
		for(int i=1;i<fields.length;i++) {
			if(((FieldInstance)keyValues.get(fields[i])).getValue() == null != state)
				throw new SQLMapperException("Key instance in indeterminate state");
		}
		return state;
	}
	/**
	 * returns a String gen.config.Key as a sql where clause with jdbc placeholders
	 * the first string is the restriction with the ? place holders
	 * subsequent entries are the restrictions for each successive ? place holder
	 */
	String[] toWhereClause() {
		Vector arguments = new Vector();
		StringBuffer where = new StringBuffer(" where ");
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		for(int i=0;i<fields.length;i++) {
			if(i>0) { where.append(" and "); }
			where.append(fields[i].getName()).append(" = ?"); /* note: no quoting just yet */
			// Arguments follow key field order, one per placeholder, and may be null.
			arguments.add(((FieldInstance)keyValues.get(fields[i])).toString());
		}
		arguments.add(0, where.toString());
		return (String[])arguments.toArray(new String[0]);
	}
	/**
	 * returns a String gen.config.Key as a sql where clause with the values set in the fields
	 * @return the condition as a where clause (without the where) or null if any field is null
	 */
	String toSqlCondition() throws SQLMapperException {
		StringBuffer where = new StringBuffer("");
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		for(int i=0;i<fields.length;i++) {
			if(i>0) { where.append(" and "); }
			String value = ((FieldInstance)keyValues.get(fields[i])).toString();
			if(value == null) return null;
			/* single quotes within the value are doubled so it stays one sql literal */
			where.append(fields[i].getName()).append(" = ").append("'"+value.replace("'", "''")+"'");
		}
		return where.toString();
	}

	/**
	 * outputs the key fields as pipe delimited values in key order, with null string as "\0",
	 * embedded pipes as "\|" and embedded backslashes as "\\"
	 */
	public String toString() {
		StringBuffer where = new StringBuffer("");
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		for(int i=0;i<fields.length;i++) {
			if(i>0) where.append('|');
			where.append(escapeValue(((FieldInstance)keyValues.get(fields[i])).toString()));
		}
		return where.toString();
	}

	/**
	 * returns the value as an escaped string
	 * This does an escape required of null, '|', '\'
	 * Anything that is not escaped is kept as-is
	 */
	static String escapeValue(String s) {
		// Null is written as backslash-zero so splitKey can tell it from an empty string.
		if(s == null) return "\\0";
		int x;
		// Backslashes are doubled before pipes are escaped, so the backslash added for a pipe is
		// not doubled again. The step of x+2 skips the two characters just written, e.g. a\b
		// becomes a\\b.
		for(x=s.indexOf('\\');x!=-1;x=s.indexOf('\\',x+2)) {
			s = s.substring(0,x)+"\\\\"+s.substring(x+1);
		}
		for(x=s.indexOf('|');x!=-1;x=s.indexOf('|',x+2)) {
			s = s.substring(0,x)+"\\|"+s.substring(x+1);
		}
		return s;
	}

	/**
	 * converts an array of values into a key with the correct delimiters
	 */
	static String joinKey(String[] vals) {
		// Returns null, not an empty string, for no values.
		if(vals==null || vals.length==0) return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<vals.length;i++) {
			if(i>0) sb.append('|');
			sb.append(escapeValue(vals[i]));
		}
		return sb.toString();
	}
	/**
	 * converts a key with delimiters into an array of unescaped values
	 * NB: only string values are split in the method (not types!)
	 */
	static String[] splitKey(String key) throws ParseException {
		if(key==null) return null;
		Vector v = new Vector();
		StringBuffer sb = new StringBuffer();

		boolean esc=false;
		int i;
		char c;
		for(i=0;i<key.length();i++) {
			switch(c = key.charAt(i)) {
				case '\\' : /* escape char / escaped slash */
					if(esc) sb.append(c);
					// A backslash toggles escape mode; two in a row yield one literal backslash.
					esc = !esc;
					break;
				case '|' : /* element delimiter */
					if(esc) { esc = false; sb.append(c); }
					else {
						v.add(sb.toString());
						sb.setLength(0);
					}
					break;
				// An escaped zero stands for null and the rest of the element up to the next pipe
				// is discarded; without escape a zero falls through to default and is kept.
				case '0' :
					if(esc) {
						sb.setLength(0);
						v.add(null);
						int s = key.indexOf('|', i);
						// Jumping to the pipe and letting the loop advance past it means no empty
						// string is added for this element; at the end of the key the loop stops one
						// past the length, so no last element is added after it.
						i = (s != -1) ? s : key.length();
						esc=false;
						break;
					}
				default :
					if(esc) {
						throw new ParseException("cannot escape character '"+c+"'", i);
					} else sb.append(c);
					break;
			}
		}
		// The last element is added unless a null marker ended the key; an empty input yields one
		// empty string.
		if(i == key.length()) v.add(sb.toString());
		return (String[])v.toArray(new String[v.size()]);
	}
	/**
	 * traces the key fields and their values, indented by the given number of tabs, when debugging is on
	 */
	void dump(int indent) {
		if(!Debug.getDebug()) return;
		String levels = "\t\t\t\t\t";
		StringBuffer sb = new StringBuffer(levels.substring(0, indent)+"key ");
		Field[] fields = fieldArray(instance.getTableMapping().getTable().getKey().getFields());
		for(int i=0;i<fields.length;i++) {
			sb.append(fields[i].getName()+"="+keyValues.get(fields[i])+" ");
		}
		Debug.trace(sb.toString());
	}
	private static Field[] fieldArray(Fields subject) {
		Field[] fields = new Field[subject.getFieldsItemCount()];
		for(int i=0;i<subject.getFieldsItemCount();i++)
			fields[i] = subject.getFieldsItem(i).getField();
		return fields;
	}

	public static void selfTest(String[] args) throws Exception {
		Debug.trace("", splitKey("|aaa||\\0|\\||\\\\|"));
		Debug.trace("", splitKey(""));
	}
}
