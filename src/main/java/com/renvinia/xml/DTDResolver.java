package com.renvinia.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An instance of this class is a EntityResolver that provides programatic
 * access to a definition of a DTD.
 */
public class DTDResolver implements EntityResolver {
protected byte[] dtd ;
/**
 * Fixed reference name to use as the DTD's system id.
 */
public static final String DTD_REF = "Renvinia_programatic_DTD_reference" ;

/**
 * The array is kept as given; later changes to it show up in later resolutions.
 */
public DTDResolver(byte[] dtd) {
	this.dtd = dtd ;
}
/**
 * Answers every entity with the DTD bytes given at construction,
 * whatever the public and system ids are.
 */
public InputSource resolveEntity(String publicId,String systemId) 
throws SAXException,IOException {
	// A new stream is made on each call, so every entity can be read from the beginning.
	InputSource source = new InputSource(new ByteArrayInputStream(dtd)) ;
	return source ;
}
/**
 * Resolves every entity to the same stream, which can be read only once.
 */
public static EntityResolver newInputStreamResolver(final InputStream is) {
	return new EntityResolver() {
		InputSource source = new InputSource(is) ;
		public InputSource resolveEntity(String publicId,String systemId) 
		throws SAXException,IOException {
			return source ;
		}
	} ;
}
}
