/*
 * Static helpers that map values onto small DocElement subtrees and back: dates and times become
 * Date/Year/Month/Day and Time/Hour/Minute/Second elements, while names, database settings,
 * properties and auth tokens are read from or written as child elements, and DOM nodes can be
 * deep-copied between documents. All date and time conversion goes through one shared
 * SimpleDateFormat with pattern yyyy.MM.dd.HH.mm.ss, so what the to-element methods write parses
 * back in DocElementToMilliseconds. Because that formatter is not thread-safe, each method that
 * uses it directly is synchronized on the class.
 */
package com.renvinia.xml;

import com.renvinia.auth.AuthToken;
import com.renvinia.xml.util.DBConfig;

import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

public class XMLToolkit {
    
    /**
     * Character offsets 0-4, 5-7, 8-10, 11-13, 14-16 and 17 onward of its output hold year, month,
     * day, hour, minute and second, which the substring calls below rely on.
     */
    private static final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
    
    
    /**
     * Reads the element through DocElementToMilliseconds, so it needs a Date child and treats a
     * missing Time as midnight, then formats with a new SimpleDateFormat built from formatPattern,
     * leaving the shared formatter untouched.
     */
    public static String XMLDateTimeToString(DocElement XMLDateTime,String formatPattern) throws ElementHierarchyException{
        String rv = null;
        long dateTime = DocElementToMilliseconds(XMLDateTime);
        java.text.SimpleDateFormat dateTimeFormat = new java.text.SimpleDateFormat(formatPattern);
        java.util.Date date = new java.util.Date(dateTime);
        rv = dateTimeFormat.format(date);
        return rv;
    }
    
    public static void longToDocElement(long date, DocElement root) {
        // Both wrappers carry the same millisecond value; the Date child takes its year, month and
        // day and the Time child its clock fields, so the pair round-trips to that instant at
        // whole-second precision.
        dateTimeToDocElement(new java.sql.Date(date), new java.sql.Time(date), root);
    }

    public static void dateToDocElement(java.util.Date date, DocElement root) {
        dateToDocElement(date, root, "Date");
    }

    /**
     * For output shaped yyyy.MM.dd.HH.mm.ss, substring(0,4) gives yyyy, (5,7) MM and (8,10) dd,
     * skipping the dots at 4 and 7; leading zeros stay, so a single-digit month is written with
     * two digits.
     */
    public static synchronized void dateToDocElement(java.util.Date date, DocElement root, String tag) {
        String fullDate = dateFormat.format(date);

        DocElement dateElement = root.addChild(tag);
        dateElement.addChildWithText("Year", fullDate.substring(0, 4));
        dateElement.addChildWithText("Month", fullDate.substring(5, 7));
        dateElement.addChildWithText("Day", fullDate.substring(8, 10));
    }

    public static void timeToDocElement(java.sql.Time time, DocElement root) {
        timeToDocElement(time, root, "Time");
    }

    /**
     * Formats the full timestamp but keeps only HH, mm and ss at offsets 11-13, 14-16 and 17 to
     * the end; the date part of time is discarded.
     */
    public static synchronized void timeToDocElement(java.sql.Time time, DocElement root, String tag) {
        String fullTime = dateFormat.format(time);

        DocElement timeElement = root.addChild(tag);
        timeElement.addChildWithText("Hour", fullTime.substring(11, 13));
        timeElement.addChildWithText("Minute", fullTime.substring(14, 16));
        timeElement.addChildWithText("Second", fullTime.substring(17));
    }
    
    /**
     * Writes Date then Time as sibling children of root; each is formatted on its own, so date and
     * time may come from different instants.
     */
    public static void dateTimeToDocElement(java.util.Date date, java.sql.Time time, DocElement root) {
        dateToDocElement(date, root);
        timeToDocElement(time, root);
    }
    
