/*
 * Reconciles a previous XML snapshot of mapped records with a freshly read database snapshot,
 * pruning the previous document down to what still has to be written and recording conflict paths
 * through the inherited addConflict. detect pairs top-level items by key after sortByKey orders
 * the database items, then mergeElements walks each table's choice items, handing plain fields to
 * mergeField and editable nested tables to mergeChildren, which recurses back into mergeElements.
 * Each merge returns whether anything in its subtree remains to be written, and unchanged nodes
 * are removed from the previous document in place, so that document is mutated as the walk
 * proceeds. The enabled flag decides which side wins in mergeField and how keyed rows are handled
 * in mergeChildren.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.TableChoice;
import com.zallevia.sqlmapper.gen.config.TableChoiceItem;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLToolkit;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The writeFlags table is indexed by the idx built in mergeField, which sets only bits 1, 2 and 8;
 * true keeps the previous value for writing. Traced: with detection off, only-previous-changed
 * gives 1 (write) and both-changed gives 3 (leave); with detection on, 9 and 11 write and 10
 * leaves, so a value changed on both sides is written and flagged as a conflict.
 */
public class ValueConflictDetector extends ConflictDetector {
  // Indexed by change bits: 1 = previous value changed, 2 = database value changed,
  // 8 = detection enabled.
  private static final boolean[] writeFlags =
    { false,
      true,
      false,
      false,
      false,
      true,
      false,
      true,
      false,
      true,
      false,
      true,
      false,
      true,
      true,
      true,
    };

  public ValueConflictDetector(boolean enabled, Table t, ArrayList conflicts) {
    super(enabled, t, conflicts);
  }

  /**
   * Items are the children of the root, or of the collection child when the table declares one;
   * both documents must follow the same table mapping for keys to match.
   */
  void detect(Document previous, Document db) throws SQLMapperException {
    DocElement docprev = new DocElement(previous.getDocumentElement());
    DocElement docdb = new DocElement(db.getDocumentElement());
    String coll = table.getCollection();
    if (coll != null) {
      docprev = docprev.getChild(coll);
      docdb = docdb.getChild(coll);
    }
    DocElement previtems[] = docprev.getChildren();
    DocElement dbitems[] = docdb.getChildren();
    // order the db items by key for lookup
    sortByKey(dbitems);
    // A previous item that has no database match is removed only when it carries the null marker;
    // an unmarked one is left as it is.
    for (int prevIdx=0; prevIdx < previtems.length; prevIdx++) {
      boolean prevnull = isNullAttribute(previtems[prevIdx]);
      DocElement currdb = this.findByKey(dbitems, previtems[prevIdx]);
      if (currdb != null) {
        // update conflict path in the merged item
        mergeElements(previtems[prevIdx], currdb, table);
      } else {
        // one is in prev and not in db
        if (prevnull) {
          Debug.trace("REMOVE "+previtems[prevIdx].getDOMElement());
          previtems[prevIdx].getParent().removeChild(previtems[prevIdx]);
        }
      }
    }
  }

  /**
   * Returns true if any field or editable nested table under prev still has something to write.
   * hadNull records whether prev itself carries the null marker and is passed to every field and
   * child merge. Forward-linked nested tables are skipped because they cannot be edited, and
   * lookup items are ignored.
   */
  boolean mergeElements(DocElement prev, DocElement db, Table table) throws SQLMapperException {
    boolean topChanged = false;
    boolean hadNull = isNullAttribute(prev);
    HashHelper prevhh = new HashHelper(prev);
    HashHelper dbhh = new HashHelper(db);
    TableChoice tc[] = table.getTableChoice();
    for (int i = 0; i < tc.length; i++) {
      TableChoiceItem item = tc[i].getTableChoiceItem();
      Field field = item.getField();
      if (field != null) {
        boolean fdchanged =
          mergeField(prev, prevhh.findField(field.getName()), db, dbhh.findField(field.getName()), field, hadNull);
        topChanged |= fdchanged;
        continue;
      }
      Table t = item.getTable();
      if (t != null) {
        String coll = t.getCollection();
        if (LinkTypeType.FORWARD.equals(t.getLink().getType())) {
          // * cannot edit forward items
          continue;
        }
        DocElement currPrev[], currDb[];
        if (coll != null && coll.length() > 0) {
          DocElement currPrevNest = prev.getChild(coll);
          if (currPrevNest == null) {
            currPrev = new DocElement[0];
          } else {
            currPrev = currPrevNest.getChildren(t.getAlias());
          }
          DocElement currDbNest = db.getChild(coll);
          if (currDbNest == null) {
            currDb = new DocElement[0];
          } else {
            currDb = currDbNest.getChildren(t.getAlias());
          }
        } else {
          currPrev = prev.getChildren(t.getAlias());
          currDb = db.getChildren(t.getAlias());
        }
        boolean childChanged = mergeChildren(prev, prevhh,
                               db, dbhh, t, hadNull);
        topChanged |= childChanged;
      } else if (item.getLookup() != null) {
      }
    }
    return topChanged;
  }

