/*
 * Keeps a mutable ordered tree: each node holds its children in a Vector plus a parent link, and
 * addChild and removeChild set or clear that link. Sibling queries go through the parent, and a
 * node without one counts as the only member of its own sibling list.
 */
package com.renvinia.util;

import java.io.Serializable;
import java.util.Vector;

public class Node implements Serializable {
    protected Node parent=null;
    protected Vector children=new Vector();

    public Node getParent() {
	return parent;
    }

    public int getChildCount() {
	return children.size();
    }

    /**
     * Indexes past the end give null, but a negative index reaches Vector.get and throws
     * ArrayIndexOutOfBoundsException.
     */
    public Node getChild(int i) {
	if (i>=children.size())
	   return null;
	return (Node) children.get(i);
    }

    public Node getLastChild() {
	if (children.size()==0)
	   return null;
	return (Node) children.get(children.size()-1);
    }

    public Node[] getSiblings()  {
	if (parent==null) {
	    Node[] n={this};
	    return n;
	}
	return parent.getChildren();
    }

    public Node[] getChildren() {
	return (Node[])children.toArray(new Node[0]);
    }

    /**
     * Keeps the children that are instances of c.
     */
    public Node[] getChildren(Class c, Node[] ia) {
	Vector v=new Vector();
	Node[] ch=getChildren();
	for (int i=0; i<ch.length; i++) {
	    if (c.isInstance(ch[i]))
		v.add(ch[i]);
	}
	// toArray fills ia when it is long enough and otherwise allocates an array of ia's runtime
	// type, so passing an empty array of the wanted subclass gives a typed result.
	return (Node[]) v.toArray(ia);
    }

    public int getSiblingCount() {
	if (parent==null)
	    return 1;
	return parent.getChildCount();
    }

    public Node getSibling(int i) {
	if (parent==null)
	    if (i==0)
		return this;
	    else
		      return null;
	return parent.getChild(i);
    }

    public boolean isLeaf() { 
	return children.size()==0; 
    }

    public boolean hasChildren() {
	return children.size()>0;
    }

    /**
     * Accepts 0 through the child count inclusive; the count itself is the append position that
     * addChild(n) uses.
     */
    private void checkIndex(Node n, int i) {
	if (i>=0 && i<=n.getChildren().length)
	    return;
	throw new IllegalArgumentException();
    }

    public Node addChild(Node n,int i) {	
	if (n==null)
	    throw new NullPointerException();
	checkIndex(this,i);
	children.insertElementAt(n,i);
	n.parent=this;
	return n;
    }

    public Node addChild(Node n) {
	return addChild(n,children.size());
    }

    /**
     * Vector.remove matches by equals; when n is not a child, the method returns null and n keeps
     * its parent.
     */
    public Node removeChild(Node n) {
	if (children.remove(n)) {
	    n.parent=null;
	    return n;
	}
	return null;
    }

    public Node removeChild(int i) {
	checkIndex(this,i);
	Node n=(Node)children.remove(i);
	n.parent=null;
	return n;
    }

    protected Node createNode() { return new Node(); }

}
