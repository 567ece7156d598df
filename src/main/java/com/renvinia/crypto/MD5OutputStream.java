/*
 * Passes writes through to the wrapped stream and adds the same bytes to one MD5 digest, so the
 * hash of everything written is available at any time.
 */
package com.renvinia.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that maintains the MD5 digest of the stream.
 */

public class MD5OutputStream
    extends FilterOutputStream
{
    private MD5 digest = new MD5();

    public MD5OutputStream(OutputStream outstream)
    {
        super(outstream);
    }

    public void write(int val)
        throws IOException
    {
        // The wrapped stream is written first, so if it throws, the bytes are not added to the
        // digest.
        out.write(val);
        digest.update((byte) (val & 0xff));
    }

    public void write(byte[] array, int start, int count)
        throws IOException
    {
        out.write(array, start, count);
        digest.update(array, start, count);
    }

    public byte[] getHash()
    {
        return digest.getHash();
    }

    public String getHashString()
    {
        return digest.getHashString();
    }
}
