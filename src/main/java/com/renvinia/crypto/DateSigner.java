/*
 * Signs a date and time to the second and verifies such signatures. Six fields (year, month
 * counted from 1, day, hour, minute, second) are each encoded as four big-endian bytes and hashed
 * with the "SHA" digest. That digest is then signed with MD5withRSA using the signer key pair from
 * the default KeyManagerFactory instance. Verification rebuilds the digest from caller-supplied
 * fields, so these must match the signer's calendar exactly; milliseconds are never covered.
 */
package com.renvinia.crypto;

import java.io.ByteArrayOutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateSigner {
   private DateSigner(KeyManager keyManager) {
      
   }
   
   public static byte[] signDate(Date date) throws Exception {
      KeyManager km = KeyManagerFactory.getInstance();
      
      PrivateKey pk = km.getSignerPrivateKey();
      
      Signature s = Signature.getInstance(SIG_ALGO);
      
      //Initialize the signature
      s.initSign(pk);

      //Generate digest of data
      Calendar c = new GregorianCalendar();
      // GregorianCalendar uses the default time zone, so verifiers must extract the fields in the
      // same zone for the digest to match.
      c.setTime(date);
      // Calendar months start at 0, hence the +1 that verifyDate callers must repeat.
      byte[] digest = digestDate(c.get(c.YEAR), c.get(c.MONTH) + 1,
                                 c.get(c.DATE), c.get(c.HOUR_OF_DAY),
                                 c.get(c.MINUTE), c.get(c.SECOND));
      //Update and sign the digest
      
      s.update(digest);
      return s.sign();
      
   }

   public static boolean verifyDate(int year, int month, int day, int hour,
                           int minute, int second, byte[] sigBytes)
                           throws Exception {
      KeyManager km = KeyManagerFactory.getInstance();
      PublicKey pk = km.getSignerPublicKey();

      return verifyDate(year, month, day, hour, minute, second, sigBytes, pk);
   }

   public static boolean verifyDate(int year, int month, int day, int hour,
                           int minute, int second, byte[] sigBytes,
                           PublicKey pk)
                           throws Exception {
      Signature s = Signature.getInstance(SIG_ALGO);

      //Initialize the signature
      s.initVerify(pk);

      //Generate digest of data
      byte[] digest = digestDate(year, month, day, hour, minute, second);

      s.update(digest);
      return s.verify(sigBytes);
   }

   private static byte[] digestDate(int year, int month, int day, int hour,
                                    int minute, int second) throws Exception {
      MessageDigest md = MessageDigest.getInstance("SHA");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Bytes written pass through md; the bytes collected in bos are never read.
      DigestOutputStream dos = new DigestOutputStream(bos, md);
      dos.write(intToBytes(year));
      dos.write(intToBytes(month));
      dos.write(intToBytes(day));
      dos.write(intToBytes(hour));
      dos.write(intToBytes(minute));
      dos.write(intToBytes(second));
      dos.close();
      return md.digest();
   }

   // big-endian 4-byte encoding
   private static byte[] intToBytes(int intValue) {
      byte[] b = new byte[4];
      int tmp = intValue;

      // Fills from the last byte backward: 258 gives 0, 0, 1, 2.
      for (int i = b.length - 1; i >= 0; --i) {
         b[i] = (byte) tmp;
         tmp >>>= 8;
      }

      return b;
   }

   /**
    * Round trip of sign and verify for the current time, printing true when the configured keys
    * match.
    */
   public static void main(String[] args) throws Exception {
      Date d = new Date();
      byte[] sig = DateSigner.signDate(d);
      
      Calendar c = new GregorianCalendar();
      c.setTime(d);
      boolean ok = DateSigner.verifyDate(c.get(c.YEAR), c.get(c.MONTH) + 1, 
                                         c.get(c.DATE), c.get(c.HOUR_OF_DAY),
                                         c.get(c.MINUTE), c.get(c.SECOND),
                                         sig);

      System.out.println(ok);        
   }
   
   /**
    * Signature algorithm shared by signing and verification.
    */
   private static final String SIG_ALGO = "MD5withRSA";
}
