package com.renvinia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.BitSet;

/**
 * Utility class to convert strings/streams to HTML and back 
 */

public class HTMLUtil {

  //loaded on demand
  static String[] entities;

  //
  // HTML entities
  //

  private static synchronized void initEntities() {

    // The table is built once on first use; callers must call this before indexing entities.
    if (entities != null)
      return;

    // Indexed by character code 0 to 255; a null slot means the character is written unchanged.
    entities = new String[256];
    entities['<'] = "&#60;";
    entities['>'] = "&#62;";
    entities['"'] = "&#34;";
    // A single quote becomes a typographic right quote, not an escaped apostrophe, so the
    // conversion does not round-trip.
    entities['\''] = "&#8217;";
    entities['&'] = "&#38;";

  }

  /**
   * Converts an InputStream to its HTML equivalent.
   * Will convert &lt;, &gt;, quotes and &amp; in the stream content to HTML equivalents
   * @param input An InputStream to convert.
   * @param out The output  Writer
   * @exception IOException Unable to read/write to streams.
   */
  public static void toHTML(InputStream input, Writer out) throws IOException {

    initEntities();

    // Decodes with the platform default charset, as the InputStream form does, so a multi-byte
    // character is written as one char.
    Reader reader = new InputStreamReader(input);
    int n = reader.read();

    char[] data = null;

    while (n != -1) {
      data = null;
      try {
       // A null slot throws here and the catch leaves data null, which selects the plain write
       // below.
       data = entities[n].toCharArray();
      }
      catch (Exception e) {
      }
      if (data != null)
        out.write(data);
      else
        out.write(n);
      n = reader.read();
    }

  }

  /**
   * Converts an InputStream to its HTML equivalent InputStream.
   * Will convert &lt;, &gt;, quotes and &amp; in the stream content to HTML equivalents
   * @param input An InputStream to convert.
   */
  public static InputStream toHTML(final InputStream input) {
     initEntities();
     return new InputStream() {
       // Uses the platform default charset to decode the input.
       InputStreamReader reader = new InputStreamReader(input);
       byte[] buf;
       int index = 0;
       public int read() throws IOException {
         int charcode = -1;
         // buf holds the pending bytes of one entity; a new character is read only once it is used
         // up.
         if (buf == null) {
           charcode = reader.read();
           if (charcode == -1)
             return charcode;
           try {
             // Characters above 255 index past the table and, like null slots, fall through to be
             // encoded below.
             buf = entities[charcode].getBytes();
           }
           catch (Exception e) {
           }
         }
         // A character with no entity is returned as its bytes in the platform default charset,
         // the one the reader decodes with; a surrogate pair is encoded together.
         if (buf == null)
           buf = (Character.isHighSurrogate((char)charcode)
                  ? new String(new char[] {(char)charcode, (char)reader.read()})
                  : String.valueOf((char)charcode)).getBytes();

         charcode = buf[index] & 0xff;
         index++;
         // Once the last entity byte is returned, the state resets so the next call reads a fresh
         // character.
         if (index >= buf.length) {
           buf = null;
           index = 0;
         }

         return charcode;
       }
     };
  }


  /**
   * Converts a String into HTML equivalent
   * @param s The string to convert
   */

  public static String toHTML(String s) {
    return toHTML(s, false);
  }


  /**
   * Converts a String into HTML equivalent
   * If Styled is true, will insert HTML code to format this where tags are recognized
   * @param s The string to convert
   * @param styled If true, the String will have color and/or bolding to represent
   * tags.
   */
  public static String toHTML(String s, boolean styled) {

    // Null in gives null out, not an empty string.
    if (s == null)
      return null;

    char c;
    String data;

    initEntities();

    StringBuffer sb = new StringBuffer(s.length());

    boolean intag = false;
    boolean foundname = false;
    boolean turnback = true;
    boolean boldsent = false;
    int tagindex = 0;

    // Unstyled output leaves every markup string empty, so only the entity escaping remains.
    String tnavy = "";
    String tnotnavy = "";
    String tgrey = "";
    String tnotgrey = "";
    String tb = "";
    String ntb = "";

    if (styled) {
      tnavy = "<font color=\"navy\">";
      tnotnavy = "</font>";
      tgrey = "<font color=\"#666666\">";
      tnotgrey = "</font>";
      tb = "<b>";
      ntb = "</b>";
    }

    for (int i=0; i<s.length(); i++) {

      data = null;
      c = s.charAt(i);

      // Characters above 255 go past the table; the catch leaves data null and the char is copied
      // unchanged.
      try {
       data = entities[c];
      }
      catch (Exception e) {
      }

      if (data == null) {

        // not an entity
        if (intag && tagindex == 1 && c == '?') {
          sb.append(tnotnavy + tgrey);
          foundname = true;
          turnback = true;
        }

        // The first whitespace inside a tag ends the name, so attributes that follow are grey.
        if (intag && !foundname && Character.isWhitespace(c)) {
            sb.append(tnotnavy + tgrey);
          foundname = true;
          turnback = true;
        }

        sb.append(c);
      }
      else {

        // Identity comparison works because data always comes from the same literal strings stored
        // in the table.
        if (data == "&#60;" && !intag) {
          intag = true;
          tagindex = 0;
          foundname = false;
          // Text between tags is bold; a new tag first closes that bold run.
          if (boldsent) {
            sb.append(ntb);
            boldsent = false;
          }
          sb.append(tnavy);
        }

        // On '>' after attributes, the grey run is closed once and navy is reopened for the
        // bracket.
        if (intag && foundname && data == "&#62;") {
          if (turnback) {
            turnback = false;
            sb.append(tnotgrey);
          }
          sb.append(tnavy);
        }

        sb.append(data);

        tagindex++;
        // The bold opened after each '>' stays open if no later '<' comes, so styled output may
        // end with an unclosed <b>.
        if (data == "&#62;") {
          intag = false;
          tagindex = 0;
          foundname = false;
          sb.append(tnotnavy);
          sb.append(tb);
          boldsent = true;
        }

      }
    }

    return sb.toString();

  }

