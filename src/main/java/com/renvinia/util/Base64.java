package com.renvinia.util;

/**
 * Base64 encoding and decoding of binary data as characters.
 */
public class Base64 {

	/**
	 * Encodes bytes as Base64 characters, without line breaks.
	 */
	public static char[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}

	/**
	 * Decodes Base64 characters; whitespace among them is ignored.
	 */
	public static byte[] decode(char[] data) {
		// The MIME decoder skips line breaks and any other characters outside the Base64 alphabet
		// instead of rejecting them.
		return java.util.Base64.getMimeDecoder().decode(new String(data));
	}
}
