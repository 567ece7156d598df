/*
 * Unit tests for com.renvinia.util helpers. They cover SerializableToolkit round trips, including
 * reads from a stream that delivers bytes in parts; Utility substitution, hex and skipTo;
 * FileConfig made through ObjectFactory; HTML and URL escaping and query parameters; StringParser
 * tokens; NumberScheme numbering; and NamedNode paths. Each test builds its own inputs.
 */
package com.renvinia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

	@Test
	void serializedStringIntAndBytesRoundTrip() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Values must be read back in the order written; null and the empty string are written as
		// different values.
		SerializableToolkit.writeString(out, "abc");
		SerializableToolkit.writeString(out, "");
		SerializableToolkit.writeString(out, null);
		SerializableToolkit.writeInt(out, -42);
		SerializableToolkit.writeByteArray(out, new byte[] {1, 2, 3});
		SerializableToolkit.writeByteArray(out, new byte[0]);
		SerializableToolkit.writeString(out, "tail");

		InputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals("abc", SerializableToolkit.readString(in));
		assertEquals("", SerializableToolkit.readString(in));
		assertNull(SerializableToolkit.readString(in));
		assertEquals(-42, SerializableToolkit.readInt(in));
		assertArrayEquals(new byte[] {1, 2, 3}, SerializableToolkit.readByteArray(in));
		assertArrayEquals(new byte[0], SerializableToolkit.readByteArray(in));
		// After the empty array the next value is "tail", and reading it with a second argument of
		// 4 must throw SerializableException.
		assertThrows(SerializableException.class, () -> SerializableToolkit.readString(in, 4));
	}

	@Test
	void serializedReadsWaitForBytesThatComeInParts() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SerializableToolkit.writeByteArray(out, new byte[] {1, 2, 3, 4});
		SerializableToolkit.writeString(out, "abcd");
		SerializableToolkit.writeInt(out, 7);
		// The bytes are split into slices of 6, 8 and 6 that follow one another, and are read back
		// through one SequenceInputStream.
		byte[] all = out.toByteArray();
		// Each part ends inside the array or the string, so a single read returns only some of it.
		InputStream in = new SequenceInputStream(new ByteArrayInputStream(all, 0, 6),
				new SequenceInputStream(new ByteArrayInputStream(all, 6, 8), new ByteArrayInputStream(all, 14, 6)));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, SerializableToolkit.readByteArray(in));
		assertEquals("abcd", SerializableToolkit.readString(in));
		assertEquals(7, SerializableToolkit.readInt(in));
	}

	@Test
	void substituteWithTheSameBeginAndEndMarker() throws Exception {
		Properties tags = new Properties();
		tags.put("name", "Ann");
		// The same "%" serves as begin and end marker, so "%name%" becomes "Ann".
		assertEquals("Hi Ann!", Utility.substitute("Hi %name%!", "%", "%", tags));
	}

	@Test
	void hexGivesTwoDigitsPerByte() {
		// Each byte gives two lowercase hex digits: 10 gives 0a, 16 gives 10, -1 gives ff and 0
		// gives 00.
		assertEquals("0a10ff00", Utility.toHex(new byte[] {10, 16, -1, 0}));
	}

	@Test
	void skipToEchoesWhatPrecedesThePattern() throws Exception {
		ByteArrayOutputStream echo = new ByteArrayOutputStream();
		InputStream in = new ByteArrayInputStream("xxab--END--rest".getBytes("US-ASCII"));
		// "xxab" (4 bytes) plus "--END--" (7 bytes) makes 11, the count returned. The bytes before
		// the pattern are echoed, and the stream is left just after the pattern.
		assertEquals(11, Utility.skipTo(in, "--END--".getBytes("US-ASCII"), echo));
		assertEquals("xxab", echo.toString());
		assertEquals('r', in.read());

		echo.reset();
		// With no match, skipTo returns -1 and echoes all input.
		assertEquals(-1, Utility.skipTo(new ByteArrayInputStream("abc".getBytes("US-ASCII")), "zz".getBytes("US-ASCII"), echo));
		assertEquals("abc", echo.toString());
	}

	@Test
	void fileConfigThroughObjectFactory(@TempDir Path dir) throws Exception {
		// A properties-style file; the spaces around "=" must not reach the value "demo".
		Path file = Files.write(dir.resolve("app.properties"), "db.url=jdbc:h2:mem:x\nname = demo\n".getBytes("ISO-8859-1"));

		IConfig config = (IConfig) ObjectFactory.create("com.renvinia.util.FileConfig", file.toString());
		assertEquals("jdbc:h2:mem:x", config.getValue("db.url"));
		assertEquals("demo", config.getValue("name"));
		assertNull(config.getValue("missing"));
		// An empty key must throw ConfigException, and a file that does not exist must make create
		// throw.
		assertThrows(ConfigException.class, () -> config.getValue(""));
		assertThrows(Exception.class, () -> ObjectFactory.create("com.renvinia.util.FileConfig", dir.resolve("none").toString()));
	}

	@Test
	void htmlEscapingAndUrlParameters() throws Exception {
		// Characters become decimal references: < is 60, " is 34, > is 62, & is 38. The apostrophe
		// becomes 8217, the right single quotation mark.
		assertEquals("&#60;a href=&#34;x&#34;&#62;Tom &#38; Jerry&#8217;s&#60;/a&#62;",
				HTMLUtil.toHTML("<a href=\"x\">Tom & Jerry's</a>"));
		// é is escaped as its UTF-8 bytes c3 a9 in lowercase hex; encodeURI keeps the slashes that
		// encodeURLParam escapes.
		assertEquals("a%20b%2fc%3d%c3%a9", HTMLUtil.encodeURLParam("a b/c=\u00e9"));
		assertEquals("/a%20b/c", HTMLUtil.encodeURI("/a b/c"));
		assertEquals("a b/c=\u00e9", HTMLUtil.decodeURL("a%20b%2fc%3d%c3%a9"));

		// "+" decodes to a space, %21 to "!" and %41 to "A"; "flag" has no "=" and yields null.
		String query = "compress=false&addr=foo+bar%21&flag&addr2=%41";
		assertEquals("foo bar!", HttpUtility.getParameter(query, "addr"));
		assertEquals("false", HttpUtility.getParameter(query, "compress"));
		assertEquals("A", HttpUtility.getParameter(query, "addr2"));
		assertNull(HttpUtility.getParameter(query, "flag"));
	}

	@Test
	void htmlStreamsKeepMultiByteCharacters() throws Exception {
		// Uses the default charset on both sides; é, € and the emoji are multi-byte there, and
		// only "<" may change.
		byte[] text = "\u00e9\u20ac<\ud83d\ude00".getBytes();
		String html = new String(text).replace("<", "&#60;");
		StringWriter out = new StringWriter();
		HTMLUtil.toHTML(new ByteArrayInputStream(text), out);
		assertEquals(html, out.toString());
		assertEquals(html, new String(Utility.streamToBytes(HTMLUtil.toHTML(new ByteArrayInputStream(text)))));
	}

	@Test
	void stringParserTokens() {
		// Tokens are numbered from 1: token 2 is " def" and starts at offset 5, after "abc |". The
		// two trailing delimiters give two empty tokens, so there is no token 5. With trimming on,
		// token 2 is "def" at offset 6.
		StringParser parser = new StringParser("abc | def||", "|");
		assertEquals(Arrays.asList("abc ", " def", "", ""), parser.getStrings());
		assertEquals(5, parser.getStringPos(2));
		assertEquals(2, parser.findString(" def"));
		assertNull(parser.getString(5));

		parser.doTrim(true);
		assertEquals("def", parser.getString(2));
		assertEquals(6, parser.getStringPos(2));

		// A delimiter may be several characters long; an empty delimiter gives the whole source as
		// one token.
		parser.setDelim("::");
		parser.setSourceString("a::b");
		assertEquals(Arrays.asList("a", "b"), parser.getStrings());

		parser.setDelim("");
		assertEquals(Arrays.asList("a::b"), parser.getStrings());
	}

	@Test
	void numberSchemeDecimalRomanAndAlpha() {
		// A new scheme's first next() gives 1, and a new child starts at 0. Each child() call on
		// the same parent moves on, so the second call gives 1.1.
		NumberScheme second = new NumberScheme().next();
		NumberScheme child = second.child();
		assertEquals("1.0", child.toString());
		assertEquals("1.1", second.child().toString());
		assertEquals("1-0-0", new NumberScheme("-").next().child().child().toString());

		// Subtractive pairs: 1994 is M + CM + XC + IV, and 49 is XL + IX.
		assertEquals("MCMXCIV", NumberScheme.RomanNumberScheme.toRoman(1994));
		assertEquals("XLIX", NumberScheme.RomanNumberScheme.toRoman(49));
		// Two next() calls give II, and the child needs one next() to reach I.
		assertEquals("II.I", new NumberScheme.RomanNumberScheme().next().next().child().next().toString());

		// Zero-based base 26 with A to Z as digits: 26 is 1×26 + 0, so it gives "BA", not "AA".
		assertEquals("A", NumberScheme.AlphaNumberScheme.toAlpha(0));
		assertEquals("Z", NumberScheme.AlphaNumberScheme.toAlpha(25));
		assertEquals("BA", NumberScheme.AlphaNumberScheme.toAlpha(26));
		assertEquals("B.A", new NumberScheme.AlphaNumberScheme().next().child().toString());
	}

	@Test
	void namedNodePaths() {
		// A path step is the name plus a 1-based index among siblings of the same name, so the
		// second "a" is a[2]. The root's path is "/".
		NamedNode root = new NamedNode("root");
		root.addChild(new NamedNode("a"));
		root.addChild(new NamedNode("b"));
		NamedNode a2 = (NamedNode) root.addChild(new NamedNode("a"));
		NamedNode c = (NamedNode) a2.addChild(new NamedNode("c"));

		assertEquals("/", root.getPath());
		assertEquals("/a[2]/c[1]", c.getPath());
		assertSame(c, root.getNode("/a[2]/c[1]"));
		// An absolute path resolves from any node; "c[1]" resolves relative to a2, and findNode
		// searches below the root by name.
		assertSame(c, a2.getNode("/a[2]/c[1]"));
		assertSame(c, a2.getNode("c[1]"));
		assertSame(c, root.findNode("c"));
		assertSame(a2, root.findChild("a").getSiblings()[2]);
		// There is only one b, so b[2] yields null.
		assertNull(root.getNode("/b[2]"));
	}
}
