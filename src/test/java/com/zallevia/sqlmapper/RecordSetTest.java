/*
 * Runs the mapper's read, write, delete and merge paths against an in-memory H2 store loaded from
 * store.sql, using the table tree from store-mapping.xml. Each test gets a fresh connection and
 * table from openStore. The helpers wrap RecordSet: read builds a document, and write saves one in
 * a given mode. mergeWrite reads the database's current rows with hashes, lets a conflict detector
 * compare them with the edited document, then saves it sparsely. Results are checked as serialised
 * XML or as rows flattened by query.
 */
package com.zallevia.sqlmapper;

import static org.junit.jupiter.api.Assertions.*;

import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;
import com.zallevia.sqlmapper.gen.config.Mapping;
import com.zallevia.sqlmapper.gen.config.Table;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * JSQLMapper's jobs on store.sql, driven as its private methods drive RecordSet (the licence gate
 * stays shut).
 */
class RecordSetTest {

	/**
	 * Documents written by the tests declare the jsm namespace on the root, so jsm:key and
	 * jsm:null attributes resolve.
	 */
	private static final String ROOT = "<Customers xmlns:jsm='" + JSQLMapper.URI_JSM + "'>";
	private Connection[] conns;
	private Table table;

	@BeforeEach
	void openStore() throws Exception {
		// An unnamed in-memory H2 database lasts only as long as its connection, so each test
		// starts again from store.sql and closeStore discards it.
		conns = new Connection[] {DriverManager.getConnection("jdbc:h2:mem:")};
		conns[0].createStatement().execute("runscript from 'classpath:com/zallevia/sqlmapper/store.sql'");
		table = Mapping.unmarshal(new InputStreamReader(getClass().getResourceAsStream("store-mapping.xml"))).getTable();
	}

	@AfterEach
	void closeStore() throws Exception {
		conns[0].close();
	}

	/** readDocument (merge false) or readMergedDocument (merge true). */
	private XMLDocument read(QueryExtension ext, boolean merge) throws Exception {
		return new RecordSet(conns, ext, table, false).toXml("Customers", merge);
	}

	private static String text(XMLDocument doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.writeToStream(out);
		// The XML declaration is stripped so assertions compare only the elements.
		return out.toString("UTF-8").replaceFirst("<\\?xml.*?\\?>\\s*", "");
	}

	/** writeDocumentInternal without a conflict list: the saved set. */
	private RecordSet write(String xml, int mode) throws Exception {
		RecordSet set = new RecordSet(new XMLDocument(xml.getBytes("UTF-8")), table);
		set.save(conns, mode);
		return set;
	}

	/** writeDocumentInternal with a conflict list: read back, detect, save the corrected document. */
	private List mergeWrite(Document doc, int flags) throws Exception {
		RecordSet set = new RecordSet(new XMLDocument(doc), table);
		// The database side is read with a where clause built from the document's own keys, so
		// only the rows being written are compared.
		Document dbDoc = read(new QueryExtension(set.buildWhereClause()), true).getDOMDocument();
		ArrayList conflicts = new ArrayList();
		boolean overwrite = (flags & JSQLMapper.MERGE_OVERWRITE) != 0;
		// Without MERGE_OBJECT each field is judged on its own; with it, a row is kept whole from
		// one side.
		ConflictDetector detector = (flags & JSQLMapper.MERGE_OBJECT) == 0
			? new ValueConflictDetector(overwrite, table, conflicts)
			: new ObjectConflictDetector(overwrite, table, conflicts);
		detector.detect(doc, dbDoc);
		// A fresh RecordSet is built from doc after detect has corrected it, and the save is
		// always sparse, with the caller's merge flags added.
		new RecordSet(new XMLDocument(doc), table).save(conns, JSQLMapper.MODE_SPARSE_WRITE | flags);
		return conflicts;
	}

