/*
 * Wraps a stream and passes its bytes through, except bytes with an entry in Utility.htmlEntities,
 * which toHTML fills first; each such byte comes out as that entry's bytes instead.
 */
package com.renvinia.util;

import java.io.IOException;
import java.io.InputStream;

// Input stream that replaces characters with their html entities from Utility.htmlEntities
class HTMLInputStream extends InputStream {
   byte[] buffer;
   int index;
   private final InputStream data;
   
   HTMLInputStream(InputStream input) throws IOException {
		data = input;
		index = 0;
	}
   
	public int read() throws IOException {
		int read = -1;
		if (buffer == null) {
		   read = data.read();
		   if (read == -1) {
			  return read;
		   } else {
			  buffer = (byte[]) Utility.htmlEntities[read];
		   }
		}
		
		if (buffer == null) {
		   return read;
		} else {
		   read = buffer[index];
		   index++;
		   // Once the entry is used up, clearing it makes the next call read from the source
		   // again.
		   if (index >= buffer.length) {
			   buffer = null;
			   index = 0;
		   }
		   return read;
		}
		
	}
   
}
