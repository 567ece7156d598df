package com.zallevia.sqlmapper.gen.config;

import java.util.ArrayList;

/**
 * Castor-bound mapped table: its name, the optional alias and collection element names, the
 * 1-based index of its connection, an optional query extension, the link to its parent, its key
 * and, in document order, its fields, lookups and child tables.
 */
public class Table implements java.io.Serializable {
	
	private String name;
	
	private String alias;
	
	private String collection;
	
	/**
	 * Kept as the attribute's text. TableDescriptor marks it as required, together with name.
	 */
	private String connection;
	
	private String queryExtension;
	
	private Link link;
	
	private Key key;
	
	/**
	 * Field, Lookup and child Table entries share one list, so their order relative to each other
	 * stays as in the document. TableDescriptor's container handler appends to it.
	 */
	private ArrayList<TableChoice> tableChoices = new ArrayList<TableChoice>();
	
	public Table() {
		super();
	}
	
	/**
	 * Appends as given: null and duplicates are kept.
	 */
	public void addTableChoice( TableChoice tableChoice ) {
		tableChoices.add( tableChoice );
	}
	
	public String getAlias() {
		return this.alias;
	}
	
	public String getCollection() {
		return this.collection;
	}
	
	public String getConnection() {
		return this.connection;
	}
	
	public Key getKey() {
		return this.key;
	}
	
	public Link getLink() {
		return this.link;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getQueryExtension() {
		return this.queryExtension;
	}
	
	/**
	 * Returns a new array, empty when the table has no fields, lookups or child tables, never
	 * null.
	 */
	public TableChoice[] getTableChoice() {
		return tableChoices.toArray( new TableChoice[tableChoices.size()] );
	}
	
	public void setAlias( String alias ) {
		this.alias = alias;
	}
	
	public void setCollection( String collection ) {
		this.collection = collection;
	}
	
	public void setConnection( String connection ) {
		this.connection = connection;
	}
	
	public void setKey( Key key ) {
		this.key = key;
	}
	
	public void setLink( Link link ) {
		this.link = link;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public void setQueryExtension( String queryExtension ) {
		this.queryExtension = queryExtension;
	}
}
