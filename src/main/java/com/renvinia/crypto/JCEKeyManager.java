/*
 * Serves signing keys and certificates from a Java keystore described by a keystore.cfg properties
 * file. load reads that file from the class path or the working directory, requires its keystore,
 * alias, storepass and keypass entries, and opens a keystore of the platform default type. Every
 * getter afterwards reads the alias and passwords from those properties. Key generation, import,
 * marshalling and storing are not supported and throw UnsupportedOperationException.
 * validateCertificate accepts a certificate only when the keystore already holds it.
 */
package com.renvinia.crypto;

import com.renvinia.util.Base64;
import com.renvinia.util.NotFoundException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

public class JCEKeyManager implements KeyManager {
   private Properties properties;
   private KeyStore keyStore;

   /**
    * Protected, yet reachable by KeyManagerFactory's reflective creation because both classes
    * share a package.
    */
   protected JCEKeyManager() {

   }

   /**
    * Every failure, including a missing config file or keystore, surfaces as RuntimeException, so
    * KeyManagerFactory's fallback on KeyStoreNotFoundException is never taken for this class.
    */
   public void load() throws KeyStoreNotFoundException {
      properties = new Properties();

      try {
         InputStream is = KeyManager.class.
             getClassLoader().
             getResourceAsStream("keystore.cfg");

         // Falls back to a file in the working directory only when the class path has none.
         if(is == null) {
            is = new FileInputStream("keystore.cfg");
         }

         properties.load(is);
      } catch (FileNotFoundException e) {
         throw new RuntimeException("File keystore.cfg not found in " +
                 new File(".").getAbsolutePath() +
                 " or in classpath");
      }
      catch (IOException e) {
         throw new RuntimeException("Error loading keystore.cfg");
      }

      String[] mandatoryProps = new String[]
          {"keystore", "alias", "storepass", "keypass"};

      // Checked after loading, so a config that lacks any of the four entries fails early with
      // that property named.
      for(int i=0; i < mandatoryProps.length; i++) {
         if(properties.getProperty(mandatoryProps[i]) == null) {
            throw new RuntimeException("Property " + mandatoryProps[i] +
                " not found in keystore.cfg");
         }
      }

      //create the keystore
      String fname = properties.getProperty("keystore");

      String sp = properties.getProperty("storepass");

      try {
         keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
         FileInputStream fis = new FileInputStream(fname);
         // The store password opens the keystore; the separate keypass is only needed later to
         // unlock the private key.
         keyStore.load(fis, sp.toCharArray());
         fis.close();
      } catch (Exception e) {
         throw new RuntimeException("Failed to load keystore: " + e.toString());
      }
   }

   public boolean useSignerCertificate() {
      return true;
   }

   /**
    * Fails with NotFoundException if load has not run, since the null properties raise an
    * exception inside the try; returns null when the alias has no key entry, as KeyStore.getKey
    * does.
    */
   public PrivateKey getSignerPrivateKey() throws NotFoundException {
      try {
         String alias = properties.getProperty("alias");
         String kp = properties.getProperty("keypass");
         return (PrivateKey)keyStore.getKey(alias, kp.toCharArray());

      } catch (Exception e) {
         throw new NotFoundException(
             "Failed to get signer private key, " + e.getClass().getName() +
             " - " + e.getMessage());
      }
   }

   public Certificate getSignerCertificate() throws NotFoundException {
      String alias = null;

      Certificate[] certs = null;

      try {
         alias = properties.getProperty("alias");
         // The signer certificate is taken from the first element of the alias's chain.
         certs = keyStore.getCertificateChain(alias);
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new NotFoundException(
             "Failed to get signer certificate, " + e.getClass().getName() +
             " - " + e.getMessage());
      }

      if (certs == null || certs.length == 0 || certs[0] == null) {
         throw new NotFoundException("Cannot find certificate for alias " +
                                alias +
                                " in keystore");
      }

      return certs[0];
   }

   public PublicKey getSignerPublicKey() throws NotFoundException {
      return getSignerCertificate().getPublicKey();
   }

