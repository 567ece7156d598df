/*
 * Records every write as its own byte array in a Vector, and can replay them as one InputStream
 * that yields the bytes in write order.
 */
package com.renvinia.util.io;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class VectorOutputStream extends OutputStream {

	Vector buffers = new Vector();
	
	public void write(int b) throws IOException {
		// A single byte becomes its own one-element array, so unbuffered byte writes make one
		// Vector entry each.
		byte[] buffer = new byte[1];
		buffer[0] = (byte) b;
		buffers.add(buffer);
	}
	
	public void write(byte[] b, int off, int len) throws IOException {
		// Copied so the caller can reuse or change its array without altering the recorded data.
		byte[] copy = new byte[len];
		System.arraycopy(b,off,copy,0,len);
		buffers.add(copy);
	}
	
	public Vector getBuffers() {
		return buffers;
	}
	
	public Enumeration getInputStreams() {
		
		// Built fresh on each call, so every returned stream starts at the first recorded byte and
		// the data can be read again.
		Vector streams = new Vector();
		Enumeration e =  buffers.elements();
		
		while(e.hasMoreElements()) {
			
			streams.add(new ByteArrayInputStream((byte[])e.nextElement()));
			
		}
		
		return streams.elements();
	}
	
	public InputStream getInputStream() {
		return new SequenceInputStream(getInputStreams());	
	}
	
	public static void main(String[] args) throws IOException {
		
		VectorOutputStream o = new VectorOutputStream();
		// The 5-byte buffer merges short writes into larger entries, while writes of five or more
		// bytes reach the Vector as they are.
		BufferedOutputStream bo = new BufferedOutputStream(o,5);
		
		for (int i = 0; i < 10; i++) {

			bo.write("1234567890".substring(0,i).getBytes());
			
		}
		
		bo.close();
		
		Enumeration e = o.getBuffers().elements();
		System.out.println("buffer sizes are :");
		while (e.hasMoreElements()) {
			System.out.println("\t"+((byte[])e.nextElement()).length);	
		}
		
		
		
	}
}
