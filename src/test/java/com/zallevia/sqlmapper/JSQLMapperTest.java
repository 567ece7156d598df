/*
 * Checks three static services of JSQLMapper. Building a mapper fails with SQLMapperException when
 * the licence file is missing or invalid. W3C date, time and datetime strings parse into java.sql
 * values and format back. Composite key fields are escaped, joined and split. The test.license
 * system property selects which licence file is looked for, and is cleared again after use.
 */
package com.zallevia.sqlmapper;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.time.Instant;

import org.junit.jupiter.api.Test;

class JSQLMapperTest {

	private JSQLMapper openMapping() throws Exception {
		return new JSQLMapper(getClass().getResourceAsStream("mapping.xml"));
	}

	@Test
	void refusedWithoutValidLicense() {
		// Cleared first so the default licence file name is looked up and reported as not found.
		System.clearProperty("test.license");
		SQLMapperException e = assertThrows(SQLMapperException.class, this::openMapping);
		assertTrue(e.getMessage().contains("JSMLicense.xml was not found"), e.getMessage());
		// JSMTESTLicense.xml carries a signature that does not match its contents
		System.setProperty("test.license", "JSMTEST");
		try {
			e = assertThrows(SQLMapperException.class, this::openMapping);
			assertTrue(e.getMessage().matches("License file .*JSMTESTLicense\\.xml is invalid"), e.getMessage());
		} finally {
			System.clearProperty("test.license");
		}
	}

	@Test
	void w3cDatesRoundTrip() throws Exception {
		assertEquals("2003-12-31", JSQLMapper.formatToW3C(JSQLMapper.parseW3CDate("2003-12-31")));
		// A year before year one keeps its sign and four digits through parse and format.
		assertEquals("-0044-03-15", JSQLMapper.formatToW3C(JSQLMapper.parseW3CDate("-0044-03-15")));
		Time time = JSQLMapper.parseW3CTime("12:39:56.338-03:00");
		// 12:39:56.338 at -03:00 is 15:39:56.338 UTC, and Time counts milliseconds from midnight
		// UTC: ((15*60+39)*60+56)*1000+338.
		assertEquals(((15 * 60 + 39) * 60 + 56) * 1000 + 338, time.getTime());
		String text = JSQLMapper.formatToW3C(time);
		assertEquals(text, JSQLMapper.formatToW3C(JSQLMapper.parseW3CTime(text)));
		Timestamp stamp = JSQLMapper.parseW3CDatetime("2003-12-31T23:59:59.999-12:34");
		// Offset -12:34 adds 12h34m, so 23:59:59.999 becomes 12:33:59.999 UTC on the following
		// day.
		assertEquals(Instant.parse("2004-01-01T12:33:59.999Z").toEpochMilli(), stamp.getTime());
		assertEquals(stamp, JSQLMapper.parseW3CDatetime(JSQLMapper.formatToW3C(stamp)));
		// a fraction of a second is read and written as milliseconds
		assertEquals(500, JSQLMapper.parseW3CTime("00:00:00.5Z").getTime());
		assertEquals(Instant.parse("2003-12-31T23:59:59.050Z").toEpochMilli(), JSQLMapper.parseW3CDatetime("2003-12-31T23:59:59.05Z").getTime());
		assertTrue(JSQLMapper.formatToW3C(new Timestamp(50)).contains(":00.050"));
	}

	@Test
	void compositeKeySplitsAndEscapes() throws Exception {
		String key = JSQLMapper.encodeKeyField("a|b") + "|" + JSQLMapper.encodeKeyField(null)
			+ "|" + JSQLMapper.encodeKeyField("c\\d");
		// Inside a field, '|' and '\' are escaped with a backslash and null is written as \0; a
		// bare '|' separates the fields.
		assertEquals("a\\|b|\\0|c\\\\d", key);
		assertArrayEquals(new String[] {"a|b", null, "c\\d"}, JSQLMapper.decodeKey(key));
		assertArrayEquals(new String[] {"a", null}, JSQLMapper.decodeKey("a|" + JSQLMapper.encodeKeyField(null)));
		// A backslash followed by 'b' is not a known escape, so decoding fails with
		// ParseException.
		assertThrows(ParseException.class, () -> JSQLMapper.decodeKey("a\\b"));
	}
}