  /**
   * Pairs nested rows by key inside the collection child when one is declared, using the table's
   * alias or name as the element name. A matched, unmarked row whose merge changes nothing is
   * deleted from prev; the other cases depend on whether the row exists in the database, whether
   * it carries a jsm key attribute and whether detection is enabled.
   */
  boolean mergeChildren(DocElement prev, HashHelper prevhh, DocElement db, HashHelper dbhh,
                        Table table, boolean hadNull)
      throws SQLMapperException {
    String coll = table.getCollection();
    if (coll != null) {
      prev = prev.getChild(coll);
      db = db.getChild(coll);
    }
    DocElement currPrev[], currDb[];
    currPrev = currDb = null;
    String alias = TableFieldUtil.aliasOrName(table);
    currPrev = (prev == null) ? new DocElement[0] : prev.getChildren(alias);
    currDb = (db == null) ? new DocElement[0] : db.getChildren(alias);
    prevhh.findTable(table.getName());
    dbhh.findTable(table.getName());
    // sort the db items by key
    sortByKey(currDb);
    boolean changed = false;
    for (int tprev = 0; tprev < currPrev.length; tprev++) {
      boolean nullAttr = isNullAttribute(currPrev[tprev]);
      DocElement curritemdb = this.findByKey(currDb, currPrev[tprev]);
      if (curritemdb != null && !nullAttr) {
        boolean merged = mergeElements(currPrev[tprev], curritemdb, table);
        changed |= merged;
        if (!merged) {
          if (nullAttr) {
            addConflict(describePath(currPrev[tprev].getDOMElement()));
          }
          Debug.trace("REMOVE", currPrev[tprev].getDOMElement());
          // * valid, unchanged record.. remove it
          currPrev[tprev].getParent().removeChild(currPrev[tprev]);
        }
      } else {
        // Null-marked and absent from the database: nothing is left to reconcile, so the row is
        // dropped.
        if (curritemdb == null && nullAttr) {
          Debug.trace("REMOVE ", currPrev[tprev].getDOMElement());
          currPrev[tprev].getParent().removeChild(currPrev[tprev]);
        } else {
          if (curritemdb == null) {
            // Without a jsm key attribute the row is kept and counted as a change, to be handled
            // as an insert.
            boolean keyed = (currPrev[tprev].getDOMElement().getAttributeNodeNS("http://zallevia.com/schema/jsm", "key") != null);
            if (!keyed) {
              // assume this record is inserted
              changed = true;
            } else {
              // A keyed row missing from the database: with detection on, any conflicts collected
              // from it keep the row and record its path, otherwise it is removed; with detection
              // off it is removed and its conflicts are still added to the list.
              ArrayList conflicts = collectConflicts(currPrev[tprev], table);
              if (enabled) {
                if (conflicts != null && conflicts.size() > 0) {
                  changed = true;
                  addConflict(describePath(currPrev[tprev].getDOMElement()));
                } else {
                  Debug.trace("REMOVE ", currPrev[tprev].getDOMElement());
                  currPrev[tprev].getParent().removeChild(currPrev[tprev]);
                }
              } else {
                Debug.trace("REMOVE ", currPrev[tprev].getDOMElement());
                currPrev[tprev].getParent().removeChild(currPrev[tprev]);
                addConflicts(conflicts);
              }
            }
          } else {
           // Here the row exists in the database but was null-marked in prev. With detection on
           // and conflicts found, prev's node is replaced by an adopted copy of the database row
           // carrying jsm:null=true; with detection off, a conflicting row is removed and counted
           // as a change.
           ArrayList conflicts = collectConflicts(currPrev[tprev], curritemdb, table);
           addConflicts(conflicts);
          if (enabled) {
            if (conflicts != null && conflicts.size() > 0) {
              // replace the prev node with a copy of the db node marked as null
              Element prevElement = (Element) currPrev[tprev].getDOMElement().getParentNode();
              DocumentFragment df = prevElement.getOwnerDocument().createDocumentFragment();
              XMLToolkit.adopt(df, curritemdb.getDOMElement());
              Element e = (Element) df.getFirstChild();
              e.setAttributeNS("http://zallevia.com/schema/jsm", "jsm:null", "true");
              prevElement.replaceChild(e, currPrev[tprev].getDOMElement());
            }
          } else {
            if (conflicts != null && conflicts.size() != 0) {
              Debug.trace("REMOVE ", currPrev[tprev].getDOMElement());
              currPrev[tprev].getParent().removeChild(currPrev[tprev]);
              changed = true;
            }
          }
        }
      }
      }
    }
    return changed;
  }

