package com.zallevia.sqlmapper;

import com.zallevia.License;
import com.zallevia.debug.Debug;
import com.zallevia.sqlmapper.gen.config.Mapping;
import com.zallevia.sqlmapper.gen.config.Table;
import com.renvinia.util.io.LargeStreamStage;
import com.renvinia.xml.XMLDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.SAXException;

/**
 * Maps relational database content to and from hierarchical XML documents,
 * as described by a mapping document.
 */
public class JSQLMapper {

	public static final String URI_XSI = "http://www.w3.org/2000/10/XMLSchema-instance"; //$NON-NLS-1$
	public static final String URI_JSM = "http://zallevia.com/schema/jsm"; //$NON-NLS-1$
	public static final String NS_PREFIX = "jsm"; //$NON-NLS-1$
	public static final String ATTR_KEY = "key"; //$NON-NLS-1$
	public static final String ATTR_HASH = "hash"; //$NON-NLS-1$
	public static final String ATTR_NULL = "null"; //$NON-NLS-1$

    /**
     * Read from the mapping document's root element; loadMapping rejects an empty value.
     */
    private final String rootAttributeName = "docroot";

	private String rootName;
	private Table table;
	private Mapping mapping;
	private License license = null;
	/**
	 * Cache slot passed to JSMCache by every read, write and delete, so all of them count against
	 * one shared connection limit.
	 */
	private final int connectionLimitIndex = 3;
	static int modeInsert = 1;
	static int modeUpdate = 2;
    /**
     * Sparse write mode: both the insert and the update flags are set.
     */
    public static int MODE_SPARSE_WRITE = modeInsert | modeUpdate;

    /**
     * Full write mode: no mode flags are set.
     */
    public static int MODE_FULL_WRITE = 0;
    /**
     * Merge flags sit above the two write-mode bits, so they can be ORed into one mode value
     * without overlap.
     */
    public static int MERGE_OBJECT = 4;
    public static int MERGE_OVERWRITE = 8;
	/**
	 * Constructs a JSQLMapper from a valid mapping document.
	 * @param in	The mapping document as a stream
	 * @throws SQLMapperException	thrown if the mapping document is not valid
	 */
    public JSQLMapper(InputStream in) throws SQLMapperException {
		try {
			// SQLMapperException is rethrown unchanged; every other failure is wrapped by
			// wrapException, which always throws.
			loadMapping(new XMLDocument(in));
		} catch (SQLMapperException e) {
			throw e;
		} catch (Exception e) {
			wrapException(e);
		}
    }

	/**
	 * Constructs a JSQLMapper from a valid mapping document.
	 * @param file	the mapping document file reference
	 * @throws SQLMapperException	thrown if the mapping document is not valid
	 * @throws FileNotFoundException the mapping document file reference not found 
	 */
	public JSQLMapper(File file) throws SQLMapperException, FileNotFoundException {
		
		this(new FileInputStream(file));
	}
	
	
	/**
	 * Constructs a JSQLMapper from a valid mapping document.
	 * @param doc	the mapping document DOM object
	 * @throws SQLMapperException	thrown if the mapping document is not valid
	 */
	public JSQLMapper(Document doc) throws SQLMapperException {
		loadMapping(new XMLDocument(doc));
	}

	/** 
	 * Registers a connection in the cache and fails if the count exceeds the
	 * licensed maximum. Does nothing when no maximum is given.
	 * @param key the licensed maximum connection count, or null
	 * @param connectionCount the cache index to register
	 */
	private void checkConnectionLimit(String key, int connectionCount) throws SQLMapperException {
		if (key!=null) {
			// The key value must be a decimal integer; any other text makes parseInt throw
			// NumberFormatException.
			int maxConnections = Integer.parseInt(key);
			// Registers this use and returns the count that results; the check runs after
			// registering, so the caller must release even when this throws.
			int currentConnectionCount = JSMCache.getCache().cache(connectionCount);
			if (currentConnectionCount>maxConnections) {
				throw new SQLMapperException("License violation: maximum connection count ("+maxConnections+") exceeded");
			}
		}
	}

