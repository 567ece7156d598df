package com.renvinia.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import sun.io.ByteToCharConverter;

public class CharacterOutputStream extends OutputStream {
	
	private ByteToCharConverter converter;
	protected Writer writer;
	private int pendingBytes = 0;
	private int pendingChars = 0;
	byte[] byteBuffer = new byte[1024];
	char[] charBuffer;
	
	public CharacterOutputStream(Writer writer) {
		this(writer,ByteToCharConverter.getDefault());
	}
	
	public CharacterOutputStream(Writer writer, String encoding) throws UnsupportedEncodingException {
		this(writer,ByteToCharConverter.getConverter(encoding));
	}
	
	protected CharacterOutputStream(Writer writer, ByteToCharConverter converter) {
		super();
		this.writer = writer;
		this.converter = converter;
		// Sized so that every byte in a full byteBuffer can expand to the converter's maximum
		// chars per byte. For example, 1024 bytes at 2 chars per byte gives 2048 chars.
		charBuffer =  new char[byteBuffer.length*converter.getMaxCharsPerByte()]; 
	} 

	public String getCharacterEncoding() {
		return converter.getCharacterEncoding();
	} 

    /**
     * Passes the int straight to the writer. The converter and both buffers play no part on this
     * path.
     */
    public void write(int b) throws IOException {
    	writer.write(b);
    }
	
	public static void main(String[] args) throws Exception {
		Writer w = null;
	}
}
