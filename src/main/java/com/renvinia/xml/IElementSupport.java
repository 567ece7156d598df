package com.renvinia.xml;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p><b>Interface extension to allow for element and document specific data to be
 * added to its new Parent of child and pre-allocate the DocElement wrapper for the
 * new node</b></p>
 *
 */
public interface IElementSupport {
    /**
     * Called before the append; returning false stops the add.
     */
    boolean preAddElement(Node parentElement, Element newElement) throws DOMException;
    /**
     * Not called by DocElement.addChild.
     */
    void postAddElement(Element newElement) throws DOMException;
}
