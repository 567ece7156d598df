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
import java.util.Arrays;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 **
 ** This class detects updates from the database that overlap (conflict)
 ** with the changes submitted by the client.
 **/
public class ObjectConflictDetector extends ConflictDetector {
    /** Paths collected while comparing a record, handed on once the record is done. */
    private ArrayList pendingConflicts = new ArrayList();
    /**
     * Paths of records or fields to drop from the input, filled alongside pendingConflicts and
     * cleared after each top-level record.
     */
    private ArrayList pendingRemovals = new ArrayList();

    public ObjectConflictDetector(
            boolean enabled,
            Table table,
            ArrayList conflicts) {
        super(enabled, table, conflicts);
    }

    /**
     * Walks each top-level input record, pairs it with the output record of the same key, and
     * prunes the input document in place. Input records with no output match are kept unless they
     * carry the null marker.
     */
    void detect(Document docIn, Document docOut) throws SQLMapperException {
        DocElement tableInDE = new DocElement(docIn.getDocumentElement());
        DocElement tableOutDE =
                new DocElement(docOut.getDocumentElement());

        // With a collection name the records sit one level deeper, under that container element,
        // on both sides.
        String collection = this.table.getCollection();
        if (collection != null) {
            tableInDE = tableInDE.getChild(collection);
            tableOutDE = tableOutDE.getChild(collection);
        }
        DocElement[] inCollection = tableInDE.getChildren();
        DocElement[] outCollection = tableOutDE.getChildren();
        /* Sort 'out' elements by primary key. */
        sortByKey(outCollection);

        boolean isDeleted;
        for (int ii = 0; ii < inCollection.length; ii++) {
            isDeleted = isNullAttribute(inCollection[ii]);
            DocElement matchingElement = findByKey(outCollection, inCollection[ii]);
            if (matchingElement != null) {
                short mismatch = compareElements(inCollection[ii], matchingElement, table, isDeleted);
                /*
                **   mismatch & 1 => record has been changed on this (client) side.
                **   mismatch & 2 => record has been changed on the other (server) side.
                **   mismatch & 3 == 0 => record has not been changed on either side.
                 */
                if (enabled) {
                    // In conflict mode a record unchanged on both sides is dropped and its
                    // collected paths go out as removals; any change keeps it and reports the
                    // collected paths as conflicts.
                    if ((mismatch & 3) == (0)/* unchanged */) {
                        inCollection[ii].getParent().removeChild(inCollection[ii]);
                        addConflicts(pendingRemovals);
                    } else {
                        addConflicts(pendingConflicts);
                    }
                } else /* !conflicts */ {
                    // Without conflict mode only a server-side change (bit 1) releases the local
                    // record.
                    if ((mismatch & 2) != (0)) {
                        /* Other side has changed; release the local record. */
                        inCollection[ii].getParent().removeChild(inCollection[ii]);
                        addConflicts(pendingRemovals);
                    } else {
                        addConflicts(pendingConflicts);
                    }
                }
                // Both lists are per record; clearing here keeps paths from one record out of the
                // next.
                pendingConflicts.clear();
                pendingRemovals.clear();
            } else /* object deleted... */ {
                // No output match and marked null means both sides deleted it, so the input copy
                // goes too.
                if (isDeleted) {
                    /* Server's instance was already deleted, remove it from input side too. */
                    inCollection[ii].getParent().removeChild(inCollection[ii]);
                }
            }
        }
    }

