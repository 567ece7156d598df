package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.TableChoice;
import com.zallevia.sqlmapper.gen.config.TableChoiceItem;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;
import com.renvinia.xml.DocElement;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class provides routines to detect conflicts.
 */
abstract public class ConflictDetector {

	/** whether we detect conflicts, or ignore them */
	protected boolean enabled = true;

	/** A list of conflicting XPaths in generated DocElement*/
	protected ArrayList conflicts;

	/** the mapper Table info this conflict detector is for */
	protected com.zallevia.sqlmapper.gen.config.Table table;

	final static protected short ATTRIBUTE_KIND = 1, ELEMENT_KIND = 2;

	private static final boolean[] FLAGS = {false, true, false, false, false, true, false, false, false, true, false,
			true, false, true, true, true, true, true, false, false, true, true, false, false, true, true, true, true,
			true, true, true, true};

	/**
	 * Constructor
	 *
	 * @param enabled whether we detect conflicts, or ignore them
	 * @param table the mapper Table info this conflict detector is for
	 * @param conflicts list of conflicts in the generated DOM
	 */
	protected ConflictDetector (boolean enabled, 
	com.zallevia.sqlmapper.gen.config.Table table, ArrayList conflicts) {
		// A null list is replaced by an empty one, so addConflict can always add to it.
		this.table = table;
		this.enabled = enabled;
		this.conflicts = conflicts;
		if (this.conflicts == null) {
			this.conflicts = new ArrayList ();
		}
	}

	/**
	 * Get a list of conflicting XPaths from 2 XML documents this recordset
	 * came from.
	 *
	 * @param oldDoc	the original (DB values) xml
	 * @param newDoc	the modified XML
	 */
	abstract void detect (Document oldDoc, Document newDoc)
	throws SQLMapperException;


	/**
	 * Collect Conflicts.
	 * <p>
	 * This is like method
	 * {@link #collectConflicts(DocElement, DocElement, Table) collectConflicts(baseElement, modifiedElement, table)}
	 * with <code>baseElement==modifiedElement</code>
	 *
	 */
	protected ArrayList collectConflicts (DocElement elements, Table table) {
		// Passing the same element twice checks its fields against its own jsm:hash entries.
		return collectConflicts (elements, elements, table);
	}

	/**
	 * Collect Conflicts.
	 * <p>
	 * The fields of {@code modifiedElement} are compared with the values
	 * or md5 sums kept in the jsm:hash element of {@code dbElement}.
	 *
	 * <p>For child table collections, the children of {@code dbElement}
	 * are sorted by their <code>jsm:key</code> attribute so that they can
	 * be searched with <code>Arrays.binarySearch</code>:
	 *<ol>
	 *<li value="1">determine path of {@code modifiedElement}, in form Path
	 *<li value="2">make a list of the keys kept in the hash for that table
	 *<li value="3">enumerate {@code modifiedElement} children
	 *<ol>
	 *<li value="1">get jsm:key attribute
	 *<li value="2">if key in list, {@link java.util.List#remove(Object) remove(key)}
	 *<li value="3">if not found
	 *	<ol>
	 *	<li value="1">add new conflict entry and
	 *	</ol>
	 *<li value="3">else
	 *	<ol>
	 *	<li value="1">locate corresponding {@code dbElement}, and
	 *	<li value="2">{@link #collectConflicts (DocElement,DocElement,Table) collectConflicts(dbElement, modifiedElement)}
	 *	on that child
	 *	</ol>
	 *</ol>
	 *<li value="4">if keys are left in the list, add a conflict entry
	 *</ol>
	 *
	 * @param dbElement the older element (or branch of it) to be considered from the database..
	 * @param modifiedElement the newer element (or branch of it) wanted to UPDATE to the database.
	 * @param table the mapper table object for which we want to detect conflicts
	 * @return a collection of conflicts as in Paths
	 */

