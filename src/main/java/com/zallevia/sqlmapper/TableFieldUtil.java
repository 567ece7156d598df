package com.zallevia.sqlmapper;

import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Fields;
import com.zallevia.sqlmapper.gen.config.FieldsItem;
import com.zallevia.sqlmapper.gen.config.Link;
import com.zallevia.sqlmapper.gen.config.Lookup;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.TableChoice;
import com.zallevia.sqlmapper.gen.config.TableChoiceItem;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;

import java.util.Vector;

/**
 * Utility methods for conversion and normalization
 */
public class TableFieldUtil {

	/**
	 * returns whether the vector contains an instance with a matching field name
	 * @param instances The vector containing field instances (or possibly lookups)
	 * @param name the field name to check for
	 * @return whether the field name is in the list
	 */
	private static boolean hasInstanceNamed(Vector instances, String name) {
		for(int i=0;i<instances.size();i++) {
			// Entries with no field are assumed to be lookup instances; an entry with neither
			// throws a NullPointerException.
			if(((FieldInstance)instances.get(i)).getField()!=null) {
				if(((FieldInstance)instances.get(i)).getField().getName().equals(name)) return true;
			} else {
				if(((FieldInstance)instances.get(i)).getLookup().getName().equals(name)) return true;
			}
		}
		return false;
	}
	/**
	 * returns the field instances in order.
	 * @param table the table to obtain instances from
	 * @return an array of fiel instances
	 */
	public static FieldInstance[] getFieldInstances(Table table) {
		Vector instances = new Vector();
		// Instances come out in this order: table fields and lookups, then key fields, then
		// reverse link fields, then forward link fields of direct children.
		FieldsItem[] fields = fieldsItemArray(collectFields(table));

		/* get the instances contained within the table definition */
		for(int i=0;i<fields.length;i++) {
			if(fields[i].getField()!=null) {
				// A name already present (field or lookup) is not added again.
				if(!hasInstanceNamed(instances, fields[i].getField().getName()))
					instances.add(new FieldInstance(fields[i].getField(), true));
			} else {
				if(!hasInstanceNamed(instances, fields[i].getLookup().getName()))
					instances.add(new FieldInstance(fields[i].getLookup(), false));
			}
		}

		/* get key field instances */
		if(table.getKey()!=null) {
			fields=fieldsItemArray(table.getKey().getFields());
			for(int i=0;i<fields.length;i++) {
				// Key, link and child-link fields are added only when no field or lookup of the
				// same name is already present, so table items keep their position ahead of them.
				if(!hasInstanceNamed(instances, fields[i].getField().getName()))
					instances.add(new FieldInstance(fields[i].getField(), true));
			}
		}

		/* get instances required to link this table to another table */
		if((table.getLink()!=null) && (table.getLink().getType()==LinkTypeType.REVERSE)) {
			// A reverse link stores the link columns in this table, so they must be loaded with
			// it.
			Field[] linkFields = table.getLink().getField();
		
			for(int i=0;i<linkFields.length;i++) {
				if(!hasInstanceNamed(instances, linkFields[i].getName()))
					instances.add(new FieldInstance(linkFields[i], true));
			}
		}

		/* get instances required to link the children of this table */
		Table[] children = getChildTables(table);
		// For a forward link the child's link columns are taken into this table's instances, since
		// the value lives on this side.
		for(int ti=0;ti<children.length;ti++) {
			Link link = children[ti].getLink();
			if((link!=null) && (link.getType() == LinkTypeType.FORWARD)) {
				Field[] linkFields = link.getField();
				for(int i=0;i<linkFields.length;i++) {
					if(!hasInstanceNamed(instances, linkFields[i].getName()))
						instances.add(new FieldInstance(linkFields[i], true));
				}
			}
		}
		return ((FieldInstance[])instances.toArray(new FieldInstance[0]));
	}