  boolean mergeField(DocElement prev, HashHelper.FieldHelper prevfdhh, DocElement db, HashHelper.FieldHelper dbfdhh,
                     Field field, boolean hadNull) {
    Node nodeprev = null;
    String value = null;
    boolean valnull = false;
    String dbval;
    String fdname = FieldFactory.aliasOrName(field);
    String key = describePath(prev.getDOMElement());
    boolean isAttr = FieldTypeType.ATTRIBUTE.equals(field.getType());
    if (isAttr) {
      nodeprev = prev.getDOMElement().getAttributeNode(fdname);
      value = prev.getAttribute(fdname);
      // an xsi:null marker in the prev document stands for a null value
      if ("xsi:null".equals(value)) {
        value = null;
        valnull = true;
      }
      dbval = db.getAttribute(fdname);
      key += "/@" + fdname;
    } else {
      DocElement child = prev.getChild(fdname);
      if (child != null) {
        nodeprev = child.getDOMElement();
        if (isNullAttribute(child)) {
          valnull = true;
        } else {
          value = child.getText();
        }
      }
      dbval = db.getChildText(fdname, null);
      key += "/" + fdname;
    }
    String prevval = value;
    // Values differ unless both are null or are equal strings; equal values skip to the end, where
    // prev's node is removed without a conflict.
    if (prevval != dbval && (prevval == null || !prevval.equals(dbval))) {
      int idx = 0;
      if (enabled) {
        idx |= 8;
      }
      // Change bits are judged against the stored reference held by the HashHelpers: a stored
      // value first, then an MD5 hash of the text, else plain presence. Example with detection on:
      // stored a, prev b, database c sets bits 1 and 2, giving idx 11, so b is written and a
      // conflict recorded; stored a, prev b, database a gives idx 9, so b is written with no
      // conflict.
      if (prevfdhh.value != null) {
        if (!prevfdhh.value.equals(prevval))
          idx |= 1;
        if (!prevfdhh.value.equals(dbfdhh.value))
          idx |= 2;
      } else if (prevfdhh.md5 != null) {
        // * no stored value, compare by hash
        String valmd5 = Utility.md5Text(prevval);
        if (!prevfdhh.md5.equals(valmd5))
          idx |= 1;
        if (!prevfdhh.md5.equals(dbfdhh.md5))
          idx |= 2;
      } else {
        // With no reference at all, any non-null value counts as a change on its side.
        if (prevval != null) {
          idx |= 1;
        }
        if (dbval != null) {
          idx |= 2;
        }
      }
      boolean merged = false;
      boolean genConflict = false;
      Debug.trace("-\n-\n-\n idx=" + Integer.toBinaryString(idx) + "(" + idx + ") -->write=" + writeFlags[idx]);
      if (writeFlags[idx]) {
        // * write data value / n/a
        if (nodeprev == null) {
          if (isAttr) {
            prev.setAttribute(fdname, "xsi:null");
          } else {
            DocElement el = prev.addChild(fdname);
            el.getDOMElement().setAttributeNS("http://zallevia.com/schema/jsm", "jsm:null", "true");
          }
        }
        // generate conflict
        if ((idx & 2) != 0) {
          genConflict = true;
        }
        merged = true;
      } else {
        // * leave data value
        if (nodeprev != null) {
          if (isAttr) {
            prev.getDOMElement().removeAttributeNode((Attr) nodeprev);
          } else {
            nodeprev.getParentNode().removeChild(nodeprev);
          }
        }
        if ((idx & 1) != 0) {
          genConflict = true;
        }
      }
      if (genConflict) {
        addConflict(key);
      }
      return merged;
    }
    if (nodeprev != null) {
      // no conflict here because the values are identical
      if (isAttr) {
        prev.getDOMElement().removeAttributeNode((Attr) nodeprev);
      } else {
        nodeprev.getParentNode().removeChild(nodeprev);
      }
    }
    return false;
  }

}
