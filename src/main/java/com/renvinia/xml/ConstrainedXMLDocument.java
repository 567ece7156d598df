/*
 * XML document whose element-add hooks accept every element: preAddElement always returns true and
 * postAddElement does nothing.
 */
package com.renvinia.xml;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConstrainedXMLDocument extends XMLDocument implements IElementSupport {
public ConstrainedXMLDocument(BuilderResources resources, String content) 
throws ParserConfigurationException {
	super(resources,content) ;
}
public boolean preAddElement(Node node, Element newChild) throws DOMException {
	return true ;	
}
public void postAddElement(Element newChild) throws DOMException {
}
}
