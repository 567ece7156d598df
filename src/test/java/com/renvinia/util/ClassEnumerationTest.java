/*
 * Checks that ClassEnumeration's main, run in this JVM through MainRunner, prints the fully
 * qualified names of the class files in a directory, a jar and a war. The fixtures hold copies of
 * real class bytes loaded as resources beside this test: the WEB classes or the LIB classes, or
 * both. Each container also holds one entry that is not a class, and it must not be listed. In the
 * war, the classes sit under WEB-INF/classes and a nested jar under WEB-INF/lib, and the classes
 * from both must appear.
 */
package com.renvinia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The classes enumerated are copies of this library's own class files. */
class ClassEnumerationTest {

	static final String[] WEB = {"Node", "NamedNode", "NavNode"};
	static final String[] LIB = {"StringParser", "MKHashtable", "XTimer"};

	@TempDir
	Path dir;

	/**
	 * The resource name is relative to this class's package, so "Node" resolves to
	 * com/renvinia/util/Node.class.
	 */
	static byte[] classBytes(String name) throws Exception {
		return Utility.streamToBytes(ClassEnumerationTest.class.getResourceAsStream(name + ".class"));
	}

	/** Zips the named classes under prefix, with one entry that is not a class. */
	static byte[] zip(String prefix, String[] names, String otherName, byte[] other) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Entry paths are prefix plus the package path: prefix "" puts the classes at a jar's
		// root, and "WEB-INF/classes/" puts them where a war keeps them.
		for (int i = 0; i < names.length; i++) {
			zip.putNextEntry(new ZipEntry(prefix + "com/renvinia/util/" + names[i] + ".class"));
			zip.write(classBytes(names[i]));
		}
		zip.putNextEntry(new ZipEntry(otherName));
		zip.write(other);
		zip.close();
		return bytes.toByteArray();
	}

	static TreeSet listed(File file) throws Exception {
		// Runs main with empty stdin and the file path as its only argument; the output is split
		// on whitespace into a sorted set, so order and line breaks do not matter.
		String printed = new String(MainRunner.run(ClassEnumeration::main, new byte[0], file.getPath()));
		return new TreeSet(Arrays.asList(printed.trim().split("\\s+")));
	}

	static TreeSet names(String[] a, String[] b) {
		TreeSet names = new TreeSet();
		// Walks both arrays as one index range: i below a.length reads a[i], and the rest reads
		// b[i - a.length]. For example, names(WEB, LIB) gives six names.
		for (int i = 0; i < a.length + b.length; i++)
			names.add("com.renvinia.util." + (i < a.length ? a[i] : b[i - a.length]));
		return names;
	}

	@Test
	void directory() throws Exception {
		Path pkg = Files.createDirectories(dir.resolve("classes/com/renvinia/util"));
		for (int i = 0; i < WEB.length; i++)
			Files.write(pkg.resolve(WEB[i] + ".class"), classBytes(WEB[i]));
		// A file that is not a class, placed in the package directory, which must be skipped.
		Files.write(pkg.resolve("notes.txt"), new byte[] {1});
		assertEquals(names(WEB, new String[0]), listed(dir.resolve("classes").toFile()));
	}

	@Test
	void jar() throws Exception {
		// The jar holds only a manifest besides the classes, and the manifest must not be listed.
		Path jar = Files.write(dir.resolve("lib.jar"), zip("", LIB, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n".getBytes()));
		assertEquals(names(LIB, new String[0]), listed(jar.toFile()));
	}

	@Test
	void warWithClassesAndLibrary() throws Exception {
		byte[] lib = zip("", LIB, "readme.txt", new byte[] {1});
		Path war = Files.write(dir.resolve("app.war"), zip("WEB-INF/classes/", WEB, "WEB-INF/lib/lib.jar", lib));
		assertEquals(names(WEB, LIB), listed(war.toFile()));
	}
}
