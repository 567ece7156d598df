package com.renvinia.xml;

import com.renvinia.util.StringParser;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * <p><b>Internal DocElement Class (Wrapper class for DOM Element)</b><p>
 * <p>Title: DOM Element XPath Extension</p>
 * <p>Description: Used to encapulate a DOM Element with additional </p>
 * <p>methods that are not available on a DOM Element. It is mostly</p>
 * <p>created by a XMLDocument class, but can also be called directly</p>
 *
 * <p>Ex. DocElement root = DocElement.getDocRoot((Document) document);<p>
 */
public class DocElement {
	/**
	 * Wrapped DOM node; every navigation and edit method reads or changes this element directly,
	 * so many DocElement objects may wrap the same Element.
	 */
	protected Element domElement;
	/**
	 * May be null. When set, addChild(String) asks it before appending, and wrappers made from
	 * this one carry the same reference.
	 */
	protected IElementSupport support;

	/**
	 * <p>Constructor: Pass in a DOM Element object and wrap it</p>
	 *
	 * @param element a DOM Element Object
	 */
	public DocElement(Element element) {
		domElement = element;
	}

	/**
	 * <p>Constructor: Pass in a DOM Element object and wrap it</p>
	 *
	 * @param element a DOM Element Object
	 * @param support IElementSupport instance (ref to XMLDocument)
	 */
	protected DocElement(Element element, IElementSupport support) {
		// The one-argument constructor leaves support null; it is set only after it runs.
		this(element);
		this.support = support;
	}

	/* General Utility Methods */

	/**
	 * <p>Returns the DOM Element that this DocElement encapsulates</p>
	 *
	 * @return Element
	 */
	public Element getDOMElement() {
		return domElement;
	}

	/* XPath Methods */

	/**
	 * <p>XPath!!!! Recursively calculates a fully expanded XPath Index for
	 * this DOMElement</p>
	 *
	 * @return String the full XPath to this index
	 */
	public String getXPath() {
		return buildXPath(this);
	}

	/**
	 * <p>Recursive function to build an XPath from an element</p>
	 * 
	 * @param element Element to build the String for
	 * @return String containing a partial (or complete) XPath to the root element
	 */
	protected String buildXPath(DocElement element) {
		String retString = "";
		if (element != null) {
			// Recurses up to the root, then adds "/name[pos]" on the way back down. The position
			// counts only same-named siblings. A root "A" with a second "B" child gives
			// "/A[1]/B[2]".
			retString = new StringBuffer().append(buildXPath(element.getParent())).append("/").append(element.getName()).append('[').append(element.getElementPos(true)).append(']').toString();
		}
		return retString;
	}

	/**
	 * <p>XPath!!!! Returns the root element of this DocElement's Document</p>
	 *
	 * @return DocElement the root element
	 */
	public DocElement getRoot() {
		DocElement node = this;
		// Stops at the document element, because getParent returns null when the parent is the
		// Document.
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return node;
	}

	/**
	 * <p>XPath!!!! Strips the index off the end of a XPath if present</p>
	 *
	 * @param node String of XPath
	 * @return String without the index on the end
	 */
	protected String stripIndex(String node) {
		String retString = node;
		// Uses the last '[' so that a name segment like "B[3]" loses only its final index.
		int index = node.lastIndexOf('[');
		if (index != -1) {
			retString = node.substring(0, index);
		}
        return retString;
	}

	/**
	 * <p>XPath!!!! Parses out the index value of an XPath out of an XPath string.</p>
	 *
	 * @param node String to parse
	 * @return int index of XPath value
	 */
	protected int parseIndex(String node) {
		int retInt = -1;
		int index = node.lastIndexOf('[');
		if (index != -1) {
			// Assumes the segment ends in ']' and holds a decimal number. "B[3]" gives 3, and a
			// non-numeric index throws NumberFormatException.
			retInt = Integer.parseInt(node.substring(index+1,node.length()-1));
		}
        return retInt;
	}