	protected ArrayList collectConflicts (
	DocElement dbElement,	// DB version, perhaps
	DocElement modifiedElement,	// modified version to compare to DB version
	Table table)  {
		 DocElement child;
		 DocElement[] dbChildren, modChildren;
		 ArrayList mods = new ArrayList ();


		 // get what the path is for the given element
		 String modPath = describePath (modifiedElement.getDOMElement ());

		// Without a jsm:hash child the whole element is reported as a single conflict at its path.
		HashHelper hashHelper;
		try {
			hashHelper = new HashHelper (dbElement);
		} catch (SQLMapperException ex) {
			mods.add (modPath);
			return mods;
		}
 		TableChoice[] tc = table.getTableChoice ();
		for (int i=0; i<tc.length; i++) {
			TableChoiceItem item = tc[i].getTableChoiceItem ();
			// compare the mapped fields with the entries of the hash element
			Field field = item.getField ();
			if (field != null) {
                // The hash must hold a field entry for every mapped field, since findField returns
                // null when no entry of that name and kind exists.
                HashHelper.FieldHelper fieldHelper = hashHelper.findField (field.getName ());

                String value = null;
				String valuePath = null;
				String fieldLabel = FieldFactory.aliasOrName (field);
                              
				// if the field is mapped to an attribute then use it's value
				if (field.getType().getType() == FieldTypeType.ATTRIBUTE_TYPE) {
					Attr attr = modifiedElement.getDOMElement ().getAttributeNode (fieldLabel);
					value = (attr==null) ? null : attr.getNodeValue ();
					valuePath = modPath + "/@"+fieldLabel;
				} else {
					child = modifiedElement.getChild (fieldLabel);
					if (child != null) {
						value = child.getText ();
					}
					valuePath = modPath + '/'+fieldLabel;
				}

				// see what type of validation we're using for this field
				if (fieldHelper.value != null) {
				    if (! fieldHelper.value.equals (value)) {
				        mods.add (valuePath);
				    }
				} else if (fieldHelper.md5 != null) {
                    String valueNew = Utility.md5Text (value);
				    if (! fieldHelper.md5.equals (valueNew)) {
                        mods.add (valuePath);
				    }
				} else if (value != null) {
				    // without a value or md5 attribute in the hash element
				    // the field MUST be NULL
				    mods.add (valuePath);
				}
			} else {
				Table t = item.getTable ();
				if (t != null) {
					// Only reverse-linked tables are compared child by child.
					if (LinkTypeType.REVERSE_TYPE == t.getLink ().getType ().getType ()) {
						String collection = t.getCollection ();
						if (collection != null && collection.length () > 0) {
	                        // modPath is extended in place, so later table items in this loop also
	                        // see the collection segment.
	                        modPath += "/"+collection;
	                        child = modifiedElement.getChild (collection);
	                        modChildren = (child==null) ? new DocElement[0] : child.getChildren (TableFieldUtil.aliasOrName (t));
	                        child = dbElement.getChild (collection);
	                        dbChildren = (child==null) ? new DocElement[0] : child.getChildren (TableFieldUtil.aliasOrName (t));
						} else {
                            modChildren = modifiedElement.getChildren (TableFieldUtil.aliasOrName (t));
                            dbChildren = dbElement.getChildren (TableFieldUtil.aliasOrName (t));
						}

						// The database children must be sorted with KEY_COMPARATOR before
						// findByKey, which uses a binary search.
						sortByKey (dbChildren);

						String tableAlias = TableFieldUtil.aliasOrName (t);
						HashHelper.TableHelper tableHelper = hashHelper.findTable (t.getName ());
						// Copied into a mutable list so each matched key can be removed; keys
						// still left afterwards belong to rows missing from the modified document.
						ArrayList keys = new ArrayList (Arrays.asList (tableHelper.keys));
						for (int z=0; z<modChildren.length; z++) {
	                        Attr attr = modChildren[z].getDOMElement ().getAttributeNodeNS ("http://zallevia.com/schema/jsm", "key");
	                        if (attr == null) {
	                        	// A child without jsm:key cannot be matched to a database row, so
	                        	// it counts as a conflict.
	                        	mods.add (modPath + modChildren[z].getName ());
	                        } else {
	                        	String key = attr.getValue ();
                                // remove returns false for a key not in the hash or already
                                // matched, so new or duplicated children are reported.
                                if (! keys.remove (key)) {
	                        		mods.add (describePath (modChildren[z].getDOMElement ()));
	                        	} else {
	                        		child = findByKey (dbChildren, key);
	                        		if (child == null) {
    		                        	mods.add (modPath + modChildren[z].getName ());
	                        		} else {
	                        			// The recursion uses the child table t, so each child is
	                        			// checked against its own jsm:hash.
	                        			ArrayList mods1 = collectConflicts (child, modChildren[z], t);
	                        			if (mods1 != null) {
	                        				mods.addAll (mods1);
	                        			}
	                        		}
	                        	}
	                        }
						}
						// Any key left over means a row known to the database was removed from the
						// modified document.
						if (! keys.isEmpty ()) {
							modPath += '/' + tableAlias;
							mods.add (modPath);
						}
					}
				} else {
					item.getLookup ();
				}
			}
		}

		Debug.trace ("MODS=", mods);
		return mods;
	}

