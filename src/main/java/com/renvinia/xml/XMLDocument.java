/*
 * Wraps a W3C DOM Document. Constructors either build a new tree with one root element or parse a
 * file, byte array, stream or InputSource through the builder a BuilderResources supplies, and
 * each route ends in a static createDocument overload. Elements are handed out as DocElement
 * wrappers. Output goes through a Xerces XMLSerializer, and toBytes, toString, saveToFile and
 * validate all reuse writeToStream. Validation serializes the tree again and reparses it with a
 * validating SAX parser; the optional SchemaDoc shapes that parse through configureReader, and the
 * outcome stays in lastError until the next validate or clearLastError.
 */
package com.renvinia.xml;

import com.renvinia.schema.SchemaDoc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLDocument {
	/**
	 * The wrapped DOM tree; every member reads or changes this one instance, and setDOMDocument
	 * swaps it without touching schema or lastError.
	 */
	protected Document      document;
	
	/**
	 * Optional schema; when set, configureReader gives each validating parse an entity resolver
	 * built from schema.getSchemaDoc(), so clearSchema changes how the next validate resolves the
	 * DTD.
	 */
	protected SchemaDoc     schema = null;
	/**
	 * Message of the exception that made the last validate fail. It is empty after construction,
	 * after a successful validate and after clearLastError, and may be null if that exception
	 * carried no message.
	 */
	protected String   		lastError = "";
	protected byte[]        rawBytes;

    private XMLDocument() {
    }

    /**
     * The convenience constructors from here down each build a fresh BuilderResources and delegate
     * to the matching overload that takes one.
     */
    public XMLDocument(SchemaDoc schema) throws ParserConfigurationException ,
			     UnknownSchemaTypeException{
		this(new BuilderResources(),schema);
    }

    public XMLDocument(String rootName) throws ParserConfigurationException  {
		this(new BuilderResources(),rootName);
    }

    public XMLDocument(
		    String namespaceURI, String qualifiedName) throws ParserConfigurationException {
		this(new BuilderResources(),namespaceURI,qualifiedName);
    }

    public XMLDocument(File file) throws ParserConfigurationException ,
		    SAXException, FileNotFoundException, IOException {
		this(new BuilderResources(),file);
    }

    public XMLDocument(byte[] bytes) throws ParserConfigurationException ,
		    SAXException, IOException {
		this(new BuilderResources(),bytes);
	}
	
	public XMLDocument(InputStream input) throws ParserConfigurationException ,
		    SAXException, IOException {
		this(new BuilderResources(),input);
    }

    public XMLDocument(InputSource source) throws ParserConfigurationException ,
		    SAXException, IOException {
		this(new BuilderResources(),source);
    }

    /**
     * Creates the root named by the schema, then records the schema; the root already exists
     * before setSchema, so the schema only takes effect when validating.
     */
    public XMLDocument(BuilderResources resources,SchemaDoc schema) throws ParserConfigurationException ,
			     UnknownSchemaTypeException {
		this(resources,schema.getRootName());
		setSchema(schema);
    }

    /**
     * Builds an empty document holding one element named rootName; an invalid XML name surfaces as
     * IllegalArgumentException from createDocument.
     */
    public XMLDocument(BuilderResources resources,String rootName) throws ParserConfigurationException  {
		document = createDocument(resources,rootName);
    }

    public XMLDocument(
			BuilderResources resources,
		    String namespaceURI, String qualifiedName) throws ParserConfigurationException {
		document = createDocument(resources,namespaceURI, qualifiedName);
    }

    /**
     * In the parsing constructors the tree comes from the builder of resources, so its validating
     * flag and entity resolver decide how the input is checked while it is read.
     */
    public XMLDocument(BuilderResources resources,File file) throws ParserConfigurationException ,
		    SAXException, FileNotFoundException, IOException {
		document = createDocument(resources,file);
    }

    public XMLDocument(BuilderResources resources,byte[] bytes) throws ParserConfigurationException ,
		    SAXException, IOException {
		document = createDocument(resources,bytes);
	}
	
	public XMLDocument(BuilderResources resources,InputStream input) throws ParserConfigurationException ,
		    SAXException, IOException {
		document = createDocument(resources,input);
    }

    public XMLDocument(BuilderResources resources,InputSource source) throws ParserConfigurationException ,
		    SAXException, IOException {
		document = createDocument(resources,source);
    }

    /**
     * Wraps an existing tree by reference, so changes made here and through the caller's Document
     * are the same changes; no schema is attached.
     */
    public XMLDocument(Document document) {
		this.document = document;
	}

    public Document getDOMDocument() {
		return document;
    }

    public void setDOMDocument(Document document) {
		this.document = document;
    }

    public DocElement createElement(String tagName) {
		return new DocElement(document.createElement(tagName));
    }

    public DocElement createElement(String namespaceURI, String qualifiedName) {
		return new DocElement(document.createElementNS(namespaceURI,
							       qualifiedName));
    }

    /**
     * Starts at the document's first child and asks DocElement.firstOfType for the first
     * element-type node; returns null instead of throwing when none is found.
     */
    public DocElement getRoot() {
		org.w3c.dom.Element domRoot
				= (org.w3c.dom.Element)DocElement.firstOfType(
		  document.getFirstChild(),
			      Node.ELEMENT_NODE);
		return domRoot == null ? null : new DocElement(domRoot);
    }

    /**
     * A DOM Document accepts at most one element child, so this appendChild is rejected when a
     * root already exists, as the rootName, qualified-name and parsing constructors leave it; it
     * suits a document from setDOMDocument or the Document constructor that has no root yet.
     */
    public DocElement setRoot(String tagName) {
		org.w3c.dom.Element root = document.createElement(tagName);

		// The DocElement receives the document as IElementSupport only when the DOM implementation
		// provides that type; otherwise it gets null.
		IElementSupport dom = null;

		if (document instanceof IElementSupport)
		    dom = (IElementSupport) document;

		document.appendChild(root);
		return new DocElement(root, dom);
    }

    /**
     * Evaluated relative to getRoot(), so a document without a root element fails here with a
     * NullPointerException.
     */
    public DocElement[] getElements(String xpath) {
		return getRoot().getElements(xpath);
    }


	/** allow subclasses to configure DOM reader prior to reading */
	protected void configureReader(XMLReader reader) {
	    // Runs after validate has installed its content and error handlers, so an override can
	    // replace them; with no schema the reader keeps its default entity resolution.
	    if (schema != null)
		reader.setEntityResolver(new DTDResolver(
                            schema.getSchemaDoc()));
	}
	
	/** allow subclasses to take some action after successful validation */
	protected void afterValidation() {
	}	

	public void setSchema(SchemaDoc schema) {
		this.schema = schema;
	}

	public SchemaDoc getSchema() {
		return schema;
	}	

	public void clearSchema() {
		schema = null;
	}		
		
	/**
	 * Round-trips the tree: it is serialized with a DOCTYPE whose system id is
	 * DTDResolver.DTD_REF, then reparsed by a Xerces SAX parser with validation on, so the DTD
	 * found for that reference decides validity. Content events go to a ValidatorHandler writing
	 * to out, which may be null. Any exception from serializing, parsing, flushing or
	 * afterValidation is caught, its message stored in lastError, and false returned.
	 */
	public boolean validate(OutputStream out) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputFormat oformat = new OutputFormat();
			// Only a system id is given, so the reparsed DOCTYPE points at DTDResolver.DTD_REF.
			oformat.setDoctype(null, DTDResolver.DTD_REF);
			writeToStream(bytes, oformat);
			InputSource source = new InputSource(new ByteArrayInputStream(
				 bytes.toByteArray()));

			XMLReader parser = XMLReaderFactory.createXMLReader(
					org.apache.xerces.parsers.SAXParser.class.getName());
			parser.setFeature("http://xml.org/sax/features/validation",true);
			parser.setContentHandler(new ValidatorHandler(out));
			parser.setErrorHandler(new ValidatorErrorHandler());
			configureReader(parser);
			parser.parse(source);
			if (out != null)
				out.flush();
			// Reached only when the parse raised nothing, so the hook runs for a document that
			// passed validation.
			afterValidation();
		} catch (Exception e) {
			lastError = e.getMessage();
			return false;
		}
		clearLastError();    // the document validated without error
		return true;
    }
	
	public boolean validate() {
		return validate(null);
	}

	public String getLastError() {
		return lastError;
	}
	
	public void clearLastError() {
		lastError = ""; 
	}
	
    /**
     * Wraps INVALID_CHARACTER_ERR in an IllegalArgumentException that names the rejected root, for
     * example rootName "my root" with its space; other DOMException codes and builder
     * configuration failures pass through unchanged.
     */
    public static Document createDocument(BuilderResources resources, String rootName)
					throws ParserConfigurationException {
		try {
			Document rv = resources.getBuilder().newDocument();
			rv.appendChild(rv.createElement(rootName));
			return rv;
		} catch (ParserConfigurationException pce) {
			throw pce;
		} catch (DOMException dom) {
			if (dom.code == DOMException.INVALID_CHARACTER_ERR)
			    throw new IllegalArgumentException(
				"could not create root element with name '"
				    +rootName+"' : "+dom.toString());
			throw dom;
		}
    }

    /**
     * Unlike the single-name overload, DOM errors from createElementNS, such as a prefixed name
     * with a null namespace URI, propagate as DOMException.
     */
    public static Document createDocument(BuilderResources resources, String namespaceURI,
					  String qualifiedName)
					throws ParserConfigurationException {
		Document rv = resources.getBuilder().newDocument();
		rv.appendChild(rv.createElementNS(namespaceURI,qualifiedName));
		return rv;
    }

    /**
     * File, byte array and InputStream inputs all narrow to an InputSource and end in the
     * builder's parse, so the parsing rules live in one overload.
     */
    public static Document createDocument(BuilderResources resources, File file)
	throws ParserConfigurationException, SAXException,
	       FileNotFoundException, IOException {
		return createDocument(resources,new FileInputStream(file));
    }

    public static Document createDocument(BuilderResources resources, byte[] bytes)
	throws ParserConfigurationException, SAXException,  IOException {
		return createDocument(resources,new ByteArrayInputStream(bytes));
	}
	
    public static Document createDocument(BuilderResources resources, InputStream inputstream)
	throws ParserConfigurationException, SAXException, IOException {
		return createDocument(resources,new InputSource(inputstream));
    }

    public static Document createDocument(BuilderResources resources, InputSource source)
	throws ParserConfigurationException, SAXException, IOException {
		// The builder from resources does the parse, so its validation setting and entity resolver
		// apply here; malformed input raises SAXException.
		return resources.getBuilder().parse(source);
    }

    public void writeToStream(OutputStream out) throws IOException {
		writeToStream(out,false);
    }

    /**
     * Default OutputFormat apart from indenting; the stream is left open for the caller.
     */
    public void writeToStream(OutputStream out, boolean indent) throws IOException {
		OutputFormat oformat = new OutputFormat();
		oformat.setIndenting(indent);
		writeToStream(out,oformat);
    }

    /**
     * All writing funnels through here; the caller owns out and closes it.
     */
    public void writeToStream(OutputStream out, OutputFormat oformat) throws IOException {
		XMLSerializer serializer = new XMLSerializer(out,oformat);
		serializer.serialize(document);
    }

    public byte[] toBytes() throws IOException {
		return toBytes(false);
	}
	
    /**
     * Buffers the serialized document in memory; closing a ByteArrayOutputStream has no effect, so
     * toByteArray still returns the full content.
     */
    public byte[] toBytes(boolean indent) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writeToStream(os,indent);
		os.close();
		return os.toByteArray();
    }

    /**
     * Decodes the serialized bytes with the platform default charset; on any failure it prints the
     * stack trace and returns null instead of throwing.
     */
    public String toString() {
		String rv = null;
		try {
	   	 	rv = new String(toBytes());
		} catch (Exception e) {
	    	e.printStackTrace(System.err);
		}
		return rv;
    }

    /**
     * Writes unindented output, then closes the file stream once the write has returned normally.
     */
    public void saveToFile(File file) throws IOException {
		FileOutputStream os = new FileOutputStream(file);
		writeToStream(os);
		os.close();
    }

    /**
     * Manual check entry point; runs only testXPath and prints any exception.
     */
    public static void main(String[] args) {
		try {
	    	testXPath();
		} catch (Exception e) {
	    	e.printStackTrace();
		}
    }

    public static void testNewDoc() throws Exception {
		XMLDocument doc = new XMLDocument(new BuilderResources(),"root");
		DocElement root = doc.getRoot();

		root.addChild("abc");
		root.addChild("def");
		root.addChildWithText("ghi","text value");

		System.out.println("Root node has "+root.getChildCount()
							       +" child elements");
		DocElement[] arr = root.getChildren("def");
		for (int i = 0 ; i < arr.length ; i++) {
		    System.out.println("Element name: "+arr[i].getName());
		    System.out.println("Element text: "+arr[i].getText());
		    System.out.println("Element XPath: "+arr[i].getXPath());
		}

    }

    /**
     * Parses with a validating builder whose entity resolver is built from an empty byte array,
     * lists the root's children, then runs validate before and after appending a child named asdf,
     * printing lastError on each failure.
     */
    public static void testLoadDoc() throws Exception {
		BuilderResources resources = new BuilderResources();
		resources.getBuilderFactory().setValidating(true);
		resources.getBuilder().setEntityResolver(new DTDResolver(new byte[0]));
		XMLDocument doc = new XMLDocument(resources,new File("/temp/newcusts.xml"));
		DocElement root = doc.getRoot();

		System.out.println("Root node name: "+root.getName());
		System.out.println("Root node has "+root.getChildCount()
							       +" child elements");
		DocElement[] arr = root.getChildren();
		for (int i = 0; i < arr.length; i++) {
	    	System.out.println("Element name: "+arr[i].getName());
	    	System.out.println("Element text: "+arr[i].getText());
	    	System.out.println("Element XPath: "+arr[i].getXPath());
		}

		System.out.println("Validating prior to adding node");
		if (!doc.validate())
			System.out.println(doc.getLastError());
		else
			System.out.println("Document validated successfully");

	
	    System.out.println("Adding new node to root");
	    root.addChild("asdf");
	
	    System.out.println("Validating after adding node");
	    if (!doc.validate())
		    System.out.println(doc.getLastError());
	    else
		    System.out.println("Document validated successfully");
	
	    System.out.println("Validating against external schema");
	    if (!doc.validate())
		    System.out.println(doc.getLastError());
	    else
		    System.out.println("Document validated successfully");
	
	    // From here validate runs with no schema, so configureReader installs no entity resolver.
	    doc.clearSchema();
	
	    System.out.println("Validating after removing external schema");
	    if (!doc.validate())
		    System.out.println(doc.getLastError());
	    else
		    System.out.println("Document validated successfully");

		doc.saveToFile(new File("/temp/asdf.xml"));
    }

    public static void testXPath() throws Exception {
		BuilderResources resources = new BuilderResources();
		resources.getBuilderFactory().setValidating(true);
		resources.getBuilder().setEntityResolver(new DTDResolver(new byte[0]));
		XMLDocument doc = new XMLDocument(resources,new File("/temp/newcusts.xml"));
		// Positional steps are 1-based; arr[0] assumes the path matched at least one element.
		DocElement[] arr = doc.getElements("/Customers[1]/Customer[1]/Name[1]/Last[1]");
		System.out.println("Name: "+arr[0].getText());
		doc.saveToFile(new File("/temp/asdf.xml"));
    }



  /**
   * Removes the attribute namespaceURI:localName from the document element and every element below
   * it. When the DOM lacks Traversal 2.0 the document is returned unchanged with no error; either
   * way it returns this so calls can chain.
   */
  public XMLDocument removeAttributeNS( String namespaceURI, String localName )
    throws XMLException {

    if ( !getDOMDocument().getImplementation().hasFeature( "Traversal", "2.0" ) )
      return this;

    DocumentTraversal docTraversal = (DocumentTraversal)document;

    // SHOW_ELEMENT with no filter makes the walker yield only elements, so the casts to Element
    // hold; the walker starts on the root, which getCurrentNode returns before the first nextNode.
    TreeWalker walker = docTraversal.createTreeWalker( document.getDocumentElement(),
                                                       NodeFilter.SHOW_ELEMENT,
                                                       null,
                                                       false );

    Node node = walker.getCurrentNode();
    while ( node != null )
      {
      // Only attributes are removed, never nodes, so the walker's position stays valid while the
      // tree is edited.
      Attr attr = ((Element)node).getAttributeNodeNS( namespaceURI, localName );
      if(attr!=null){
        ((Element)node).removeAttributeNode(attr );
      }

      node = walker.nextNode();
      }

    return this;

    }

  /**
   * Same walk as removeAttributeNS, but each matching attribute is replaced by a namespace-less
   * one named localName with the same value; for example p:type="x" in namespaceURI becomes
   * type="x".
   */
  public XMLDocument stripAttributeNS( String namespaceURI, String localName )
    throws XMLException {

    if ( !getDOMDocument().getImplementation().hasFeature( "Traversal", "2.0" ) )
      return this;

    DocumentTraversal docTraversal = (DocumentTraversal)document;

    TreeWalker walker = docTraversal.createTreeWalker( document.getDocumentElement(),
                                                       NodeFilter.SHOW_ELEMENT,
                                                       null,
                                                       false );

    Node node = walker.getCurrentNode();
    while ( node != null )
      {
      Attr oldAttr = ((Element)node).getAttributeNodeNS(namespaceURI, localName );

      // Removing the namespaced node first keeps it from remaining beside the copy; if the element
      // already has an attribute named localName, setAttributeNode replaces it.
      if(oldAttr!=null){
        ((Element)node).removeAttributeNode(oldAttr);
        Attr attr = node.getOwnerDocument().createAttribute(localName);
        attr.setValue( oldAttr.getValue() );
        ((Element)node).setAttributeNode(attr);
        }

      node = walker.nextNode();
      }

    return this;

    }
}
