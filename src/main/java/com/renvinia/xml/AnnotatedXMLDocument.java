/*
 * Attaches annotations, each made of a severity, a summary and detail strings, to elements of an
 * XML document by writing records into a second, separate document rather than into the annotated
 * one. The addInfo methods check that the elements belong to this document, then appendInfo stores
 * an Info record holding their XPaths; readInfo turns a record back into an ElementInfo.
 * getInfoTarget and getInfoEntity resolve those XPaths against this document, so a record points
 * at the right element only while its paths still select it.
 */
package com.renvinia.xml;

import com.renvinia.schema.SchemaDoc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AnnotatedXMLDocument extends XMLDocument {
/**
 * Annotation store; its root's children are the Info records.
 */
private XMLDocument infoDoc ;
private byte[] data ;

public AnnotatedXMLDocument(BuilderResources resources,SchemaDoc sdoc) 
throws ParserConfigurationException, UnknownSchemaTypeException {
	super(resources,sdoc) ;
	initInfoDoc() ;
}
public AnnotatedXMLDocument(BuilderResources resources, String content) 
throws ParserConfigurationException {
	super(resources,content) ;
	initInfoDoc() ;
}
public AnnotatedXMLDocument(BuilderResources resources, String xml,String dtd) 
throws ParserConfigurationException {
	super(resources,xml,dtd) ;
	initInfoDoc() ;
}
public AnnotatedXMLDocument(BuilderResources resources, File file) 
throws ParserConfigurationException,SAXException,FileNotFoundException,IOException {
	super(resources,file) ;
	initInfoDoc() ;
}
public AnnotatedXMLDocument(BuilderResources resources, byte[] bytes) 
throws ParserConfigurationException,SAXException,IOException {
	super(resources,bytes) ;
	initInfoDoc() ;
}
public AnnotatedXMLDocument(BuilderResources resources, InputStream is) 
throws ParserConfigurationException,SAXException,IOException {
	super(resources,is) ;
	initInfoDoc() ;
}
/**
 * Loads existing annotations from infoStream instead of starting an empty store.
 */
public AnnotatedXMLDocument(BuilderResources resources, InputStream is,InputStream infoStream) 
throws ParserConfigurationException,SAXException,IOException {
	super(resources,is) ;
	infoDoc = new XMLDocument(new BuilderResources(),infoStream) ;
}
public AnnotatedXMLDocument(BuilderResources resources, InputSource is) 
throws ParserConfigurationException,SAXException,IOException {
	super(resources,is) ;
	initInfoDoc() ;
}
/**
 * Builds an empty store from the content "Annotations" with its own BuilderResources, so the
 * caller's parser settings do not carry over to it.
 */
protected void initInfoDoc() throws ParserConfigurationException {
	infoDoc = new XMLDocument(new BuilderResources(),"Annotations") ;	
}
/**
 * node is the entity the target was seen in. Both must wrap elements of this very DOM document,
 * since their XPaths are later resolved only here; null gives NullPointerException and a foreign
 * element gives WRONG_DOCUMENT_ERR, before anything is written.
 */
public void addInfo(DocElement target,DocElement node,ElementInfo info) {
	if (target == null) {
		throw new NullPointerException("Target argument can't be null") ;	
	}
	if (target.getDOMElement().getOwnerDocument() != getDOMDocument()) {
		throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
			"Target node does not belong to the document") ;
	}
	if (node == null) {
		throw new NullPointerException("Entity argument can't be null") ;	
	}
	if (node.getDOMElement().getOwnerDocument() != getDOMDocument()) {
		throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
			"Entity node does not belong to the document") ;
	}
	appendInfo(info,node.getXPath(),target.getXPath()) ;
}
/**
 * Stores no EntityXPath, so getInfoEntity later returns null for this info.
 */
public void addInfo(DocElement target,ElementInfo info) {
	if (target == null) {
		throw new NullPointerException("Target argument can't be null") ;	
	}
	if (info == null) {
		throw new NullPointerException("Info argument can't be null") ;	
	}
	if (target.getDOMElement().getOwnerDocument() != getDOMDocument()) {
		throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
			"Target node does not belong to the document") ;
	}
	appendInfo(info,null,target.getXPath()) ;
}
public void addInfo(ElementException e) {
	addInfo(e.getDocElement(),new ElementInfo("Exception",e.getMessage())) ;	
}
/**
 * The exception's element becomes the target, and the given element is stored as the entity.
 */
public void addInfo(DocElement target,ElementException e) {
	addInfo(e.getDocElement(),target,new ElementInfo("Exception",e.getMessage())) ;	
}
/**
 * Appends an Info record with children in this order: Severity, Summary, one Detail per detail
 * string, EntityXPath only when node is non-null, then ElementXPath. It also writes both paths
 * into info's code and source, so the caller's ElementInfo resolves through getInfoEntity and
 * getInfoTarget without reading the record back.
 */
