/*
 * Decompresses another input stream on the fly: each read refills an Inflater from the source in
 * 512-byte chunks while it needs input, then inflates into the caller's buffer. End of stream is
 * reported only when the inflater has finished and the source is exhausted. Compressed data ending
 * early, or trailing bytes after the compressed data, raise an IOException. Mark, reset, skip and
 * available are refused.
 */
package com.renvinia.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflaterInputStream extends InputStream {

	protected InputStream source;
	protected byte[] inputBuffer = new byte[512];
	private Inflater inflater = new Inflater();
	
	public InflaterInputStream(InputStream source) {
		super();
		this.source = source;	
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
		while(ntr < 1) {
			if (ntr == -1) {
				return ntr;
			}
			ntr = read(buf,0,1);
		}
		return 0xff&buf[0];
	}
	
	public int read(byte[] buffer, int off, int len) throws IOException {
		boolean sourceExhausted = false;
		// A source read of 0 bytes loops again; the loop ends once input is set or the source
		// returns -1.
		while(inflater.needsInput()) {
			int nsb = source.read(inputBuffer);
			if (nsb == -1) {
				sourceExhausted = true;
				break;
			}
			inflater.setInput(inputBuffer,0,nsb);
			
		}
		
		// Once finished, the inflater needs input again, so the loop above has already probed the
		// source; any bytes still there mean data follows the end of the compressed stream.
		if (inflater.finished()) {
			if (sourceExhausted) {
				return -1;
			} else {
				throw new IOException("Inflater finished befor source stream");
			}
		}
		
		try {
			int n = inflater.inflate(buffer,off,len);
			// The source is gone yet nothing could be inflated, so the compressed data is
			// truncated.
			if (sourceExhausted &&  n == 0) {
				throw new IOException("source stream depleted but no data to infalte");
			}
			return n;
		} catch(DataFormatException e) {
			// The format error is reported as the IOException the InputStream contract allows,
			// carrying only its text.
			throw new IOException(e.toString());
		}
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
		inflater.end();
	}
	
	public static void main(String[] args) throws Exception {
		
		byte[] buf = new byte[256];
		InflaterInputStream dis = new InflaterInputStream(System.in);
		int n = dis.read(buf);
		while (n != -1) {
			System.out.write(buf,0,n);
			n = dis.read(buf);
			
		}
		System.out.flush();
		
	}

}
