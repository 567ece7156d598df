package com.renvinia.xml;

import org.apache.xerces.parsers.DOMParser;

/**
 * <p><b>Extends Xerces DOM Parser to allow for a derivative Document Object</b></p>
 */
public class FlexiDOMParser extends DOMParser {
    public FlexiDOMParser(String className) {
        super();
        // Tells the parser to build this Document subclass. The class must be one the parser can
        // load.
        setDocumentClassName(className);
        try {
            setProperty("http://apache.org/xml/properties/dom/document-class-name", className);
        } catch (org.xml.sax.SAXException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