	/**
	 * <p>XPath!!!! Allows access of the data stored in a XMLDocument using valid
	 * XPath syntax. Supports absolute pathing.</p>
	 * <p>Ex2: getElements("/Root/Child[2]/Grandchild[1]") would return the
	 * first (always should be only) DocElement pointing to the first child of
	 * the second child of root</p>
	 *
	 * @param xpath String representing a valid XPath selector
	 * @return DocElement matching the specified XPath selector
	 */
	public DocElement[] getElements(String xpath) {
		// Segment numbering starts at 1. For an absolute path the leading '/' makes segment 1
		// empty, so segment 2 is the root name and walking starts at 3.
		StringParser parser = new StringParser(xpath,"/");
		DocElement node = this;
		int start = 1;
		// An empty string throws StringIndexOutOfBoundsException here, before any parsing.
		if (xpath.charAt(0) == '/') {
			node = getRoot();
			// The root's own index, if any, is ignored; only its name must match.
			if (!node.getName().equals(stripIndex(parser.getString(2)))) {
                return new DocElement[0];
			}
			// Relative paths start at segment 1 from this element, and absolute paths start after
			// the root name.
			start = 3;
        }
		// At most one element is ever returned, even when a name without an index matches several
		// children.
		DocElement foundNode = resolvePath(node,parser,start);
		if (foundNode != null) {
			DocElement[] nodeList = new DocElement[1];
			nodeList[0] = foundNode;
            return nodeList;
		}
    	return new DocElement[0];
    }

	/**
	 * <p>XPath!!!! Aids getElements by traversing the XPath' </p>
	 * @param node DocElement to start from
	 * @param xpath StringParser containing an XPath eg "A/B/C"
	 * @param start offset in the String parser to start at
	 */
	protected DocElement resolvePath(DocElement node, StringParser xpath, int start) {
		if (node == null) {
			return null;
		}
		// All segments have been used, so the current node is the match.
		if (start > xpath.count( )) {
			return node;
		}
		if (xpath.getString(start).equals(".")) {
			return resolvePath(node,xpath,start+1);
		}
		// ".." above the root fails the whole lookup instead of staying at the root.
		if (xpath.getString(start).equals("..")) {
			DocElement parent = node.getParent();
			if (parent == null) {
				return null;
			}
			return resolvePath(parent,xpath,start+1);
		}
		String name = stripIndex(xpath.getString(start));
		int index = parseIndex(xpath.getString(start));
		DocElement newNode = null;
		// Indexes are 1-based, as in XPath. "B[2]" picks nodeList[1]. An index of 0 passes this
		// test and then fails with ArrayIndexOutOfBoundsException.
		if (index > -1) {
			DocElement[] nodeList = node.getChildren(name);
			if (nodeList.length > index-1) {
				newNode = nodeList[index-1];
			}
		} else {
			// With no index, the first child of that name is used.
			newNode = node.getChild(name);
		}
		return resolvePath(newNode,xpath,start+1);
	}

	/* Tag Name and Text Methods */

	/**
	 * <p>Returns the xml tagname to this element.</p>
	 *
	 * @return String name
	 */
	public String getName() {
		return domElement.getNodeName();
	}

	/* Succesor Retrieval Methods */

	/**
	 * <p>Returns the first child that matches tagName</p>
	 *
	 * @param tagName Name to search for
	 * @return DocElement of child or null if not found
	 */
	public DocElement getChild(String tagName) {
		// asElement skips text, comment and other non-element siblings, so only element children
		// are compared.
		Element temp = asElement(domElement.getFirstChild());
		while (temp != null) {
			if (temp.getNodeName().equals(tagName)) {
				// The new wrapper takes this element's support, so vetoes still apply further down
				// the tree.
				return new DocElement(temp,support);
			}
			temp = asElement(temp.getNextSibling());
		}
		return null;
	}

    /**
     * <p>If a child exists, return it, else throw an ElementException</p>
     *
     * @param tagName Name to search for
     * @param userMessage Message to embed in the exception if thrown
     * @return DocElement child
     * @throws ElementHierarchyException if does not exist
     */
    public DocElement getChildFailFast(String tagName, String userMessage) throws ElementHierarchyException {
        DocElement child = getChild(tagName);
        if (child == null) {
            throw new ElementHierarchyException(this,tagName,userMessage);
        }
        return child;
    }

