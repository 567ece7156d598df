/*
 * Holds an RSA signer key pair and an optional server public key, kept as Base64 properties in a
 * keystore file named by the jis.keystore.name system property or jis.ks by default. load looks on
 * the class path before the file system and rebuilds keys through an RSA KeyFactory, with PKCS#8
 * for the private key and X.509 for public keys. marshal turns whichever keys are set back into
 * property lines, which store writes to the file and toString shows with the private key masked.
 * generateKeys and importServerPublicKey change keys only in memory, so store must follow for them
 * to persist.
 */
package com.renvinia.crypto;

import com.renvinia.util.Base64;
import com.renvinia.util.NotFoundException;
import com.renvinia.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

/**
 * A key manager that keeps the RSA signer keys and the server public key in a
 * properties keystore file (Base64 encoded).
 */

public class SimpleKeyManager implements KeyManager {

    private String keystoreName = null;

    /**
     * All three stay null until load, generateKeys or importServerPublicKey sets them, and the
     * getters then return null rather than throwing.
     */
    private PublicKey signerPublicKey = null;
    private PrivateKey signerPrivateKey = null;
    private PublicKey serverPublicKey = null;



    /**
     * Protected, so instances come only from this package or from subclasses.
     */
    protected  SimpleKeyManager() {
    }

