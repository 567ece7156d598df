/*
 * Exercises XMLToolkit's static helpers. A millisecond time is written into Date and Time child
 * elements, then read back as milliseconds, as a Date and as a formatted string. A missing Date
 * part or a non-numeric one raises ElementHierarchyException. The same read runs on two threads at
 * once. The tests also read database settings and an auth token from elements, and cover name
 * joining, DOM adoption and text escaping. Each test builds its own XMLDocument, so the tests
 * share no state.
 */
package com.renvinia.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.renvinia.auth.AuthToken;
import com.renvinia.xml.util.DBConfig;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class XMLToolkitTest {

	@Test
	void datesAndTimesGoToElementsAndBack() throws Exception {
		// GregorianCalendar months are zero-based, and the time is built in the local zone, so the
		// round trip below only holds if the toolkit reads the fields back in that same zone.
		long when = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis();
		XMLDocument doc = new XMLDocument("Stamp");
		XMLToolkit.longToDocElement(when, doc.getRoot());
		assertEquals("2024", doc.getElements("/Stamp/Date/Year")[0].getText());
		// Fields are written zero-padded, so second 9 comes out as "09", while the year keeps all
		// four digits.
		assertEquals("09", doc.getElements("/Stamp/Time/Second")[0].getText());
		assertEquals(when, XMLToolkit.DocElementToMilliseconds(doc.getRoot()));
		assertEquals("05/03/2024 14:07", XMLToolkit.XMLDateTimeToString(doc.getRoot(), "dd/MM/yyyy HH:mm"));

		// Once Time is removed, DocElementToDate gives midnight of the stored day, matching a
		// calendar built with no hour, minute or second.
		doc.getRoot().removeChild("Time");
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis(),
			XMLToolkit.DocElementToDate(doc.getRoot()).getTime());
		doc.getRoot().removeChild("Date");
		// A missing Date child and a Year that is not a number both surface as
		// ElementHierarchyException, not as a parse or null error.
		assertThrows(ElementHierarchyException.class, () -> XMLToolkit.DocElementToMilliseconds(doc.getRoot()));
		doc.getRoot().addChild("Date").addChildWithText("Year", "two");
		doc.getElements("/Stamp/Date")[0].addChildWithText("Month", "03");
		doc.getElements("/Stamp/Date")[0].addChildWithText("Day", "05");
		assertThrows(ElementHierarchyException.class, () -> XMLToolkit.DocElementToMilliseconds(doc.getRoot()));
	}

	@Test
	void datesReadInParallelStayApart() throws Exception {
		long[] whens = {new GregorianCalendar(1999, Calendar.JANUARY, 2, 3, 4, 5).getTimeInMillis(),
			new GregorianCalendar(2024, Calendar.NOVEMBER, 28, 22, 58, 59).getTimeInMillis()};
		// Each thread counts only into its own slot, so no slot has two writers, and join makes
		// the counts visible to the final assertion.
		long[] wrong = new long[2];
		Thread[] threads = new Thread[2];
		for (int t = 0; t < 2; t++) {
			final int n = t;
			XMLDocument doc = new XMLDocument("Stamp");
			XMLToolkit.longToDocElement(whens[n], doc.getRoot());
			threads[n] = new Thread(() -> {
				// Many reads per thread give the two different dates plenty of chances to
				// interleave; a mix-up shows as a wrong value or an exception.
				for (int i = 0; i < 3000; i++) {
					try {
						if (XMLToolkit.DocElementToMilliseconds(doc.getRoot()) != whens[n])
							wrong[n]++;
					} catch (Exception e) {
						wrong[n]++;
					}
				}
			});
			threads[n].start();
		}
		for (Thread thread : threads)
			thread.join();
		assertArrayEquals(new long[2], wrong);
	}

	@Test
	void readsDBConfigAndAuthTokens() throws Exception {
		// The empty Value element of the password property must come back as an empty string, not
		// null.
		XMLDocument config = new XMLDocument(("<DB><Driver>org.h2.Driver</Driver><URL>jdbc:h2:mem:x</URL><Properties>"
			+ "<Property><Key>user</Key><Value>sa</Value></Property><Property><Key>password</Key><Value/></Property>"
			+ "</Properties></DB>").getBytes());
		DBConfig db = XMLToolkit.readDBConfig(config.getRoot());
		assertEquals("org.h2.Driver", db.getDriver());
		assertEquals("jdbc:h2:mem:x", db.getURL());
		assertEquals("sa", db.getProps().getProperty("user"));
		assertEquals("", db.getProps().getProperty("password"));
		config.getRoot().removeChild("URL");
		assertThrows(ElementHierarchyException.class, () -> XMLToolkit.readDBConfig(config.getRoot()));

		XMLDocument tokenDoc = XMLToolkit.toXMLDocument(new AuthToken("ann", "secret"));
		// The token goes through bytes and a fresh parse, so makeAuthToken sees only what
		// toXMLDocument serialised; authenticate then checks it against a newly built token with
		// the same credentials.
		AuthToken back = XMLToolkit.makeAuthToken(new XMLDocument(tokenDoc.toBytes()).getRoot());
		assertEquals("ann", back.getID());
		assertTrue(back.authenticate(new AuthToken("ann", "secret")));
	}

	@Test
	void adoptsEncodesAndNames() throws Exception {
		XMLDocument from = new XMLDocument("<Name a=\"1\"><First>Ann</First><!--c--><Middle>B</Middle><Last>Lee</Last></Name>".getBytes());
		// getFullName joins the present parts with single spaces, skipping the comment; after
		// Middle is removed and Suffix added, the result is "Ann Lee Jr".
		assertEquals("Ann B Lee", XMLToolkit.getFullName(from.getRoot()));
		from.getRoot().removeChild("Middle");
		from.getRoot().addChildWithText("Suffix", "Jr");
		assertEquals("Ann Lee Jr", XMLToolkit.getFullName(from.getRoot()));

		XMLDocument to = new XMLDocument("People");
		XMLToolkit.adopt(to.getRoot().getDOMElement(), from.getRoot().getDOMElement());
		String written = to.toString();
		// The output is cut at <People>, so an XML declaration ahead of it does not affect the
		// check; the adopted Name keeps its attribute and comment.
		assertEquals("<People><Name a=\"1\"><First>Ann</First><!--c--><Last>Lee</Last><Suffix>Jr</Suffix></Name></People>",
			written.substring(written.indexOf("<People>")));

		assertEquals("a &lt; b &amp; c", XMLToolkit.encode("a < b & c"));
	}
}