    /**
     * <p>If a child exists, return it, else throw an ElementException</p>
     *
     * @param tagName Name to search for
     * @return DocElement child
     * @throws ElementHierarchyException if does not exist
     */
    public DocElement getChildFailFast(String tagName) throws ElementHierarchyException {
        return getChildFailFast(tagName,new StringBuffer().append("Element "
            ).append(getName()).append(" encountered an error while trying to access a child named \""
            ).append(tagName).append("\"").toString());
    }

    /**
     * <p>If a child exists and has text, return it, else throw an ElementException</p>
     *
     * @param tagName Name to search for
     * @param userMessage Message to embed in the exception if thrown
     * @return String the text contained in the child
     * @throws ElementHierarchyException if the child does not exist or has no text
     */
    public String getChildTextFailFast(String tagName, String userMessage) throws ElementHierarchyException {
        DocElement child = getChildFailFast(tagName,userMessage);
        String retStr = child.getText();
        // getText returns "" and not null when there is no text node, so an empty child is
        // caught by the length check.
        if (retStr == null || retStr.length() == 0) {
            throw new ElementHierarchyException(this,tagName,userMessage);
        }
        return retStr;
    }

    /**
     * <p>If a child exists and has text, return it, else throw an ElementException</p>
     *
     * @param tagName Name to search for
     * @return String the text contained in the child
     * @throws ElementHierarchyException if the child does not exist or has no text
     */
    public String getChildTextFailFast(String tagName) throws ElementHierarchyException {
        return getChildTextFailFast(tagName,new StringBuffer().append("Element "
            ).append(getName()).append(" encountered an error while trying to retrieve text from a child named \""
            ).append(tagName).append("\"").toString());
    }

    /**
     * <p>Gets the nth child of this element</p>
     *
     * @param nth Number of child to return
     * @return DocElement child of this element
     */
    public DocElement getChild(int nth) {
        // Unlike XPath positions, nth is 0-based and counts element children only.
        int i = 0;
        Element temp = asElement(domElement.getFirstChild());
        while (temp != null) {
            if (i == nth) {
                return new DocElement(temp,support);
            }
            i++;
            temp = asElement(temp.getNextSibling());
        }
        return null;
    }

    /**
     * <p>Gets the first child of this element</p>
     *
     * @return DocElement first child of this element
     */
    public DocElement getFirstChild() {
        return getChild(0);
    }

    /**
	 * <p>get child content, or default if the child does not exist</p>
     *
     * @param tagName String ElementName
     * @param defaultValue String Default value
     * @return String value of child or default if the child does not exist
	 */
	public String getChildText(String tagName, String defaultValue ) {
        DocElement child = getChild(tagName );
        if (child != null) {
        	return child.getText();
        }
       	else {
       		return defaultValue;
        }
    }

    /**
     * <p>Returns this elements previous sibling</p>
     *
     * @return DocElement previous sibling
     */
    public DocElement getPreviousSibling() {
        // getElementPos(false) is 1-based over all element siblings, so the previous sibling is
        // child index idx-2.
        int idx = getElementPos(false);
        if (idx==1) {
            return null;
        }
        DocElement parent = getParent();
        if (parent == null) {
            return null;
        }
        return parent.getChild(idx-2);
    }

    /**
     * <p>Returns this elements next sibling</p>
     *
     * @return DocElement next sibling
     */
    public DocElement getNextSibling() {
        // Skips non-element nodes. This looks at all following siblings, while getPreviousSibling
        // goes through the parent.
        Element next = asElement(domElement.getNextSibling());
        if (next != null) {
            return new DocElement(next,support);
        }
        return null;
    }

    /**
     * <p>Inserts the current element before the given element</p>
     *
     * @param element DocElement to be inserted before
     * @return DocElement this inserted element
     * @throws DOMException - HIERARCHY_REQUEST_ERR: If this node is of a type that does not allow Child nodes of the type of the newChild node, or if the node to append is one of this node's ancestors. NOT_FOUND_ERR: If refChild is not a child of this node.
     */
    public DocElement insertBefore(DocElement element) throws DOMException {
        ((Element)element.getDOMElement().getParentNode()).insertBefore(domElement,element.domElement);
        // The parent cast assumes the reference element has an Element parent. The moved element
        // takes on the reference element's support.
        support = element.support;
        return this;
    }