     /**
      * Rebuilds the yyyy.MM.dd.HH.mm.ss string from the children and parses it with the shared
      * formatter in the default time zone. Date with Year, Month and Day is required, each missing
      * piece raising ElementHierarchyException; Time is optional, but when present all three of
      * its children are required. Example: Year Y, Month M, Day D and no Time build
      * "Y.M.D.00.00.00".
      */
     public static synchronized long DocElementToMilliseconds(DocElement xmlTimestamp) throws ElementHierarchyException {
        DocElement dateElement = xmlTimestamp.getChildFailFast("Date");
        String parsedDate = "";
        String year = dateElement.getChildTextFailFast("Year");
        parsedDate += year+".";
        String month = dateElement.getChildTextFailFast("Month");
        parsedDate += month+".";
        String day = dateElement.getChildTextFailFast("Day");
        parsedDate += day;
        DocElement timeElement = null;
        timeElement = xmlTimestamp.getChild("Time");
        if(timeElement != null) {
            String hour = timeElement.getChildTextFailFast("Hour");
            parsedDate += "."+hour;
            String minute = timeElement.getChildTextFailFast("Minute");
            parsedDate += "."+minute;
            String second = timeElement.getChildTextFailFast("Second");
            parsedDate += "."+second;
        }else {
            //No time given: default to midnight
            parsedDate = parsedDate + ".00.00.00";
        }
            long dateToReturn = 0l;
        try {
            // The formatter is lenient by default, so out-of-range fields such as Month 13 roll
            // forward instead of failing; only text that cannot be read as numbers reaches the
            // ParseException branch.
            dateToReturn = dateFormat.parse(parsedDate).getTime();
        }catch (java.text.ParseException pe) {
            throw new ElementHierarchyException(xmlTimestamp, "Date", "Date or time is not a number: " + parsedDate);
        }
        
        return dateToReturn;
    }

    
    /**
     * Both conversions keep the full instant from DocElementToMilliseconds, including any Time
     * child; the wrapper type is the only difference between them.
     */
    public static java.sql.Date DocElementToDate(DocElement xmlDate) throws Exception{
        java.sql.Date dateToReturn;
        dateToReturn = new java.sql.Date(DocElementToMilliseconds(xmlDate));
        return dateToReturn;
    }
    
    public static java.sql.Time DocElementToTime(DocElement xmlTime) throws Exception{
        java.sql.Time timeToReturn;
        timeToReturn = new java.sql.Time(DocElementToMilliseconds(xmlTime));
        return timeToReturn;
    }
    
    public static void printDOM(DocElement root){
        printNode("", root);
    }
    
    /**
     * Depth-first: prints [name] = 'text', or the word null when getText returns null, then
     * recurses into each child with one more tab.
     */
    private static void printNode(String indent, DocElement node){

        String nodeVal = node.getText();
        String result = "["+node.getName()+"] = "+(nodeVal != null ? "'"+nodeVal+"'" : nodeVal);
        System.out.println(indent + result);
        DocElement[] children = node.getChildren();
        for (int i=0; i<children.length; i++)
            printNode(indent+"\t", children[i]);        

    }
    
    /**
     * Builds "First [Middle ]Last[ Suffix]": First and Last are required, and Middle and Suffix
     * are added only when present; for example First F, Last L and Suffix S give "F L S".
     */
    public static String getFullName(DocElement name) throws ElementHierarchyException {
        StringBuffer fullName = new StringBuffer(name.getChildTextFailFast("First") + " ");
        String middle = name.getChildText("Middle", null);
        if (middle != null)
            fullName.append(middle + " ");

        fullName.append(name.getChildTextFailFast("Last"));

        String suffix = name.getChildText("Suffix", null);
        if (suffix != null)
            fullName.append(" "+suffix);

        return fullName.toString();
    }
    
    /**
     * Driver and URL are required; without a Properties child the config gets an empty Properties,
     * not null.
     */
    public static DBConfig readDBConfig(DocElement rootConfig) throws ElementHierarchyException {
        Properties props = new Properties();
        String driver = rootConfig.getChildTextFailFast("Driver");
        String url = rootConfig.getChildTextFailFast("URL");

        DocElement propElement = rootConfig.getChild("Properties");
        if (propElement != null) {
            props = makeProperties(propElement);
        }

        return new DBConfig(driver, url, props);
    }
    

    /**
     * Walks from the first Property child along getNextSibling until it returns null, so every
     * sibling reached must have Key and Value children. A Value without text becomes "", and a
     * repeated Key keeps the last value put.
     */
    public static Properties makeProperties(DocElement rootProps) throws ElementHierarchyException {
        Properties props = new Properties();
        DocElement currProp = rootProps.getChild("Property");
        while (currProp != null) {
            String value = currProp.getChildFailFast("Value").getText();
            if (value == null)
                value = "";
            props.put(currProp.getChildTextFailFast("Key"), value);

            currProp = currProp.getNextSibling();
        }

        return props;
    }

    /**
     * Writes the token as an AuthToken root with ID and Password text children, the same names
     * makeAuthToken reads back.
     */
    public static XMLDocument toXMLDocument(AuthToken token) throws ParserConfigurationException {
        XMLDocument doc = new XMLDocument("AuthToken");
        DocElement root = doc.getRoot();
        root.addChildWithText("ID", token.getID());
        root.addChildWithText("Password", token.getPassword());

        return doc;
    }

