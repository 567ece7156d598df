package com.renvinia.util.io;

import com.renvinia.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class <code>LargeStreamStage</code> stages a given amount of data.
 * Data is staged in temp file or a specified file if the amount of data is too 
 * large for memory. Offers on-demand access to the data stream when no more
 * data is to be written to the stage.
 **/
public class LargeStreamStage extends OutputStream {

    static File tempDir = new File(System.getProperty("java.io.tmpdir"));
    File file; //the file to stage to
	File targetFile; //the file to stage to (may be a directory)
	FileOutputStream fileOut;
	byte[] memBuffer;
	int count = 0;
	int threshold;
	byte[] singleByte = new byte[1];
	boolean closed = false;
	boolean temporary = false;
    
	/**
	* Creates a new <code>LargeStreamStage</code> instance.
	*
	* @param initialSize an <code>int</code> value - initial size of memory buffer
	* @param threshold an <code>int</code> value - amount of memory to use as staging
	*                  area before the stage is spilled to a file if it exceeds the
	*                  threashold 
	* @param directory a <code>File</code> value - directory where file is to be created
	*                  on demand when the stage spills to disk 
	**/
	public LargeStreamStage(int initialSize,  int threshold, File directory) {
		super();
		memBuffer = new byte[initialSize];
		// The threshold is never below initialSize, so the first buffer always fits within it.
		this.threshold = Math.max(initialSize,threshold);
		// A missing target must at least have an existing parent directory, so that spillToFile
		// can create it later.
		if (!directory.exists()) {
			File ancestor = directory.getAbsoluteFile().getParentFile();
			if (ancestor == null)
				throw new IllegalArgumentException("specified file "+directory+" has no parent directory");
			else if (!ancestor.exists() || !ancestor.isDirectory())
				throw new IllegalArgumentException("specified file "+directory+" has no parent directory "+ancestor);

		}
			
		this.targetFile = directory;
	}
	
	/**
	* Creates a new <code>LargeStreamStage</code> instance.
	*
	 * @param initialSize an <code>int</code> value - initial size of memory buffer
	* @param threshold an <code>int</code> value - amount of memory to use as staging
	*                  area before the stage is spilled to a file if it exceeds the
	*                  threashold 
	**/
	public LargeStreamStage(int initialSize, int threshold) {
		this(initialSize,threshold,tempDir);
		temporary = true; 
	}

	/**
	* Creates a new <code>LargeStreamStage</code> instance.
	*
	* @param threshold an <code>int</code> value - amount of memory to use as staging
	*                  area before the stage is spilled to a file if it exceeds the
	*                  threashold 
	**/
	public LargeStreamStage(int threshold) {
		this(1024,threshold,tempDir);
		temporary = true; 
	}

	/**
	 * Writes the specified byte array to the output stream. 
	 * 
	 * @param b the data.
	 * @param off the start offset of the data.
	 * @param len the number of bytes to write.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		if (closed) {
			throw new IOException("Stream already closed.");
		} else if (fileOut != null) {//already  spilled to a file
			writeToFile(b,off,len);
		} else if (count+len <= threshold) { //still fits within threshold
			writeToBuffer(b,off,len);
		} else { //time to spill to a file
			spillToFile(b,off,len);
		}
	} 

	private void spillToFile(byte[] b, int off, int len) throws IOException {
		
		// A directory target gets a fresh temp file. Any other target is used, or overwritten, as
		// the staging file itself.
		if (targetFile.isDirectory()) {
			file = File.createTempFile("large",".tmp",targetFile);
		} else {
			file = targetFile;
		}

		if (temporary) {
			file.deleteOnExit();				
		} 
				
		fileOut = new FileOutputStream(file);
		//dump existing buffer contents
		fileOut.write(memBuffer,0,count);
		memBuffer = null; //already copied the contents
		
        //write bytes currently being written											
		 fileOut.write(b,off,len);
		 
	}

	private void writeToFile(byte[] b, int off, int len) throws IOException {
		fileOut.write(b,off,len);
	}
	
	private void writeToBuffer(byte[] b, int off, int len) throws IOException {
		try {
			
			if (count+len > memBuffer.length) {
				// Growth at least doubles the content but is capped at threshold. For example,
				// count 10, len 5 and threshold 50 give min(10+10, 50) = 20.
				byte[] copy = new byte[Math.min(count+Math.max(count,len),threshold)];
				System.arraycopy(memBuffer,0,copy,0,count);
				memBuffer = copy;
			}
			
			System.arraycopy(b,off,memBuffer,count,len);
			count += len;
		} catch(OutOfMemoryError e) {
			spillToFile(b,off,len);
		}
		
	}

    /**
     * Writes the specified byte to this output stream.
     * @param <code>b</code> the <code>byte</code>.
	*/
	public void write(int b) throws IOException {
		// Reuses one shared array, so this method is not safe for concurrent callers.
		// write(byte[]) routes back through write(byte[],int,int).
		singleByte[0] = (byte)b;
		write(singleByte);
	} 

