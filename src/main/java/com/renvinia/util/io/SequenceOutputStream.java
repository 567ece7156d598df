package com.renvinia.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A concatenation of two OutputStreams. The specified number of bytes
 * are written to the first stream. All extra data is written to
 * the second stream.
 */
public class SequenceOutputStream extends OutputStream {

	/** upstream output sink */
	protected OutputStream first;
	/** byte boundary marker */
	protected long limit;
	/** number of bytes written so far */
	protected long written = 0;
	/** downtream output sink */
	protected OutputStream second;
	
	public SequenceOutputStream(OutputStream first, long limit, OutputStream second) {
		this.first = first;
		this.limit = limit;
		this.second = second;
	}

	public void write(int b) throws java.io.IOException {
		// Bytes up to limit go to first and all later bytes to second. written stops at limit.
		if (written < limit) {
			first.write(b);
			written ++;
		} else {
			second.write(b);
		}
	}
	
	public void write(byte[] b, int off, int len) throws java.io.IOException {
		if (written < limit) {
			if (written+len <= limit) {
				first.write(b,off,len);
				written += len;
			} else {
				// Splits a write that straddles the limit. For example, limit 10, written 4 and
				// len 10 send 6 bytes to first and 4 to second. The cast cannot overflow because
				// the value is below len.
				int firstBytes = (int)(limit-written);
				first.write(b,off,firstBytes);
				written = limit;
				second.write(b,off+firstBytes,len-firstBytes);
			}
		} else {
			second.write(b,off,len);
		}
	}

	public void flush() throws IOException {
		first.flush();
		second.flush();
	}

	public void close() throws IOException {
		first.close();
		second.close();
	}
	
	/**
	* For testing purposes.
	**/
	public static void main(String[] args) throws java.io.IOException {
		SequenceOutputStream out = new SequenceOutputStream(System.err,10,System.out);
		out.write("123456789-123456789-123456789-123456789-".getBytes());
	}
}