protected void appendInfo(ElementInfo info,String node,String target) {
	DocElement element = infoDoc.getRoot().addChild("Info") ;
	element.addChildWithText("Severity",info.getSeverity()) ;	
	element.addChildWithText("Summary",info.getSummary()) ;	
	Vector detail = info.getDetail() ;
	for (int i = 0;i < detail.size();i++) {
		element.addChildWithText("Detail",(String)detail.get(i)) ;		
	}
	if (node != null) {
		element.addChildWithText("EntityXPath",node) ;		
	}
	element.addChildWithText("ElementXPath",target) ;		
	info.code = node ;
	info.source = target ;
}
/**
 * EntityXPath is optional through getChildText's null default; the other three children are read
 * through getChild and are expected to be present.
 */
protected ElementInfo readInfo(DocElement infoNode) {
	Vector details = new Vector() ;
	DocElement[] det = infoNode.getChildren("Detail") ;
	for (int i = 0;i < det.length;i++) {
		details.add(det[i].getText()) ;		
	}
	return new ElementInfo(
		infoNode.getChild("Severity").getText(),
		infoNode.getChild("Summary").getText(),
		details,
		infoNode.getChildText("EntityXPath",null),
		infoNode.getChild("ElementXPath").getText()
	) ;
}
/**
 * Counts every root child, not only Info elements, so it equals getAllInfo's length only while the
 * root holds nothing else.
 */
public int getInfoCount() {
	return infoDoc.getRoot().getChildCount() ;	
}
public ElementInfo getInfo(int which) {
	ElementInfo info = null ;
	DocElement node = infoDoc.getRoot().getChild(which) ;
	if (node != null) {
		info = readInfo(node) ;
	}
	return info ;
}
public ElementInfo getInfo(DocElement target) {
	throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"Not implemented yet") ;
}
public ElementInfo[] getAllInfo() {
	DocElement[] infoNodes = infoDoc.getRoot().getChildren("Info") ;
	ElementInfo[] infos = new ElementInfo[infoNodes.length] ;
	for (int i = 0;i < infoNodes.length;i++) {
		infos[i] = readInfo(infoNodes[i]) ;		
	}
	return infos ;
}
public void setInfoDoc(XMLDocument infoDoc) {
	this.infoDoc = infoDoc ;
}
public XMLDocument getInfoDoc() {
	return infoDoc ;
}
/**
 * Takes the first element the stored entity path selects; null when the info has no entity.
 */
public DocElement getInfoEntity(ElementInfo info) {
	String xp = info.code ;
	if (xp != null) {
		return getElements(xp)[0] ;
	}
	return null ;
}
/**
 * Unlike getInfoEntity, a missing path is an error here.
 */
public DocElement getInfoTarget(ElementInfo info) {
	String xp = info.source ;
	if (xp == null) {
		throw new NullPointerException("Target XPath is null") ;	
	}
	return getElements(xp)[0] ;
}
/**
 * Annotates one element alone and another with its grandparent as entity, then lists every record
 * and resolves target and entity back through the stored XPaths.
 */
public static void main(String args[]) {
	try {
		BuilderResources resources = new BuilderResources() ;
		// getBuilderFactory drops the cached builder, so the next getBuilder call makes a fresh
		// one with validation on before the resolver is set on it.
		resources.getBuilderFactory().setValidating(true) ;
		resources.getBuilder().setEntityResolver(new DTDResolver(new byte[0])) ;	
		AnnotatedXMLDocument doc = new AnnotatedXMLDocument(resources,new File("/temp/newcusts.xml")) ;
		doc.addInfo(doc.getRoot().getChild(0).getChild("Name").getChild("First"),new ElementInfo("High","Shouldn't this be foo???")) ;
		DocElement last = doc.getRoot().getChild(2).getChild("Name").getChild("Last") ;
		doc.addInfo(last,last.getParent().getParent(),new ElementInfo("High","Shouldn't this be bar???")) ;
		System.out.println("There are " + doc.getInfoCount() + " annotations attached to this document") ;
		ElementInfo[] allinfo = doc.getAllInfo() ;
		for (int i = 0;i < allinfo.length;i++) {
			System.out.println("Severity: " + allinfo[i].getSeverity() + "  Summary: " + allinfo[i].getSummary()) ;
			DocElement target = doc.getInfoTarget(allinfo[i]) ;
			System.out.println("Info is attached to node: " + target.getName() + ":" + target.getText()) ;
			DocElement entity = doc.getInfoEntity(allinfo[i]) ;
			if (entity != null) {
				System.out.println("The node occurred in the entity " + entity.getName() + ":" + entity.getText()) ;
				System.out.println(entity.getXPath()) ;
			}
		}
	} catch (Exception e) {
		e.printStackTrace() ;	
	}
}
}
