/*
 * Tree nodes carrying a list of string keys, one slot of which mirrors the node's id. findChildBy
 * searches children, optionally the whole subtree, by the key in a given slot; getFQID joins ids
 * from the root down with "/", and getNodeByFQID resolves such a string back to a node.
 */
package com.renvinia.util;

import java.util.Vector;

public class NavNode extends Node {

    protected final String separator = "/";

    protected String id = "";
    private Vector keys = new Vector();
    private int idKeyIndex = 0;       // ID key index

    public NavNode() {
        // The key list starts empty, so the id lands in slot 0.
        idKeyIndex = registerKey(id);
    }

    public NavNode(String id) {
        this.id = id;
        idKeyIndex = registerKey(this.id);
    }

    // Key is expected at 'keyIndex' index
    public NavNode findChildBy(String key, int keyIndex, boolean recurse) {
        // The slot is checked against this node's key count, then read from each child's list.
        if (keyIndex >= keys.size()) {
            return null;
        }
        NavNode node;
        for (int i=0; i<children.size(); i++) {
            node = ((NavNode)children.get(i));
            if (((String)node.keys.elementAt(keyIndex)).equals(key)) {
                return node;
            }
            if (recurse) {
                node = node.findChildBy(key, keyIndex, recurse);
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }

    public int registerKey(String key) {
        keys.addElement(key);
        return keys.size() - 1;
    }

    public int registerKey(String key, int index) {
        keys.set(index, key);
        return index;
    }

    public NavNode getNodeByFQID(String fqid) {
        StringParser parser = new StringParser(fqid, separator);
        if (!parser.getString(1).equals(getID())) {
            return null;
        }
        NavNode node = this;
        // Later segments are searched among all descendants, not only direct children: for "r/a/b"
        // from node r, "a" is found somewhere below r, then "b" below that.
        for (int i=2; i<=parser.count(); i++) {
            node = node.findChildByID(parser.getString(i));
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    public NavNode findChildByID(String id) {
        return findChildBy(id, idKeyIndex, true);
    }

    protected Node createNode() {
        return new NavNode();
    }

    public String getFQID() {
        NavNode node = this;
        StringBuffer buffer = new StringBuffer(node.getID());
        while (node.parent != null) {
            node = (NavNode)node.parent;
            buffer.insert(0, node.getID() + separator);
        }
        return buffer.toString();
    }

    public String getID() { return id; }

    public void setID(String id) {
        if (id != null) {
            this.id = new String(id);
            // Rewriting the id slot keeps findChildByID matching the new id; a null id is ignored.
            registerKey(this.id, idKeyIndex);
        }
    }

}