	/**
	 * Sort an array of DocElements.
	 * <p>
	 * Uses the jsm:key attribute for comparison.
	 */
	static void sortByKey (DocElement[] e) {
		Arrays.sort (e, KEY_COMPARATOR);
	}
	static DocElement findByKey (DocElement[] e, DocElement z) {
	    return findByKey (e, z.getDOMElement ().getAttributeNS ("http://zallevia.com/schema/jsm", "key"));
	}
	static DocElement findByKey (DocElement[] e, String key) {
		// On a miss binarySearch returns a negative insertion point, e.g. -1 for a key smaller
		// than all; indexing with it throws and is caught as not found.
		int i = Arrays.binarySearch (e, key, KEY_COMPARATOR);
		try {
		    DocElement eKey = e[i];
            if (KEY_COMPARATOR.compare (eKey, key) != 0) {
                return null;
            } else {
                return eKey;
            }
		} catch (ArrayIndexOutOfBoundsException ex) {
		    return null;
		}
	}
	/**
	 * DocElements compare by their jsm:key attribute and other objects by toString, so an element
	 * array can be searched with a plain String key.
	 */
	final static protected Comparator KEY_COMPARATOR = new Comparator () {
	public int compare (Object o1, Object o2) {
						String key1, key2;
						key1 = key2 = null;
						if (o1 instanceof DocElement) {
							key1 = ((DocElement)o1).getDOMElement ().getAttributeNS ("http://zallevia.com/schema/jsm", "key");
						} else {
							key1 = o1.toString ();
						}
						if (o2 instanceof DocElement) {
							key2 = ((DocElement)o2).getDOMElement ().getAttributeNS ("http://zallevia.com/schema/jsm", "key");
						} else {
							key2 = o2.toString ();
						}
						if (key1!=null) return key1.compareTo (key2);
						if (key2!=null) return key2.compareTo (key1)*-1; 
						return 0;
					}
	};

	/**
	 * Check if node has attribute jsm:null='true' or not
	 * @return <code>true</code> if the attribute <code>jsm:null</code> is defined and
	 * 		   set to <code>"true"</code>, <code>false</code> otherwise
	 */
	 static boolean isNullAttribute (Element domElement) {
	    // The comparison ignores case, so "TRUE" also marks a null value.
	    return "true".equalsIgnoreCase
	    (domElement.getAttributeNS ("http://zallevia.com/schema/jsm", "null"));
	}
	 static boolean isNullAttribute (DocElement domElement) {
	    return isNullAttribute (domElement.getDOMElement ());
	}


    /**
     * jsm:hash element helper.
     * <p>This class encapsulates the  md5 maps
     * for a Record generated DOM element.
     */
    static class HashHelper {

		/**
		 * Entries compare and test equal by name against toString, so a sorted entry array can be
		 * binary-searched with a plain String.
		 */
		abstract static public class HashEntry implements Comparable {
			String name;

			byte kind;
			HashEntry (DocElement e) {
				name = e.getAttribute ("name");
			}
			public String toString () { return name; }
			public int compareTo (Object o) {
				return name.compareTo (o.toString ());
			}
			public boolean equals (Object o) {
				return name.equals (o.toString ());
			}
		}
	    static public class FieldHelper extends HashEntry {
	        String md5;
            final static byte FIELD_TYPE = 2;
            String value;
            FieldHelper (DocElement e) {
                super (e);
                kind = FIELD_TYPE;
                md5 = e.getAttribute ("md5");
                value = e.getAttribute ("value");
            }
	    }
	    static public class TableHelper extends HashEntry {
            String keys[];
            final static byte TABLE_TYPE = 3;
            TableHelper (DocElement e) {
                super (e);
                kind = TABLE_TYPE;
                // One key per child element, in document order, taken from its unprefixed key
                // attribute.
                keys = new String[e.getChildCount ()];
                for (int i=0; i<keys.length; i++) {
                    DocElement e1 = e.getChild (i);
                    keys[i] = e1.getAttribute ("key");
                }
            }
	    }

		// entries sorted by name, searched with binarySearch
	    HashEntry entries[]; 