	/** 
	 * Releases a connection registered by checkConnectionLimit.
	 */
	private void releaseConnectionLimit(String key, int connectionCount) {
		if (key!=null) {
			JSMCache.getCache().uncache(connectionCount);
		}
	}

	
	/**
	 * Checks the license, then reads the root name and the table mapping
	 * from the mapping document.
	 * @param doc the valid XMLdocument
	 */
	private void loadMapping(XMLDocument doc) throws SQLMapperException {
		license = LicenseChecker.loadLicense();
		// Key 3 holds an expiry limit, key 4 a host name and key 5 the connection maximum; an
		// absent key disables its check.
		String limit = license.getKeyValue(3);
		if (limit != null && license.isBeforeToday(limit)) {
			throw new SQLMapperException("License expired on "+limit);
		}
		String licensedHostName = license.getKeyValue(4);
		if (licensedHostName != null && license.isOtherHost(licensedHostName)) {
			throw new SQLMapperException("Licensed for use on machine name \""+licensedHostName+"\" only");
		}
		rootName = doc.getRoot().getAttribute(rootAttributeName);
		// A missing attribute yields an empty string, which is rejected here as no root.
		if (rootName.length()==0) {
			throw new SQLMapperException("No root specified");
		}
		try {
			mapping = new Mapping();
			// The mapping is reparsed from the document's serialized text; the Mapping built on
			// the line above is replaced.
			mapping = Mapping.unmarshal(new StringReader(doc.toString()));
			table = mapping.getTable();
		} catch (Exception e) {
			Debug.trace("error loading ",e);
			throw new SQLMapperException("The mapping document is not valid: "+e.getMessage());
		}
	}

    /**
     * Queries the database and writes the result as an XML document to the given stream.
     * @param	connection the database connection
     * @param	extension the additional parts of the query
     * @param	out the stream the XML document is written to
     * @throws SQLMapperException
     * @throws SQLException
     * @throws IOException
     */
    public void read(Connection connection, QueryExtension extension, OutputStream out) throws SQLMapperException, SQLException, IOException{
    	XMLDocument docResult = new XMLDocument(readDocument(connection, extension));
    	docResult.writeToStream(out);
    }    

    /**
     * Queries the database and returns the result as an XML document stream.
     * @param	connection the database connection
     * @param	extension the additional parts of the query
     * @return	input stream holding the contents of the XML document
     * @throws SQLMapperException
     * @throws SQLException
     */
    public InputStream read(Connection connection, QueryExtension extension) throws SQLMapperException, SQLException{
		try {
			// Stages output in 4096-byte chunks so a large document can be read back as an input
			// stream after close.
			LargeStreamStage lss = new LargeStreamStage(4096);
			read(connection, extension, lss);
			// Must be closed before getInputStream so that all written data is visible to the
			// reader.
			lss.close();
			return lss.getInputStream();
		} catch (IOException ioe) {
			wrapException(ioe);
			// Never reached, since wrapException always throws; it only satisfies the compiler.
			return null;
		}
    }

	/**
	 * Queries the database and returns the result as an XML document.
	 * @param	connection the database connection
	 * @param	extension the additional parts of the query
	 * @return	DOM object holding the contents of the XML document
	 * @throws	SQLMapperException
	 * @throws	SQLException
	 */
	private Document readDocument(Connection connection, QueryExtension extension) throws SQLMapperException, SQLException{
		String connectionLimit = license.getKeyValue(5);
		try {
			// This runs inside the try, so the finally always releases the slot, even when the
			// limit check itself throws.
			checkConnectionLimit(connectionLimit, connectionLimitIndex);
			Connection[] theConnections = new Connection[] { connection };
			// A null extension is the same as an empty one, which adds nothing to the query.
			if (extension == null) {
				extension = new QueryExtension(""); //$NON-NLS-1$
			}
			RecordSet set = new RecordSet(theConnections, extension, table, false);
			// false gives a plain read; readMergedDocument passes true for the merge form.
			return set.toXml(rootName, false).getDOMDocument();
		} finally {
			releaseConnectionLimit(connectionLimit, connectionLimitIndex);
		}
	}


	/**
	 * @param connection
	 * @param out
	 * @throws SQLMapperException
	 * @throws SQLException
	 * @throws IOException
	 */

