package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Fields;
import com.zallevia.sqlmapper.gen.config.Key;
import com.zallevia.sqlmapper.gen.config.Link;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

class LinkUtil {
	public static final int FORWARD = 0;
	public static final int REVERSE = 1;
	public static final int INDIRECT = 2;
	public static final String[] TYPE_NAMES = new String[]{
		"Forward",
		"Reverse",
		"Indirect"
	};

	public static Link linkTypeFromName(String name) throws SQLMapperException {
		Link link = new Link();
		// Matching is case-insensitive against TYPE_NAMES, whose positions equal the FORWARD,
		// REVERSE and INDIRECT codes.
		if(name.compareToIgnoreCase(TYPE_NAMES[FORWARD])==0) {
			link.setType(LinkTypeType.FORWARD);
		} else if(name.compareToIgnoreCase(TYPE_NAMES[REVERSE])==0) {
			link.setType(LinkTypeType.REVERSE);
		} else if(name.compareToIgnoreCase(TYPE_NAMES[INDIRECT])==0) {
			link.setType(LinkTypeType.INDIRECT);
		} else {
			throw new SQLMapperException("The Type specified is not recognized.");
		}
		return link;
	}
	public static Link linkTypeFromCode(int type) throws SQLMapperException{
		Link link = new Link();
		if(type==FORWARD){
			link.setType(LinkTypeType.FORWARD);
		} else if(type==REVERSE){
			link.setType(LinkTypeType.REVERSE);
		} else if(type==INDIRECT){
			link.setType(LinkTypeType.INDIRECT);
		} else {
			throw new SQLMapperException("The Type specified is not recognized.");
		}
		return link;
	}
	/**
	 * Creates and returns Link object
	 * @param typecode code of the link type
	 * @param delim delimiter of the link
	 * @return the generated link object
	 */
	public static Link createLink(int typecode, String delim) throws SQLMapperException {
		Link link = linkTypeFromCode(typecode);
		link.setDelim(delim);
		return link;
	}

	public static Link createLinkWithDelim(String name, String delim) throws SQLMapperException {
		Link link = LinkUtil.linkTypeFromName(name);
		link.setDelim(delim);
		return link;
	}

	/**
	 * Connects the link fields of the related objects
	 */
	private static void linkFields(Link link, RecordMapper source, RecordMapper destination) throws SQLMapperException {
		Key key = destination.getTableMapping().getTable().getKey();
		Fields fields = key.getFields();

		if(!destination.getWhereClause().isComplete()) throw new SQLMapperException("Error linking rows: key not set");

		// A multi-field key linked through one field stores the key's pipe-delimited form from
		// RowKey.toString in that field.
		if((fields.getFieldsItemCount() > 1) && link.getFieldCount()==1) {
			/* a single link field holds the whole key of the destination in its string form */
			source.findColumn(link.getField(0).getName()).setValue(destination.getWhereClause().toString());

		Debug.trace("link "+source.getTableMapping().getTable().getName()
			  +"."+link.getField(0).getName()
		+" to jsk:key="+destination.getWhereClause().toString());

		} else if(fields.getFieldsItemCount() == link.getFieldCount()) {
			for(int i=0;i<link.getFieldCount();i++) {
	Debug.trace("looking for field instance called "+link.getField(i).getName());
				FieldInstance fromInstance = source.findColumn(link.getField(i).getName());
				FieldInstance toInstance = destination.findColumn(key.getFields().getFieldsItem(i).getField().getName());
				fromInstance.setValue(toInstance.getValue());

			Debug.trace("link "+source.getTableMapping().getTable().getName()
				  +"."+link.getField(i).getName()
				  +" to "+destination.getTableMapping().getTable().getName()
				  +"."+key.getFields().getFieldsItem(i).getField().getName()
				  +"<"+destination.getTableMapping().getTable().getAlias()
				  +"/"+key.getFields().getFieldsItem(i).getField().getAlias()+"> = "
				  +toInstance.toString());

			  Debug.trace("     from="+fromInstance.getField().getName()
					 +" -> to="+toInstance.getField().getAlias());

			}
		} else {
			throw new SQLMapperException("Error linking rows: key field count <> link field count");
		}
	}

	/**
	 * link up two records according to the given link type
	 */
	public static void applyLink(Link link,
		RecordMapper instance1, RecordMapper instance2)
			throws SQLMapperException {

		// A forward link writes the second record's key into the first; a reverse link the other
		// way; INDIRECT links do nothing.
		if(link.getType()==LinkTypeType.FORWARD) {
			linkFields(link, instance1, instance2);
		} else if(link.getType()==LinkTypeType.REVERSE) {
			linkFields(link, instance2, instance1);
		}
	}

	/**
	 * deletes all rows in set that are linked to the given object
	 */
	public static void deleteLinked(Connection[] c, RecordMapper parent, RecordSet children)
		throws SQLMapperException {
		// The connection attribute is a 1-based index into the array; a non-numeric value throws
		// NumberFormatException.
		int index = Integer.parseInt(children.getTable().getConnection()) - 1;
		Connection conn = c[index];
	
		QueryExtension qe = buildWhere(parent, children.getTable());
		try {
			String included = children.buildNotWhereClause();
			if((included!=null) && (included.trim().length() > 0)) {
				// The not-clause narrows the delete, so rows named by it are kept.
				qe = new QueryExtension(qe.getWhereClause()+" and "+included, qe.parameters);
			}
			Debug.trace("DELETE where ->  "+qe.getWhereClause(), qe.parameters);
			RecordSet.deleteMatching(c, children.getTable(), qe);
		} catch(SQLException e) {
			Debug.trace("error ", e);
			throw new SQLMapperException(e.toString( ));
		}
	}
	/**
	 * returns a query extension that encloses the values in the given
	 * mapping instance (which is assumed to be a foreign key of type link)
	 */
	private static QueryExtension buildWhere(RecordMapper parent, Table table) {

		Fields fields = parent.getTableMapping().getTable().getKey().getFields();
		Hashtable instances = parent.getWhereClause().keyValues;
		Link link = table.getLink();
		Object[] args = new Object[link.getFieldCount()];
		StringBuffer where = new StringBuffer(" where ");

		for(int i=0;i<link.getFieldCount();i++) {
			if(i>0) where.append(" and ");
			where.append(link.getField(i).getName()).append(" = ?");
			// Link field i is paired with parent key field i by position; missing or null key
			// values become null arguments. A multi-field key linked through one field is compared
			// in the pipe-delimited form linkFields stores there.
			FieldInstance fromInstance = (FieldInstance)instances.get(fields.getFieldsItem(i).getField());
			if((fields.getFieldsItemCount() > 1) && link.getFieldCount()==1) {
				args[i] = parent.getWhereClause().toString();
			} else if((fromInstance != null) && (fromInstance.getValue() != null)) {
				args[i] = new String(fromInstance.getValue());
			} else args[i] = null;
		}
		return new QueryExtension(where.toString(), args);
	}

}
