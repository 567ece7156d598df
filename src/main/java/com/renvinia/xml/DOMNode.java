/*
 * Wraps a SAXNode as an org.w3c.dom.Node by taking over its delegate DOM node and parent wrapper
 * and forwarding nearly every Node method to the delegate. Construction walks the SAXNode's
 * children, wrapping each recursively and appending each child's delegate to this delegate. Only
 * getParentNode and toString answer without calling the delegate; getParentNode returns the
 * SAXElement parent wrapper, while the child and sibling methods return raw delegate nodes.
 */
package com.renvinia.xml;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A wrapper for the basic interface of <code>org.w3c.dom.Node</code>.  This
 * class delegates to another instance of a class that implements 
 * a <code>org.w3c.dom.Node</code> instance.
 */
public class DOMNode implements Node {
/**
 * The wrapped node; every forwarding method calls it.
 */
Node delegate ;
/**
 * Wrapper of the parent element, copied from the SAXNode; null when the SAXNode has none, which
 * DOMElement.getNextSibling checks.
 */
SAXElement parent ;

DOMNode(SAXNode delegateDOMNode) {
	delegate = delegateDOMNode.delegate ;
	parent = delegateDOMNode.parent ;
	// Each child is cast to SAXNode, so the SAXNode's children must be SAXNodes; the nested
	// DOMNode construction repeats this walk, covering the whole subtree depth first.
	SAXNode child = (SAXNode)delegateDOMNode.getFirstChild() ;
	while (child != null) {
		addChildNode(new DOMNode(child)) ;
		child = (SAXNode)child.getNextSibling() ;
	}
}
/**
 * Uses the delegate's DOM appendChild, so a child delegate that already sits in a tree is moved to
 * the end of this delegate's children.
 */
private void addChildNode(DOMNode child) {
	delegate.appendChild(child.delegate) ;
}
public String getNodeName() {
	return delegate.getNodeName() ;
}
public String getNodeValue() throws DOMException {
	return delegate.getNodeValue() ;
}
public void setNodeValue(String nodeValue) throws DOMException {
	delegate.setNodeValue(nodeValue) ;
}
public short getNodeType() {
	return delegate.getNodeType() ;
}
/**
 * Returns the wrapper, unlike the child and sibling methods below, which return delegate nodes.
 */
public Node getParentNode() {
	return parent ;
}
public NodeList getChildNodes() {
	return delegate.getChildNodes() ;
}
public Node getFirstChild() {
	return delegate.getFirstChild() ;
}
public Node getLastChild() {
	return delegate.getLastChild() ;
}
public Node getPreviousSibling() {
	return delegate.getPreviousSibling() ;
}
public Node getNextSibling() {
	return delegate.getNextSibling() ;
}
public NamedNodeMap getAttributes() {
	return delegate.getAttributes() ;
}
public Document getOwnerDocument() {
	return delegate.getOwnerDocument() ;
}
public Node insertBefore(Node newChild, Node refChild) throws DOMException {
	return delegate.insertBefore(newChild,refChild) ;
}
public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
	return delegate.replaceChild(newChild,oldChild) ;
}
public Node removeChild(Node oldChild) throws DOMException {
	return delegate.removeChild(oldChild) ;
}
public Node appendChild(Node newChild) throws DOMException {
	return delegate.appendChild(newChild) ;
}
public boolean hasChildNodes() {
	return delegate.hasChildNodes() ;	
}
public Node cloneNode(boolean deep) {
	return delegate.cloneNode(deep) ;
}
public void normalize() {
	delegate.normalize() ;
}
public boolean isSupported(String feature,String version) {
	return delegate.isSupported(feature,version) ;
}
public String getNamespaceURI() {
	return delegate.getNamespaceURI() ;
}
public String getPrefix() {
	return delegate.getPrefix() ;
}
public void setPrefix(String prefix) throws DOMException {
	delegate.setPrefix(prefix) ;
}
public String getLocalName() {
	return delegate.getLocalName() ;
}
public boolean hasAttributes() {
	return delegate.hasAttributes() ;
}
/**
 * Adds the wrapper's identity hash, so two wrappers of one delegate print differently.
 */
public String toString() {
	return "<{" + delegate.toString() + System.identityHashCode(this) + "}>" ;
}
public String getBaseURI() {
	return delegate.getBaseURI() ;
}
public short compareDocumentPosition(Node other) {
	return delegate.compareDocumentPosition(other) ;
}
public String getTextContent() {
	return delegate.getTextContent() ;
}
public void setTextContent(String textContent) {
	delegate.setTextContent(textContent) ;
}
public boolean isSameNode(Node other) {
	return delegate.isSameNode(other) ;
}
public String lookupPrefix(String namespaceURI) {
	return delegate.lookupPrefix(namespaceURI) ;
}
public boolean isDefaultNamespace(String namespaceURI) {
	return delegate.isDefaultNamespace(namespaceURI) ;
}
public String lookupNamespaceURI(String prefix) {
	return delegate.lookupNamespaceURI(prefix) ;
}
public boolean isEqualNode(Node arg) {
	return delegate.isEqualNode(arg) ;
}
public Object getFeature(String feature,String version) {
	return delegate.getFeature(feature,version) ;
}
public Object setUserData(String key,Object data,org.w3c.dom.UserDataHandler handler) {
	return delegate.setUserData(key,data,handler) ;
}
public Object getUserData(String key) {
	return delegate.getUserData(key) ;
}
}
