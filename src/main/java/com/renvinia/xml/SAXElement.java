package com.renvinia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**<p>
 * Interface to deal with DOM interfaces provided by SAXElements.  Assumes for a parent element
 * that the child is created, followed by its content, and finally followed by the next child or a
 * close tag.
 *</p>
 * <p>
 * use:  
 *</p>
 * <p>
 * The only important calls are the multitude of Document.createXX() calls to create a new Element,
 * and Element.appendChild() to append the current Element to its Parent.  
 * The caller must perform these calls as the parser sees them.
 *</p>
 */
public class SAXElement extends SAXNode implements Element
{
	/**
	 * Holds at most one child at a time: the one the producer appended last and the consumer has
	 * not yet moved past. Earlier children are dropped once replaced.
	 */
	SAXNode  child      = null;
	/**
	 * Cleared by the single permitted getFirstChild() call, so a second call throws rather than
	 * returning a later sibling.
	 */
	boolean  firstChildPending = true;
	/**
	 * Handshake flag. True means child (possibly null, meaning no more children) is waiting to be
	 * read. nextChild() clears it and appendChild() waits for that.
	 */
	boolean  childReady        = false;
	/**
	 * Set once this element's content is over. Producers stop waiting for a consumer on this
	 * element or its direct children.
	 */
	boolean  finished          = false;
	
	SAXElement(Element delegate)
	{
		this((Node) delegate);
	}
	
	SAXElement(Node delegate)
	{
		super(delegate);
	}
	
	public String getTagName()
	{
		return ((Element) delegate).getTagName();
	}

	public String getAttribute(String name)
	{
		return ((Element) delegate).getAttribute(name);
	}

	/**
	 * Only allows attributes to be set before this element 
	 * has been appended to a parent.
	 */
	public void setAttribute(String name, String value) throws DOMException
	{
		// make sure the element is unattached.
		if (parent != null) throw new RuntimeException("Cannot set attributes after an element has been appendded to a parent");  
		((Element) delegate).setAttribute(name, value);
	}

