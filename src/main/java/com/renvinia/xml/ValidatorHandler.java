/*
 * Echoes a parse back out as XML. Element starts with their attributes, element ends and character
 * data become tags and escaped text on a UTF-8 writer, which is flushed at the end of the
 * document. Events not overridden here, such as ignorable whitespace, fall to DefaultHandler and
 * are not written.
 */
package com.renvinia.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Content handler of a validating parse: writes the content it is handed,
 * the document being validated, to the given stream; with null it writes nothing.
 */
public class ValidatorHandler extends DefaultHandler
{
	protected Writer out;

	public ValidatorHandler(OutputStream out)
	{
		super();
		if (out != null)
			this.out = new OutputStreamWriter(out, java.nio.charset.StandardCharsets.UTF_8);
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		StringBuffer sb = new StringBuffer("<").append(qName);
		for (int i = 0; i < atts.getLength(); i++)
			sb.append(' ').append(atts.getQName(i)).append("=\"").append(escape(atts.getValue(i))).append('"');
		write(sb.append('>').toString());
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		write("</" + qName + ">");
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		write(escape(new String(ch, start, length)));
	}

	public void endDocument() throws SAXException
	{
		try {
			// Flushes but does not close the writer; closing the stream stays with the caller.
			if (out != null)
				out.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	protected void write(String s) throws SAXException
	{
		try {
			if (out != null)
				out.write(s);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	protected static String escape(String s)
	{
		// The ampersand is replaced first so the entities added after it are not escaped again:
		// a<b becomes a&lt;b, not a&amp;lt;b.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