	public void read(Connection connection, OutputStream out) throws SQLMapperException, SQLException, IOException{
		read(connection,new QueryExtension(""), out); //$NON-NLS-1$
    }    

	
	/**
	 * @param connection
	 * @throws SQLMapperException
	 * @throws SQLException
	 */
	public InputStream read(Connection connection) throws SQLMapperException, SQLException{
    	return read(connection,new QueryExtension("")); //$NON-NLS-1$
    }
	
	/**
	 * Queries the database in merge mode and writes the result as an XML document
	 * to the given stream.
	 * @param	connection the database connection
	 * @param	extension the additional parts of the query
	 * @param	out the output stream to which the merge results will be written
	 * @throws	SQLMapperException
	 * @throws	SQLException
	 * @throws	IOException
	 */
    public void mergeRead(Connection connection, QueryExtension extension, OutputStream out) throws SQLMapperException, SQLException, IOException{
		Connection[] theConnection = new Connection[] {connection};
    	XMLDocument docResult = new XMLDocument(readMergedDocument(theConnection, extension));
    	docResult.writeToStream(out);
    }
	   
	/**
	 * Queries the database in merge mode and returns the result as an XML document stream.
	 * @param	connection the database connection
	 * @param	extension the additional parts of the query
	 * @return	InputStream holding the contents of the XML document
	 * @throws	SQLMapperException
	 * @throws	SQLException
	 */
	public InputStream mergeRead(Connection connection, QueryExtension extension) throws SQLMapperException, SQLException{
		LargeStreamStage lss = new LargeStreamStage(4096);
		try {
			mergeRead(connection, extension, lss);
			lss.close();
		} catch (IOException e) {
			wrapException(e);
		}
		// wrapException always throws, so this line only runs when the write and close both
		// succeed.
		return lss.getInputStream();
	}

	/**
	 * Queries the database in merge mode and returns the result as an XML document.
	 */
	private Document readMergedDocument(Connection[] connections, QueryExtension extension) throws SQLMapperException, SQLException{
		String connectionLimit = license.getKeyValue(5);
		try {
			checkConnectionLimit(connectionLimit, connectionLimitIndex);
			if (extension == null) {
				extension = new QueryExtension(""); //$NON-NLS-1$
			}
			RecordSet set = new RecordSet(connections, extension, table, false);
			return set.toXml(rootName, true).getDOMDocument();
		} finally {
			releaseConnectionLimit(connectionLimit, connectionLimitIndex);
		}
	}
	
	/**
	 * Returns each connection's earlier auto-commit flag, in array order, for restoreAutoCommit;
	 * the caller must restore even on failure.
	 */
	private boolean[] disableAutoCommit(Connection[] connections) throws SQLException {
		 boolean[] storedValues = new boolean[connections.length];
		 for (int i=0;i<connections.length;i++) {
			 storedValues[i] = connections[i].getAutoCommit();
			 // Turning auto-commit off groups all statements of one operation into a single
			 // transaction that commit or the caller ends.
			 connections[i].setAutoCommit(false);
		 }
		 return storedValues;
	}

	private void restoreAutoCommit(Connection[] connections, boolean[] storedValues) throws SQLException {
		 for (int i=0;i<connections.length;i++) {
			 connections[i].setAutoCommit(storedValues[i]);
		 }
	}

	/**
	 * Rolls back the connections that were in auto-commit mode, so that restoring it does not
	 * commit a failed operation's partial changes.
	 */
	private void rollbackAutoCommitted(Connection[] connections, boolean[] storedValues) throws SQLException {
		 for (int i=0;i<connections.length;i++) {
			 if (storedValues[i]) connections[i].rollback();
		 }
	}

	
	/**
	 * Reads a stream containing an XML document, and applies it to the database.
	 * @param	in stream containing an XML document
	 * @param	connection JDBC connection of the database
	 * @param	mode the write mode flags
	 * @param	autoCommit if true, the connection is committed
	 * @param out the output stream to which the resulting XML is written, or null
	 * @throws	SQLMapperException
	 * @throws	SQLException
	 * @throws	IOException
	 */
	public void write(InputStream in, Connection connection, int mode, boolean autoCommit, OutputStream out) throws SQLMapperException, SQLException, IOException {
		try {
			XMLDocument dXML = new XMLDocument(in);
			XMLDocument docResult = new XMLDocument(writeDocument(dXML.getDOMDocument(), connection, mode, autoCommit));
			// if caller wants a copy out
			if (out!=null) {
				docResult.writeToStream(out);
			}
		} catch (IOException ioe) { 
			// IOException and SQLException pass through unchanged; only parser and other failures
			// become SQLMapperException.
			throw ioe; 
		} catch (SQLException sqle) { 
			throw sqle; 
		} catch (Exception eOthers) { 
			wrapException(eOthers); 
		}
	}
	
