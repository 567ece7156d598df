/*
 * Wraps an input stream and feeds the bytes each read returns into one MD5 digest kept from
 * construction on, so the hash of everything read so far can be asked for at any point without
 * disturbing later reads.
 */
package com.renvinia.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that maintains the MD5 digest of the stream.
 */
public class MD5InputStream
    extends FilterInputStream
{
    private MD5 digest = new MD5();

    public MD5InputStream(InputStream instream)
    {
        super(instream);
    }

    public int read()
        throws IOException
    {
        int val = in.read();
        if (val == -1)
            return -1;
        digest.update((byte) (val & 0xff));
        return val;
    }

    public int read(byte[] array, int start, int count)
        throws IOException
    {
        int len = in.read(array, start, count);
        if (len == -1)
            return len;

        // Only the len bytes actually filled from start are hashed, so a short read of 3 bytes
        // into a 1024-byte request adds just those 3.
        digest.update(array, start, len);
        return len;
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
