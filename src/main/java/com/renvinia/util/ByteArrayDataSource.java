/*
 * Keeps a whole payload in memory as bytes and serves it through the javax.activation DataSource
 * interface as read-only data. The bytes come from a stream, a byte array or a string. Each
 * getInputStream call returns a fresh stream over the same bytes, and getOutputStream always
 * throws.
 */
package com.renvinia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

public class ByteArrayDataSource
  implements DataSource
{
  protected byte[] data;
  protected String contentType;
  protected String name;

  public ByteArrayDataSource(String name, InputStream is, String contentType)
  {
    this.contentType = contentType;
    this.name = name;
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int avail = is.available();
      // The buffer size is the stream's available() estimate, but never less than 256: 0 available
      // gives 256 bytes, and 4096 gives 4096.
      int chunk = avail > 256 ? avail : 256;
      byte[] buf = new byte[chunk];
      for (int b = is.read(buf); b != -1; b = is.read(buf))
      {
        baos.write(buf, 0, b);
      }
      // If a read fails, data stays null, so getInputStream throws "no data".
      this.data = baos.toByteArray();
    }
    catch (IOException e)
    {
    }
  }

  public ByteArrayDataSource(String name, byte[] data, String contentType)
  {
    this.name = name;
    // The caller's array is stored without a copy, so later changes to it show up in every stream.
    this.data = data;
    this.contentType = contentType;
  }

  public ByteArrayDataSource(String name, String data, String contentType)
  {
    try
    {
      this.data = data.getBytes("iso-8859-1");
    }
    catch (UnsupportedEncodingException e) {
    }
    this.contentType = contentType;
    this.name = name;
  }

  public InputStream getInputStream()
    throws IOException
  {
    if (this.data == null)
      throw new IOException("no data");
    return new ByteArrayInputStream(this.data);
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    throw new IOException("cannot do this");
  }

  public String getContentType()
  {
    return this.contentType;
  }

  public String getName() {
    return this.name;
  }
}
