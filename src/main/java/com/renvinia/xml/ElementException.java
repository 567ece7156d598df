package com.renvinia.xml;

/**
 * <p><b>General XML Exception</b></p>
 *
 */
public class ElementException extends Exception {
    protected DocElement docElement;
    protected String elementName;

    /**
     * Constructor to set the reference to the DocElement that threw this exception
     */
    public ElementException(DocElement _docElement, String _elementName) {
        // Stores the element and name without a message, so getMessage is null.
        docElement = _docElement;
        elementName = _elementName;
    }

    /**
     * Constructor to set the reference to the DocElement that threw this exception
     */
    public ElementException(DocElement _docElement, String _elementName, String str) {
        // Same as above, with a message for getMessage.
        super(str);
        docElement = _docElement;
        elementName = _elementName;
    }

    /**
     * Gets the DocElement that threw this exception
     * @return DocElement that threw this exception
     */
    public DocElement getDocElement() {
        // May be null if the thrower passed none.
        return docElement;
    }

    /**
     * <p>Name of the element this exception refers to</p>
     *
     * @return String
     */
    public String getElementName() {
        return elementName;
    }
}
