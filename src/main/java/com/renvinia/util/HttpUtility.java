package com.renvinia.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * A collection of utilities intended for specific use in HTTP processing.
 */
public class HttpUtility {

  /**
   * Goes through a single helper so every parameter is stored the same way.
   */
  private static void put(Map parms, String parm, String val) {
    parms.put(parm, val);
  }

  /**
   * Any error, including a null string, gives null; with repeated names the last value wins.
   */
  public static String getParameter(String parms, String name) {
      try {
          Hashtable h = new Hashtable();
          parseParameters(h, parms.getBytes(), "ISO-8859-1");
          return (String) h.get(name);
      }
      catch (Exception e) {
          return null;
      }
  }

  /**
   * Parse the parameters of a name=value&amp;name2=value2 string into a key/value pair.
   * @param parameterStore The map to store the parameters in.
   * @param queryString The raw string to parse
   * @param encoding The encoding to use to decode the data
   */
  public static void parseParameters(Map parameterStore, byte queryString[], String encoding)
          throws UnsupportedEncodingException {

      // Decodes in place: queryString is overwritten with the decoded bytes, so the caller's array
      // is changed.
      if((null != queryString) && (queryString.length > 0)) {

          int ix = 0;
          // ox is the write position and is always at or behind ix, so overwriting never clobbers
          // bytes not yet read.
          int ox = 0;
          String key = null;
          String value = null;
          while(ix < queryString.length){
              byte c = queryString[ix++];
              switch ((char) c) {
                  case '&':
                      // A segment with no '=' is dropped, because key is null here.
                      value = new String(queryString, 0, ox, encoding);
                      if(null != key) {
                          put(parameterStore, key, value);
                          key = null;
                      }
                      ox = 0;
                      break;
                  case '=':
                      key = new String(queryString, 0, ox, encoding);
                      ox = 0;
                      break;
                  case '+':
                      queryString[ox++] = (byte) ' ';
                      break;
                  case '%':
                      // A '%' within two bytes of the end runs past the array and throws
                      // ArrayIndexOutOfBoundsException.
                      queryString[ox++] = (byte) ((hexValue(queryString[ix++]) << 4) + hexValue(queryString[ix++]));
                      break;
                  default:
                  queryString[ox++] = c;
              }
          }
          // The last value does not end in '&'. So save it now.
          if (null != key) {
              value = new String(queryString, 0, ox, encoding);
              put(parameterStore, key, value);
          }

      }
  }

    /**
     * Any non-hex digit counts as 0, so "%zz" decodes to byte 0.
     */
    private static byte hexValue(byte h){
        if (h >= '0' && h <= '9') return (byte) (h - '0');
        if (h >= 'a' && h <= 'f') return (byte) ((h - 'a') + 10);
        if (h >= 'A' && h <= 'F') return (byte) ((h - 'A') + 10);
        return 0;
    }


  public static void main(String[] args) {

    try {
      URL u = new URL("http://localhost:8080?compress=false&addr=foo+bar");
      String q = u.getQuery();
      System.out.println(getParameter(q, "compress"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }
    
}