	/**
	 * Reads a stream containing an XML document, and applies it to the database.
	 * @param	in stream containing an XML document
	 * @param	connection JDBC connection of the database
	 * @param	mode the write mode flags
	 * @param	autoCommit if true, the connection is committed
	 * @return stream containing the resulting XML document
	 * @throws	SQLMapperException
	 * @throws	SQLException
	 */
	 public InputStream write(InputStream in, Connection connection, int mode, boolean autoCommit) throws SQLMapperException, SQLException {
		try {
			LargeStreamStage lss = new LargeStreamStage(4096);
			write(in,connection,mode,autoCommit,lss);
			lss.close();
			return lss.getInputStream();
		} catch (IOException ioe) {
			wrapException(ioe);
		}
		return null;
	 }

	/**
	 * Applies the given DOM document to the database and returns the resulting DOM document.
	 * @param doc - The given DOM representation
	 * @param connection - Database connection 
	 * @param mode	the write mode flags
	 * @param autoCommit Set true to commit the database Connection
	 * @return The resulting DOM object
	 * @throws SQLMapperException
	 * @throws SQLException
	 */
	private Document writeDocument(Document doc, Connection connection, int mode, boolean autoCommit) throws SQLMapperException, SQLException  {
		return writeDocumentInternal(doc,new Connection[] {connection},mode,autoCommit,null);
	}

	/**
	 * Merges the XML document in the stream into the database, overwriting conflicting values.
	 * The connection must not be in autocommit mode.
	 * @param in
	 * @param connection
	 * @return the collected conflicts
	 * @throws SQLMapperException
	 * @throws SQLException
	 * @throws IOException
	 */
	public Collection mergeWrite(InputStream in, Connection connection) throws SQLMapperException, SQLException, IOException {
		return mergeWrite(in,connection,MERGE_OVERWRITE);
	}

	/**
	 * Merges the XML document in the stream into the database.
	 * The connection must not be in autocommit mode.
	 * @param in
	 * @param connection
	 * @param overwrite the merge flags
	 * @return the collected conflicts
	 * @throws SQLMapperException
	 * @throws SQLException
	 * @throws IOException
	 */

	public Collection mergeWrite(InputStream in, Connection connection, int overwrite) throws SQLMapperException, SQLException, IOException {
		try {
			XMLDocument dXML = new XMLDocument(in);
			return collectConflicts(dXML.getDOMDocument(),connection,overwrite);
		} catch (ParserConfigurationException pce) { wrapException(pce); 
		} catch (SAXException se) { wrapException(se); }
		return null;
	}

	private Collection collectConflicts(Document doc, Connection connection, int overwrite) throws SQLMapperException, SQLException {
		// Merge writes never commit, so an auto-committing connection would make partial merges
		// permanent; it is refused up front.
		if (connection.getAutoCommit()) {
			throw new SQLMapperException("Autocommit must be set to false on the database connection");
		}
		ArrayList conflicts = new ArrayList();
		Connection[] connections = new Connection[] {connection};
		// Forces sparse writing and keeps only the MERGE_OBJECT and MERGE_OVERWRITE bits of the
		// caller's flags, e.g. 4 becomes 3|4 = 7.
		writeDocumentInternal(doc,connections,MODE_SPARSE_WRITE|(overwrite&(MERGE_OBJECT|MERGE_OVERWRITE)),false,conflicts);
		return conflicts;
	}
		
