package com.renvinia.schema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * A SchemaDoc is an abstraction for a schema document.
 */
public abstract class SchemaDoc implements Serializable {

  /**
   * The raw bytes of the schema document.
   */
  protected byte[] bytes;
  
  /** 
   * Constructs an SchemaDoc initialized with the provided file's binary contents.
   * @param file The file to read.
   */
  public SchemaDoc(File file) throws IOException, FileNotFoundException {
    FileInputStream fis = new FileInputStream(file);
    try {
      // The file length is cast to int, so files of 2 GB or more do not fit this array.
      bytes = new byte[(int) file.length()];
      if (bytes == null) throw new OutOfMemoryError("Out of memory while trying to load schema");
      // Reads until the array is full, as one read call may return fewer bytes.
      new java.io.DataInputStream(fis).readFully(bytes);
    }
    finally {
      // The stream is closed even when the read fails.
      fis.close();
    }
  }
  
  /**
   * Constructs an SchemaDoc initialized with the provided byte array.
   * @param bytes The binary contents of this SchemaDoc.
   */
  public SchemaDoc(byte[] bytes) {
    // The array is kept by reference and not copied.
    this.bytes = bytes;
  }
  
  /**
   * Gets the bit level representation of this Schema document.
   */
  public byte[] getSchemaDoc() {
    // Returns the internal array itself, not a copy.
    return bytes;
  }
  
  /**
   * Gets the root name of this SchemaDoc. A Schema based on a root of foo cannot
   * enforce xml rules having to do with bar. If there are such rules, then bar belongs to
   * a different Schema. 
   */
  abstract public String getRootName();
  
}
