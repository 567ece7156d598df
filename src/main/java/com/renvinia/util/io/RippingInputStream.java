/*
 * Passes reads through from the wrapped stream and copies every byte actually returned to a sink
 * stream, which can be swapped between reads. Bytes passed over by skip are not copied.
 */
package com.renvinia.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RippingInputStream extends FilterInputStream {

	OutputStream sink;
	
	public RippingInputStream(InputStream in,OutputStream sink) {
		super(in);
		this.sink = sink;
	}

	public void setOutputStream(OutputStream sink) {
		this.sink = sink;
	}
	
	public OutputStream getOutputStream() {
		return sink;
	}
	
	
	public int read() throws IOException {
		int n = super.read();
		if (n != -1) {
			sink.write(n);
		}
		return n;
	}
	
	
	public int read(byte[] buffer, int offset, int len) throws IOException {
		int n = super.read(buffer,offset,len);
		// Only the n bytes just read are copied; at end of stream (-1) nothing is written.
		if (n != -1) {
			sink.write(buffer,offset,n);
		}
		return n;
	}

}
