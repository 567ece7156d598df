package com.renvinia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is a utility thread to read an input stream, and push it directly to an
 * optional output stream, until the input ends or the gobbler is halted.
 * 
 */
public class StreamGobbler extends Thread
{
	
	protected InputStream input;
	protected String label;
	protected OutputStream output;
	
	/**
	 * Volatile so a halt() from another thread is seen by the loop without other synchronization.
	 */
	protected volatile boolean halted = false;
	
	public StreamGobbler(InputStream input, String label) {
		this(input, label, null);
	}
	
	public StreamGobbler(InputStream input, String label, OutputStream output) {
		this.input = input;
		this.label = label;
		this.output = output;
		this.setName("StreamGobbler");
	}
	
	public void run()
	{
		try {
			
			byte [] buffer = new byte[512];
			
			// halted is only checked between reads, so halt() takes effect after the current
			// blocking read returns.
			int howManyRead = this.input.read(buffer);
			
			while (! halted && howManyRead != -1) {
				if (output != null) {
					output.write(buffer, 0, howManyRead);
					// Flushed each chunk so output appears as it arrives rather than when the
					// stream ends.
					output.flush();
				}
				howManyRead = this.input.read(buffer);
			}
			   
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	public void halt() {
		halted = true;
	}
	
}
