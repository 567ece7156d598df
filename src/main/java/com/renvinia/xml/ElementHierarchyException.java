package com.renvinia.xml;

/**
 * <p><b>Exception for a given child not existing within the given hierarchy</b></p>
 *
 */
public class ElementHierarchyException extends ElementException {
    /**
     * Used by the fail-fast getters when a child is missing or has no text.
     */
    public ElementHierarchyException(DocElement _docElement, String _elementName) {
        super(_docElement,_elementName);
    }

    public ElementHierarchyException(DocElement _docElement, String _elementName, String str) {
        super(_docElement,_elementName,str);
    }
}