	/**
	 * <p>Returns the first child with the text specified</p>
     *
     * @param text String text to match
     * @return DocElement child with the matching text
	 */
	public DocElement findChildByText(String text) {
        DocElement[] list = getChildren();
        for (int i=0; i<list.length; i++) {
            // getText never returns null, so an element without text compares as "".
            if (list[i].getText().equals(text)) return list[i];
        }
       	return null;
    }

    /**
     * <p>Inserts the current element after the given element</p>
     *
     * @param element DocElement to be inserted after
     * @return DocElement inserted element
     */
    public DocElement insertAfter(DocElement element) {
        DocElement nextSibling = element.getNextSibling();
        if (nextSibling == null) {
            // When the reference is the last element, appending to its parent puts this element
            // right after it.
            element.getParent().addChild(this);
            support = element.support;
            return this;
        }
        else {
            // Otherwise, inserting before the next element sibling gives the same position.
            return nextSibling.insertBefore(this);
        }
    }

    /**
     * <p>Appends the given element as the last child of this element</p>
     *
     * @param element DocElement to be appended
     * @return DocElement the appended element
     */
    public DocElement addChild(DocElement element) {
        // DOM appendChild first moves a node out of any earlier parent, so this can relocate an
        // existing element.
        domElement.appendChild(element.domElement);
        element.support = support;
        return element;
    }

    /**
     * <p>Counts the number of child tags</p>
     *
     * @return int number of child tags
     */
    public int getChildCount() {
        int cnt = 0;
        Element temp = asElement(domElement.getFirstChild());
        while (temp != null) {
            cnt++;
            temp = asElement(temp.getNextSibling());
        }
        return cnt;
    }

    /**
     * <p>XPath! Returns the position of this element among its siblings based on the result of getName</p>
     *
     * @param compareByName boolean inorder for an element to be in the same family it must have the same tag name
     * @return int 1-based position of this element among its siblings
     * @throws DOMException - NOT_FOUND_ERR: If this element is not among its parent's children.
     */
    public int getElementPos(boolean compareByName) throws DOMException {
        DocElement parent = getParent();
        // The root counts as position 1, which keeps buildXPath's "/Root[1]" consistent.
        if (parent == null) return 1;
        DocElement[] siblings;
        if (compareByName) {
            siblings = parent.getChildren(getName());
        }
        else {
            siblings = parent.getChildren();
        }
        for (int i=0; i<siblings.length; i++) {
            // Compares by identity, because several wrappers may hold the same Element.
            if (siblings[i].getDOMElement() == domElement) return i+1;
        }
        // Reached only if the DOM parent does not list this element among its children.
        throw new DOMException(DOMException.NOT_FOUND_ERR,"Element not in document");
    }

	/**
	 * <p>Utility method to make it easy to provide a flexible number of
	 * return values from other methods that employ a vector to dynamically
     * hold a list of DocElements</p>
	 */
	protected DocElement[] toElementArray(Vector elVector) {
		DocElement[] elArray = new DocElement[ elVector.size()];
        for (int i=0; i< elVector.size(); i++) {
        	// Every element in the vector must be an org.w3c.dom.Element, or the cast fails.
        	elArray[i] = new DocElement((Element)elVector.get(i),support);
		}
        return elArray;
    }

	/**
	 * <p>Returns all children as an array of DocElement</p>
	 *
	 * @return DocElement[] representing all children
	 */
	public DocElement[] getChildren() {
		Vector children = new Vector();
		Element temp = asElement(domElement.getFirstChild());
		while (temp != null) {
			children.add(temp);
			temp = asElement(temp.getNextSibling());
		}
		return toElementArray(children);
	}

	/**
	 * <p>Returns all children with the specified tag name and array
	 * of DocElement</p>
	 *
	 * @param tagName Name to search for
	 * @return DocElement[] representing all children
	 */
	public DocElement[] getChildren(String tagName) {
		Vector children = new Vector();
		Element temp = asElement(domElement.getFirstChild());
		while (temp != null) {
			if (temp.getNodeName().equals(tagName)) {
                children.add(temp);
            }
			temp = asElement(temp.getNextSibling());
		}
		return toElementArray(children);
	}

