/*
 * Turns every SAX parse report, warnings included, into a SAXException, so under SAX's rules the
 * parse stops at the first problem of any severity.
 */
package com.renvinia.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidatorErrorHandler implements ErrorHandler
{

	public ValidatorErrorHandler()
	{
		super();
	}

	/**
	 * @see org.xml.sax.ErrorHandler#error(SAXParseException)
	 */
	public void error(SAXParseException e) throws SAXException
	{
		throw new SAXException("Parser error: " + e.getMessage());
	}

	/**
	 * @see org.xml.sax.ErrorHandler#fatalError(SAXParseException)
	 */
	public void fatalError(SAXParseException e) throws SAXException
	{
		throw new SAXException("Parser fatal error: " + e.getMessage());
	}

	/**
	 * @see org.xml.sax.ErrorHandler#warning(SAXParseException)
	 */
	public void warning(SAXParseException e) throws SAXException
	{
		// Even a warning ends the parse, exactly as an error does.
		throw new SAXException("Parser warning: " + e.getMessage());
	}

}
