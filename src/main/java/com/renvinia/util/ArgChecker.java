/*
 * Static helpers that reject a null or too-short string with IllegalArgumentException. Because
 * trimming comes first, "  ab " with min 3 fails at length 2.
 */
package com.renvinia.util;

public class ArgChecker {

	private ArgChecker() {
	}
	
	public static void checkArg(String arg, int min) {
		if (arg == null) {
			throw new IllegalArgumentException ("String cannot be null");
		}
		
		int length = arg.length();
		
		if (length < min) {
			throw new IllegalArgumentException ("String length cannot be less than " + min);
		}
	}
	
	public static String checkAndTrimArg(String arg, int min) {
		if (arg != null) {
			arg = arg.trim();
		}
		
		checkArg (arg, min);
		return arg;
	}

}
