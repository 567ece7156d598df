/*
 * Exercises MD5 hashing over byte arrays, strings, streams and files and through its main method,
 * plus key-manager storage and date signing. The @BeforeAll step points the jis.keystore.name
 * system property into the temp directory, so any key store written lands there; @AfterAll clears
 * the property. OrderAnnotation runs the key-generating test before the date-signing test. Tests
 * without @Order get JUnit's default order value and run after both.
 */
package com.renvinia.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.renvinia.util.Base64;
import com.renvinia.util.MainRunner;
import com.sun.management.UnixOperatingSystemMXBean;

/** The key store goes to a temp directory through jis.keystore.name. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CryptoTest {

	/**
	 * Eighty ASCII digits; DIGITS_MD5 is their expected hash, shared by every input path below.
	 */
	static final String DIGITS = "12345678901234567890123456789012345678901234567890123456789012345678901234567890";
	static final String DIGITS_MD5 = "57edf4a22be3c955ac49da2e2107b67a";

	@TempDir
	static Path dir;

	@BeforeAll
	static void keystoreInTempDir() {
		System.setProperty("jis.keystore.name", dir.resolve("jis.ks").toString());
	}

	@AfterAll
	static void clearKeystore() {
		System.clearProperty("jis.keystore.name");
	}

	@Test
	void md5OfBytesStringsStreamsAndFiles() throws Exception {
		// Empty input and "abc" are checked against known reference digests.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getHashString(new byte[0]));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getHashString("abc", "US-ASCII"));
		assertEquals(DIGITS_MD5, MD5.getHashString(DIGITS));
		byte[] data = DIGITS.getBytes("US-ASCII");

		// One single-byte read followed by a read of up to 100 bytes consumes all 80 bytes, so the
		// hash must cover both read paths.
		MD5InputStream in = new MD5InputStream(new ByteArrayInputStream(data));
		in.read();
		in.read(new byte[100], 0, 100);
		assertEquals(DIGITS_MD5, in.getHashString());
		// Likewise for the output stream: one single-byte write and then the remaining 79 bytes.
		MD5OutputStream out = new MD5OutputStream(new ByteArrayOutputStream());
		out.write(data[0]);
		out.write(data, 1, data.length - 1);
		assertEquals(DIGITS_MD5, out.getHashString());

		File file = Files.write(dir.resolve("digits.txt"), data).toFile();
		assertEquals(DIGITS_MD5, MD5.getHashString(file));
		// main is run with empty standard input and the file path as its argument. It is expected
		// to print the hash, a space and the path.
		String printed = new String(MainRunner.run(MD5::main, new byte[0], file.getPath()));
		assertEquals(DIGITS_MD5 + " " + file.getPath(), printed.trim());
	}

	@Test
	void md5ClosesFilesAndCountsLargeArrays() throws Exception {
		File file = Files.write(dir.resolve("closed.txt"), DIGITS.getBytes("US-ASCII")).toFile();
		// The cast succeeds only on Unix-like platforms, where the JVM offers an open-descriptor
		// count.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 20; i++) {
			MD5.getHash(file);
			MD5.getHashString(file);
		}
		// Forty hash calls are made; a descriptor left open by each call would raise the count by
		// 40, while fewer than 20 allows for unrelated descriptors.
		assertTrue(os.getOpenFileDescriptorCount() - open < 20);

		// 2^28 bytes is 2^31 bits, one more than Integer.MAX_VALUE; the JDK digest serves as the
		// reference.
		byte[] big = new byte[1 << 28]; // 256 MB, whose count of bits passes an int
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(big), MD5.getHash(big));
	}

	@Test
	@Order(1)
	void factoryGeneratesStoresAndLoadsTheClassAskedFor() throws Exception {
		// the default class differs from the one asked for, so a store made from it shows
		System.setProperty("jis.keymanager.impl", SmartCardKeyManager.class.getName());
		try {
			// The class name passed here takes precedence over the property. The generated signer
			// key is expected to be 2048-bit RSA and written to the store path set above.
			KeyManager km = KeyManagerFactory.getInstance(SimpleKeyManager.class.getName());
			assertInstanceOf(SimpleKeyManager.class, km);
			assertEquals(2048, ((RSAPublicKey) km.getSignerPublicKey()).getModulus().bitLength());
			assertTrue(dir.resolve("jis.ks").toFile().isFile());

			// A fresh instance reads the same store; matching encoded private keys and equal
			// public keys show the round trip.
			SimpleKeyManager loaded = new SimpleKeyManager();
			loaded.load();
			assertArrayEquals(km.getSignerPrivateKey().getEncoded(), loaded.getSignerPrivateKey().getEncoded());
			assertEquals(km.getSignerPublicKey(), loaded.getSignerPublicKey());

			// the smart card manager is a KeyManager whose operations are not implemented
			assertThrows(UnsupportedOperationException.class, () -> KeyManagerFactory.create());
		} finally {
			// Cleared in finally so later tests see the factory default again.
			System.clearProperty("jis.keymanager.impl");
		}
	}

	@Test
	@Order(2)
	void dateSignedVerifiedAndTamperedRefused() throws Exception {
		// Calendar months are zero-based, so FEBRUARY is passed here, while verifyDate takes month
		// 2. The date is a leap day.
		Calendar c = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 45, 10);
		byte[] sig = DateSigner.signDate(c.getTime());

		assertTrue(DateSigner.verifyDate(2024, 2, 29, 13, 45, 10, sig));
		// One second later must fail against the same signature.
		assertFalse(DateSigner.verifyDate(2024, 2, 29, 13, 45, 11, sig));
		// Flipping the lowest bit of the last signature byte must also make verification fail.
		sig[sig.length - 1] ^= 1;
		assertFalse(DateSigner.verifyDate(2024, 2, 29, 13, 45, 10, sig));
	}

	@Test
	void keyManagersPrintedWithoutThePrivateKey() throws Exception {
		SimpleKeyManager simple = new SimpleKeyManager();
		simple.generateKeys();
		assertTrue(simple.toString().contains("signer.public.key="));
		// The Base64 text of the private key must not appear in the printed form.
		assertFalse(simple.toString().contains(new String(Base64.encode(simple.getSignerPrivateKey().getEncoded()))));

		// JCEKeyManager reads keystore.cfg from the class path
		String keystore = dir.resolve("jce.p12").toString();
		// keytool from the running JDK generates an RSA pair under alias signer. Its output goes
		// to a log file so the process never stalls on an unread pipe.
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
			"-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-dname", "CN=signer", "-validity", "2",
			"-keystore", keystore, "-storepass", "changeit")
			.redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
		assertEquals(0, keytool.waitFor());
		Properties cfg = new Properties();
		cfg.setProperty("keystore", keystore);
		cfg.setProperty("alias", "signer");
		cfg.setProperty("storepass", "changeit");
		cfg.setProperty("keypass", "changeit");
		// The directory the test classes were loaded from is on the class path, so keystore.cfg
		// written there is visible to JCEKeyManager. It is deleted in finally.
		File classes = new File(CryptoTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File cfgFile = new File(classes, "keystore.cfg");
		try (FileOutputStream out = new FileOutputStream(cfgFile)) {
			cfg.store(out, null);
		}
		try {
			JCEKeyManager jce = new JCEKeyManager();
			jce.load();
			assertTrue(jce.toString().contains("signer.public.key="), jce.toString());
			assertFalse(jce.toString().contains(new String(Base64.encode(jce.getSignerPrivateKey().getEncoded()))));
		} finally {
			cfgFile.delete();
		}
	}
}
