/*
 * Tests the com.renvinia.xml document API. It parses bytes, queries elements by paths with 1-based
 * indexes and relative steps, edits, and writes back out. It also covers DTD validation against a
 * SchemaDoc, a ConstrainedXMLDocument hook that vetoes children, AnnotatedXMLDocument info
 * records, FlexiDOMParser building a given DOM class, streamed output, and what two demo mains
 * print. Serialised text is compared from the root tag on, which skips anything written before it.
 */
package com.renvinia.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.renvinia.schema.SchemaDoc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.apache.xerces.dom.DocumentImpl;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class XMLDocumentTest {

	static class OrderSchema extends SchemaDoc {
		OrderSchema() {
			// DTD: an Order holds one or more Items, and each Item holds text and needs an id
			// attribute.
			super("<!ELEMENT Order (Item+)><!ELEMENT Item (#PCDATA)><!ATTLIST Item id CDATA #REQUIRED>".getBytes());
		}
		public String getRootName() {
			return "Order";
		}
	}

	/** A constrained document that refuses children named Forbidden. */
	static class NoForbidden extends ConstrainedXMLDocument {
		NoForbidden() throws Exception {
			super(new BuilderResources(), "Root");
		}
		/**
		 * Returning false vetoes the child, and addChild then returns null.
		 */
		public boolean preAddElement(Node node, Element newChild) {
			return !newChild.getNodeName().equals("Forbidden");
		}
	}

	/**
	 * Public, with an implicit no-argument constructor; the parser is given only its class name.
	 */
	public static class CustomDocument extends DocumentImpl {
	}

	@Test
	void parsesQueriesEditsAndWrites() throws Exception {
		XMLDocument doc = new XMLDocument("<A><B>one</B><B><C>two</C></B></A>".getBytes());
		// B[2] is the second B. From C, "../../B[1]" climbs to A and takes the first B, and "." is
		// C itself.
		DocElement c = doc.getElements("/A[1]/B[2]/C[1]")[0];
		assertEquals("two", c.getText());
		assertEquals("/A[1]/B[2]/C[1]", c.getXPath());
		assertEquals("one", c.getElements("../../B[1]")[0].getText());
		assertEquals("C", c.getElements(".")[0].getName());
		// An index past the end or an unknown root gives an empty array.
		assertEquals(0, doc.getElements("/A/B[3]").length);
		assertEquals(0, doc.getElements("/Z/B").length);

		c.setText("2");
		c.setAttribute("n", "x<y");
		doc.getRoot().addChildWithText("D", "three");
		// Removing "B" drops only the first B ("one"); the B holding C stays, as the expected text
		// shows.
		doc.getRoot().removeChild("B");
		XMLDocument back = new XMLDocument(doc.toBytes());
		// The "<" in the attribute must be written as &lt; and read back as "<".
		assertEquals("<A><B><C n=\"x&lt;y\">2</C></B><D>three</D></A>",
			back.toString().substring(back.toString().indexOf("<A>")));
		assertEquals("x<y", back.getElements("/A/B/C")[0].getAttribute("n"));
	}

	@Test
	void validatesAgainstTheSchemaDTD() throws Exception {
		XMLDocument doc = new XMLDocument(new OrderSchema());
		doc.getRoot().addChildWithText("Item", "pen").setAttribute("id", "1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// validate(out) writes the document to out; on success the last error is the empty string.
		assertTrue(doc.validate(out), doc.getLastError());
		assertEquals("", doc.getLastError());
		assertEquals("<Order><Item id=\"1\">pen</Item></Order>", out.toString("UTF-8"));

		doc.getRoot().addChild("Box");
		// Box is not in the DTD, so validation fails with a "Parser error: " message naming Box.
		assertFalse(doc.validate());
		assertTrue(doc.getLastError().startsWith("Parser error: "), doc.getLastError());
		assertTrue(doc.getLastError().contains("Box"), doc.getLastError());
	}

	@Test
	void constrainedDocumentVetoesAChild() throws Exception {
		NoForbidden doc = new NoForbidden();
		DocElement root = DocElement.getDocRoot(doc);
		// The veto applies at any depth: Forbidden is refused at the root and under Allowed, and
		// Inner is accepted.
		assertNull(root.addChild("Forbidden"));
		assertNotNull(root.addChild("Allowed").addChild("Inner"));
		assertNull(root.getChild("Allowed").addChild("Forbidden"));
		assertEquals("<Root><Allowed><Inner/></Allowed></Root>",
			doc.toString().substring(doc.toString().indexOf("<Root>")));
	}

	@Test
	void annotationsKeepTheirTargetsAndEntities() throws Exception {
		AnnotatedXMLDocument doc = new AnnotatedXMLDocument(new BuilderResources(),
			"<Customers><Customer><Name><First>Ann</First></Name></Customer><Customer><Name><Last>Lee</Last></Name></Customer></Customers>".getBytes());
		DocElement first = doc.getRoot().getChild(0).getChild("Name").getChild("First");
		DocElement last = doc.getRoot().getChild(1).getChild("Name").getChild("Last");
		doc.addInfo(first, new ElementInfo("High", "foo?"));
		// The three-argument addInfo also takes an entity, here last's grandparent, the second
		// Customer; the two-argument form leaves the entity null.
		doc.addInfo(last, last.getParent().getParent(), new ElementInfo("Low", "bar?", "detail"));

		assertEquals(2, doc.getInfoCount());
		ElementInfo[] all = doc.getAllInfo();
		assertEquals("foo?", all[0].getSummary());
		assertEquals("Ann", doc.getInfoTarget(all[0]).getText());
		assertNull(doc.getInfoEntity(all[0]));
		ElementInfo second = doc.getInfo(1);
		assertEquals("Low", second.getSeverity());
		assertEquals("detail", second.getDetail().get(0));
		assertEquals("Lee", doc.getInfoTarget(second).getText());
		assertEquals("/Customers[1]/Customer[2]", doc.getInfoEntity(second).getXPath());
		// Only two infos exist, so index 2 gives null.
		assertNull(doc.getInfo(2));
	}

	@Test
	void flexiParserBuildsTheCallersDocumentClass() throws Exception {
		FlexiDOMParser parser = new FlexiDOMParser(CustomDocument.class.getName());
		parser.parse(new InputSource(new StringReader("<a><b/></a>")));
		assertInstanceOf(CustomDocument.class, parser.getDocument());
		assertEquals("b", new XMLDocument(parser.getDocument()).getRoot().getFirstChild().getName());
	}

	@Test
	void emptyTextEscapedTextAndTheRootsSibling() throws Exception {
		XMLDocument doc = new XMLDocument("<A><B/></A>".getBytes());
		// B has no text, so the fail-fast getter throws ElementHierarchyException.
		assertThrows(ElementHierarchyException.class, () -> doc.getRoot().getChildTextFailFast("B"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamXMLDocument streamed = new OutputStreamXMLDocument(out);
		// The text holds & and <, which must be escaped in the stream and come back unchanged.
		streamed.setRoot("Dir").addChildWithText("File", "a&b<c.txt");
		streamed.close();
		assertEquals("a&b<c.txt", new XMLDocument(out.toByteArray()).getRoot().getChildText("File", null));

		// An element made by the document but never attached has no next sibling, before or after
		// detachChild and through either wrapper.
		SAXElement root = new SAXElement(doc.getDOMDocument().createElement("R"));
		root.detachChild();
		assertNull(new DOMElement(root).getNextSibling());
		assertNull(root.getNextSibling());
	}

	@Test
	void demoMainsPrintTheirResults() throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream streamed = new ByteArrayOutputStream();
		ByteArrayOutputStream toolkit = new ByteArrayOutputStream();
		try {
			// Each main prints to its own UTF-8 buffer; the finally puts System.out back even if a
			// main throws.
			System.setOut(new PrintStream(streamed, true, "UTF-8"));
			OutputStreamXMLDocument.main(new String[0]);
			System.setOut(new PrintStream(toolkit, true, "UTF-8"));
			XMLToolkit.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		StringBuilder files = new StringBuilder();
		// Ten File elements, filename0 to filename9, expected inside Dir.
		for (int i = 0; i < 10; i++)
			files.append("<File>filename").append(i).append("</File>");
		assertEquals("<Root><File>1111111</File><Dir>" + files + "</Dir></Root>", streamed.toString("UTF-8"));
		String printed = toolkit.toString("UTF-8");
		assertTrue(printed.contains("[TestDate] = ''"), printed);
		assertTrue(printed.contains("Root Node has 1 'Time' Children."), printed);
	}
}
