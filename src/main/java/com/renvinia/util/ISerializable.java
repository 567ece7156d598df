/*
 * Declares an object that reads and writes itself through byte streams.
 */
package com.renvinia.util;

import java.io.InputStream;
import java.io.OutputStream;

public interface ISerializable {

  public void readObject(InputStream in) throws SerializableException;

  public void writeObject(OutputStream out) throws SerializableException;

}