	/** The rows of a query, columns joined by ',' and rows by ';'. */
	private String query(String sql) throws Exception {
		StringBuilder rows = new StringBuilder();
		try (ResultSet rs = conns[0].createStatement().executeQuery(sql)) {
			while (rs.next()) {
				// Rows are separated by ';' and columns by ','; SQL nulls print as "null", which
				// several assertions rely on.
				if (rows.length() > 0) rows.append(';');
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(i > 1 ? "," : "").append(rs.getString(i));
				}
			}
		}
		return rows.toString();
	}

	private void execute(String sql) throws Exception {
		conns[0].createStatement().executeUpdate(sql);
	}

	@Test
	void readNestsTheRowsWithTheirKeysLookupAndBase64() throws Exception {
		// Lines appear ordered by their no attribute, so id 101 comes before 100. The lookup
		// Country shows a name rather than the country_id value, Photo bytes appear as Base64, and
		// both customers carry address 7.
		assertEquals("<Customers xmlns:jsm=\"" + JSQLMapper.URI_JSM + "\" xmlns:xsi=\"" + JSQLMapper.URI_XSI + "\">"
			+ "<Customer Country=\"France\" id=\"1\" jsm:key=\"1\"><Name>Ann</Name><Photo>+wE=</Photo>"
			+ "<Address id=\"7\" jsm:key=\"7\"><City>Lyon</City></Address><Orders>"
			+ "<Order id=\"10\" jsm:key=\"10\"><Placed>2024-01-02</Placed>"
			+ "<lines id=\"101\" jsm:key=\"101\" no=\"1\"><product>bolt</product></lines>"
			+ "<lines id=\"100\" jsm:key=\"100\" no=\"2\"><product>nut</product></lines></Order>"
			+ "<Order id=\"11\" jsm:key=\"11\"><Placed>2024-02-03</Placed>"
			+ "<lines id=\"102\" jsm:key=\"102\" no=\"1\"><product>gear</product></lines></Order>"
			+ "</Orders></Customer><Customer Country=\"France\" id=\"2\" jsm:key=\"2\"><Name>Eve</Name>"
			+ "<Address id=\"7\" jsm:key=\"7\"><City>Lyon</City></Address><Orders/></Customer></Customers>",
			text(read(new QueryExtension(""), false)));
	}

	@Test
	void mergeReadGivesEachRowItsHash() throws Exception {
		// This long value is kept in the hash as an md5 digest instead of as text, as the last
		// assertion checks.
		String gear = "a gear named with more than 22 characters";
		execute("update lines set product = '" + gear + "' where id = 102");
		String xml = text(read(new QueryExtension(""), true));
		// the customers, the orders and their lines; not the forward-linked address
		assertEquals(7, xml.split("<hash ").length - 1, xml);
		// A customer's hash lists its child orders' keys in a table entry, then its own fields,
		// then the lookup under its displayed value.
		assertTrue(xml.contains("<Customer Country=\"France\" id=\"1\" jsm:key=\"1\"><hash xmlns=\"" + JSQLMapper.URI_JSM + "\">"
			+ "<table name=\"orders\"><row key=\"10\"/><row key=\"11\"/></table><field name=\"id\" value=\"1\"/>"
			+ "<field name=\"name\" value=\"Ann\"/><field name=\"photo\" value=\"+wE=\"/>"
			+ "<lookup name=\"country_id\" value=\"France\"/></hash>"), xml);
		assertTrue(xml.contains("<field md5=\"" + Utility.md5Text(gear) + "\" name=\"product\"/>"), xml);
	}

	@Test
	void writeInsertsWithGeneratedKeysUpdatesByKeyAndDeletesByNull() throws Exception {
		RecordSet set = write(ROOT + "<Customer><Name>Dan</Name><Photo>AQI=</Photo><Address id='8'><City>Nice</City></Address>"
			+ "<Orders><Order><Placed>2024-03-04</Placed><lines id='103' no='1'><product>cog</product></lines></Order></Orders></Customer>"
			+ "<Customer jsm:key='1'><Name>Bea</Name><Orders><Order jsm:key='11' jsm:null='true'>"
			+ "<lines jsm:key='102' jsm:null='true'/></Order></Orders></Customer></Customers>", JSQLMapper.MODE_SPARSE_WRITE);
		String dan = query("select id from customer where name = 'Dan'"), order = query("select id from orders where placed = '2024-03-04'");
		// The sparse write leaves Eve untouched and keeps customer 1's photo and address, because
		// the document omits them.
		assertEquals("1,Bea,fb01,7;2,Eve,null,7;" + dan + ",Dan,0102,8", query("select id, name, rawtohex(photo), address_id from customer order by id"));
		assertEquals("7,Lyon;8,Nice", query("select * from address order by id"));
		assertEquals("10,1;" + order + "," + dan, query("select id, customer_id from orders order by id desc"));
		assertEquals("100,10;101,10;103," + order, query("select id, order_id from lines order by id"));
		// the result names the keys the generators gave
		DocElement inserted = DocElement.getDocRoot(set.toXml("Customers", false)).getChild(0);
		assertEquals(dan, inserted.getDOMElement().getAttributeNS(JSQLMapper.URI_JSM, "key"));
		assertEquals(order, inserted.getChild("Orders").getChild(0).getDOMElement().getAttributeNS(JSQLMapper.URI_JSM, "key"));
	}

	@Test
	void fullWriteNullsAbsentFieldsAndPurgesUnlistedChildrenSparseWriteLeavesThem() throws Exception {
		// The document names only customer 1's name and order 10. The sparse write changes nothing
		// else. The full write sets the customer's other columns and order 10's placed to null,
		// and deletes order 11 and every line, none of which the document lists.
		String doc = ROOT + "<Customer jsm:key='1'><Name>Ann</Name><Orders><Order jsm:key='10'/></Orders></Customer></Customers>";
		write(doc, JSQLMapper.MODE_SPARSE_WRITE);
		assertEquals("1,Ann,fb01,7", query("select id, name, rawtohex(photo), address_id from customer where id = 1"));
		assertEquals("10,2024-01-02;11,2024-02-03", query("select id, placed from orders order by id"));
		assertEquals("3", query("select count(*) from lines"));
		write(doc, JSQLMapper.MODE_FULL_WRITE);
		assertEquals("1,Ann,null,null", query("select id, name, rawtohex(photo), address_id from customer where id = 1"));
		assertEquals("10,null", query("select id, placed from orders"));
		assertEquals("0", query("select count(*) from lines"));
	}

	/** Shelves keyed by aisle and bay; their bins link back through one field holding that key. */
	private Table shelves() throws Exception {
		// The two-field key is stored in bin.shelf as one string joined by '|', so bins 5 and 6
		// belong to shelf 1|2, while 2|1 matches no shelf.
		execute("create table shelf(aisle int, bay int, primary key(aisle, bay))");
		execute("create table bin(id int primary key, shelf varchar(9), note clob)");
		execute("insert into shelf values(1, 2)");
		execute("insert into bin values(5, '1|2', 'a'), (6, '1|2', 'b'), (7, '2|1', 'c')");
		// Datatypes 4 and 12 are the java.sql.Types codes for INTEGER and VARCHAR.
		String key = "<Key><Fields><Field name='aisle' type='attribute' datatype='4'/><Field name='bay' type='attribute' datatype='4'/>"
			+ "</Fields><KeyGenerator className='com.zallevia.sqlmapper.NOPKeyGenerator'/></Key>";
		// The bin's key reuses this text with aisle renamed to id and the bay field removed,
		// giving a one-field key on id.
		return Mapping.unmarshal(new StringReader("<Mapping docroot='Shelves'><Table name='shelf' alias='Shelf' connection='1'>" + key
			+ "<Field name='aisle' type='attribute' datatype='4'/><Field name='bay' type='attribute' datatype='4'/>"
			+ "<Table name='bin' alias='Bin' connection='1'><Link type='reverse'><Field name='shelf' datatype='12'/></Link>"
			+ key.replace("aisle", "id").replaceFirst("<Field name='bay'[^>]*>", "")
			+ "<Field name='id' type='attribute' datatype='4'/><Field name='note' datatype='java.sql.Types.CLOB'/></Table></Table></Mapping>")).getTable();
	}

	/**
	 * A full write keeps the listed bin, with its multibyte note, and deletes the shelf's others;
	 * a read finds the shelf's bin.
	 */
	@Test
	void writeAndReadOnAKeyOfTwoFieldsLinkedThroughOne() throws Exception {
		table = shelves();
		write("<Shelves xmlns:jsm='" + JSQLMapper.URI_JSM + "'><Shelf jsm:key='1|2' aisle='1' bay='2'>"
			+ "<Bin jsm:key='5' id='5'><note>größer – ½</note></Bin></Shelf></Shelves>", JSQLMapper.MODE_FULL_WRITE);
		// Bin 6 was under shelf 1|2 but not listed, so it is deleted; bin 7 belongs to another key
		// and stays; the note keeps its non-ASCII characters through the CLOB.
		assertEquals("5,1|2,größer – ½;7,2|1,c", query("select * from bin order by id"));
		DocElement[] bins = read(new QueryExtension(""), false).getRoot().getChild(0).getChildren("Bin");
		assertEquals(1, bins.length);
		assertEquals("5", bins[0].getAttribute("id"));
	}

	@Test
	void keyWithANullLastFieldRoundTrips() throws Exception {
		RecordSet set = new RecordSet(new XMLDocument(("<Shelves xmlns:jsm='" + JSQLMapper.URI_JSM + "'>"
			+ "<Shelf jsm:key='1|\\0'/></Shelves>").getBytes("UTF-8")), shelves());
		// A trailing null field survives as \0 when the key is parsed and written back.
		assertEquals("1|\\0", set.getRecordAt(0).getWhereClause().toString());
	}

	/**
	 * Entries sharing a name are all found wherever the search lands, a lookup entry is skipped,
	 * and the hash may carry the jsm prefix.
	 */
	@Test
	void hashHelpersFindEveryEntry() throws Exception {
		DocElement row = new XMLDocument(("<r xmlns:jsm='" + JSQLMapper.URI_JSM + "'><jsm:hash><table name='x'/>"
			+ "<field name='x'/><lookup name='c'/><field name='y'/></jsm:hash></r>").getBytes()).getRoot();
		// Both helper classes must find x as a table and as a field despite the shared name, and
		// the Utility one must also find y past the lookup entry.
		ConflictDetector.HashHelper hash = new ConflictDetector.HashHelper(row);
		assertNotNull(hash.findTable("x"));
		assertNotNull(hash.findField("x"));
		Utility.HashHelper hash2 = new Utility.HashHelper(row);
		assertNotNull(hash2.findTable("x"));
		assertNotNull(hash2.findField("x"));
		assertNotNull(hash2.findField("y"));
	}

	@Test
	void deleteTakesTheChildrenFirstAndLeavesForwardLinkedRows() throws Exception {
		// Deleting customer 1 removes its orders and their lines; address 7, also used by Eve, is
		// kept.
		RecordSet.deleteMatching(conns, table, new QueryExtension("where id = ?", new Object[] {1}));
		assertEquals("1,0,0,1", query("select (select count(*) from customer), (select count(*) from orders),"
			+ " (select count(*) from lines), (select count(*) from address)"));
	}

	/**
	 * Read, then the name changed in the database and in the document, order 11 deleted in the
	 * document: the name is reported and MERGE_OVERWRITE decides whose stays; the deletion holds.
	 */
	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void mergeWriteByValueReportsTheConflictingValue(boolean overwrite) throws Exception {
		// The merged read records each row's values in its hash, which is how the detector later
		// tells that the database name changed since.
		XMLDocument doc = read(new QueryExtension(""), true);
		execute("update customer set name = 'Bea' where id = 1");
		DocElement customer = doc.getRoot().getChild(0);
		customer.getChild("Name").setText("Cid");
		customer.getChild("Orders").getChildren("Order")[1].getDOMElement().setAttributeNS(JSQLMapper.URI_JSM, "jsm:null", "true");
		// Only the name is reported; the deleted order is not a conflict. With MERGE_OVERWRITE the
		// document's Cid is saved; otherwise the database's Bea stays.
		assertEquals(List.of("/Customers/Customer[@jsm:key='1']/Name"), mergeWrite(doc.getDOMDocument(), overwrite ? JSQLMapper.MERGE_OVERWRITE : 0));
		assertEquals(overwrite ? "Cid;Eve" : "Bea;Eve", query("select name from customer order by id"));
		assertEquals("10", query("select id from orders"));
		assertEquals("100;101", query("select id from lines order by id"));
	}

	/** A customer sent back without its Orders, and with its hash written as jsm:hash, keeps its orders. */
	@ParameterizedTest
	@ValueSource(ints = {0, 4})
	void mergeWriteOfACustomerWithoutOrders(int mode) throws Exception {
		// Rewriting the hash with the jsm prefix checks that the prefixed form is still found.
		String xml = text(read(new QueryExtension(""), true)).replace("<hash xmlns=\"" + JSQLMapper.URI_JSM + "\">", "<jsm:hash>")
			.replace("</hash>", "</jsm:hash>");
		Document doc = new XMLDocument(xml.getBytes("UTF-8")).getDOMDocument();
		Element customer = (Element)doc.getDocumentElement().getFirstChild();
		customer.removeChild(customer.getElementsByTagName("Orders").item(0));
		customer.getElementsByTagName("Name").item(0).setTextContent("Cid");
		// Per object, the database's orders are rows the document lacks: the row stays the database's.
		assertEquals(mode == 0 ? List.of() : List.of("/Customers/Customer[@jsm:key='1']/Name"), mergeWrite(doc, mode));
		assertEquals(mode == 0 ? "Cid;Eve" : "Ann;Eve", query("select name from customer order by id"));
		// Two orders and three lines remain in both modes: leaving Orders out deletes nothing,
		// unlike jsm:null.
		assertEquals("2,3", query("select (select count(*) from orders), (select count(*) from lines)"));
	}

	/**
	 * Read, then the name changed in the database and the photo in the document: per object, the
	 * whole row is the document's with MERGE_OVERWRITE (the name reported), else the database's
	 * (the photo reported).
	 */
	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void mergeWriteByObjectKeepsOneSideOfTheRow(boolean overwrite) throws Exception {
		XMLDocument doc = read(new QueryExtension(""), true);
		execute("update customer set name = 'Bea' where id = 1");
		// The photo is set to bytes 01 02, Base64 AQI=, so the two sides differ in different
		// fields of the same row.
		doc.getRoot().getChild(0).getChild("Photo").setText("AQI=");
		List conflicts = mergeWrite(doc.getDOMDocument(), JSQLMapper.MERGE_OBJECT | (overwrite ? JSQLMapper.MERGE_OVERWRITE : 0));
		assertEquals(List.of("/Customers/Customer[@jsm:key='1']/" + (overwrite ? "Name" : "Photo")), conflicts);
		// The whole row comes from one side: either the document's name with the new photo, or the
		// database's Bea with the old photo.
		assertEquals(overwrite ? "Ann,0102" : "Bea,fb01", query("select name, rawtohex(photo) from customer where id = 1"));
		assertEquals("2,3", query("select (select count(*) from orders), (select count(*) from lines)"));
	}
}
