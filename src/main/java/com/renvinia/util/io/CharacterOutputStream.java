/*
 * Adapts a byte stream to a Writer: each byte written is decoded with a charset decoder, and every
 * character it completes is passed straight to the wrapped writer. Bytes that only begin a
 * multi-byte character stay at the front of byteBuffer until later bytes complete them. flush and
 * close go straight to the writer.
 */
package com.renvinia.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class CharacterOutputStream extends OutputStream {
	
	private CharsetDecoder converter;
	protected Writer writer;
	private int pendingBytes = 0;
	private int pendingChars = 0;
	byte[] byteBuffer = new byte[1024];
	char[] charBuffer;
	
	public CharacterOutputStream(Writer writer) {
		this(writer,Charset.defaultCharset().newDecoder());
	}
	
	public CharacterOutputStream(Writer writer, String encoding) throws UnsupportedEncodingException {
		this(writer,getConverter(encoding));
	}
	
	private static CharsetDecoder getConverter(String encoding) throws UnsupportedEncodingException {
		try {
			return Charset.forName(encoding).newDecoder();
		} catch (IllegalArgumentException e) {
			// Charset.forName throws IllegalArgumentException subclasses for unknown or illegal
			// names; these become the checked exception this constructor declares.
			throw new UnsupportedEncodingException(encoding);
		}
	}
	
	protected CharacterOutputStream(Writer writer, CharsetDecoder converter) {
		super();
		this.writer = writer;
		// REPLACE makes malformed or unmappable bytes decode to a replacement character instead of
		// leaving the decoder stopped on them.
		this.converter = converter.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		// Sized so a full 1024-byte input can never overflow the output: with a decoder whose
		// maxCharsPerByte is 1.0, 1024 × 1 = 1024 chars.
		charBuffer =  new char[byteBuffer.length*(int)Math.ceil(converter.maxCharsPerByte())]; 
	} 

	public String getCharacterEncoding() {
		return converter.charset().name();
	} 

    /**
     * Decodes the byte with the bytes still pending before it; the characters they complete go
     * to the writer, the bytes of an incomplete character wait for the next.
     */
    public void write(int b) throws IOException {
    	byteBuffer[pendingBytes++] = (byte)b;
    	ByteBuffer in = ByteBuffer.wrap(byteBuffer, 0, pendingBytes);
    	CharBuffer out = CharBuffer.wrap(charBuffer);
    	converter.decode(in, out, false);
    	writer.write(charBuffer, 0, out.position());
    	// For UTF-8, the first byte of a two-byte character leaves it unconsumed, so pendingBytes
    	// is 1 and nothing is written; the second byte completes it, one char goes out and
    	// pendingBytes returns to 0.
    	pendingBytes = in.remaining();
    	System.arraycopy(byteBuffer, in.position(), byteBuffer, 0, pendingBytes);
    }

    public void flush() throws IOException {
    	writer.flush();
    }

    public void close() throws IOException {
    	writer.close();
    }
	
	public static void main(String[] args) throws Exception {
	}
}