   /**
    * Reads the certificate stored under the fixed alias "jissvr" rather than the configured one.
    */
   public PublicKey getServerPublicKey() throws NotFoundException {
      String alias = null;

      Certificate cert = null;

      try {
         alias = "jissvr";
         cert = keyStore.getCertificate(alias);
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new NotFoundException(
             "Failed to get signer certificate, " + e.getClass().getName() +
             " - " + e.getMessage());
      }

      if (cert == null) {
         throw new NotFoundException("Cannot find certificate for alias " +
                                alias +
                                " in keystore");
      }

      return cert.getPublicKey();
   }

   public void generateKeys() {
      throw new UnsupportedOperationException("Operation not implemented");
   }

   public void importServerPublicKey(byte[] keyBytes)
       throws NoSuchAlgorithmException, InvalidKeySpecException {
      throw new UnsupportedOperationException("Operation not implemented");
   }

   public InputStream marshal() {
      throw new UnsupportedOperationException("Operation not implemented");
   }

   public void store() {
      throw new UnsupportedOperationException("Operation not implemented");

   }

   /**
    * Shows only the private key's algorithm, with the public key and certificate in Base64; any
    * lookup failure returns an error message string instead of throwing.
    */
   public String toString() {

      try {
         String str = "signer.private.key=" +
             (getSignerPrivateKey()).getAlgorithm() + " (not shown)" +
             "\n";

         str += "signer.public.key=" +
             (new String(Base64.encode((getSignerPublicKey()).getEncoded()))) +
             "\n";

         str += "signer.cert=" +
             (new String(Base64.encode((getSignerCertificate()).getEncoded())));

         return str;
      }
      catch (Exception e) {
         return "Exception occurred: " + e.getMessage();
      }
   }

   public void validateCertificate(Certificate certificate)
       throws KeyStoreException, CertificateException {

      // getCertificateAlias finds the entry holding an equal certificate; null means the keystore
      // does not contain it.
      String alias = keyStore.getCertificateAlias(certificate);

      if (alias == null) {
         throw new CertificateException("Certificate not trusted");
      }
   }

   /**
    * Loads this manager through the factory, parses the embedded Base64 text as an X.509
    * certificate and throws CertificateException if the keystore lacks it.
    */
   public static void main(String[] args) throws Exception {
      KeyManager km =
          KeyManagerFactory.getInstance("com.renvinia.crypto.JCEKeyManager");

      byte[] docBody =
          Base64.decode(
          "MIICNjCCAZ8CBD5Hv+kwDQYJKoZIhvcNAQEEBQAwYjELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAlZBMRAwDgYDVQQHEwdIZXJuZG9uMRMwEQYDVQQKEwpKdWxkaSwgSW5jMQ4wDAYDVQQLEwVEZXZlbDEPMA0GA1UEAxMGSklTIFBIMB4XDTAzMDIxMDE1MDYxN1oXDTAzMDUxMTE1MDYxN1owYjELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAlZBMRAwDgYDVQQHEwdIZXJuZG9uMRMwEQYDVQQKEwpKdWxkaSwgSW5jMQ4wDAYDVQQLEwVEZXZlbDEPMA0GA1UEAxMGSklTIFBIMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDc19cKedY8xivGbYDdDr0og24q8WgrFM7JN4icDtJvrcqaJwrOCj/W8eh/DtMjR53ZPPQJNMH/H/I8E/gZIeMncg9wVJg0RprxloGAywSlfzvlzYthVMqm2Kuq8SCBM/d85qX0U18csg7IEw6/IP3C5orA9lt3Ph6aKrvGr+soqQIDAQABMA0GCSqGSIb3DQEBBAUAA4GBAKQfWAcF3rwJMBGiIw+DwRDBnbjPQ/fN8ab1fsi2SlhF9ShsSi7H7WK/6odlL+ff6U0SKIkAHRD6bmzpK7w3e26iNOeMiqvL/7miYhrRRoT9U9S4xMJ7ey6eBlNtWYZB9DHVJLBp29j1FpkdbfpH35oB1ApAyGTzaFVSnH2P/PMO".toCharArray());

      //Convert certificate to an object
      java.security.cert.CertificateFactory certFactory =
             java.security.cert.CertificateFactory.getInstance("X.509");
      java.security.cert.Certificate cert =
             certFactory.generateCertificate(new ByteArrayInputStream(docBody));

      ((JCEKeyManager)km).validateCertificate(cert);
   }

}