  /**
   * Both sets are built lazily on first use, under the class lock.
   */
  private static BitSet paramSafeChars = null;
  private static BitSet uriSafeChars = null;

  private static synchronized BitSet getParamSafeChars() {

    if (paramSafeChars == null) {

        // Letters, digits and "-_.*" are left as they are; everything else is percent-encoded.
        paramSafeChars = new BitSet(256);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            paramSafeChars.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            paramSafeChars.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            paramSafeChars.set(i);
        }
        paramSafeChars.set('-');
        paramSafeChars.set('_');
        paramSafeChars.set('.');
        paramSafeChars.set('*');
    }

    return paramSafeChars;

  }

  private static synchronized BitSet getUriSafeChars() {

    if (uriSafeChars == null) {
      // The same as the parameter set, plus '/' so path separators stay unencoded.
      uriSafeChars = (BitSet)getParamSafeChars().clone();
      uriSafeChars.set('/');

    }

    return uriSafeChars;

  }


  private static final byte PERCENT = (byte) '%';

  private static String encode(String v, BitSet enc) {
        byte[] bytes;
        int i;
        char c, hex;

        if (v == null) return null;

        StringBuffer out = new StringBuffer(v.length());

        ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;
        try {
            // If UTF-8 is unavailable, the platform default charset is used instead.
            writer = new OutputStreamWriter(buf, "UTF8");
        }
        catch (Exception e) {
          e.printStackTrace();
          writer = new OutputStreamWriter(buf);
        }

        for (i = 0; i < v.length(); i++) {
            c = v.charAt(i);

            //keep char if its not to be encoded
            if (enc.get(c)) {
                out.append(c);
                continue;
            }

            //encode utf8 born values
            try {
                // Each char is encoded on its own, so a surrogate pair is split across two writes.
                writer.write(c);
                writer.flush();
            } catch(IOException e) {
                buf.reset();
                continue;
            }
            bytes = buf.toByteArray();

            for (int j = 0; j < bytes.length; j++) {
                byte b = bytes[j];
                out.append('%');
                // For example, 'é' gives bytes C3 A9, which become "%c3%a9" in lowercase hex.
                hex = (char)((b & 0xf0) >> 4);
                out.append(Integer.toHexString(hex));
                hex = (char)(b & 0x0f);
                out.append(Integer.toHexString(hex));
            }
            buf.reset();
        }

        return out.toString();

  }

  /**
   * encode url param value according to its rules
   * @param text a string to encode
   * @return encoded text
   */

  public static String encodeURLParam(String text) {
    return encode(text, getParamSafeChars());
  }

  /**
   * encode an URI from a string
   * @param uri a string URI
   * @return encoded URI
   */
  public static String encodeURI(String uri) {
    return encode(uri, getUriSafeChars());
  }

  /**
   * decode an ecoded URL
   */
  public static String decodeURL(String url) {

    if (url == null) return null;

    byte[] bytes = null;
    // Uses the platform charset; the decoded bytes below are read back as UTF-8.
    bytes = url.getBytes();

    ByteArrayOutputStream buf = new ByteArrayOutputStream(bytes.length);

    for (int i=0; i<bytes.length; i++) {

      byte b = bytes[i];
      // a '%' without two following characters is kept as is
      if (b == PERCENT && i + 2 < bytes.length) {
        String hex = null;
        try {
          hex = new String(bytes, i + 1, 2 , "UTF8");
        }
        catch (UnsupportedEncodingException uee) {
          hex = new String(bytes, i + 1, 2);
        }
        int index = -1;
        try {
          // Digits that do not parse leave index at -1 and the '%' is kept; the two bytes after it
          // are then copied as ordinary input.
          index = Integer.parseInt(hex, 16);
        } catch (NumberFormatException nfe) {
        }
        if (index == -1)
          buf.write(bytes[i]&0xFF);
        else {
          byte h = (byte)(index&0xFF);
          i += 2;
          buf.write(h &0xFF);
        }
      }
      else
        buf.write(b&0xFF);

    }

    try { buf.close(); } catch (IOException ioe) {   }
    bytes = buf.toByteArray();

    String ret = null;
    try {
      ret = new String(bytes, "UTF8");
    }
    catch (UnsupportedEncodingException uee) {
      ret = new String(bytes);
    }

    return ret;

  }

  public static void main(String[] args) {
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
"<ProviderHostDefs>"+
"  <ProviderHostDef key=\"10001\" transportid=\"3\">"+
"    <Name>TestProviderHost</Name>"+
"    <Address/>"+
"    <HostSpaceMembership>"+
"      <HostSpaceRef key=\"10001\" hostid=\"10001\">"+
"        <SpaceID>3</SpaceID>"+
"        <Flags>1</Flags></HostSpaceRef></HostSpaceMembership>"+
"    <ISReceiverProps>"+
"      <Property key=\"10002\">"+
"        <Name>Port</Name>"+
"        <Value>34233</Value></Property>"+
"      <Property key=\"10001\">"+
"        <Name>Name</Name>"+
"        <Value>RMIIntegrationServerReceiver</Value></Property></ISReceiverProps>"+
"    <PHProxyProps>"+
"      <Property key=\"10003\">"+
"        <Name>Host</Name>"+
"        <Value>//[[HOST]]:34233/RMIIntegrationServerReceiver</Value></Property></PHProxyProps>"+
"    <ProviderProxyDefs>"+
"      <ProviderProxyDef key=\"10002\" transportid=\"10\">"+
"        <Name>Dotnet</Name>"+
"        <MinSize>10</MinSize>"+
"        <MaxSize>10</MaxSize>"+
"        <ProxyProps>"+
"          <Property key=\"10005\">"+
"            <Name>port</Name>"+
"            <Value>34234</Value></Property>"+
"          <Property key=\"10004\">"+
"            <Name>host</Name>"+
"            <Value>localhost</Value></Property></ProxyProps></ProviderProxyDef>"+
"      <ProviderProxyDef key=\"10001\" transportid=\"9\">"+
"        <Name>DynamicLocal</Name>"+
"        <MinSize>10</MinSize>"+
"        <MaxSize>10</MaxSize>"+
"        <ProxyProps/></ProviderProxyDef></ProviderProxyDefs>"+
"    <OpImplDefs>"+
"      <OpImplDef key=\"10001\" opid=\"10002\" hostid=\"10001\" proxyid=\"10001\" mode=\"1\" requiressignature=\"0\">"+
"        <ClassName>com.renvinia.jis.providers.test.Echo</ClassName>"+
"        <ConfigData/>"+
"        <AuthDefs/>"+
"        <DatasourceDefs/></OpImplDef>"+
"      <OpImplDef key=\"10002\" opid=\"10003\" hostid=\"10001\" proxyid=\"10001\" mode=\"1\" requiressignature=\"0\">"+
"        <ClassName>com.renvinia.jis.providers.host.develop.DevProvider</ClassName>"+
"        <ConfigData/>"+
"        <AuthDefs/>"+
"        <DatasourceDefs/></OpImplDef>"+
"      <OpImplDef key=\"10003\" opid=\"10004\" hostid=\"10001\" proxyid=\"10001\" mode=\"1\" requiressignature=\"0\">"+
"        <ClassName>com.renvinia.jis.providers.host.develop.DevProvider</ClassName>"+
"        <ConfigData/>"+
"        <AuthDefs/>"+
"        <DatasourceDefs/></OpImplDef>"+
"      <OpImplDef key=\"10004\" opid=\"10005\" hostid=\"10001\" proxyid=\"10001\" mode=\"1\" requiressignature=\"0\">"+
"        <ClassName>com.renvinia.jis.providers.host.develop.DevProvider</ClassName>"+
"        <ConfigData/>"+
"        <AuthDefs/>"+
"        <DatasourceDefs/></OpImplDef>"+
"      <OpImplDef key=\"10007\" opid=\"10007\" hostid=\"10001\" proxyid=\"10001\" mode=\"1\" requiressignature=\"0\">"+
"        <ClassName>mygroup.myapp.FinancialSystemProvider</ClassName>"+
"        <ConfigData/>"+
"        <AuthDefs/>"+
"        <DatasourceDefs/></OpImplDef></OpImplDefs></ProviderHostDef></ProviderHostDefs>";
      File f = new File("/tmp", "tohtmlresult.htm");
        try {
          f.createNewFile();
          FileOutputStream fout = new FileOutputStream(f);
          fout.write(HTMLUtil.toHTML(xml).getBytes());
          fout = null;
        }
        catch (Exception e) {
        }
  }


}
