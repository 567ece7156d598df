/*
 * Supplies a JAXP DocumentBuilderFactory with external general and parameter entities and XInclude
 * turned off and namespace awareness on, and caches one DocumentBuilder made from it.
 */
package com.renvinia.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class BuilderResources {
protected DocumentBuilderFactory factory ;
protected DocumentBuilder builder = null ;
public BuilderResources() {
	factory = makeBuilderFactory() ;
	setNamespaceAware(true) ;
}
public DocumentBuilderFactory makeBuilderFactory() {
	factory = DocumentBuilderFactory.newInstance() ;
	setFeature(factory,"http://xml.org/sax/features/external-general-entities",false) ;
	setFeature(factory,"http://xml.org/sax/features/external-parameter-entities",false) ;
	factory.setXIncludeAware(false) ;
	setNamespaceAware(true) ;
	return getBuilderFactory() ;
}
/**
 * Features the parser does not recognise are skipped silently, so the factory stays usable.
 */
private static void setFeature(DocumentBuilderFactory f,String name,boolean value) {
	try {
		f.setFeature(name,value) ;
	} catch (ParserConfigurationException e) {
	}
}
/**
 * Drops the cached builder, since the caller may reconfigure the factory.
 */
public DocumentBuilderFactory getBuilderFactory() {
	builder = null ;
	return factory ;
}
/**
 * Made on the first call and reused until getBuilderFactory clears it.
 */
public DocumentBuilder getBuilder() throws ParserConfigurationException {
	if (builder == null) {
		builder = factory.newDocumentBuilder() ;
	}
	return builder ;
}
public void setNamespaceAware(boolean set) {
	factory.setNamespaceAware(set) ;
}
}
