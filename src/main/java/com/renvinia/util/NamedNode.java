/*
 * Gives tree nodes a name and looks them up by it: findChild scans direct children, findNode
 * searches the whole subtree depth-first, and getNode walks a "/"-separated path of name[index]
 * segments, starting at the root when the path begins with "/". getPath works the other way,
 * climbing parents and prepending each node's segment from getPathSeg, so it yields paths of the
 * form getNode reads.
 */
package com.renvinia.util;

public class NamedNode extends Node {

    protected final String separator = "/";

    protected String name;

    public NamedNode(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /**
     * Null is refused, since every lookup here calls equals on child names.
     */
    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
    }

    public NamedNode findChild(String name) {
        for (int i=0; i<children.size(); i++) {
            NamedNode child = ((NamedNode)children.get(i));
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public NamedNode findNode(String name) {
        return findDescendant(this, name);
    }

    /**
     * Checks each child before descending into it, so the first match in pre-order wins; the
     * starting node itself is never compared.
     */
    private NamedNode findDescendant(NamedNode parent, String name) {
        NamedNode child;
        NamedNode descendant;
        for (int i=0; i<parent.getChildCount(); i++) {
            child = ((NamedNode)parent.getChild(i));
            if (child.getName().equals(name)) {
                return child;
            }
            descendant = findDescendant(child, name);
            if (descendant != null) {
                return descendant;
            }
        }
        return null;
    }

    public NamedNode getNode(String path) {
        NamedNode node = this;
        // absolute path, e.g. /A/B/C: start from the root
        if (path.charAt(0) == separator.charAt(0)) {
            path = path.substring(1);
            while (node.getParent() != null) {
                node = (NamedNode)node.getParent();
            }
        }
        // Segments are read from the parser at 1 through count; a missing child at any step ends
        // the lookup with null.
        StringParser parser = new StringParser(path, separator);
        for (int i=0; i<parser.count(); i++) {
            node = node.getChild(parser.getString(i+1));
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /**
     * Example - name[2].
     * @param segment a path segment of the form name[index], index starting at 1
     * @return the matching child or null
     */
    public NamedNode getChild(String segment) {
        // For "item[2]" the name is "item" and the second child with that name is returned; a
        // segment lacking either bracket, or with an index below 1, yields null, and a non-numeric
        // index throws NumberFormatException.
        int openBracketPos = segment.lastIndexOf('[');
        int closeBracketPos = segment.lastIndexOf(']');
        if (openBracketPos != -1 && closeBracketPos != -1) {
            String name = segment.substring(0, openBracketPos);
            int index = Integer.parseInt(segment.substring(openBracketPos+1, closeBracketPos));
            if (index < 1) {
                return null;
            }
            int counter = 1;
            NamedNode child;
            for (int i=0; i<children.size(); i++) {
                child = ((NamedNode)children.get(i));
                if (child.getName().equals(name)) {
                    if (counter == index) {
                        return child;
                    }
                    counter++;
                }
            }
            return null;
        }
        return null;
    }

    protected Node createNode() {
        return new NamedNode("");
    }

    public String getPath() {
        if (getParent() == null) {
            return separator;
        }
        StringBuffer buffer = new StringBuffer();
        buildPath(this, buffer);
        return buffer.toString();
    }

    public String getPathSeg() {
        String name = getName();
        NamedNode sibling;
        Node[] siblings = getSiblings();
        // Counts same-named siblings that come before this node in the array, so with two earlier
        // "x" siblings the result is "x[3]".
        int counter = 1;
        for (int i=0; i<siblings.length; i++) {
            if (siblings[i] == this) {
                break;
            }
            sibling = ((NamedNode)siblings[i]);
            if (sibling.getName().equals(name)) {
                counter++;
            }
        }
        return name + "[" + counter + "]";
    }

    private void buildPath(NamedNode node, StringBuffer buffer) {
        // Prepends because the walk goes upward; recursion stops below the root, so the root's own
        // name never appears in the path.
        buffer.insert(0, separator + node.getPathSeg());
        if (node.getParent().getParent() != null) {
            buildPath((NamedNode)node.getParent(), buffer);
        }
    }

}
