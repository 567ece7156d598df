package com.renvinia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** Runs a command-line main in this JVM on the given stdin and returns what it printed. */
public class MainRunner {

	public interface Main {
		void main(String[] args) throws Exception;
	}

	public static byte[] run(Main main, byte[] stdin, String... args) throws Exception {
		// The originals are restored in the finally block even if main throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(stdin));
		// System streams are process-wide, so output from other threads during the run lands here
		// too.
		System.setOut(new PrintStream(printed, true));
		try {
			main.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toByteArray();
	}
}
