/*
 * Presents a SAXElement as an org.w3c.dom.Element: each Element method casts the delegate node to
 * Element and forwards the call, so reads and changes act directly on the underlying DOM tree.
 * Only sibling navigation is answered through the parent wrapper instead.
 */
package com.renvinia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A interface wrapper for the relevant interface elements of 
 * <code>org.w3c.dom.Element</code>.
 */
public class DOMElement extends DOMNode implements Element {
/**
 * Package-private, so only code in this package wraps SAXElements. The SAXElement's delegate must
 * be an Element, or the first forwarded call throws ClassCastException.
 */
DOMElement(SAXElement delegateDOMNode) {
	super(delegateDOMNode) ;
}
public boolean hasAttributes() {
	return ((Element)delegate).hasAttributes() ;	
}
public boolean hasAttribute(String name) {
	return ((Element)delegate).hasAttribute(name) ;	
}
public boolean hasAttributeNS(String namespaceUri,String localName) {
	return ((Element)delegate).hasAttributeNS(namespaceUri,localName) ;	
}
/**
 * Results are the delegate's own nodes, not wrappers, so callers leave the wrapper layer here.
 */
public NodeList getElementsByTagName(String name) {
	return ((Element)delegate).getElementsByTagName(name) ;	
}
public NodeList getElementsByTagNameNS(String namespaceUri,String localName) {
	return ((Element)delegate).getElementsByTagNameNS(namespaceUri,localName) ;	
}
/**
 * Under DOM rules the attribute must come from the delegate's document; the underlying Element
 * checks that itself.
 */
public Attr setAttributeNode(Attr newAttr) throws DOMException {
	return ((Element)delegate).setAttributeNode(newAttr) ;	
}
public Attr getAttributeNodeNS(String namespaceUri,String localName) {
	return ((Element)delegate).getAttributeNodeNS(namespaceUri,localName) ;	
}
public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
	return ((Element)delegate).setAttributeNodeNS(newAttr) ;	
}
public void removeAttribute(String name) throws DOMException {
	((Element)delegate).removeAttribute(name) ;	
}
public void removeAttributeNS(String namespaceUri,String localName) throws DOMException {
	((Element)delegate).removeAttributeNS(namespaceUri,localName) ;	
}
public void setAttributeNS(String namespaceUri, String qualifiedName, String value) throws DOMException {
	((Element)delegate).setAttributeNS(namespaceUri,qualifiedName,value) ;	 
}
public String getAttributeNS(String namespaceUri,String localName) {
	return ((Element)delegate).getAttributeNS(namespaceUri,localName) ;	 	
}
public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
	return ((Element)delegate).removeAttributeNode(oldAttr) ;	 	
}
public Attr getAttributeNode(String name) {
	return ((Element)delegate).getAttributeNode(name) ;	 	
}
public void setAttribute(String name,String value) throws DOMException {
	((Element)delegate).setAttribute(name,value) ;
}
public String getAttribute(String name) {
	return ((Element)delegate).getAttribute(name) ;
}
/**
 * Both this and getNodeName come from the delegate, so they agree.
 */
public String getTagName() {
	return ((Element)delegate).getTagName() ;
}
// the sibling is resolved through the parent wrapper rather than the delegate
public Node getNextSibling() {
	// The root has no parent and so no sibling.
	return parent == null ? null : parent.nextChild() ;
}
/**
 * The DOM Level 3 type and ID methods are forwarded the same way.
 */
public org.w3c.dom.TypeInfo getSchemaTypeInfo() {
	return ((Element)delegate).getSchemaTypeInfo() ;
}
public void setIdAttribute(String name,boolean isId) {
	((Element)delegate).setIdAttribute(name,isId) ;
}
public void setIdAttributeNS(String namespaceURI,String localName,boolean isId) {
	((Element)delegate).setIdAttributeNS(namespaceURI,localName,isId) ;
}
public void setIdAttributeNode(Attr idAttr,boolean isId) {
	((Element)delegate).setIdAttributeNode(idAttr,isId) ;
}
}
