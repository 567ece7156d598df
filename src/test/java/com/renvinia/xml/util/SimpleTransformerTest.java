/*
 * Runs SimpleTransformer.main with an input file, an XSLT template and an optional output path.
 * With three arguments the result goes to the file; with two it goes to standard output, which the
 * test captures.
 */
package com.renvinia.xml.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleTransformerTest {

	@Test
	void mainTransformsInputWithTemplate(@TempDir Path dir) throws Exception {
		Path in = Files.writeString(dir.resolve("in.xml"), "<Customers><Customer>Ann</Customer><Customer>Bob</Customer></Customers>");
		// The stylesheet writes each Customer's text followed by the sep parameter's default ';',
		// giving "Ann;Bob;" with no markup.
		Path xsl = Files.writeString(dir.resolve("template.xsl"),
			"<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\"/><xsl:param name=\"sep\" select=\"';'\"/>"
			+ "<xsl:template match=\"/\"><xsl:for-each select=\"//Customer\"><xsl:value-of select=\".\"/><xsl:value-of select=\"$sep\"/></xsl:for-each></xsl:template>"
			+ "</xsl:stylesheet>");
		Path out = dir.resolve("out.txt");
		SimpleTransformer.main(new String[] {in.toString(), xsl.toString(), out.toString()});
		assertEquals("Ann;Bob;", Files.readString(out));

		// System.out is restored in finally, so a failing run does not leave later tests writing
		// into the buffer.
		PrintStream saved = System.out;
		ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(stdout, true, "UTF-8"));
			SimpleTransformer.main(new String[] {in.toString(), xsl.toString()});
		} finally {
			System.setOut(saved);
		}
		assertEquals("Ann;Bob;", stdout.toString("UTF-8"));
	}
}
