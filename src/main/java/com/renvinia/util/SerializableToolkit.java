package com.renvinia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
* <code>SerializableToolkit</code> is a collection of methods implementing
* logic used by <code>ISerializable</code> implementation classes.
*
*/
public class SerializableToolkit {
	
	/**
	 * Property specifying the default maximum data length to read in a {@link #readByteArray}
	 * or {@link #readString} operation
	 */
	public static int maxDataLength = 10 * 1024;
	
	/**
	 * Read a byte array from the supplied stream, where the first 4 bytes read are an int
	 * specifying the length of the array.
	 * @throws SerializableException if data cannot be read, or exceeds
	 * {@link #maxDataLength} in size
	 */
	public static byte[] readByteArray(InputStream is) throws SerializableException {
		return readByteArray(is, maxDataLength);
	}
	
	/**
	 * Read a byte array from the supplied stream, where the first 4 bytes read are an int
	 * specifying the length of the array.
	 * @param maxLength the maximum size in bytes to read
	 * @throws SerializableException if data cannot be read, or it exceeds
	 * the maximum length parameter in size
	 */
	public static byte[] readByteArray(InputStream is, int maxLength) throws SerializableException {
		// The length prefix is a big-endian int read through DataInputStream, matching writeInt,
		// so the sender must use the same byte order.
		int len = readInt(is);
		if (len < 0) {
			throw new SerializableException();
		}
		// Checked before allocating so a corrupt or hostile prefix cannot force a huge array; the
		// message says "String" though this path reads raw bytes.
		if (len > maxLength) {
			throw new SerializableException(
				"String exceeds maximum acceptable length " + 
				"(bytes requested: " + len + " max bytes: " + maxLength);
		}
		// A zero length yields an empty array, not null, and reads nothing further from the
		// stream.
		byte data[] = new byte[len];
		if (len > 0) {
			try {
				// Reads until all len bytes have come; a stream that ends first throws.
				new DataInputStream(is).readFully(data, 0, len);
			} catch (IOException e) {
				throw new SerializableException(e.getMessage());
			}
		} 
		return data;
	}
		
	/**
	 * Read an integer from the supplied stream
	 * @throws SerializableException if data cannot be read
	 */
	public static int readInt(InputStream is) throws SerializableException {
		try {
			return (new DataInputStream(is)).readInt();
		} catch (Exception e) {
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Read a string from the supplied stream, where the first 4 bytes read are an int
	 * specifying the length of the string.  The stored length is one more than
	 * the number of bytes of the string, so this method decrements
	 * the length by 1 before reading the string.
	 * @throws SerializableException if data cannot be read, or exceeds
	 * {@link #maxDataLength} in size
	 */
	public static String readString(InputStream is) throws SerializableException {
		return readString(is, maxDataLength);
		
	}
	
	/**
	 * Read a string from the supplied stream, where the first 4 bytes read are an int
	 * specifying the length of the string.  The stored length is one more than
	 * the number of bytes of the string, so this method decrements
	 * the length by 1 before reading the string.
	 * @param maxLength the maximum size in bytes to read
	 * @throws SerializableException if data cannot be read, or exceeds
	 * maximum length parameter in size
	 */
	public static String readString(InputStream is, int maxLength) throws SerializableException {
		String s = null;
		byte buf[];
		// Prefix 0 means a null string and prefix 1 means an empty string.
		int len = readInt(is);
		if (len > 0) {
			// The limit applies to the stored length, which is one more than the byte count, so a
			// limit of 10240 accepts at most 10239 string bytes.
			if (len > maxLength) {
				throw new SerializableException(
					"String exceeds maximum acceptable length " + 
					"(bytes requested: " + len + " max bytes: " + maxLength);
			}
			
			if (len >= 1) {
				// Stored length is one more than the string's byte count
				buf = new byte[len - 1];
				try {
					// As with byte arrays, reads until all the string's bytes have come.
					new DataInputStream(is).readFully(buf, 0, len - 1);
				} catch (IOException e) {
					throw new SerializableException(e.getMessage());
				}
				try {
					// ASCII decoding means any byte above 127 becomes a replacement character, so
					// only 7-bit text survives a round trip.
					s = new String(buf, "ASCII");
				} catch (UnsupportedEncodingException e) {
					throw new SerializableException(e.getMessage());
				}
			} else if (len < 0) {
				throw new SerializableException();
			}
		} 
		return s;
	}
	
	/**
	 * Writes a byte array to the supplied stream, prepended with an integer specifying
	 * the array's length.
	 * @param os the output stream
	 * @param b the byte array
	 * @throws SerializableException if data cannot be written
	 */
	public static void writeByteArray(OutputStream os, byte b[]) throws SerializableException {
		try {
			// The length goes out before the bytes, so a failure writing the body leaves a prefix
			// with no data on the stream.
			writeInt(os, b.length);
			os.write(b);
		} catch (Exception e) {
			throw new SerializableException(e.getMessage());
		}
		
	}
	
	/**
	 * Write an integer to the supplied stream
	 * @throws SerializableException if data cannot be written
	 */
	public static void writeInt(OutputStream os, int value) throws SerializableException {
		try {
			(new DataOutputStream(os)).writeInt(value);			
		} catch (IOException e) {
			throw new SerializableException(e.getMessage());
		}
	}
	
	/**
	 * Writes a string to the supplied stream, prepending the string's length,
	 * incremented by 1
	 * @param os the output stream
	 * @param s the string to write
	 * @throws SerializableException if data cannot be written
	 */
	public static void writeString(OutputStream os, String s) throws SerializableException {
		
		if (s != null) {
			// Stored length is one more than the string's length
			writeInt(os, s.length() + 1);
			byte[] b;
			try { 
				b = s.getBytes("ASCII"); 
			} catch (java.io.UnsupportedEncodingException ue) { 
				throw new SerializableException(ue.getMessage());
			}
			try { 
				os.write(b); 
			} catch (java.io.IOException e) { 
				throw new SerializableException(e.getMessage());
			}
		} else {
			// Zero marks null so readString can tell it apart from "" (stored as 1).
			writeInt(os, 0);
		}
	}
	
	/**
	 * Gets the class property <code>maxDataLength</code> which controls the
	 * maximum length to read when reading
	 * strings or byte arrays.
	 * @return an int value indicating the maximum length to read when reading
	 * strings or byte arrays
	 */
	public static int getMaxDataLength()
	{
		return maxDataLength;
	}
	
	/**
	 * Sets the maximum data length to read in 
	 * {@link #readByteArray} and {@link #readString}.
	 * @param len the maximum number of bytes to read
	 */
	public static void setMaxDataLength(int len) {
		// Static and unsynchronized, so the change affects every caller of the default-length
		// readers in this JVM.
		maxDataLength = len;
	}
	
	/**
	 * Copies the state of one serializable object into another by writing
	 * it out and reading it back in.
	 * @return the target object
	 */
	public static ISerializable duplicate(ISerializable ds, ISerializable nds) throws SerializableException{
		// The copy is only as complete as writeObject and readObject are symmetric; state not
		// serialized by the source is left untouched on the target.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ds.writeObject(os);
		nds.readObject(new ByteArrayInputStream(os.toByteArray()));
		return nds;
	}

}