	/**
	 * <p>Return the number of child tags</p>
	 *
	 * @return int representing the number of child tags
	 */
	public int getNumChildren() {
		return getChildren().length;
	}

	/**
	 * <p>Return the number of child tags with the specified name</p>
	 *
	 * @param tagName String Name to search for
	 * @return int representing the number of child tags
	 */
	public int getNumChildren(String tagName) {
		return getChildren(tagName).length;
	}

	/**
	 * <p>Return the parent or null if the DocElement is root</p>
	 *
	 * @return DocElement parent
	 * @throws DOMException - HIERARCHY_REQUEST_ERR if the parent is not an element
	 */
	public DocElement getParent() throws DOMException {
		// No parent node at all
		if (domElement.getParentNode() == null)
            return null;
		// The document itself as parent means this is the root element
        if (domElement.getParentNode() == domElement.getOwnerDocument())
        	return null;
        if (domElement.getParentNode().getNodeType() != Node.ELEMENT_NODE) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Parent is not a DOM Element");
        }
        return new DocElement((Element)domElement.getParentNode(),support);
	}

	/* Text Methods */

	/**
	 * <p>Returns the text contained in this DocElement</p>
	 *
	 * @return String containing the text contained in this DocElement
	 */
	public String getText() {
		// Returns "" and not null when there is no leading text node.
		String retString = "";
		Node textNode = getTextNode();
		if (textNode != null) {
			retString = textNode.getNodeValue();
		}
		return retString;
	}

	/**
	 * <p>Normalizes text nodes</p>
	 */
	protected void normalizeText() {
		Text textNode = asText(domElement.getFirstChild());
        if (textNode != null) {
            // Adjacent text nodes are merged only when the first two children are both text. This
            // makes the first text node hold the whole leading run.
            if (asText(textNode.getNextSibling()) != null) {
                domElement.normalize();
            }
        }
    }

	/**
	 * <p>Returns a pointer to the TextNode of this DocElement</p>
	 *
	 * @return Text containing the content text contained in this DocElement
	 */
	protected Text getTextNode() {
		normalizeText();
		// Returns the first text child even if element children come before it.
		return asText(domElement.getFirstChild());
    }

	/**
	 * <p>Sets or creates a new text node in this DocElement</p>
	 *
	 * @param text String to be used
	 */
	public void setText(String text) {
    	Text textNode = getTextNode();
        if (textNode != null) {
        	textNode.setNodeValue(text);
        }
        else {
        	// No text child exists yet, so one is appended after any existing children.
        	domElement.appendChild(domElement.getOwnerDocument().createTextNode(text));
        }
    }

	/**
	 * <p>Removes the text contained in this DocElement</p>
	 */
	public void clearText() {
		Text textNode = getTextNode();
		if (textNode != null) {
			// Removes only the first text node; later text nodes separated by elements stay.
			domElement.removeChild(textNode);
        }
    }

	/**
	 * <p>Adds the specified tag name as a child</p>
	 *
	 * @param tagName new tag name
	 * @return DocElement, the new element I added as Child (useful for multiple adds), or null if an IElementSupport class vetoed the addition
	 * @throws DOMException - HIERARCHY_REQUEST_ERR, WRONG_DOCUMENT_ERR
	 */
	public DocElement addChild(String tagName) throws DOMException {
        boolean allow = true;
        // Element creation uses the owner document, so the new node belongs to the same Document
        // as this one.
        Element newElement = domElement.getOwnerDocument().createElement(tagName);
        if (support != null) {
            // A false answer vetoes the append and the method returns null. postAddElement is
            // never called here.
            allow = support.preAddElement(domElement,newElement);
        }
        if (allow) {
		    // Wraps the node that appendChild returns, which is the node it inserted.
		    newElement = (Element)domElement.appendChild(newElement);
		    return new DocElement(newElement,support);
        }
        return null;
	}

    /**
     * <p>Not implemented; always throws a DOMException</p>
     *
     * @param tagName String containing tagName of new child
     * @param textValue String value for new child
     * @return DocElement child reference
     */
    public DocElement addChild(String tagName, String textValue) throws DOMException {
       throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"Not implemented yet");
    }

    /**
     * <p>Adds the specified node and the text value specified</p>
     *
     * @param tagName String containing tagName of new child
     * @param textValue for new child
     * @return DocElement child reference
     */
    public DocElement addChildWithText(String tagName, String textValue) throws DOMException {
        // A vetoed addChild returns null, which makes setText throw NullPointerException.
        DocElement child = addChild(tagName);
        child.setText(textValue);
        return child;
    }

    /**
     * <p>Not implemented; always throws a DOMException</p>
     *
     * @param tagName String tag name of new element
     * @param textValue String text to add
     * @param attributeList String, optional: attributes string follows attrName1="attrVal1"...
     * @return DocElement child reference
     */
    public DocElement addChildWithText(String tagName, String textValue, String attributeList) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"Not implemented yet");
    }

    /**
     * <p>Removes the first child with the specified tag name</p>
     *
     * @param tagName String name of tag to remove
     * @return DocElement, the removed child element
     */
    public DocElement removeChild(String tagName) {
        // A missing child gives null, which removeChild(DocElement) passes through without error.
        return removeChild(getChild(tagName));
    }

    /**
     * <p>Removes the nth child</p>
     *
     * @param nth int offset of child to remove
     * @return DocElement, the removed child element
     */
    public DocElement removeChild(int nth) {
        return removeChild(getChild(nth));
    }

    /**
     * <p>Removes all children</p>
     *
     * @return DocElement[], all removed children
     */
    public DocElement[] removeChildren() {
        return removeAll(getChildren());
    }

    /**
     * <p>Removes all child elements with the specified tag name</p>
     *
     * @param tagName Name of tags to remove
     * @return DocElement[], all removed children
     */
    public DocElement[] removeChildren(String tagName) {
        return removeAll(getChildren(tagName));
    }

    /**
     * <p>Helper method to remove an array of DocElements from the current node</p>
     *
     * @param docElements DocElement[] list of tags to remove
     * @return DocElement[] the original list unmodified
     */
    protected DocElement[] removeAll(DocElement[] docElements) {
        for (int i=0; i<docElements.length; i++) {
            // The list is taken before removal, so removing items does not change the loop.
            removeChild(docElements[i]);
        }
        return docElements;
    }

    /**
	 * <p>Removes the specified child from this element</p>
     *
     * @param node DocElement child to remove
     * @return DocElement of removed child element
	 */
    public DocElement removeChild(DocElement node) {
        if (node != null) {
            domElement.removeChild(node.getDOMElement());
            return node;
        }
        return null;
    }

	/* Utility Methods */

	/**
	 * <p>Returns the given node or its first following sibling that is an element</p>
	 *
	 * @param node Node
     *
     * @return Element found or null if there is none
	 */
	protected Element asElement(Node node) {
		return (Element)firstOfType(node,Node.ELEMENT_NODE);
	}

	/**
	 * <p>Returns the given node or its first following sibling that is a text node</p>
	 *
	 * @param node Node the node to start from
     * @return Text node found or null if there is none
	 */
	protected Text asText(Node node) {
		return (Text)firstOfType(node,Node.TEXT_NODE);
	}

	/**
	 * <p>Returns the given node or its first following sibling that is an attr</p>
	 *
	 * @param node Node the node to start from
     * @return Attr found or null if there is none
	 */
    protected Attr asAttr(Node node) {
		return (Attr)firstOfType(node,Node.ATTRIBUTE_NODE);
	}

	/**
	 * <p>Returns the given node or its first following sibling of the specified type</p>
	 *
	 * @param node Node the node to start from
     * @return Node of the specified type or null if there is none
	 */
	protected static Node firstOfType(Node node, short type) {
		Node retNode = node;
		while (retNode != null) {
			// Walks siblings only, never into children.
			if (retNode.getNodeType() == type) {
				return retNode;
			}
			retNode = retNode.getNextSibling();
		}
        return null;
	}

	/**
	 * <p>Provides a way for an XMLDocument to return a DocElement referencing its
	 * root of the specified Document.This means only one
	 * root element is allowed per document.</p>
	 *
	 * @param document an XMLDocument
	 * @return DocElement root of the document
	 * @throws DOMException - HIERARCHY_REQUEST_ERR (more than 1 root element). WRONG_DOCUMENT_ERR
	 */
	public static DocElement getDocRoot(XMLDocument document) throws DOMException {
		DocElement xmlRoot;
		xmlRoot = getDocRoot(document.getDOMDocument());
        IElementSupport support = null;
        if (document instanceof IElementSupport) {
            support = (IElementSupport)document;
        }
        // A fresh wrapper is made so the root carries the document as its support, since the
        // DOM-level getDocRoot sets none.
        return new DocElement(xmlRoot.domElement,support);
	}

	/**
	 * <p>Returns a DocElement encapsulating a Document Tree.This means only one
	 * root element is allowed per document.</p>
	 *
	 * @param document a DOM Document
	 * @return DocElement DocElement root of the document
	 * @throws DOMException  - HIERARCHY_REQUEST_ERR (more than 1 root element). WRONG_DOCUMENT_ERR
	 */
	public static DocElement getDocRoot(Document document) throws DOMException {
		Element docRoot = null;
		// Comments, processing instructions and doctype nodes before the root are skipped.
		Element temp = (Element)firstOfType(document.getFirstChild(),Node.ELEMENT_NODE);
		while (temp != null) {
			if (docRoot != null) {
				// A second element-typed child of the Document is rejected.
				throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Document contains more than one root");
			}
			docRoot = temp;
			temp = (Element)firstOfType(temp.getNextSibling(),Node.ELEMENT_NODE);
		}
        // A document with no element gives a wrapper around null, and most methods on it then
        // throw NullPointerException.
        return new DocElement(docRoot);
	}

    /* Attribute Methods */

    /**
     * <p>Returns the value of the specified attribute</p>
     *
     * @param attrName String name of attribute to return value for
     * @return String value of attribute or null if not found
     */
    public String getAttribute(String attrName) {
        Attr attr = domElement.getAttributeNode(attrName);
        if (attr != null) {
            return attr.getNodeValue();
        }
        return null;
    }

    /**
     * <p>Sets the value of a DocElements attribute, creates if does not exist</p>
     *
     * @param attrName String name of the attribute to set
     * @param attrValue String value to set the attribute to
     * @throws DOMException, INVALID_CHARACTER_ERR: Raised if the specified name contains an invalid character.
     */
    public void setAttribute(String attrName, String attrValue) throws DOMException {
        domElement.setAttribute(attrName,attrValue);
    }

    /**
     * <p>Removes the specified attribute if it exists</p>
     *
     * @param attrName String name of the attribute to remove
     * @throws DOMException, NO_MODIFICATION_ALLOWED_ERR: Raised if this element is readonly.
     */
    public void removeAttribute(String attrName) throws DOMException {
        domElement.removeAttribute(attrName);
    }

    /**
     * <p>Returns the number off attributes for this element</p>
     *
     * @return int number off attributes
     */
    public int getAttributeCount() {
        // Counts every attribute node, including namespace declarations when the parser keeps
        // them.
        return domElement.getAttributes().getLength();
    }

    /**
     * <p>Returns whether the specified attribute exists for this element</p>
     *
     * @return boolean true if the specified attribute exists
     */
    public boolean hasAttribute(String attrName) {
        return domElement.getAttributeNode(attrName) != null;
    }

    /**
     * <p>Returns whether this element has any attributes</p>
     *
     * @return boolean true if this element has attributes
     */
    public boolean hasAttributes() {
        return getAttributeCount() != 0;
    }

    /**
     * <p>Returns a string array containing the names of all of the elements attributes</p>
     *
     * @return String[] array containing all attribute names
     */
    public String[] getAttributeNames() {
        NamedNodeMap map = domElement.getAttributes();
        String[] attrList = new String[map.getLength()];
        for (int i=0; i<map.getLength(); i++) {
            attrList[i] = ((Attr)map.item(i)).getName();
        }
        return attrList;
    }

    /**
     * <p>Removes all attributes for this element</p>
     *
     * @throws DOMException, NO_MODIFICATION_ALLOWED_ERR: Raised if this element is readonly.
     */
    public void clearAttributes() throws DOMException {
        // The names are taken first because removing items from the live NamedNodeMap while
        // reading it would shift the indexes.
        String[] attrList = getAttributeNames();
        for (int i=0; i<attrList.length; i++) {
            removeAttribute(attrList[i]);
        }
    }
}