    /**
     ** Compares children of element, removes an item once it is found to
     ** agree in both collections. If conflicts have been detected, they are logged.
     */
    short compareElements(
            DocElement subTableInDE,
            DocElement subTableOutDE,
            Table subTableInfo,
            boolean aggregateIsDeleted) throws SQLMapperException {
        // Result bits: 1 = changed on the client side, 2 = changed on the server side, combined
        // with OR over all fields and nested tables.
        short retVal = 0;
        boolean isDeleted;
        // A null-marked record counts as a client change and makes every field and child below it
        // compare as deleted.
        if (isNullAttribute(subTableInDE)) {
            retVal |= 1;
            aggregateIsDeleted = true;
        }


        HashHelper tableInFields = new HashHelper(subTableInDE);
        HashHelper tableOutFields = new HashHelper(subTableOutDE);

        HashHelper.FieldHelper inFld, outFld;

        /* Get Field objects from the column set definition. */
        TableChoice[] tableChoices = subTableInfo.getTableChoice();
        TableChoiceItem tableChoice;

        // Each choice item holds a field, a nested table or a lookup; the first non-null one is
        // handled and the loop continues.
        for (int x = 0; x < tableChoices.length; x++) {
            tableChoice = tableChoices[x].getTableChoiceItem();
            com.zallevia.sqlmapper.gen.config.Field field = tableChoice.getField();
            if (field != null) {
                inFld = tableInFields.findField(field.getName());
                outFld = tableOutFields.findField(field.getName());
                retVal |= compareField(subTableInDE, inFld, subTableOutDE, outFld, field, aggregateIsDeleted);
                continue;
            }
            Table subTableItem = tableChoice.getTable();
            String collection;
            if (subTableItem != null) {
                /* Compare nested table items */
                collection = subTableItem.getCollection();
                if (collection != null && collection.length() > 0) {
                    // A document without the collection has no nested rows: an empty one stands in.
                    if (subTableInDE.getChild(collection) == null) subTableInDE.addChild(collection);
                    subTableInDE.getChild(collection).getChildren(subTableItem.getAlias());
                    subTableOutDE.getChild(collection).getChildren(subTableItem.getAlias());
                } else {
                    subTableInDE.getChildren(subTableItem.getAlias());
                    subTableOutDE.getChildren(subTableItem.getAlias());
                }
                isDeleted = aggregateIsDeleted;
                // Forward links are skipped; only other link types are compared as child
                // collections.
                if (!LinkTypeType.FORWARD.equals(subTableItem.getLink().getType())) {
                    retVal |= compareChildTables(
                            subTableInDE,
                            tableInFields,
                            subTableOutDE,
                            tableOutFields,
                            subTableItem,
                            isDeleted);
                } else {
                    /* Forward reference, nothing to do here. */
                }
                continue;
            }
            if (tableChoice.getLookup() != null) {
                continue;
            }
            /* Nothing to do if lookup. */
        }
        return retVal;
    }

    /*
     ** @param inDE DocElement for the parent of the current table.
     **             This parent will be shared among child tables in the collection
     */
    short compareChildTables(DocElement inDE,
                             HashHelper tableInFields,
                             DocElement outDE,
                             HashHelper tableOutFields,
                             Table tableInfo,
                             boolean aggregateIsDeleted
    ) throws SQLMapperException {
        // Returns the same 1/2 bit mask as compareElements, ORed over every child record of this
        // table.
        short retVal = 0;

        /* In object mode, we might have to dig one more level to get to the collection container. */
        String collection = tableInfo.getCollection();
        if (collection != null) {
            inDE = inDE.getChild(collection);
            outDE = outDE.getChild(collection);

        }
        String tableName = TableFieldUtil.aliasOrName(tableInfo);

        DocElement[] tableInDEs = inDE.getChildren(tableName);
        DocElement[] tableOutDEs = outDE.getChildren(tableName);
        HashHelper.TableHelper tableInChildren = tableInFields.findTable(tableInfo.getName());
        HashHelper.TableHelper tableOutChildren = tableOutFields.findTable(tableInfo.getName());

        // Keys present in the input but absent from the output, e.g. input {1,2,3} and output
        // {2,3} give [1].
        ArrayList deletedKeys = new ArrayList(Arrays.asList(tableInChildren.keys));
        deletedKeys.removeAll(Arrays.asList(tableOutChildren.keys));

        boolean isDeleted = false;
        DocElement matchingElement;

        /* Sort out elements by primary key */
        sortByKey(tableOutDEs);

        /* For put away items, 'in' side is the new client side version, thus
         ** 'conflicting', and the 'out' side is the server version, ignored.
         */

        ArrayList removedRecords;
        short comparisonResult;
        String pkChain;

        // Output records still here after the scan have no input counterpart, i.e. they were added
        // on the server.
        ArrayList unmatchedOut = new ArrayList(Arrays.asList(tableOutDEs));
        /* Scan in-elements against the out-collection */
        for (int ii = 0; ii < tableInDEs.length; ii++) {
            matchingElement = findByKey(tableOutDEs, tableInDEs[ii]);
            isDeleted = isNullAttribute(tableInDEs[ii]);
            // A null-marked input record is queued for removal whether or not it has a match.
            if (isDeleted) pendingRemovals.add(describePath(tableInDEs[ii].getDOMElement()));

            /* If out side and in side record set have a match... */
            if (matchingElement != null) {
                comparisonResult = compareElements(
                        tableInDEs[ii],
                        matchingElement,
                        tableInfo,
                        aggregateIsDeleted || isDeleted
                );
                // A deleted record or a deleted ancestor always counts as a client change, even if
                // its fields agree.
                if (isDeleted | aggregateIsDeleted) {
                    comparisonResult |= 1;
                }
                retVal |= comparisonResult;
                // In conflict mode a server-changed child stays in the input so the conflict
                // reaches the outer record; a purely client-changed one (result 1) also stays.
                if (enabled && (comparisonResult & 2) == 2) {
                    /* Chances of a nested update change one of the internal keys...
                       For this reason, promote conflicts to outer items without
                       killing nested in- items.
                    */
                } else if (comparisonResult == 1) {
                } /* Do not release objects that are deleted. They will be treated outside of here
                ** and sorted out at release time (just like this). */
                else {
                    /* ... but no conflict on this parent or subelements, release it */
                    tableInDEs[ii].getParent().removeChild(tableInDEs[ii]);
                }
                // Matched output records are dropped so only server additions remain.
                unmatchedOut.remove(matchingElement);
            } else /* null == matchingElement */ {
                /* A deleted local item is OK if it was deleted on the other side
                ** too (matchingElement == null).
                */
                if (isDeleted) {
                    tableInDEs[ii].getParent().removeChild(tableInDEs[ii]);
                } else {
                    Node nKeyNode = tableInDEs[ii].getDOMElement().getAttributeNodeNS(
                            "http://zallevia.com/schema/jsm", "key");
                    // A record without the key attribute is treated as a client-side insert.
                    if (nKeyNode == null) {
                        /* No key on this record: flag it as changed on this side. */
                        retVal |= 1;
                    } else {
                        // A keyed record with no server match was deleted on the server.
                        retVal |= 2;
                        /* This record was deleted in the 'out' side while it was present
                           on the 'in' side. Look up the conflicts from the last update (if any).
                           Notify them here. If there were any, the parent IS conflicting...
                         */
                        if ((removedRecords = collectConflicts(tableInDEs[ii], tableInfo)) != null) {
                            if (removedRecords.size() > 0) {
                                retVal |= 1;
                                pendingRemovals.addAll(removedRecords);
                            }
                        }
                        // Path of the whole collection, e.g. "<parent path>/items/item", reported
                        // as one conflict.
                        pkChain = describePath(inDE.getDOMElement())
                                + (collection != null && collection.length() > 0
                                ? "/" + collection : "")
                                + "/" + tableName;
                        pendingConflicts.add(pkChain);
                    }

                    pendingRemovals.add(describePath(tableInDEs[ii].getDOMElement()));
                }
            }
        } /* From for in--each in element */
        if (!unmatchedOut.isEmpty()) {
            // Server additions always set bit 2, but are copied into the input only in conflict
            // mode.
            retVal |= 2;
            /* at least one of the newly added records in this collection fails to
             ** match existing records. We must inject the new records in the input
             ** collection so the clients can reconcile on their side.
             ** Only done if conflicts are enabled.
             */
            if (enabled) {
                pkChain = describePath(inDE.getDOMElement())
                        + (collection != null && collection.length() > 0
                        ? "/" + collection : "")
                        + "/" + tableName;
                addConflict(pkChain);
                DocElement addedElement;
                for (int jj = 0; jj < unmatchedOut.size(); jj++) {
                    addedElement = (DocElement) unmatchedOut.get(jj);
                    ((Element) XMLToolkit.adopt(inDE.getDOMElement(), addedElement.getDOMElement())).
                            setAttributeNS("http://zallevia.com/schema/jsm", "jsm:null", "true");
                }
            }
        }
        return retVal;
    }

