/*
 * Wraps a DOM Node and forwards name, value, type, attribute and namespace queries to it, as the
 * common base of SAXElement and SAXText. The parent link is the only tree state kept here.
 * SAXElement.appendChild sets it, and SAXElement's blocking child hand-off reads it, so sibling
 * navigation in the subclasses goes through the parent rather than through the delegate's own
 * tree. detachChild is the hook SAXElement.appendChild calls on the child it replaces.
 */
package com.renvinia.xml;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAXNode implements Node
{
	/**
	 * Set by SAXElement.appendChild to the element this node was appended to, and null before
	 * that. SAXElement.setAttribute refuses changes once it is non-null, and getNextSibling in
	 * both subclasses asks this parent for the following child.
	 */
	SAXElement parent;
	/**
	 * The wrapped DOM node that supplies names, values and attributes. SAXElement casts it to
	 * Element, so an element wrapper needs an Element here.
	 */
	Node   delegate;
	
	SAXNode(Node delegate)
	{
		this.delegate = delegate;
	}
	
	public String getNodeName()
	{
		return delegate.getNodeName();
	}

	public String getNodeValue() throws DOMException
	{
		return delegate.getNodeValue();
	}

	public void setNodeValue(String nodeValue)
			throws DOMException
	{
		delegate.setNodeValue(nodeValue);
	}

	public short getNodeType()
	{
		return delegate.getNodeType();
	}

	public Node getParentNode()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getParentNode() not yet implemented.");
	}

	public NodeList getChildNodes()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getChildNodes() not yet implemented.");
	}

	public Node getFirstChild()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getFirstChild() not yet implemented.");
	}

	public Node getLastChild()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getLastChild() not yet implemented.");
	}

	public Node getPreviousSibling()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getPreviousSibling() not yet implemented.");
	}

	public Node getNextSibling()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getNextSibling() not yet implemented.");
	}

	public NamedNodeMap getAttributes()
	{
		return delegate.getAttributes();
	}

	public Document getOwnerDocument()
	{
		// A node with no parent, such as one not yet appended, answers null. Otherwise the
		// question moves up one level, so the first ancestor whose class overrides this method
		// supplies the answer. Neither SAXElement nor SAXText overrides it, so if no other
		// ancestor does, the walk ends at the root and returns null.
		if (parent == null) return null;
		return parent.getOwnerDocument();
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method insertBefore() not yet implemented.");
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method replaceChild() not yet implemented.");
	}

	public Node removeChild(Node oldChild) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method removeChild() not yet implemented.");
	}

	public Node appendChild(Node newChild) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method appendChild() not yet implemented.");
	}

	public boolean hasChildNodes()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method hasChildNodes() not yet implemented.");
	}

	public Node cloneNode(boolean deep)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method cloneNode() not yet implemented.");
	}

	public void normalize()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method normalize() not yet implemented.");
	}

	public boolean isSupported(String feature, String version)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method isSupported() not yet implemented.");
	}

	public String getNamespaceURI()
	{
		return delegate.getNamespaceURI();
	}

	public String getPrefix()
	{
		return delegate.getPrefix();
	}

	public void setPrefix(String prefix) throws DOMException
	{
		delegate.setPrefix(prefix);
	}

	public String getLocalName()
	{
		return delegate.getLocalName();
	}

	public boolean hasAttributes()
	{
		return delegate.hasAttributes();
	}

	public String toString()
	{
		// Adds the wrapper's identity hash to the delegate's text, so two wrappers around the same
		// delegate print differently, as in the error SAXElement.getFirstChild raises.
		return "<<" + delegate.toString() + System.identityHashCode(this) + ">>";
	}
	
	/**
	 * Does nothing, since a node without children has nothing to release; this is what a SAXText
	 * gets when SAXElement.appendChild replaces it. SAXElement overrides it to detach its own
	 * child first, wait until that child is consumed or it or its parent is finished, and then
	 * clear it so nextChild returns null.
	 */
	void detachChild()
	{
	}

	public String getBaseURI()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getBaseURI() not yet implemented.");
	}

	public short compareDocumentPosition(Node other)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method compareDocumentPosition() not yet implemented.");
	}

	public String getTextContent()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getTextContent() not yet implemented.");
	}

	public void setTextContent(String textContent)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setTextContent() not yet implemented.");
	}

	public boolean isSameNode(Node other)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method isSameNode() not yet implemented.");
	}

	public String lookupPrefix(String namespaceURI)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method lookupPrefix() not yet implemented.");
	}

	public boolean isDefaultNamespace(String namespaceURI)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method isDefaultNamespace() not yet implemented.");
	}

	public String lookupNamespaceURI(String prefix)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method lookupNamespaceURI() not yet implemented.");
	}

	public boolean isEqualNode(Node arg)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method isEqualNode() not yet implemented.");
	}

	public Object getFeature(String feature, String version)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getFeature() not yet implemented.");
	}

	public Object setUserData(String key, Object data, org.w3c.dom.UserDataHandler handler)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setUserData() not yet implemented.");
	}

	public Object getUserData(String key)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getUserData() not yet implemented.");
	}
}