	public void removeAttribute(String name) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method removeAttribute() not yet implemented.");
	}

	public Attr getAttributeNode(String name)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getAttributeNode() not yet implemented.");
	}

	public Attr setAttributeNode(Attr newAttr) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setAttributeNode() not yet implemented.");
	}

	public Attr removeAttributeNode(Attr oldAttr) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method removeAttributeNode() not yet implemented.");
	}

	public NodeList getElementsByTagName(String name)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getElementsByTagName() not yet implemented.");
	}

	public String getAttributeNS(String namespaceURI,
													 String localName)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getAttributeNS() not yet implemented.");
	}

	public void setAttributeNS(String namespaceURI,
														 String qualifiedName,
														 String value) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setAttributeNS() not yet implemented.");
	}

	public void removeAttributeNS(String namespaceURI,
																String localName) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method removeAttributeNS() not yet implemented.");
	}

	public Attr getAttributeNodeNS(String namespaceURI,
															 String localName)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getAttributeNodeNS() not yet implemented.");
	}

	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setAttributeNodeNS() not yet implemented.");
	}

	public NodeList getElementsByTagNameNS(String namespaceURI,
																				 String localName)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getElementsByTagNameNS() not yet implemented.");
	}

	public boolean hasAttribute(String name)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method hasAttribute() not yet implemented.");
	}

	public boolean hasAttributeNS(String namespaceURI,
																String localName)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method hasAttributeNS() not yet implemented.");
	}

	public void setNodeValue(String nodeValue) throws DOMException
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setNodeValue() not yet implemented.");
	}

	public Node getParentNode()
	{
		return parent;
	}

	public NodeList getChildNodes()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getChildNodes() not yet implemented.");
	}  
	
	/**
	 * !!! WARNING !!!
	 * Do NOT use this method if you use nextChild().  
	 * They can produce inconsistent results!
	 */
	public Node getFirstChild()
	{
		// Every child fetch goes through nextChild(), so a mix of the two calls would skip or
		// repeat children. This guard only blocks a second getFirstChild().
		if (! firstChildPending) throw new RuntimeException("Fist Child for " + this + " was consumed.");
		firstChildPending = false;
		return nextChild();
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
		// Moving to the next sibling means this subtree will not be read further. Marking it
		// finished first releases any producer still blocked inside it.
		markFinished();
		return parent == null ? null : parent.nextChild();  
	}
	
	public NamedNodeMap getAttributes()
	{
		return delegate.getAttributes();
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

	public synchronized boolean hasChildNodes()
	{
		// Blocks until the producer has offered a child or detached the last one, so the answer
		// reflects real content rather than an empty start state.
		while (! childReady )
		{
			try {wait();} catch (InterruptedException e) {}
		}
		return (child != null);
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

	public boolean hasAttributes()
	{
		return ((Element) delegate).hasAttributes();
	}
	
	/**
	 * Consumer side of the handshake. The timed wait rechecks childReady every 100 ms even if a
	 * notify is missed. Interrupts are swallowed, so the loop only exits once a child is offered.
	 */
	synchronized Node nextChild()
	{
		while (! childReady )
		{
			try {wait(100);} catch (InterruptedException e) {}
		}  
		// A null child stays ready, so every later call also returns null without blocking. That
		// is how end of content is reported repeatedly.
		if (child != null) childReady = false;
		// Wakes a producer blocked in appendChild() or detachChild() waiting for the child to be
		// consumed.
		notifyAll();
		return child;
	}
	
	void markFinished()
	{
		SAXNode current;
		// The flag is set and the child read under this monitor, so a child that appendChild()
		// puts in later is marked there. The recursive call below runs outside this monitor.
		synchronized(this)
		{
			finished = true;
			notifyAll();
			current = child;
		}
		
		try
		{
			// Releases the subtree under the child read above. Text children throw
			// ClassCastException and have nothing to release.
			if (current != null) ((SAXElement) current).markFinished();
		}
		catch (java.lang.ClassCastException cce)
		{
			// No action needed.  It is a text node and doesn't have a child 
		}
	}

	/**
	 * Producer side. Blocks until the consumer has taken the previous child, unless this element
	 * or its parent is finished and nobody will read it.
	 */
	public synchronized Node appendChild(Node newChild) throws DOMException
	{
		//  Wait until the current child has been consumed, this element
		//  is finished, or the parent is finished.
		while (childReady && (! finished) && ((parent == null) || ! parent.finished))
		{
			try {wait();} catch (InterruptedException e) {}
		}

		// Detaching the old child ends its content. Any consumer waiting on it gets null as its
		// next child.
		if ( child != null ) child.detachChild();

		switch (newChild.getNodeType())
		{
			case Node.ELEMENT_NODE:
				SAXElement e = (SAXElement) newChild;
				child = e;
				if ( child != null )
				{
					child.parent = this;
					// A child appended under a finished parent will never be read. Marking it
					// finished keeps its own appendChild() calls from blocking.
					if (finished)
					{
						// Tell child that it is finished too!
						e.markFinished();
					}
				}
				childReady = true;

				break;

			case Node.TEXT_NODE:
				child = (SAXText) newChild;
				if ( child != null ) child.parent = this;
				childReady = true;
				break;

			default:
				System.out.println("******** unknown Node type " + newChild );
				// Other node types are not offered, and a previously ready child loses its ready
				// state.
				childReady = false;
				break;
		}
		notifyAll();
		return newChild;
	}
	
	/**
	 * Ends this element's content. Descendants are detached first, bottom-up, then a null child is
	 * offered as the "no more children" signal.
	 */
	synchronized void detachChild()
	{
		if ( child != null ) child.detachChild();
		//  Wait until the current child has been consumed, this element
		//  is finished, or the parent is finished, then detach the child.
		while (childReady && (! finished) && ((parent == null) || ! parent.finished))
		{
			// Timed wait so the finished flags are rechecked even without a notify.
			try {wait(100);} catch (InterruptedException e) {}
		}  

		child = null;
		childReady = true;
		notifyAll();
	}

	public org.w3c.dom.TypeInfo getSchemaTypeInfo()
	{
		throw new java.lang.UnsupportedOperationException (
		"Method getSchemaTypeInfo() not yet implemented.");
	}

	public void setIdAttribute(String name, boolean isId)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setIdAttribute() not yet implemented.");
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setIdAttributeNS() not yet implemented.");
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId)
	{
		throw new java.lang.UnsupportedOperationException (
		"Method setIdAttributeNode() not yet implemented.");
	}
}
