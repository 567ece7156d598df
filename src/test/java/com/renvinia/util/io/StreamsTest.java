/*
 * Tests the com.renvinia.util.io streams. It checks that the deflate and inflate mains round-trip
 * data from stdin to stdout, that LargeStreamStage spills to a file in the given directory and
 * gives input streams that can be re-opened and cloned, and that CharacterOutputStream decodes
 * bytes into a Writer and passes close through.
 */
package com.renvinia.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvinia.util.MainRunner;
import com.renvinia.util.Utility;

class StreamsTest {

	@Test
	void deflateThenInflateThroughTheMains() throws Exception {
		StringBuffer text = new StringBuffer();
		// 2000 near-identical lines compress well; the output must be under a third of the input
		// and inflate back byte for byte.
		for (int i = 0; i < 2000; i++)
			text.append("line ").append(i).append('\n');
		byte[] data = text.toString().getBytes("US-ASCII");

		byte[] deflated = MainRunner.run(DeflaterInputStream::main, data);
		assertTrue(deflated.length < data.length / 3);
		assertArrayEquals(data, MainRunner.run(InflaterInputStream::main, deflated));
	}

	@Test
	void largeStageSpillsToFileIsReReadAndCloned(@TempDir Path dir) throws Exception {
		LargeStreamStage stage = new LargeStreamStage(10, 50, dir.toFile());
		byte[] digits = "0123456789".getBytes("US-ASCII");
		for (int i = 0; i < 10; i++)
			stage.write(digits);
		stage.write('!');
		stage.close();

		// After close, the data sits in a file in the given directory holding all 101 bytes: ten
		// writes of ten digits plus "!".
		File file = stage.getFile();
		assertEquals(dir.toFile(), file.getParentFile());
		assertEquals(101, file.length());

		LargeStreamStage.InputStream in = stage.getInputStream();
		byte[] first = new byte[25];
		assertEquals(25, in.read(first));
		// A clone made after 25 bytes reads on from that point, so the first part plus the rest
		// must equal the file.
		InputStream clone = (InputStream) in.clone();
		ByteArrayOutputStream rest = new ByteArrayOutputStream();
		Utility.copyStream(clone, rest);
		assertEquals(new String(first) + rest, new String(Files.readAllBytes(file.toPath())));

		ByteArrayOutputStream again = new ByteArrayOutputStream();
		// A new input stream starts again at byte 0.
		Utility.copyStream(stage.getInputStream(), again);
		assertEquals(101, again.size());
	}

	@Test
	void characterOutputStreamDecodesMultiByteUtf8WrittenByteByByte() throws Exception {
		String text = "a\u00e9\u20ac\ud83d\ude00z";
		StringWriter writer = new StringWriter();
		CharacterOutputStream out = new CharacterOutputStream(writer, "UTF-8");
		byte[] bytes = text.getBytes("UTF-8");
		// Writes one byte at a time, so the 2-, 3- and 4-byte UTF-8 sequences of é, € and the
		// emoji arrive split and must still decode whole.
		for (int i = 0; i < bytes.length; i++)
			out.write(bytes[i]);
		assertEquals(text, writer.toString());
	}

	@Test
	void characterOutputStreamCloseReachesTheWriter(@TempDir Path dir) throws Exception {
		File file = dir.resolve("out.txt").toFile();
		CharacterOutputStream out = new CharacterOutputStream(new FileWriter(file), "UTF-8");
		out.write("text".getBytes("UTF-8"));
		// close must reach the FileWriter so its buffered text lands in the file.
		out.close();
		assertEquals("text", Files.readString(file.toPath()));
	}
}