    /**
     **
     ** Compares the user's value for a field with the server's current value
     ** and the value recorded at first load, and determines if they agree or not.
     **
     ** @param subTableInDE DocElement for parent table in request
     ** @param inFld FieldHelper (value or MD5) recorded for the field in the request
     ** @param subTableOutDE DocElement for parent table in response
     ** @param outFld FieldHelper (value or MD5) for the field content on the database backend
     ** @param field description of the field in the ruleset
     ** @return Value for #conflict, bit0 == 1 if user's value was different than first load value,
     **          bit1 == 1 if server's value is different than first load value.
     */
    short compareField(DocElement subTableInDE,
                       HashHelper.FieldHelper inFld,
                       DocElement subTableOutDE,
                       HashHelper.FieldHelper outFld,
                       Field field,
                       boolean aggregateIsDeleted) {
        /*
        ** Compare the user's value with the value in the database.
        ** If they agree, the field is removed from the request.
        */

        String userValue = null;
        // The user's attribute or child element; it is removed from the input when the field needs
        // no action.
        Node nodeToRemove = null;

        String keyChainCache;
        String fieldName = FieldFactory.aliasOrName(field);
        keyChainCache = describePath(subTableInDE.getDOMElement());
        boolean attrMode = FieldTypeType.ATTRIBUTE.equals(field.getType());
        String serverValue;

        if (attrMode) {
            nodeToRemove = subTableInDE.getDOMElement().getAttributeNode(fieldName);
            userValue = subTableInDE.getAttribute(fieldName);
            // The literal "xsi:null" stands for a null user value and marks the record as deleted.
            if ("xsi:null".equals(userValue)) {
                userValue = null;
                aggregateIsDeleted = true;
            }
            serverValue = subTableOutDE.getAttribute(fieldName);
            keyChainCache += "/@" + fieldName;
        } else {
            DocElement element = subTableInDE.getChild(fieldName);
            if (element != null) {
                nodeToRemove = element.getDOMElement();
                if (isNullAttribute(element)) {
                    aggregateIsDeleted = true;
                } else {
                    userValue = element.getText();
                }
            }
            serverValue = subTableOutDE.getChildText(fieldName, null);
            keyChainCache += "/" + fieldName;
        }

        /* user's value changed since first load */
        int userChanged = 0;
        /* server's value changed since first load */
        int beenUpdated = 0;
        /* determine what to do */
        /* user and server still agree on value. */
        if (userValue == serverValue || (userValue != null &&
                userValue.equals(serverValue))) {
            if (nodeToRemove != null) {
                if (attrMode) {
                    /* Since there is nothing new in this column, reset and carry to next column. */
                    subTableInDE.getDOMElement().removeAttributeNode((Attr) nodeToRemove);
                } else {
                    nodeToRemove.getParentNode().removeChild(nodeToRemove);
                }
            }
            return 0;
        } else /* User value and new server value do not agree. */ {
            /*
            ** Depending on calling rules, the recorded original is either md5 or raw value.
            */
            if (inFld.value != null) {
                if (!inFld.value.equals(userValue)) {
                    userChanged |= 1;
                }
                if (!inFld.value.equals(outFld.value)) {
                    beenUpdated |= 1;
                }
            } else if (inFld.md5 != null) {
                /* Compare user's value with the original */
                String userMD5 = Utility.md5Text(userValue);
                if (!inFld.md5.equals(userMD5)) {
                    userChanged |= 1;
                }
                /* Compare the other side with the original */
                if (!inFld.md5.equals(outFld.md5)) {
                    beenUpdated |= 1;
                }
            } else {
                if (userValue != null) {
                    userChanged |= 1;
                }
                if (serverValue != null) {
                    beenUpdated |= 1;
                }
            }

            if (userChanged == 0 && beenUpdated == 0) {
                /*
                 ** Neither side differs from the original: drop the column.
                 */
                if (nodeToRemove != null) {
                    Debug.trace("DELETE ", nodeToRemove);
                    if (attrMode) {
                        subTableInDE.getDOMElement().removeAttributeNode((Attr) nodeToRemove);
                    } else {
                        nodeToRemove.getParentNode().removeChild(nodeToRemove);
                    }
                }
            } else if (userChanged == 0 && beenUpdated != 0) {
                /*
                 ** User's value agrees with the original value but not with
                 ** the server's new one.
                 */
                if (enabled) {
                    // In conflict mode a missing user field is added with the null marker so the
                    // conflict has a node to point at.
                    if (nodeToRemove == null) {
                        if (attrMode) {
                            subTableInDE.setAttribute(fieldName, "xsi:null");
                        } else {
                            subTableInDE.addChild(fieldName).getDOMElement().setAttributeNS("http://zallevia.com/schema/jsm", "jsm:null", "true");
                        }
                    }
                    pendingConflicts.add(keyChainCache);
                } else {
                    // Without conflict mode the server value wins, so the user's stale field is
                    // dropped.
                    if (nodeToRemove != null) {
                        if (attrMode) {
                            subTableInDE.getDOMElement().removeAttributeNode((Attr) nodeToRemove);
                        } else {
                            nodeToRemove.getParentNode().removeChild(nodeToRemove);
                        }
                    }
                }
            } else if (userChanged != 0 && beenUpdated == 0) {
                /*
                ** Only the user changed the value.
                */
                if (!enabled) {
                    pendingRemovals.add(keyChainCache);
                } else if (nodeToRemove == null) {
                    if (attrMode) {
                        subTableInDE.setAttribute(fieldName, "xsi:null");
                    } else {
                        subTableInDE.addChild(fieldName).getDOMElement().setAttributeNS("http://zallevia.com/schema/jsm", "jsm:null", "true");
                    }
                }
            } else if (userChanged != 0 && beenUpdated != 0) {
                /*
                 ** Changed on both sides: conflict against new values.
                 */
                if (enabled && nodeToRemove == null) {
                    if (attrMode) {
                        subTableInDE.setAttribute(fieldName, "xsi:null");
                    } else {
                        subTableInDE.addChild(fieldName).getDOMElement().setAttributeNS("http://zallevia.com/schema/jsm", "jsm:null", "true");
                    }
                }
                // A change on both sides is reported as a conflict and a removal in either mode.
                pendingConflicts.add(keyChainCache);
                pendingRemovals.add(keyChainCache);
            }
        }
        // For example, user changed and server unchanged gives 1; both changed gives 3.
        return (short) (((userChanged != 0) ? 1 : 0) | ((beenUpdated != 0) ? 2 : 0));
    }
}