	/**
	 * appends a sql escaped reference to each of the given fields (i.e table.column,table.column2 ...)
	 * an instance that refers to a lookup selects the lookup's own column (its name)
	 */
	public static void appendFieldRefs(StringBuffer sb, FieldInstance[] fields, String tablename) {

		for(int i=0;i<fields.length;i++) {
			if(i>0) sb.append(',');
			// Each reference is built as escaped table name, a dot, then escaped column name,
			// separated by commas with no trailing comma.
			appendEscaped(sb, tablename); sb.append('.');
			appendEscaped(sb, fields[i].getField()!=null ? fields[i].getField().getName() : fields[i].getLookup().getName());
		}
	}

	/**
	 * escape a string appending it to a StringBuffer
	 * <p>
	 * at the moment this does an ANSI-92 escape (double quote reserved chars)
	 */
	public static void appendEscaped(StringBuffer sb, String string) {
		// Only double quotes are doubled; the result is not wrapped in quotes, so the caller
		// supplies the enclosing quotes. For example a"b becomes a""b.
		for(int i=0;i<string.length(); i++) {
			char c = string.charAt(i);
			sb.append(c);
			if(c=='"') sb.append('"');
		}
	}

	/**
	 * returns the items of the given Fields object as an array, in order.
	 * @param fields the Fields object as obtained by collectFields or from a key
	 * @return an array of FieldsItem objects
	 */
	public static FieldsItem[] fieldsItemArray(Fields fields) {
		FieldsItem[] fieldObjects = new FieldsItem[fields.getFieldsItemCount()];

		for(int i=0;i<fields.getFieldsItemCount();i++) {
			fieldObjects[i] = fields.getFieldsItem(i);
		}
		return fieldObjects;
	}
	/**
	 * returns the alias, or name if no alias exists for the given table
	 * @param table
	 * @return the matching alias
	 */
	public static String aliasOrName(Table table) {
		return table.getAlias()!=null?table.getAlias():table.getName();
	}

	/**
	 * return a Fields object that represents the flattened list of FieldsItems
	 * for the given table.
	 * All fields are listed, whether they are from this table, or from lookups (of this table)
	 * @param table the table (mapping) to collect fields from
	 * @return the collected FieldsItems
	 */
	public static Fields collectFields(Table table) {
		Fields fields = new Fields();
		// Nested tables are skipped here and are reached through getChildTables.
		TableChoice[] choices = table.getTableChoice();
		for(int i=0;i<choices.length;i++) {
			TableChoiceItem choice = choices[i].getTableChoiceItem();

			if(choice.getField()!=null) {
				Field f = choice.getField();
				FieldsItem fi = new FieldsItem();
				fi.setField(f);
				fields.addFieldsItem(fi);
			} else if(choice.getLookup()!=null) {
				Lookup lookup = choice.getLookup();
				FieldsItem li =  new FieldsItem();
				li.setLookup(lookup);
				fields.addFieldsItem(li);
			} else if(choice.getTable()!=null) {
				//subtable
			}
		}
		return fields;
	}

	/**
	 * returns an array of tables that are children of this one.
	 * This implies a direct nesting, and does not make recursive checks,
	 * or check of other tables. (i.e there may be tables that do not have this
	 * as the direct parent
	 * @param parent the parent table
	 * @return array of child tables
	 */
	public static Table[] getChildTables(Table parent) {
		Vector results = new Vector();
		TableChoice[] choices = parent.getTableChoice();
		for(int i=0;i<choices.length;i++) {
			TableChoiceItem choice = choices[i].getTableChoiceItem();
			// Only choice items that hold neither a field nor a lookup are checked for a table,
			// matching the precedence used in collectFields.
			if((choice.getField()==null) && (choice.getLookup()==null)) {
				if(choice.getTable()!=null) {
					results.add(choice.getTable());
				}
			}
		}
		return toTableArray(results);
	}
	private static Table[] toTableArray(Vector v) {
		Table[] result = new Table[v.size()];
		for(int i=0;i<v.size();i++) {
			result[i] = (Table)v.get(i);
		}
		return result;
	}

}