    public  void load() throws KeyStoreNotFoundException {


           // The system property, when set, replaces the default name; store uses the same rule,
           // so both read and write one file.
           String keystoreFilename = "jis.ks";
        if (System.getProperty("jis.keystore.name")!=null)
            keystoreFilename = System.getProperty("jis.keystore.name");

        Properties properties = new Properties();
        try {
            // look on the class path first, then in the file system
            InputStream is = KeyManager.class.getClassLoader().getResourceAsStream(keystoreFilename);
            // A null resource means the name is not on the class path, so it is tried as a file
            // path relative to the working directory; only a missing file becomes
            // KeyStoreNotFoundException.
            if (is==null) {
                try {
                    is = new FileInputStream(keystoreFilename);
                }
                catch (FileNotFoundException fnfex) {
                    throw new KeyStoreNotFoundException("Cannot find keystore file "+keystoreFilename);
                }
            }
            properties.load(is);
        } catch (IOException ex) {
            // Any I/O failure while reading becomes an unchecked RuntimeException carrying only
            // the file name.
            throw new RuntimeException("Error loading " + keystoreFilename);
        }

        // now read key values...

        // check if the keys are there...
        String[] keysToRead = {
            "signer.private.key", "signer.public.key"};

        // Both signer keys are required, and a missing one stops load before any key field
        // changes; server.public.key is optional and is checked separately below.
        for (int i = 0; i < keysToRead.length; i++) {
            if (properties.getProperty(keysToRead[i]) == null)
                throw new RuntimeException("Property " + keysToRead[i] +
                                           " not found in keystore " +
                                           keystoreFilename);
        }

        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");

            // read the signer keys
            byte[] bytes = Base64.decode(properties.getProperty("signer.private.key").toCharArray());
            PKCS8EncodedKeySpec pkcs8spec = new PKCS8EncodedKeySpec(bytes);
            // The private key must be PKCS#8 and the public keys X.509, the encodings getEncoded
            // gives for RSA keys in marshal, so a stored keystore loads back.
            signerPrivateKey = factory.generatePrivate(pkcs8spec);

            bytes = Base64.decode(properties.getProperty("signer.public.key").toCharArray());
            X509EncodedKeySpec x509spec = new X509EncodedKeySpec(bytes);
            signerPublicKey = factory.generatePublic(x509spec);

            // read the server public key
            if (properties.getProperty("server.public.key")!=null) {
                // When this property is absent, serverPublicKey keeps whatever value it already
                // had instead of being cleared.
                bytes = Base64.decode(properties.getProperty("server.public.key").toCharArray());
                x509spec = new X509EncodedKeySpec(bytes);
                serverPublicKey = factory.generatePublic(x509spec);
            }
        }
        catch (NoSuchAlgorithmException nsaex) {

            throw new RuntimeException("Key algorithm RSA not found in security provider");
        }
        catch (InvalidKeySpecException ivkex) {
            ivkex.printStackTrace();
            // The stack trace is printed first, since the rethrown exception carries no cause.
            throw new RuntimeException("Invalid key spec");
        }
   }

    public void store() {
        String keystoreFilename;
        if (System.getProperty("jis.keystore.name")!=null)
            keystoreFilename = System.getProperty("jis.keystore.name");
        else
            keystoreFilename="jis.ks"; // default

        try {
            // marshal the keys to a input stream
            InputStream stream = marshal();
            // store the stream in a file
            FileOutputStream outstream = new FileOutputStream(keystoreFilename);

            // The marshalled text is written to the file, which FileOutputStream opens truncated,
            // so keys not set in memory vanish from it.
            Utility.copyStream(stream,outstream);
            outstream.close();
            stream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, checked or unchecked, is rethrown as RuntimeException with the original
            // message appended.
            throw new RuntimeException("Failed to store keys. "+ex.getMessage());
        }
    }

    /**
     * Choose to use signer or server certificate?
     * @return always false
     */
    public boolean useSignerCertificate() {
        // Returns false unconditionally, matching getSignerCertificate, which this class cannot
        // serve.
        return false;
    }


    /////////////////////////// operations on keys ///////////////////////////////////////


    /**
     * Return the signer private key.
     */
    public  PrivateKey getSignerPrivateKey() throws NotFoundException {
       return signerPrivateKey;
    }

    public  Certificate getSignerCertificate() throws NotFoundException {
        // No certificate is held, so this throws an unchecked exception instead of the declared
        // NotFoundException.
        throw new UnsupportedOperationException("Operation not supported");
    }

    /**
     * Return the signer public key.
     */
    public  PublicKey getSignerPublicKey() throws NotFoundException {
        return signerPublicKey;
    }

    /**
     * Return the server public key.
     */
    public  PublicKey getServerPublicKey() throws NotFoundException {
        return serverPublicKey;
    }


    /**
     * Turns X.509 SubjectPublicKeyInfo bytes into an RSA public key; importServerPublicKey relies
     * on it, and load repeats the same steps inline.
     */
    public static PublicKey makePublicKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec x509spec = new X509EncodedKeySpec(keyBytes);
        return factory.generatePublic(x509spec);
    }


    /**
     * PKCS#8 counterpart of makePublicKey; a malformed or non-RSA encoding raises
     * InvalidKeySpecException.
     */
    public  static PrivateKey makePrivateKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec pkcs8spec = new PKCS8EncodedKeySpec(keyBytes);
        return factory.generatePrivate(pkcs8spec);
    }



    ////////////////////////////////////////////////////////////////////////
    public InputStream marshal() {
        // turn keys into rows of text
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        // Lines use key=value form so Properties.load can read them back; null keys are skipped,
        // so a manager holding only a server key writes one line.
        PrintWriter writer = new PrintWriter(bytestream);

        if (signerPrivateKey!=null) {
            String privateKeyString = new String(Base64.encode(signerPrivateKey.getEncoded()));
            writer.println("signer.private.key=" + privateKeyString);
        }

        if (signerPublicKey!=null) {
            String pubkey = new String(Base64.encode(signerPublicKey.getEncoded()));
            writer.println("signer.public.key=" + pubkey);
        }

        if (serverPublicKey!=null) {
            String serverKeyString = new String(Base64.encode(serverPublicKey.getEncoded()));
            writer.println("server.public.key=" + serverKeyString);
        }

        // Closing flushes the PrintWriter into the byte buffer; taking the bytes before this would
        // miss buffered text.
        writer.close();
        // The result lives wholly in memory, so the caller may read it after this manager changes
        // without seeing those changes.
        return new ByteArrayInputStream(bytestream.toByteArray());
    }

    /**
     * The text is the marshal output, with the signer private key left out.
     */
    public String toString() {
        try {
            InputStream stream = marshal();
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();

            Utility.copyStream(stream,outstream);
            outstream.close();
            stream.close();
            // The pattern matches the value up to the first whitespace, here the line end, so only
            // the private key is masked and the other lines stay intact.
            return new String(outstream.toByteArray()).replaceFirst("signer\\.private\\.key=\\S*", "signer.private.key=(not shown)");
        }
        catch (Exception ex) {
            // Any failure yields the exception message as the text, which may be null.
            return ex.getMessage();
        }
    }


    /**
     * Generate new signer keys.
     */
    public void generateKeys() {

        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Key algorithm RSA not found in security provider");
        }
        // Replaces only the signer pair with a new 2048-bit RSA pair. The server key is untouched,
        // and nothing is saved until store.
        keyPairGenerator.initialize(2048);
        KeyPair keypair = keyPairGenerator.generateKeyPair();
        // Both halves come from one KeyPair, so the new public key matches the new private key.
        signerPublicKey = keypair.getPublic();
        signerPrivateKey = keypair.getPrivate();
    }

    /**
     * Save a public key.
     * @param publicKeyEncoded the bytes of the key
     */
    public void importServerPublicKey(byte[] publicKeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Invalid bytes throw before the assignment, so the previous server key is kept.
        serverPublicKey = makePublicKey(publicKeyEncoded);
    }
}
