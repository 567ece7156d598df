package com.renvinia.xml;

/**
 * <p><b>Exception for when a given DocElements value is unacceptable</b></p>
 *
 */
public class InvalidValueException extends ElementException {
    public InvalidValueException(DocElement _docElement, String _elementName) {
        super(_docElement,_elementName);
    }

    /**
     * Used when an element exists but its value is not accepted.
     */
    public InvalidValueException(DocElement _docElement, String _elementName, String str) {
        super(_docElement,_elementName,str);
    }
}
