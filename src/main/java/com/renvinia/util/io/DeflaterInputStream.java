/*
 * Compresses another input stream on the fly: each read pulls raw bytes from the source into a
 * Deflater and returns the compressed output. Raw input is read 512 bytes at a time, and only when
 * the deflater asks for more. Reaching the end of the source calls finish, and -1 is returned once
 * the deflater reports finished. Mark, reset, skip and available are refused.
 */
package com.renvinia.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

public class DeflaterInputStream extends InputStream {

	protected InputStream source;
	protected byte[] inputBuffer = new byte[512];
	private Deflater deflater = new Deflater();
	
	public DeflaterInputStream(InputStream source,int level) {
		super();
		this.source = source;
		deflater.setLevel(level);	
	}
	
	public DeflaterInputStream(InputStream source) {
		this(source,Deflater.BEST_SPEED);
	}
	
	public int available() throws IOException {
		throw new IOException("Not supported (cannot guess)");
	}
	
	public boolean markSupported() {
		return false;
	}

	public int read() throws IOException {
		byte[] buf = new byte[1];
		int ntr = read(buf,0,1);
		// read(byte[],int,int) already retries on zero, so in practice only -1 or 1 reaches this
		// check.
		while(ntr < 1) {
			if (ntr == -1) {
				return ntr;
			}
			ntr = read(buf,0,1);
		}
		return 0xff&buf[0];
	}
	
	
	public int read(byte[] buffer, int off, int len) throws IOException {
		int n = deflateChunk(buffer,off,len);
		// A zero count means the deflater took input but has not yet produced output, so keep
		// feeding it.
		while (n == 0) {
			n = deflateChunk(buffer,off,len);	
		}
		return n;
	}

	private int deflateChunk(byte[] buf, int off, int len) throws IOException {
		if (deflater.finished()) {
			return -1;
		}
		
		if (deflater.needsInput()) {
			int n = source.read(inputBuffer);
			if (n == -1) {
				// After finish, later deflate calls drain the buffered data and trailer; then
				// finished() holds and the next call returns -1.
				deflater.finish();
			} else {
				deflater.setInput(inputBuffer,0,n);
			}
			
		}
		// May return 0 while the deflater buffers input; callers loop until it returns a positive
		// count or -1.
		return deflater.deflate(buf, off, len);
	}
	
	
	public int read(byte[] buffer) throws IOException {
		return read(buffer,0,buffer.length);	
	}

	public void reset() throws IOException {
		throw new IOException("Not supported");
	}

	public long skip(long n) throws IOException {
		throw new IOException("Not supported");
	}
	
	public void close() {
		deflater.end();
	}
	
	public static void main(String[] args) throws Exception {
		
		byte[] buf = new byte[256];
		DeflaterInputStream dis = new DeflaterInputStream(System.in);
		int n = dis.read(buf);
		while (n != -1) {
			System.out.write(buf,0,n);
			n = dis.read(buf);
			
		}
		System.out.flush();
		
	}

}
