package com.renvinia.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Some various utility functions
 */
public class Utility {

	public static String[] arrayFromKeys(Hashtable h) {
		// Every key must be a String or toArray throws ArrayStoreException.
		return (String[])arrayFromEnum(h.keys(), new String[0]);
		}
	
	public static String[] arrayFromValues(Hashtable h) {
		return (String[])arrayFromEnum(h.elements(), new String[0]);
	}
	
	public static Object[] arrayFromEnum(Enumeration e, Object[] a) {
		Vector v = new Vector();
		while (e.hasMoreElements()) {
			v.add(e.nextElement());
		}
		return v.toArray(a);		
	}
	
	/** Read an entire InputStream into a byte array and returns it */
    public static byte[] streamToBytes(InputStream in) throws IOException {
    byte[]              bytes = null;
    ByteArrayOutputStream   out = null;
    
	if(in == null)
	    return null;
	
	// available() is only a sizing hint; copyStream reads to end regardless.
	out = new ByteArrayOutputStream(in.available());
	copyStream(in, out);
	out.close();
	bytes = out.toByteArray();
	return bytes;
    }

	/** copyStream over buffered streams, flushing the output at the end */
    public static void bufferedCopyStream(InputStream in, OutputStream out) throws IOException {
    	out = new BufferedOutputStream(out);
    	copyStream(new BufferedInputStream(in), out);
    	// Only the wrapper is flushed; the caller's stream is not closed.
    	out.flush();
    }
    
	/** Read an entire InputStream and write it to an OutputStream */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[]					buffer = new byte[512];