		HashHelper (DocElement element) throws SQLMapperException {
			// Only the direct children are scanned; the first element in the jsm namespace whose
			// local name is "hash" is used, with or without a prefix.
			Node child = element.getDOMElement ().getFirstChild (); 
			while (child != null) {
				if (child.getNodeType () != Node.ELEMENT_NODE
				|| ! "http://zallevia.com/schema/jsm".equals (child.getNamespaceURI ())
				|| ! "hash".equals (child.getLocalName ())) {
					child = (element.getDOMElement()==child)
						? child.getFirstChild ()
						: child.getNextSibling ();
				} else {
					break;
				}
			}
			if (child == null) {
				throw new SQLMapperException (
				"hash element not found for element "+element.getName ());
			}
			DocElement hashElement = new DocElement ((Element)child);
            // One slot per field or table child of the hash (a lookup is skipped); the slots are
            // sorted by name afterwards.
            entries = new HashEntry [hashElement.getChildCount ()];
            DocElement e;
            String x;
            int n = 0;
            for (int i=0; i<entries.length; i++) {
                e = hashElement.getChild (i);
                x = e.getDOMElement ().getLocalName ();
                if (x.equals ("field")) {
                    entries[n++] = new FieldHelper (e);
    		    } else if (x.equals ("table")) {
     			    entries[n++] = new TableHelper (e);
                } else {
                    Debug.trace ("unknow element "+x+" in hash...skip");
                }
            }
            entries = Arrays.copyOf (entries, n);
            // sort for binarySearch later
            Arrays.sort (entries);
		}

		/**
		 * binarySearch may land on any of several entries sharing a name; the loop walks forward
		 * from the first of them looking for the requested kind and stops at the first different name.
		 */
		HashEntry findEntry (String fieldName, byte kind) {
			int i = Arrays.binarySearch (entries, fieldName);
			while (i > 0 && entries[i-1].equals (fieldName)) --i;
			while (i >= 0 && i < entries.length ) {
				if (entries[i].equals (fieldName)) {
	                if (entries[i].kind == kind) return entries[i];
				} else return null;
				++i;
			}
			return null;
		}

	    TableHelper findTable (String name) {
	        return (TableHelper) findEntry (name, TableHelper.TABLE_TYPE);
	    }

	    FieldHelper findField (String name) {
	        return (FieldHelper) findEntry (name, FieldHelper.FIELD_TYPE);
	    }
	}

	/**
	 * Describe the absolute path from the root document element to
	 * the passed DOM node.
	 * <p>
	 * The path returned is a simple 'name' the element names and
	 * it's jsm:key attributes if present for each element back to the root.
	 * @param origin the DOM node to locate
	 * @return a pseudo XPath /Tablename[@jsm:key='value']/Dependent[@key='value']/etc...
	 */
	static protected String describePath (org.w3c.dom.Node origin) {
		// For example, an element Line under Order with jsm:key='7' gives
		// /Order[@jsm:key='7']/Line; the key attribute's own prefix is used in the path.
		String path;
		String prefix;
		
		switch (origin.getNodeType ()) {
		case Node.DOCUMENT_NODE: {
			path = "";
			break;
		}
		case Node.ATTRIBUTE_NODE: {
			org.w3c.dom.Node parent = origin.getParentNode ();
			path = describePath (parent)+"/@"+origin.getNodeName ();
	    	break;
	    }
    	case Node.ELEMENT_NODE: {
    		org.w3c.dom.Node parent = origin.getParentNode ();
    		org.w3c.dom.Node key = origin.getAttributes ().getNamedItemNS ("http://zallevia.com/schema/jsm", "key");
    		if (key == null)
    			prefix = null;
    		else
    			prefix = key.getPrefix ();
			path = describePath (parent) +'/'+origin.getNodeName ()+
			(key==null?"" :
			"[@"+ ((prefix==null || prefix.length ()==0) ? "" : prefix+':') +"key="+"'"+key.getNodeValue ()+"']" );
        	break;
		}
		// Text, comment and other node types are rejected.
		default: throw new IllegalArgumentException (
		"dont know how to handle node type "+origin.getNodeType ()+" "+origin.getClass ());
		}
		return path;
	}

	/**
	 * Adds a path to the conflict list.
	 */
	protected void addConflict (String conflictPath) {
		conflicts.add (conflictPath);
		if (Debug.getDebug()) {
			Debug.trace ("Conflict "+conflictPath);
			(new Exception ()).printStackTrace (new PrintWriter (System.err) {
				public void println (String x) {
					// only print lines from the sqlmapper package
					if (x.indexOf ("com.zallevia.sqlmapper.") >= 0) {
						System.err.println ("\t\t"+x);
					}
				}
			});
		}
	}
	protected void addConflicts (ArrayList conflictPaths) {
		String conflictPath;

		// The entries must be Strings; they are added in list order.
		Iterator i = conflictPaths.iterator ();
        while (i.hasNext ()) {
            conflictPath = (String) i.next ();
			addConflict (conflictPath);
       	}
	}

}