	/**
	 * Applies the given DOM document to the database and returns the resulting DOM document.
	 * When a conflict list is given, the document is first merged with the current
	 * database content and the conflicts are collected into the list.
	 * @param doc - The given DOM representation
	 * @param connections - Database connections 
	 * @param mode	the write and merge mode flags
	 * @param autoCommit Set true to commit the database Connections
	 * @param conflicts list receiving the conflicts, or null for no merge
	 * @return The resulting DOM object
	 * @throws SQLMapperException
	 * @throws SQLException
	 */
	private Document writeDocumentInternal(Document doc, Connection[] connections, int mode, final boolean autoCommit, ArrayList conflicts) throws SQLMapperException, SQLException  {
		String connectionLimit = license.getKeyValue(5);
		Document result = null;
		try {
			checkConnectionLimit(connectionLimit, connectionLimitIndex);
			// A conflict list switches on merge mode; null means a plain write.
			boolean checkCollide = conflicts!=null;
			// Restored in the inner finally, after commit or failure.
			boolean[] savedSettings = disableAutoCommit(connections);
			try {
				RecordSet set = new RecordSet(new XMLDocument(doc), table);
				// set up the conflict processor
				if (checkCollide) {
					// Reads back only the rows the incoming document touches, using its key-based
					// where clause, to compare against.
					Document dbDoc = readMergedDocument(connections, new QueryExtension(set.buildWhereClause()));
					ConflictDetector detector = null;
					// Without MERGE_OBJECT conflicts are checked per value; with it, per object.
					// MERGE_OVERWRITE picks which side wins.
					if ((MERGE_OBJECT&mode)==0) {
						detector = new ValueConflictDetector((MERGE_OVERWRITE&mode)!=0,table,conflicts);
					} else {
						detector = new ObjectConflictDetector((MERGE_OVERWRITE&mode)!=0,table,conflicts);
					}
					// collect all the conflicts
					detector.detect(doc,dbDoc);
					XMLDocument xmlCorrected = new XMLDocument(doc);
					if (Debug.getDebug()) {
						System.out.println("-----------------begin corrected--------------------");
						try {xmlCorrected.writeToStream(System.out,true);} catch (Exception e) {}
						System.out.println("-----------------end corrected--------------------");
					}
					set = new RecordSet(xmlCorrected, table);
				}
				// do the business of merging with the database
				set.save(connections,mode);
				if (autoCommit) {
					for (int i = 0; i < connections.length; i++) {
						connections[i].commit();
					}
				}
				// The result keeps the incoming document's root name, not the mapper's configured
				// root.
				XMLDocument xmlCorrected = new XMLDocument(doc);
				String rootName = xmlCorrected.getRoot().getName();
				xmlCorrected = null;
				xmlCorrected = set.toXml(rootName,false);
				result = xmlCorrected.getDOMDocument();
			} catch (Throwable t) {
				rollbackAutoCommitted(connections, savedSettings);
				throw t;
			} finally {
				// Runs after commit, so with autoCommit false the changes stay pending in the
				// caller's transaction.
				restoreAutoCommit(connections, savedSettings);
			}
		} finally {
			releaseConnectionLimit(connectionLimit, connectionLimitIndex);		
		}
		return result;
	}

	/**
	 * Applies delete queries to the contained database
	 * @param connection
	 * @param extension extension to the where clause in the mapper - <b>not</b> the entire 
	 * where clause
	 * @param autoCommit if true, the connection is committed
	 * @throws SQLMapperException
	 * @throws SQLException
	 */
	public void delete(Connection connection, String extension, boolean autoCommit) throws SQLMapperException, SQLException {
		String connectionLimit = license.getKeyValue(5);
		try {
			checkConnectionLimit(connectionLimit, connectionLimitIndex);
			Connection[] connections = new Connection[] { connection };
			boolean[] savedSettings = disableAutoCommit(connections);
			try {
				// The extension is appended to the mapping's where clause rather than replacing
				// it.
				RecordSet.deleteMatching(connections, table, new QueryExtension(extension));
				if (autoCommit) {
					for (int i = 0; i < connections.length; i++) {
						connections[i].commit();
					}
				}
			} catch (Throwable t) {
				rollbackAutoCommitted(connections, savedSettings);
				throw t;
			} finally {
				restoreAutoCommit(connections, savedSettings);
			}
		} finally {
			releaseConnectionLimit(connectionLimit, connectionLimitIndex);		
		}
	}