    /**
     * Requires both ID and Password children; a missing one makes getChild return null and this
     * call fail with NullPointerException.
     */
    public static AuthToken makeAuthToken(DocElement rootToken) {
        return new AuthToken(rootToken.getChild("ID").getText(), rootToken.getChild("Password").getText());
    }

    /**
     * Deep copy into parent's document: copyNode makes a shallow copy of adoptee, with attributes
     * for elements, appends it to parent, then adopts each child of adoptee under that copy in
     * order. parent must not itself be a Document, whose getOwnerDocument is null under DOM rules.
     * The source tree is left unchanged.
     */
    public static org.w3c.dom.Node adopt(org.w3c.dom.Node parent, org.w3c.dom.Node adoptee) {
    org.w3c.dom.Node copy = parent.appendChild(copyNode(parent.getOwnerDocument(), adoptee));
    org.w3c.dom.Node child = adoptee.getFirstChild();
    while (child != null) {
        adopt(copy, child);
        child = child.getNextSibling();
    }
    return copy;
    }

    /**
     * Creates a node of the same type and value owned by doc; element copies bring their
     * attributes but not their children, which adopt supplies. Attribute and element names go
     * through the namespace-aware factories with nodeName as the qualified name, so any prefix is
     * kept. Types not listed, such as Document or DocumentType, raise IllegalArgumentException.
     */
    private static org.w3c.dom.Node copyNode(org.w3c.dom.Document doc, org.w3c.dom.Node node) {
    short type = node.getNodeType();
    switch (type) {

        case org.w3c.dom.Node.ATTRIBUTE_NODE: {
        org.w3c.dom.Attr attr = doc.createAttributeNS(node.getNamespaceURI(), node.getNodeName());
        attr.setValue(node.getNodeValue());
        return attr;
        }

        case org.w3c.dom.Node.CDATA_SECTION_NODE:
        return doc.createCDATASection(node.getNodeValue());

        case org.w3c.dom.Node.COMMENT_NODE:
        return doc.createComment(node.getNodeValue());

        case org.w3c.dom.Node.DOCUMENT_FRAGMENT_NODE:
        return doc.createDocumentFragment();

        case org.w3c.dom.Node.ELEMENT_NODE: {

        org.w3c.dom.Element elem = doc.createElementNS(node.getNamespaceURI(), node.getNodeName());

        org.w3c.dom.NamedNodeMap nnm = node.getAttributes();
        int len = nnm.getLength();
        for (int i=0; i<len; i++) 
            elem.setAttributeNodeNS((org.w3c.dom.Attr)copyNode(doc, nnm.item(i)));

        return elem;
        }

        case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
        return doc.createEntityReference(node.getNodeValue());

        case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE: {
        org.w3c.dom.ProcessingInstruction instr = (org.w3c.dom.ProcessingInstruction)node;
        return doc.createProcessingInstruction(instr.getTarget(), instr.getData());
        }

        case org.w3c.dom.Node.TEXT_NODE:
        return doc.createTextNode(node.getNodeValue());
    }

    throw new IllegalArgumentException("dont know how to copy a Node of type "+type);
    }    

    /**
     * Escapes val as XML text by having the serializer write it inside a root element, then
     * cutting out what lies between "<root>" and "</root>"; 6 is the length of "<root>". Any
     * failure becomes a RuntimeException without the cause.
     */
    public static String encode(String val) {        
        try {
            XMLDocument doc = new XMLDocument("root");
            DocElement root = doc.getRoot();
            root.setText(val);

            String raw = doc.toString();
            return raw.substring(
                    raw.indexOf("<root>")+6,
                    raw.indexOf("</root>"));

        } catch (Exception e) {
            throw new RuntimeException("Failed to encode data");
        }
    }    

    /**
     * Demo: writes the current date and time under a TestDate root, prints the tree, and converts
     * it back to a Date through DocElementToMilliseconds.
     */
    public static void main(String[] args) {
        try {
            XMLDocument xml = new XMLDocument(new BuilderResources(),"TestDate");
            System.out.println("Doc class = "+xml.getClass());
            System.out.println("Root class = "+xml.getRoot().getClass());
            System.out.println("Root Node = "+xml.getRoot().getName());
            XMLToolkit.dateToDocElement(new java.sql.Date(System.currentTimeMillis()), xml.getRoot());
            XMLToolkit.timeToDocElement(new java.sql.Time(System.currentTimeMillis()), xml.getRoot());
            XMLToolkit.printDOM(xml.getRoot());
            System.out.println("\nTime is : "+new java.util.Date(XMLToolkit.DocElementToMilliseconds(xml.getRoot())));
            DocElement[] children = xml.getRoot().getChildren("Time");
            System.out.println("Root Node has "+children.length+" 'Time' Children.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
