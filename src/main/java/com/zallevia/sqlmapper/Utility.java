/*
 * Static helpers for the SQL mapper: parsing and indenting XML with Xerces, hashing values to MD5
 * in Base64, mapping JDBC type names or codes to java.sql.Types, building key strings from mapped
 * fields, and converting between signed date and time text and java.sql Date, Time and Timestamp.
 * Date and time input is first rewritten to fit one of three shared SimpleDateFormat patterns,
 * which mark the era and the zone with a literal quote. The format methods reverse that rewriting.
 * HashHelper reads the fk, field and table children of a jsm:hash element into a name-sorted array
 * for lookup by name and kind.
 */
package com.zallevia.sqlmapper;

import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Field;
import com.zallevia.sqlmapper.gen.config.Fields;
import com.zallevia.sqlmapper.gen.config.Key;
import com.zallevia.sqlmapper.gen.config.Link;
import com.zallevia.sqlmapper.gen.config.Table;
import com.zallevia.sqlmapper.gen.config.types.FieldTypeType;
import com.zallevia.sqlmapper.gen.config.types.LinkTypeType;
import com.renvinia.util.Base64;
import com.renvinia.xml.DocElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Utility {
/**
 * Shared by parseDate and formatDate and locked on itself around each use, since a
 * SimpleDateFormat keeps mutable state while it parses or formats.
 */
private static final SimpleDateFormat dateFormat;
static {
	// Era text, a literal quote, then the date, e.g. "BC'2003-12-31". normalizeDateEra builds this
	// form from a leading sign, and eraToSign turns it back.
	dateFormat = new SimpleDateFormat("G''yyyy-MM-dd");
}
private static final SimpleDateFormat timeFormat;
static {
	// Milliseconds, a literal quote, then an RFC 822 zone, e.g. "23:59:59.050'+0100". normalizeTime
	// builds this form and insertTimezoneColon turns it back into "+01:00".
	timeFormat = new SimpleDateFormat ("HH:mm:ss.SSS''Z");
}
/**
 * Shared by parseTimestamp and formatTimestamp under its own lock.
 */
private static final SimpleDateFormat dateTimeFormat;
static {
	// Joins the date and time patterns around a literal 'T', e.g.
	// "AD'2003-12-31T23:59:59.000'+0100".
	dateTimeFormat = new SimpleDateFormat ("G''yyyy-MM-dd'T'HH:mm:ss.SSS''Z"); /* CCYY-MM-DDTHH:mm:ssZ  */
}
/**
 * Returns the DOM built by a fresh Xerces DOMParser, and parse errors propagate to the caller.
 */
public static org.w3c.dom.Document parseXml( java.io.InputStream is ) throws Exception {       
	org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource( is );         
	org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
	// do not resolve external entities or DTDs
	parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
	parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
	parser.parse( inputSource );                        
	return parser.getDocument();                
}     
/**
 * Writes the document to standard output with indenting turned on.
 */
public static void printXml( org.w3c.dom.Document document ) throws Exception {           
	org.apache.xml.serialize.OutputFormat format = new org.apache.xml.serialize.OutputFormat();
	format.setIndenting( true );
	org.apache.xml.serialize.XMLSerializer
	serializer = new org.apache.xml.serialize.XMLSerializer( System.out, format ); 
	serializer.serialize( document );         
}

/**
 * The serialized bytes are decoded with the platform default charset.
 */
public static String toXmlString( org.w3c.dom.Document document ) throws Exception {           
	org.apache.xml.serialize.OutputFormat format = new org.apache.xml.serialize.OutputFormat();
	format.setIndenting( true );
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	org.apache.xml.serialize.XMLSerializer
	serializer = new org.apache.xml.serialize.XMLSerializer( out, format ); 
	serializer.serialize( document );      
	return new String( out.toByteArray() );   
}
/**
 * Serializes into memory and hands back a stream over the finished bytes, so the whole document is
 * held at once.
 */
public static InputStream toXmlStream( org.w3c.dom.Document document ) throws Exception {           
	org.apache.xml.serialize.OutputFormat format = new org.apache.xml.serialize.OutputFormat();
	format.setIndenting( true );
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	org.apache.xml.serialize.XMLSerializer
	serializer = new org.apache.xml.serialize.XMLSerializer( out, format ); 
	serializer.serialize( document );      
	return new ByteArrayInputStream( out.toByteArray() );   
}

/**
 * Returns null for null input. A missing MD5 provider is turned into an unchecked exception, since
 * every Java platform must supply MD5.
 */
static String digestBase64(byte[] data) {
	try {
		if ( data == null ) {
			return null;
		}
		MessageDigest md5 = MessageDigest.getInstance( "MD5" );
		return new String( Base64.encode( md5.digest( data ) ) );
	} catch ( java.security.NoSuchAlgorithmException nsae ) {
		nsae.printStackTrace();
		throw new RuntimeException( "deployent error : " + nsae.toString() );
	}
}
/**
 * The text is encoded with the platform default charset before hashing, so equal hashes need the
 * same charset on both sides.
 */
static String md5Text( String text ) { 
	if ( text == null )	return null;
	return digestBase64( text.getBytes() );
}
/**
 * Takes either the decimal value of a java.sql.Types constant or its fully qualified name, e.g.
 * "12" or "java.sql.Types.VARCHAR" gives VARCHAR. Any other string, such as "VARCHAR" or
 * "java.sql.Types.NVARCHAR", gives Types.OTHER, and a null argument throws.
 */
public static int sqlTypeCode(String typestr) {
	int ret = Types.OTHER;
	if( typestr.equals("-7")||typestr.equals("java.sql.Types.BIT") )
	{
		ret = Types.BIT;
	}
	else if( typestr.equals("-6")||typestr.equals("java.sql.Types.TINYINT") )
	{
		ret = Types.TINYINT;
	}
	else if( typestr.equals("5")||typestr.equals("java.sql.Types.SMALLINT") )
	{
		ret = Types.SMALLINT;
	}
	else if( typestr.equals("4")||typestr.equals("java.sql.Types.INTEGER") )
	{
		ret = Types.INTEGER;
	}
	else if( typestr.equals("-5")||typestr.equals("java.sql.Types.BIGINT") )
	{
		ret = Types.BIGINT;
	}
	else if( typestr.equals("6")||typestr.equals("java.sql.Types.FLOAT") )
	{
		ret = Types.FLOAT;
	}
	else if( typestr.equals("7")||typestr.equals("java.sql.Types.REAL") )
	{
		ret = Types.REAL;
	}
	else if( typestr.equals("8")||typestr.equals("java.sql.Types.DOUBLE") )
	{
		ret = Types.DOUBLE;
	}
	else if( typestr.equals("2")||typestr.equals("java.sql.Types.NUMERIC") )
	{
		ret = Types.NUMERIC;
	}
	else if( typestr.equals("3")||typestr.equals("java.sql.Types.DECIMAL") )
	{
		ret = Types.DECIMAL;
	}
	else if( typestr.equals("1")||typestr.equals("java.sql.Types.CHAR") )
	{
		ret = Types.CHAR;
	}
	else if( typestr.equals("12")||typestr.equals("java.sql.Types.VARCHAR") )
	{
		ret = Types.VARCHAR;
	}
	else if( typestr.equals("-1")||typestr.equals("java.sql.Types.LONGVARCHAR") )
	{
		ret = Types.LONGVARCHAR;
	}
	else if( typestr.equals("91")||typestr.equals("java.sql.Types.DATE") )
	{
		ret = Types.DATE;
	}
	else if( typestr.equals("92")||typestr.equals("java.sql.Types.TIME") )
	{
		ret = Types.TIME;
	}
	else if( typestr.equals("93")||typestr.equals("java.sql.Types.TIMESTAMP") )
	{
		ret = Types.TIMESTAMP;
	}
	else if( typestr.equals("-2")||typestr.equals("java.sql.Types.BINARY") )
	{
		ret = Types.BINARY;
	}
	else if( typestr.equals("-3")||typestr.equals("java.sql.Types.VARBINARY") )
	{
		ret = Types.VARBINARY;
	}
	else if( typestr.equals("-4")||typestr.equals("java.sql.Types.LONGVARBINARY") )
	{
		ret = Types.LONGVARBINARY;
	}
	else if( typestr.equals("2004")||typestr.equals("java.sql.Types.BLOB") )
	{
		ret = Types.BLOB;
	}
	else if( typestr.equals("2005")||typestr.equals("java.sql.Types.CLOB") )
	{
		ret = Types.CLOB;
	}
	else if( typestr.equals("2000")||typestr.equals("java.sql.Types.JAVA_OBJECT") )
	{
		ret = Types.JAVA_OBJECT;
	}
	else if( typestr.equals("16")||typestr.equals("java.sql.Types.BOOLEAN") )
	{
		ret = Types.BOOLEAN;
	}
	return ret;
}

/**
 * When value is null or the item is changed, only the name attribute is written.
 */
static void appendFieldOrLookup(Element element, FieldInstance item, String value) throws Exception {
	// The element is jsm:field or jsm:lookup, and its name is the field's or the lookup's name,
	// whichever the item holds.
	Element field = element.getOwnerDocument().createElementNS( "http://zallevia.com/schema/jsm", item.isField() ? "field" : "lookup");
	field.setAttributeNS( "http://zallevia.com/schema/jsm", "name", item.isField() ? item.getField().getName(): item.getLookup().getName() );
	if ( value != null && !item.isChanged() ) {
		// long values are stored as their md5 hash, short ones as plain text
		if ( value.length() > 22 ) {
			field.setAttributeNS( "http://zallevia.com/schema/jsm", "md5", digestBase64( value.getBytes() ) );
		} else {
			field.setAttributeNS( "http://zallevia.com/schema/jsm", "value", new String( value ) );
		}
	}
	element.appendChild( field );
}

/**
 * Adds a jsm:table child with the table name only when the table's link type is REVERSE, and
 * otherwise adds nothing. The table must have a link, because its type is read.
 */
static void appendTableIfReverse(Element tableElement, Table table, RecordMapper mapper) throws Exception {
	Document document = tableElement.getOwnerDocument();
	Link link = table.getLink();
	if ( LinkTypeType.REVERSE.equals( link.getType() ) ) {
		Element tableLookup = document.createElementNS( "http://zallevia.com/schema/jsm", "table");
		tableLookup.setAttributeNS( "http://zallevia.com/schema/jsm", "name", table.getName() );
		tableElement.appendChild( tableLookup );
	}
}

/**
 * Builds the key string from the fields of the table's key, by way of keyValue and fieldsValue.
 */
public static String tableKeyValue( DocElement docElement, Table table) {
	return keyValue( docElement, table.getKey() );
}

public static String keyValue( DocElement docElement, Key key) {
	return fieldsValue(docElement, key.getFields());
}
/**
 * Joins one encoded value per field with '|'. Each field is read under its alias, or under its
 * name if it has no alias. ATTRIBUTE fields come from an attribute and the rest from a child
 * element's text. A missing child gives null, which is still passed to encodeKeyField. Example: an
 * attribute field id="7" and a child <code>A</code> give encodeKeyField("7") + "|" +
 * encodeKeyField("A"). No fields give "".
 */
public static String fieldsValue( DocElement docElement, Fields fields) {
	StringBuffer sb = new StringBuffer();
	for(int i=0;i<fields.getFieldsItemCount();++i)
	{
		if (i>0) sb.append('|');
		Field field;
		String name;
		String value = null;
		field = fields.getFieldsItem( i ).getField();
		name = field.getAlias();
		if ( name == null ) {
			name = field.getName();
		}
		if( FieldTypeType.ATTRIBUTE.equals(field.getType()) )
		{
			value = docElement.getAttribute(name);
		}
		else
		{
			DocElement child = docElement.getChild(name);
			if (child != null)
				value = child.getText();
		}
		sb.append(JSQLMapper.encodeKeyField(value));
	}
	return sb.toString();
}

private static String nodePath(Node node) {
	String path = "";
	switch (node.getNodeType()) 
	{
	case Node.ELEMENT_NODE:
	{
		NamedNodeMap nnm = node.getAttributes();
		Node key = nnm.getNamedItemNS("http://zallevia.com/schema/jsm", "key");
		path = nodePath(node.getParentNode()) + '/' + node.getNodeName() + ((key == null) ? "" : "[@jsm:key='"+key.getNodeValue()+"']");
	}
	break;
	case Node.ATTRIBUTE_NODE:
		path = nodePath(node.getParentNode())+ '/' + '@' + node.getNodeName();
		break;
	case Node.DOCUMENT_NODE:
		break;
	default:
		throw new IllegalArgumentException("dont know how to handle node type "+node.getNodeType()+" "+node.getClass());
	}
	return path;
}

/**
 * Only a jsm:null attribute equal to "true" in any case counts. An absent attribute, or a value
 * such as "1", gives false.
 */
static boolean isNullAttribute(Element element) {
	String attribute = element.getAttributeNS("http://zallevia.com/schema/jsm","null");
	return "true".equalsIgnoreCase( attribute );
}
static boolean isNullAttribute(DocElement element) {
	return isNullAttribute(element.getDOMElement());
}

/**
 * A leading '+' becomes "AD'" and '-' becomes "BC'", and unsigned input gets "AD'" prepended
 * whole: "-2003-12-31" becomes "BC'2003-12-31". An empty string throws on charAt, which the
 * callers turn into a ParseException.
 */
private static String normalizeDateEra(String date) throws java.text.ParseException {
	String cmpDate = "AD'"+date;
	// era
	switch ( date.charAt( 0 ) ) {
	case '+' :
	{
		cmpDate = "AD'"+date.substring(1);
	}
	break;
	case '-':
	{
		cmpDate = "BC'"+date.substring(1);
	}
	break;
	}
	return cmpDate;
}
/**
 * Rewrites an XML-style time into the timeFormat form. "23:59:59" becomes "23:59:59.000" and then
 * gets the default zone's raw offset appended. "23:59:59.00Z" becomes "23:59:59.000+00:00" and
 * then "23:59:59.000'+0000". "23:59:59.999-12:34" becomes "23:59:59.999'-1234".
 */
private static String normalizeTime(String date) throws java.text.ParseException {
	String cmpDate = date;
	try 
	{
		//12:39:56.338-03:00
		//08:00:00Z
		int tz = 8;
		int tzColon;
		int pt = cmpDate.indexOf( "." );
		// HH:mm:ss is fixed width, so the fraction point can only sit at index 8. The fraction
		// is made three digits (".5" is 500 milliseconds), padded or cut.
		if ( pt > -1 ) {
			if ( pt != 8 )	throw new java.text.ParseException( "misplaced '.' for milliseconds", pt );
			int end = pt + 1;
			while ( end < cmpDate.length() && Character.isDigit( cmpDate.charAt( end ) ) ) end++;
			cmpDate = cmpDate.substring(0,pt+1) + (cmpDate.substring(pt+1,end) + "000").substring(0,3) + cmpDate.substring(end);
		} else {
			cmpDate = 
			    (cmpDate.length() > 8 ? cmpDate.substring(0,8) : cmpDate )
				+ ".000" 
				+ (cmpDate.length() > 8 ? cmpDate.substring(8) : "" );
		}
		int Z = cmpDate.indexOf( 'Z' );
		if ( Z > -1 ) {
			if ( Z+1 != cmpDate.length() )	throw new java.text.ParseException( "'Z' must be the last character", Z );
			cmpDate = cmpDate.substring(0,Z) + "+00:00" ;
		}
		// The sign search starts at index 8, after "HH:mm:ss". It tries '+' first and then '-'.
		int plus = cmpDate.indexOf( '+', tz );
		if ( plus < 0 ) plus = cmpDate.indexOf( '-', tz );
		if ( plus < 0 ) {
			// Without an explicit zone, the default zone's raw offset is used in minutes, ignoring
			// daylight saving. An offset of 60 gives "'+0100".
			int offset = TimeZone.getDefault().getRawOffset()/60000;
			cmpDate = cmpDate + '\'' + ( offset > 0 ? "+" : "-" );
			offset = Math.abs( offset );
			int h, m;
			h = offset / 60;
			m = offset % 60;
			cmpDate = cmpDate + ( (h<10) ? "0" : "" ) + h  + ( (m<10) ? "0" : "" ) + m;
		} else {
			// The quote goes in before the sign, and the zone must end in "hh:mm", so the colon
			// must sit three places from the end. Removing it gives the RFC 822 form that Z
			// parses.
			cmpDate = cmpDate.substring(0,plus) + '\''  + cmpDate.substring(plus);
			tzColon = cmpDate.indexOf( ':', plus );
			if ( tzColon != cmpDate.length() - 3 )	throw new java.text.ParseException( "expected ':' in timezone", tzColon );
			cmpDate = cmpDate.substring(0,cmpDate.length()-3) + cmpDate.substring( cmpDate.length()-2);
		}
	} catch ( java.text.ParseException pe ) {
		throw pe;
	} catch ( Exception e ) {
		throw new java.text.ParseException( "error parsing time \""+date+"\" :" + e.toString(), -1 );
	}
	return cmpDate;
}

/**
 * The time is normalized and then parsed under the timeFormat lock. Any failure other than a
 * ParseException is wrapped in a ParseException that quotes the original input.
 */
static Time parseTime(String date) throws java.text.ParseException {
	String cmpDate;
	try {
		cmpDate = normalizeTime(date);
		Time t;
		synchronized(timeFormat) {
			t = new Time( timeFormat.parse(cmpDate).getTime() );
		} 
		return t;
	} catch ( java.text.ParseException pe ) {
		throw pe;
	} catch ( Exception e ) {
		throw new java.text.ParseException( "error parsing time \""+date+"\" :" + e.toString(), -1 );
	}
}
/**
 * "2003-12-31" and "+2003-12-31" give the same date, and "-2003-12-31" gives a BC date.
 */
static Date parseDate(String date) throws java.text.ParseException {
	String cmpDate;
	try 
	{
		cmpDate = normalizeDateEra(date);
		Date d;
		synchronized(dateFormat) {
			d = new Date( dateFormat.parse(cmpDate).getTime() );
		} 
		return d;
	} catch ( java.text.ParseException pe ) {
		throw pe;
	} catch ( Exception e ) {
		throw new java.text.ParseException( "error parsing date \""+date+"\" :" + e.toString(), -1 );
	}
}
/**
 * Splits at the first 'T' and normalizes each half separately, then rejoins them. For example,
 * "-2003-12-31T23:59:59" becomes "BC'2003-12-31T23:59:59.000'+hhmm" before parsing.
 */
static Timestamp parseTimestamp(String date) throws java.text.ParseException {
	String cmpDate = date;
	try {
		Timestamp ts;
		int T = cmpDate.indexOf('T');
		if ( T < 0 )	throw new java.text.ParseException( "datetime must have a 'T' seprating the date from the time", T );
		String xdate = cmpDate.substring(0,T);
		String xtime = cmpDate.substring(T+1);
		xtime = normalizeTime(xtime);
		xdate = normalizeDateEra(xdate);
		cmpDate = xdate + 'T' + xtime;
		synchronized(dateTimeFormat) {
			ts = new Timestamp( dateTimeFormat.parse(cmpDate).getTime() );
		} 
		return ts;
	} catch ( java.text.ParseException pe ) {
		throw pe;
	} catch ( Exception e ) {
		throw new java.text.ParseException( "error parsing datetime \""+date+"\" :" + e.toString(), -1 );
	}
}

/**
 * Assumes a two-character era text followed by the quote: "BC'2003-12-31" gives "-2003-12-31", and
 * "AD'2003-12-31" gives "2003-12-31" with no sign.
 */
private static String eraToSign(String date) {
	return date.startsWith("BC") ? "-" + date.substring(3) : date.substring(3);
}
/**
 * Removes the literal quote and puts a colon before the last two digits: "23:59:59.050'+0100"
 * becomes "23:59:59.050+01:00".
 */
private static String insertTimezoneColon(String date) {
	int quote = date.indexOf('\'');
	date = date.substring(0,quote) + date.substring(quote+1);
	date = date.substring(0,date.length()-2) + ':' + date.substring(date.length()-2);
	return date;
}
/**
 * Formats in the default time zone, e.g. "23:59:59.000+01:00".
 */
static String formatTime(Time time) {
	String date = null;
	synchronized (timeFormat) {
		date = timeFormat.format( time );
	}
	date = insertTimezoneColon(date);
	return date;
}
static String formatDate(Date time) {
	String date = null;
	synchronized (dateFormat) {
		date = dateFormat.format( time );
	}
	date = eraToSign(date);
	return date;
}
/**
 * Splits at the 'T' so the era and the zone are handled separately.
 * "AD'2003-12-31T23:59:59.000'+0100" gives "2003-12-31T23:59:59.000+01:00".
 */
static String formatTimestamp(Timestamp time) {
	String date = null;
	synchronized (dateTimeFormat) {
		date = dateTimeFormat.format( time );
	}
	int T = date.indexOf('T');
	date = eraToSign(date.substring(0,T)) + 'T' + insertTimezoneColon(date.substring(T+1));
	return date;
}

/**
 * Runs sample values through parse and format and throws away the results, so only a thrown
 * exception shows a failure.
 */
public static void runSelfTest(String[] args) throws Exception {
	Object result = parseTimestamp("-2003-12-31T23:59:59");
	formatTimestamp((Timestamp) (result));
	result = parseTimestamp("-2003-12-31T23:59:59Z");
	formatTimestamp((Timestamp) (result));
	result = parseTimestamp("-2003-12-31T23:59:59.00Z");
	formatTimestamp((Timestamp) (result));
	result = parseTimestamp("+2003-12-31T23:59:59-10:00");
	formatTimestamp((Timestamp) (result));
	result = parseTimestamp("2003-12-31T23:59:59.999-12:34");
	formatTimestamp((Timestamp) (result));

	result = parseTime("23:59:59");
	formatTime((Time) (result));
	result = parseTime("23:59:59Z");
	formatTime((Time) (result));
	result = parseTime("23:59:59.00Z");
	formatTime((Time) (result));
	result = parseTime("23:59:59-10:00");
	formatTime((Time) (result));
	result = parseTime("23:59:59.999-12:34");
	formatTime((Time) (result));

	result = parseDate("-2003-12-31");
	formatDate((Date) (result));
	result = parseDate("-2003-12-31");
	formatDate((Date) (result));
	result = parseDate("-2003-12-31");
	formatDate((Date) (result));
	result = parseDate("+2003-12-31");
	formatDate((Date) (result));
	result = parseDate("2003-12-31");
	formatDate((Date) (result));

}

/**
 * Holds the parsed entries sorted by name, which find needs for its binary search.
 */
static class HashHelper {
	HashEntry[] entries;
	HashHelper ( DocElement docElement ) throws SQLMapperException
	{
		// locate the jsm:hash element below the given element
		Node node = docElement.getDOMElement().getFirstChild();
		// The node starts at the first child and is never the element itself, so only direct
		// children are scanned. The local name must equal "hash", with or without a prefix.
		while ( node != null && ( node.getNodeType() != Node.ELEMENT_NODE || ! "http://zallevia.com/schema/jsm".equals( node.getNamespaceURI() )  ||  !"hash".equals( node.getLocalName() ) ) ) {
			node = docElement.getDOMElement() == node ? node.getFirstChild() : node.getNextSibling();
		}
		if ( node == null ) {
			throw new SQLMapperException( "hash element not found for element " + docElement.getName() );
		}
		DocElement hashElement = new DocElement( (Element) node );
		// Sized for every child, but only slots for recognised elements are filled. Trimming with
		// copyOf before the sort is needed because sorting would fail on the null slots left by
		// skipped elements.
		entries = new HashEntry[hashElement.getChildCount()];
		int n = 0;
		for ( int i = 0 ; i < entries.length ; i++ ) {
			DocElement elem = hashElement.getChild( i );
			String elemName = elem.getDOMElement().getLocalName();
			if ( elemName.equals( "fk" ) ) {
				entries[n++] = new FKHelper( elem );
			} else if ( elemName.equals( "field" ) ) {
				entries[n++] = new FieldHelper( elem );
			} else if ( elemName.equals( "table" ) ) {
				entries[n++] = new TableHelper( elem );
			} else {
				Debug.trace( "unknow element " + elemName + " in hash...skip" );
			}
		}
		entries = Arrays.copyOf( entries, n );
		// Object sorting in Arrays is stable, so entries that share a name keep their document
		// order.
		Arrays.sort( entries );
	}
	/**
	 * Entries of different types may share one name, so matches are walked forward from the first
	 * of them until the type fits. Returns null if none fits.
	 */
	HashEntry find(String name, byte type) {
		// binarySearch may land on any of several equal names, or return a negative index when
		// there is no match, which skips both loops. Example: entries a(fk), a(field), b(table).
		// find("a", FIELD_TYPE) walks back to the first "a", skips the fk and returns the field.
		int pos = Arrays.binarySearch( entries , name );	
		while ( pos > 0 && entries[pos-1].equals( name ) ) pos--;
		while ( pos >= 0 && pos < entries.length && entries[pos].equals( name ) ) {
			if ( entries[pos].type == type )
				return entries[pos];
			pos++;
		}
		return null;
	}

	TableHelper findTable( String name ) {
		return (TableHelper) find( name, TableHelper.TABLE_TYPE );
	}

	FieldHelper findField( String name ) {
		return (FieldHelper) find( name, FieldHelper.FIELD_TYPE );
	}

	FKHelper findForeignKey( String name ) {
		return (FKHelper) find( name, FKHelper.FK_TYPE );
	}

	/**
	 * Ordering and equality use only the name and compare it with the other object's toString.
	 * This lets binarySearch and find compare entries directly with a String key.
	 */
	public static abstract class HashEntry implements Comparable {
		String name;
		byte type;
		HashEntry( DocElement node ) {
			name = node.getAttribute( "name" );
		}
		public String toString() {
			return name;
		}
		public int compareTo(Object obj) {
			return name.compareTo( obj.toString() );
		}
		public boolean equals(Object obj) {
			return name.equals( obj.toString() );
		}
	}

	public static class FieldHelper extends HashEntry {
		final static byte FIELD_TYPE = 2;
		String md5;
		String value;
		FieldHelper( DocElement node ) {
			super( node );
			type = FIELD_TYPE;
			md5 = node.getAttribute( "md5" );
			value = node.getAttribute( "value" );
		}
	}
	/**
	 * Carries md5 and value like a field but overrides the type after the super call, so findField
	 * never returns a foreign key and findForeignKey never returns a plain field.
	 */
	public static class FKHelper extends FieldHelper {
		final static byte FK_TYPE = 1;
		FKHelper( DocElement node ) {
			super( node );
			type = FK_TYPE;
		}
	}
	public static class TableHelper extends HashEntry {
		final static byte TABLE_TYPE = 3;
		String[] keys;
		/**
		 * Collects the key attribute of each child, in document order.
		 */
		TableHelper( DocElement node ) {
			super( node );
			type = TABLE_TYPE;
			keys = new String[ node.getChildCount() ];
			for ( int i = 0 ; i < keys.length ; i++ ) {
				keys[i] = node.getChild( i ).getAttribute( "key" );
			}
		}
	}
	
}

}