	private static String lookupNext(String lookup) {
		// Stops one short of the end so that i+1 stays in bounds; a match on the last entry
		// returns null.
		for (int i=0;i<lookupTable.length-1;i++) {
			if (lookupTable[i].equals(lookup)) return lookupTable[i+1];
		}
		return null;
	}
	
	private static String[] lookupTable = null;
	
	private void wrapException(Throwable t) throws SQLMapperException {
		if (t instanceof SQLMapperException) {
			throw (SQLMapperException)t;
		} else {
			SQLMapperException e = new SQLMapperException(t.getMessage());
			try {
				// initCause can throw if a cause is already set; the wrapped message is still
				// thrown without it.
				e.initCause(t);
			} catch (Throwable dummy) {
				
			}
			throw e;
		}
	}
	Hashtable collectHashes(Document doc) throws SQLMapperException {
		Hashtable result = new Hashtable();
		if (doc.getImplementation().hasFeature("Traversal","2.0")) {
			DocumentTraversal dt = (DocumentTraversal)doc;
			TreeWalker tw = dt.createTreeWalker(doc.getDocumentElement(),NodeFilter.SHOW_ELEMENT,null,false);
			Vector stack = new Vector();
			for (Node n = tw.getCurrentNode();n!=null;n=tw.nextNode()) {
				// maintain invariant stack
				for (int i=stack.size()-1;i>=0;i--) {
					if (stack.get(i)!=n.getParentNode()) {
						stack.remove(i);
					} else {
						break; // done
					}
				}
				stack.add(n);
				Attr attrHash = ((Element)n).getAttributeNodeNS(URI_JSM,ATTR_HASH);
				// Path form, for example /root/item[@key='7']; nested keyed elements each add
				// their own predicate.
				String path = "";
				for (int i=0;i<stack.size();i++) {
					Element el = (Element)stack.get(i);
					path+="/"+el.getNodeName();
					Node key = el.getAttributeNodeNS(URI_JSM,ATTR_KEY);
					if (key!=null) path+="[@"+key.getNodeName()+"='"+key.getNodeValue()+"']";
				}
				if (attrHash!=null) {
					// a hash of name:value pairs separated by ';' is stored per attribute
					if (attrHash.getValue().indexOf(':')>0) {
						StringTokenizer tokens = new StringTokenizer(attrHash.getValue(),";");
						while (tokens.hasMoreTokens()) {
							// Each token must contain ':'; a token without one makes substring
							// throw StringIndexOutOfBoundsException.
							String kv = tokens.nextToken();
							String name   = kv.substring(0,kv.indexOf(':'));
							String value  = kv.substring(kv.indexOf(':')+1);
							// For example "a:1;b:2" stores path/@a=1 and path/@b=2.
							result.put(path+"/@"+name,value);
						}
					} else {
						result.put(path,attrHash.getValue());
					}
				}
			}
		} else {
			throw new SQLMapperException("XML parser does not support Traversal 2.0");
		}
		return result;
	}

	public static Date parseW3CDate(String dateString) throws ParseException{
		return Utility.parseDate(dateString);
	}
	
	public static Time parseW3CTime(String dateString) throws ParseException{
		return Utility.parseTime(dateString);
	}

	public static Timestamp parseW3CDatetime(String dateString) throws ParseException{
		return Utility.parseTimestamp(dateString);
	}

	public static String formatToW3C(Date date) {
		return Utility.formatDate(date);
	}
	
	public static String formatToW3C(Time time) {
		return Utility.formatTime(time);
	}

	public static String formatToW3C(Timestamp timestamp) {
		return Utility.formatTimestamp(timestamp);
	}

	public static String[] decodeKey(String key) throws ParseException {
		return RowKey.splitKey(key);
	}

	public static String encodeKeyField(String keyField) {
		return RowKey.escapeValue(keyField);
	}

}