		for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
			out.write(buffer, 0, read);
		}
	}


	/** Read in and copy a certain number of bytes */
	public static void copyStream(InputStream in, OutputStream out, int length) throws IOException {
		byte[]					buffer = new byte[512];
		int                     read = 0;
		int                     total = 0;

        while (total < length) {
            if (total + buffer.length <= length) {
                // Reads at most the remaining byte count so no more than length bytes are consumed
                // from the stream.
                read = in.read(buffer, 0, buffer.length);
            } else {
                read = in.read(buffer, 0, length - total);
            }
            // If the stream ends early read is -1 and write throws, so a short stream is not
            // treated as success.
            out.write(buffer, 0, read);
            total += read;
        }

    }

	
	/**
	* Reads incoming bytes from an input stream, searching for a specified byte
	* array.  All bytes read from the stream prior to the sequence are written
	* to the echo stream.
	* @param input The stream being read from
	* @param pattern The sequence to search for in the stream
	* @param echo The stream receiving the bytes preceding the sequence
	* @return the number of bytes read, or -1 if the end of the stream was reached
	* @throws IOException If a error occurs reading the base stream
	*/
	public static int skipTo(InputStream input, byte[] pattern, OutputStream echo)  throws IOException  {
		int total = 0;
		int len = pattern.length;
		byte bPrev[] = new byte[len];
		int b;		
		// Fills a window of pattern.length bytes first; on early end of stream the partial window
		// is echoed and -1 returned.
		while (total < len) {
			b = input.read(bPrev, total, len - total);
			if (b == -1) {
				echo.write(bPrev, 0, total);
				return -1;
			}
			total += b;
		}
		byte bNext[] = new byte[len];
		// Slides the window one byte at a time, echoing the byte that leaves it. For pattern "ab"
		// on "xab" total ends at 3 and only "x" is echoed.
		while (!Arrays.equals(pattern, bPrev)) {
			echo.write(bPrev[0]);
			System.arraycopy(bPrev, 1, bNext, 0, len - 1);
			int c = input.read();
			if (c == -1) {
				echo.write(bPrev, 1, len - 1);
				return -1;
			} else {
				total++;
				bNext[len - 1] = (byte) c;
			}
			// Swapping buffers avoids allocating a new window per byte.
			byte bTemp[] = bPrev;
			bPrev = bNext;
			bNext = bTemp;
		}
		
		// The count includes the pattern bytes themselves; they are consumed and not echoed.
		return total;
	}
	
	/**
	 * Deletes a directory, even if it contains files in the foldering
	 */
	public static void deleteRecursive(File folder) throws IOException {
	
		//No errors for a null folder
		if (folder == null) {
			return;
		}
		
		//Check if it is a directory, and delete all files
		if (folder.isDirectory()) {
			File[] fileArray = folder.listFiles();
			// listFiles can return null on an I/O error, in which case this throws
			// NullPointerException.
			int fileCount  = fileArray.length;
			for (int i = 0; i < fileCount; i++) {
				deleteRecursive(fileArray[i]);
			}
		}
			
		//Delete the file (or directory once we know it is empty)
		folder.delete();
	}
	
	/**
	* Locates an entity within a list based on it's id.  If the
	* entity is not found, the result will be null, otherwise the
	* object will always be of the <code>IIDEntity</code> type.
	*<p>
	* A linear search is used.
	*
	* @param entities The list of objects being searched
	* @param id The unique serial id of the entity being searched for,
	* @return the entity if found, otherwise null
	*/
	
	public static IIDEntity getEntity(List entities, long id) {
		IIDEntity entity;
		for (int i = 0; i < entities.size(); i++) {
			entity = (IIDEntity) entities.get(i);
			if (entity.getID() == id) {
				return entity;
			}
		}
		return null;
	}

	/**
	* 
	* @param entities The array of objects being searched
	* @param id The unique serial id of the entity being searched for,
	* @return the entity if found, otherwise null
	*/
	public static IIDEntity getEntity(IIDEntity[] entities, long id) {
		
		for (int i = 0; i < entities.length; i++) {
			if (entities[i].getID() == id) {
				return entities[i];
			}
		}		
		return null;
	}

	/**
	* Locates an entity within a list based on it's name.  If the
	* entity is not found, the result will be null, otherwise the
	* object will always be of the <code>INamedEntity</code> type.
	*<p>
	* A linear search is used.
	*
	* @param entities The list of objects being searched
	* @param name The name being searched for,
	* @return the entity if found, otherwise null
	*/
	
	public static INamedEntity getEntity(List entities, String name) {
		INamedEntity entity;
		for (int i = 0; i < entities.size(); i++) {
			entity = (INamedEntity) entities.get(i);
			// A null name on a list element throws here; a null search name simply never matches.
			if (entity.getName().equals(name)) {
				return entity;
			}
		}
		return null;
	}
	
	/**
	* 
	* @param entities The array of objects being searched
	* @param name The unique name of the entity being searched for,
	* @return the entity if found, otherwise null
	*/
	public static INamedEntity getEntity(INamedEntity[] entities, String name) {
		
		for (int i = 0; i < entities.length; i++) {
			if (entities[i].getName().equals(name)) {
				return entities[i];
			}
		}		
		return null;
	}
	
	
	static Object[] htmlEntities = null;
	
	/** Returns an html-quoted version of the input stream */
   public static InputStream toHTML(InputStream content) 
   {
	   try {
	   	   // The table is built lazily and indexed by unsigned byte value; entries left null pass
	   	   // the byte through unchanged.
	   	   if (htmlEntities == null) {
		   		htmlEntities = new Object[256];
		   		// special html characters
		   		htmlEntities['<'] = "&lt;".getBytes();
		   		htmlEntities['>'] = "&gt;".getBytes();
		   	}
		   
		    return new HTMLInputStream(content);
	   } catch (Throwable t) {
		   throw sneakyThrow(t);
	   }
   }
   
   /** Rethrows any throwable without declaring it */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	   // The unchecked cast is erased, so the original checked exception propagates though toHTML
	   // declares none.
	   throw (T) thrown;
   }
   
  /**
	 * Replaces tags and values within a string.  Tags within the string should
	 * be enclosed by the begin and end strings, where the tag name is one of
	 * the keys within the properties.
	 * The value will correspond to the replacement-value mapped to the key
	 *  
	 * @param data string, Tags and values that will be replaced
	 * @param sBegin Substitution begin string
	 * @param sEnd Substitution end string
	 * @param tags Properties to be used during substitution
	 * @return the string with tags inside the data replaced
	 * @throws NotFoundException the substitution string contains a non existent tag
	 */
	public static String substitute(String data, String sBegin, String sEnd, Properties tags) 
		throws NotFoundException {
		
		if (data == null) {
			return null;
		} 
		// Strings shorter than three chars are returned untouched, as no tag fits.
		if (data.length() < 3) {
			return data;
		}

		int pos = 0;
		int lastEnd = 0;
 		StringBuffer values = new StringBuffer();
		pos = data.indexOf(sBegin);
		int oldPos;
		
		while (pos != -1) {
				
			//Append the first part of the string and find the next tag 
			values.append(data.substring(lastEnd, pos));
			oldPos = pos;
			// A begin marker without a matching end makes pos -1 and substring throws
			// StringIndexOutOfBoundsException.
			// The end is looked for after the begin marker, which may be the same string.
			pos = data.indexOf(sEnd, pos + sBegin.length());
			String tagName = data.substring(oldPos + sBegin.length(), pos);
			// Only exact keys match; tags["x"] replaces sBegin+"x"+sEnd and replacement text is
			// not scanned again.
			String tagVal = (String)tags.get(tagName);
			
			if (tagVal == null) {
				throw new NotFoundException("Unknown tag '" + tagName + "' encountered during substitution");
			} else {
				values.append(tagVal);
			}
			lastEnd = pos + sEnd.length();
			pos = data.indexOf(sBegin, lastEnd);
		}
		values.append(data.substring(lastEnd, data.length()));
		return values.toString();
	}

	//a signed int corresponds 4 bytes in java
	private static final int NBR_BYTES = 4;
	/**
	 * Converts an integer into an array of bytes
	 * @param data the number to convert
	 * @return an array of bytes
	 */
	public static byte[] intToBytes(int data) {
		byte[] ret = new byte[NBR_BYTES];
		// Big-endian: 0x01020304 becomes {1,2,3,4}, the inverse of bytesToInt.
		ret[0] = (byte) (data >> 24);
		ret[1] = (byte) (data >> 16);
		ret[2] = (byte) (data >> 8);
		ret[3] = (byte) (data >> 0);
		return ret;
	}
	
	/**
	 * Converts a four-byte array into an integer
	 * @param bytes the array of bytes
	 * @return the number as an integer
	 * @throws IllegalArgumentException if the array size is not 4
	 */
	public static int bytesToInt(byte[] bytes) throws IllegalArgumentException {
		if (bytes != null && bytes.length == NBR_BYTES) {
			return ((bytes[0] & 0xff) << 24)
					+ ((bytes[1] & 0xff) << 16)
					+ ((bytes[2] & 0xff) << 8)
					+ ((bytes[3] & 0xff) << 0);
		} else {
			throw new IllegalArgumentException("Method requires " + NBR_BYTES + " bytes input data");
		}
	}
	
	/**
	 * Convert a binary byte array into a hex-version (base-16)
	 */
	public static String toHex(byte[] bytes) {
		StringBuffer result = new StringBuffer();
		for (int i=0; i < bytes.length; i++) {
			// Two digits per byte, so byte 0x0A gives "0a".
			if ((bytes[i] & 0xff) < 0x10)
				result.append('0');
			result.append(Integer.toHexString(bytes[i] & 0xff));
		}
		return result.toString();
	}
	
	/**
	 * Flip the order of the bytes in an array (last member returned first)
	 * @param bytes the bytes to reverse
	 * @return the reversed array of bytes
	 */
	public static byte[] reverseBytes(byte[] bytes) {
		byte[] ret = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			ret[i] = bytes[bytes.length - 1 - i];
		}
		return ret;
	}
	


	/**
	 * Shorthand for checking if a (potential) serial-id exists, and have the
	 * appropriate exception be thrown if not
	 * @param entity the entity to check
	 * @param hasIDwillUpdate whether the ID should, or should not exist based
	 * on weather the user is creating, or editing
	 */
	public static void checkID(IIDEntity entity, boolean hasIDwillUpdate) 
		throws NotFoundException, AlreadyExistsException  {
		
		boolean hasID = true;
		
		// An entity without an ID throws when asked for it
		try {
			// Relies on getID throwing when no ID is set; any returned value, including 0, counts
			// as having an ID.
			entity.getID();
		} catch (Exception e) {
			hasID = false;	
		}
		
		if (! hasID && hasIDwillUpdate) {
			throw new NotFoundException("Cannot update without an ID (use create instead)");
		} else if (hasID && ! hasIDwillUpdate) {
			throw new AlreadyExistsException("Cannot create when an ID is already present (use update instead)");
		}
		
	}
	
	public static void expandZip(ZipFile zip, File targetDir) throws IOException {
		
		if (targetDir == null || ! targetDir.isDirectory()) {
			throw new IllegalArgumentException(targetDir + " not a dir");
		}
			
		//unzip entries into the target directory
		Enumeration entries = zip.entries();

		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			if (entry.isDirectory()) {
				File f = new File(targetDir, entry.getName());
				// Canonical paths resolve ".." and links, so an entry like "../x" is rejected
				// before anything is created.
				checkInside(targetDir, f, entry);
				f.mkdirs();
			} else {
				File outFile = new File(targetDir, entry.getName());
				checkInside(targetDir, outFile, entry);
				outFile.getParentFile().mkdirs();
				FileOutputStream fileOut = new FileOutputStream(outFile);
				InputStream fileIn = zip.getInputStream(entry);
				copyStream(fileIn, fileOut);
				// Streams are not closed if copyStream throws.
				fileIn.close();
				fileOut.close();
			}
			
		}
		
		
	}
	
	/** Rejects zip entries whose path leads outside the target directory */
	private static void checkInside(File targetDir, File file, ZipEntry entry) throws IOException {
		String dirPath = targetDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Comparing with a trailing separator stops a sibling like "/out2" from passing as inside
		// "/out".
		if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
			throw new IOException("Zip entry outside target dir: " + entry.getName());
		}
	}
	
}
