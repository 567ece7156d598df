/*
 * Wraps a DOM Text node so text can pass through SAXElement's child hand-off beside element
 * wrappers. SAXElement.appendChild accepts it under TEXT_NODE, links it to its parent and marks it
 * ready. A reader then moves on with getNextSibling, which blocks in the parent until the next
 * child is appended or the parent's child is cleared. It has no children, so it keeps the
 * inherited no-op detachChild, and SAXElement.markFinished skips it when the cast to SAXElement
 * fails.
 */
package com.renvinia.xml;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SAXText extends SAXNode implements Text
{
	/**
	 * Taking a Text means getNodeType, which is forwarded to the delegate, reports TEXT_NODE. That
	 * is the case under which SAXElement.appendChild casts a new child to SAXText.
	 */
	SAXText(Text delegate)
	{
		super(delegate);
	}
	
	public Text splitText(int offset) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method splitText() not yet implemented.");
	}

	public String getData() throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getData() not yet implemented.");
	}

	public void setData(String data) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setData() not yet implemented.");
	}

	public int getLength()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getLength() not yet implemented.");
	}

	public String substringData(int offset,
															int count) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method substringData() not yet implemented.");
	}

	public void appendData(String arg) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method appendData() not yet implemented.");
	}

	public void insertData(int offset,
												 String arg) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method insertData() not yet implemented.");
	}

	public void deleteData(int offset,
												 int count) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method deleteData() not yet implemented.");
	}

	public void replaceData(int offset,
													int count,
													String arg) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method replaceData() not yet implemented.");
	}

	public void setNodeValue(String nodeValue) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setNodeValue() not yet implemented.");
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
		// Under DOM a Text node has no children, so a conforming delegate returns null.
		// SAXElement.getFirstChild instead blocks until a first child is appended.
		return delegate.getFirstChild();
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
		// Asks the parent for its next child. nextChild waits in 100 ms slices until the parent
		// has a child ready, marks a non-null child consumed and wakes a waiting appendChild. For
		// example, after text T is read, the parser's appendChild(E) replaces T and makes E ready,
		// so this returns E. Once the parent's detachChild has cleared its child, this returns
		// null until another child is appended. The node must already be appended, since parent is
		// used without a null check.
		return parent.nextChild();
	}	

	public NamedNodeMap getAttributes()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getAttributes() not yet implemented.");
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
		throw new java.lang.UnsupportedOperationException (
		"Method getNamespaceURI() not yet implemented.");
	}

	public String getPrefix()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getPrefix() not yet implemented.");
	}

	public void setPrefix(String prefix) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setPrefix() not yet implemented.");
	}

	public String getLocalName()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getLocalName() not yet implemented.");
	}

	public boolean hasAttributes()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method hasAttributes() not yet implemented.");
	}

	public boolean isElementContentWhitespace()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method isElementContentWhitespace() not yet implemented.");
	}

	public String getWholeText()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getWholeText() not yet implemented.");
	}

	public Text replaceWholeText(String content)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method replaceWholeText() not yet implemented.");
	}
}