	/**
	 * Closing the stream causes no more data to be written.
	 * A new InputStream is returned when getInputStream() 
	 * method is called. The InputStream callback method 
	 * closes the underlying source stream (if any)
     */
	public void close() throws IOException {
		// Only a spilled stage needs closing. Clearing fileOut leaves file set, and that tells the
		// InputStream to read from disk.
		closed = true;
		if (fileOut != null) {
			fileOut.close();
			fileOut = null;// file ready for getInputStreamCall
		}
	}
	
	protected void finalize() {
        // Only stages created in tempDir through the shorter constructors remove their file.
        if (temporary && file != null && file.exists()) {
            file.delete();
        }
	}
	
	/**
	 * Returns the staged data. Must be called only when the stage OuptStream
	 * is closed. If the stage contains no data, an empty InputStream is
	 * returned.
	 * 
     * @return an <code>InputStream</code> of the staged data.
	 * @see close
	 */
	public InputStream getInputStream() {
		if (!closed) {
            throw new IllegalStateException("OutputStream not closed");
        }
		// Each call opens an independent stream positioned at the start.
		return new InputStream(this);
	} 

	/**
	 * Returns the file used for staging data.
	 * @return a <code>File</code> object.
     */
	public File getFile() {
		return file;	
	}	
	
	public static void main(String[] args) throws IOException {

		// A threshold of 50 with ten 10-byte writes spills on the sixth write. The target is not a
		// directory, so it is used directly.
		LargeStreamStage stage = new LargeStreamStage(10,50,new File("/tmp/testfile.tmp"));
		byte[] buf = "0123456789".getBytes();
		for (int i = 0; i < 10; i ++) {
			stage.write(buf);
		}

		stage.close();
		System.out.println("\n-----------orig---------------------");
		InputStream stageInput = stage.getInputStream();
		System.out.println("InputStream is = "+stageInput);
		
		byte[] buf2 = new byte[20];
		int len2 = 33;
		int n = stageInput.read(buf2,0,Math.min(len2,buf2.length));
		while (len2 > 0 && n != -1) {
			len2 -= n;
			System.out.write(buf2,0,n);
			System.out.flush();
			n = stageInput.read(buf2,0,Math.min(len2,buf2.length));
		} 
		System.out.println("\n--------------------------------");
		System.out.println("\n-----------bleed---------------------");
		stageInput = (InputStream) stageInput.clone();
		n = stageInput.read(buf2);

		while (n !=  -1) {
			System.out.write(buf2,0,n);
			System.out.flush();
			n = stageInput.read(buf2);

		}
		System.out.println("\n--------------------------------");		
		File stagedFile = stage.getFile();
		System.out.println("\nwritten to file-------"+stagedFile+"-------------------------");
		if (stagedFile != null) {
			Utility.copyStream(new FileInputStream(stagedFile),System.out);	
		}
		System.out.println("\n--------------------------------");		
		if (stagedFile != null){
			stagedFile.delete();
		}
	}

	/**
	 * The InputStream returned from a LargaStreamStage instance.
     * <code>LargeStreamStage</code> behvaes differenly depending upon
	 * whether the stream was spilled to a file or kept in memory
     * @see LargeStreamStage
     */
	public static class InputStream extends FilterInputStream implements Cloneable {
		
		/**
		 * Counts the bytes consumed so far, so that clone can reopen the stream at the same
		 * offset.
		 */
		long position;
		private final LargeStreamStage owner;
	 
		InputStream(LargeStreamStage owner) {
			super(null);
			this.owner = owner;
			this.position = 0;
			// A non-null file means the data was spilled. Otherwise the reader wraps only the
			// first count bytes of memBuffer.
			if (owner.file != null) {
				try {
					this.in = new FileInputStream(owner.file);
				} catch(java.io.FileNotFoundException e) {
					throw new IllegalStateException(e.toString());
				}
			} else {
				this.in = new ByteArrayInputStream(owner.memBuffer,0,owner.count);
			}
		}

	
		public int read() throws IOException {
			int n = super.read();
			if (n != -1) {
				position ++;
			}
			return n;
		}
	
		public int read(byte[] buffer) throws IOException {
			int n = in.read(buffer);
			if (n > 0) {
				position += n;
			}
			return n;
		}
	
		public int read(byte[] buffer, int offset, int length) throws IOException {
			int n = super.read(buffer,offset,length);
			if (n > 0) {
				position += n;
			}
			return n;
		}
	
		public long skip(long numBytes) throws IOException {
			long n = super.skip(numBytes);
			position += n;
			return n;
		}
	
		public boolean markSupported() {
			return false;
		}
	
		public void close() throws IOException {
            super.close();
		}
	
		/**
		 * Opens a fresh stream from the owner and skips to this position. A short skip is treated
		 * as failure rather than leaving the cursor misplaced.
		 */
		public Object clone() {
			InputStream stream = owner.getInputStream();
			try {
				if (stream.skip(this.position) != this.position) {
					throw new IllegalStateException("failed to reposition stream cursor of clone");
				}
			} catch(IOException ioe) {
				throw new IllegalStateException("failed to reposition stream cursor of clone : "+ioe);
			}
			return stream;
		}
	   
	}
	 
}
