package com.renvinia.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * A MD5 hash calculator. The constants in the round functions are passed
 * in as "T".
 */


public class MD5
{
    /**
     * Both states and the words array are mutable per-instance fields, so one instance must not be
     * used from several threads at once.
     */
    private MD5State runningState = new MD5State();

    // the reason for separate "runningState" and "workingState" is so that getHash() can be called for
    // intermediate hashings without affecting the "running" MD5, since the buffer does not contain an
    // integral number of 64-byte chunks. getHash() figures out the rest.
    private MD5State workingState = new MD5State();

    // temporary working area to avoid re-allocing at run-time
    private int[] words = new int[16];

    // constructor
    public MD5()
    {
        // A new digester starts in the same state as after reset(), so hashing before any update
        // gives the digest of empty input.
        reset();
    }

    public static void main(String[] args)
    {
        if (args.length == 0)
            System.err.println("Please specify a file.");
        else
        {
            for (int i = 0; i < args.length; i++)
                try
                {
                    // Output is the hex digest, a space, then the name. An IOException prints its
                    // message and the loop goes on with the next file.
                    System.out.println(getHashString(new File(args[i])) +" "+args[i]);
                }
                catch (IOException ex)
                {
                    System.err.println(ex.getMessage());
                }
        }
    }

    /**
     * Return the hash of the data added so far.
     *
     * @return the MD5 hash value.
     */
    public byte[] getHash()
    {
        // The finished digest is cached in workingState and reused until any processBlocks call
        // clears the flag. Only the copy is padded, so the running state can still take more data
        // after a hash is read.
        if (!workingState.valid)
        {
            workingState.copy(runningState);
            // The length is read before padding. Padding goes through processBlocks and raises
            // bitCount, but the appended length must count only the message bits.
            long bits = workingState.bitCount;

            // pad so that 56 bytes remain in the last block
            int padLen = (int) (((workingState.bitCount >>> 3) + 8 & 0x3f) ^ 0x3f) + 1;

            processBlocks(workingState, padding, 0, padLen);
            // After the padding, these 8 bytes end exactly on a 64-byte boundary, so this call
            // runs the final transform.
            appendLength(workingState, bits);
            workingState.valid = true;
        }
        // wordsToBytes builds a new array on each call, so callers may change the result without
        // touching the cached digest.
        return wordsToBytes(workingState.state, 16);
    }

    /**
     * Return the hash of the data added so far.
     *
     * @return the MD5 hash value as a string.
     */
    public String getHashString()
    {
        return bytesToHex(getHash());
    }


    /**
     * Return the hash of the given bytes.
     *
     * @return the MD5 hash value.
     */
    public static byte[] getHash(byte[] array)
    {
        MD5 digester = new MD5();
        digester.update(array);
        return digester.getHash();
    }

    /**
     * Return the hash of the given bytes.
     *
     * @return the MD5 hash value as a string.
     */
    public static String getHashString(byte[] array)
    {
        MD5 digester = new MD5();
        digester.update(array);
        return digester.getHashString();
    }

    /**
     * Return the hash of the given stream. This reads everything from the
     * input stream; the stream is not closed.
     *
     * @return the MD5 hash value.
     */
    public static byte[] getHash(InputStream instream)
        throws IOException
    {
        MD5 digester = new MD5();
        byte[] buffer = new byte[1024];
        int len;

        // read may return 0 without the stream ending; an update of 0 bytes adds nothing. Only -1
        // ends the loop.
        while ((len = instream.read(buffer)) != -1)
            digester.update(buffer, len);

        return digester.getHash();
    }

    /**
     * Return the hash of the given stream. This reads everything from the
     * input stream; the stream is not closed.
     *
     * @return the MD5 hash value as a string.
     */
    public static String getHashString(InputStream instream)
        throws IOException
    {
        MD5 digester = new MD5();
        byte[] buffer = new byte[1024];
        int len;

        while ((len = instream.read(buffer)) != -1)
            digester.update(buffer, len);

        return digester.getHashString();
    }

    /**
     * Return the hash of the given file's contents.
     *
     * @return the MD5 hash value.
     */
    public static byte[] getHash(File file)
        throws IOException
    {
        try (FileInputStream instream = new FileInputStream(file))
        {
            return getHash(instream);
        }
    }

    /**
     * Return the hash of the given file's contents.
     *
     * @return the MD5 hash value as a string.
     */
    public static String getHashString(File file)
        throws IOException
    {
        try (FileInputStream instream = new FileInputStream(file))
        {
            return getHashString(instream);
        }
    }

    /**
     * Return the hash of the given text in the platform's default encoding.
     *
     * @return the MD5 hash value.
     */
    public static byte[] getHash(String text)
    {
        MD5 digester = new MD5();
        digester.update(text);
        return digester.getHash();
    }

    /**
     * Return the hash of the given text in the platform's default encoding.
     *
     * @return the MD5 hash value as a string.
     */
    public static String getHashString(String text)
    {
        MD5 digester = new MD5();
        digester.update(text);
        return digester.getHashString();
    }

    /**
     * Return the hash of the given text in the given encoding.
     *
     * @return the MD5 hash value.
     */
    public static byte[] getHash(String text, String charset)
        throws UnsupportedEncodingException
    {
        MD5 digester = new MD5();
        digester.update(text, charset);
        return digester.getHash();
    }

    /**
     * Return the hash of the given text in the given encoding.
     *
     * @return the MD5 hash value as a string.
     */
    public static String getHashString(String text, String charset)
        throws UnsupportedEncodingException
    {
        MD5 digester = new MD5();
        digester.update(text, charset);
        return digester.getHashString();
    }

    /**
     * Reset the internal state.
     */
    public void reset()
    {
        runningState.reset();
        // Clearing valid makes getHash recompute from the reset running state instead of returning
        // the old cached digest.
        workingState.valid = false;
    }

    /**
     * Return the current hash state. This performs a {@link #getHashString
     * getHashString()}.
     *
     * @return the MD5 hash value.
     */
    public String toString()
    {
        return getHashString();
    }

    //////////////////////////////////////////////////////////////////////
    // private stuff
    /**
     * Process the contents of the given buffer, and then return
     */
    private void processBlocks(MD5State state, byte[] data, int off,
                                       int len)
    {
        // invalidate the working state, since we change the bits buffer
        workingState.valid = false;

        // processBlocks clears the cached digest and adds len bytes to the bit count. It hashes
        // every complete 64-byte block and keeps the rest in buffer. A range running past the end
        // of data is cut at data.length.
        if (off + len > data.length)
            len = data.length - off;

        // get the starting point
        int index = (int) (state.bitCount >>> 3) & 0x3f;

        // increase bit-count by len<<3
        state.bitCount += ((long) len << 3);

        // partLen is the room left in buffer. Example: with 10 bytes waiting and len = 100,
        // partLen is 54. The buffer is filled and hashed, no whole 64-byte block follows, and the
        // last 46 bytes are kept at buffer[0..45].
        int partLen = (64 - index);
        int i = 0;
        if (len >= partLen)
        {
            // fill up the buffer
            System.arraycopy(data, off, state.buffer, index, partLen);
            // transform blocks
            transform(state, bytesToWords(state.buffer, 64, 0));
            // next block
            i = partLen;
            // Whole blocks are hashed straight from data, without copying them into buffer.
            for (; i + 63 < len; i += 64)
            {
                // transform the next 64 bytes
                transform(state, bytesToWords(data, 64, i + off));
            }

            // go to the beginning
            index = 0;
        }

        // The leftover bytes, always fewer than 64, wait in buffer for the next call or for
        // padding. If no block was hashed, they follow the index bytes already waiting.
        if (i < len)
        {
            // store back in buffer...
            int start = i;
            for (; i < len; i++)
                state.buffer[index + i - start] = data[i + off];
        }
    }

    /**
     * Update the digest with len bytes of the array, beginning at start.
     */
    public void update(byte[] data, int start, int len)
    {
        processBlocks(runningState, data, start, len);
    }

    /**
     * Update the digest with the first len bytes of the array.
     */
    public void update(byte[] data, int len)
    {
        update(data, 0, len);
    }

    /**
     * Update the digest with the whole array.
     */
    public void update(byte[] array)
    {
        update(array, 0, array.length);
    }

    /**
     *  Update the digest, given a single byte. 
     */
    public void update(byte input)
    {
        byte[] buf = new byte[1];
        buf[0] = input;
        update(buf, 1);
    }

    /**
     * Add the 64-bit length to the given state.
     */
    private void appendLength(MD5State state, long bitLength)
    {
        byte[] buffer = new byte[8];

        // little-endian 64-bit bit count
        buffer[0] = (byte) ((bitLength >>> 0) & 0xff);
        buffer[1] = (byte) ((bitLength >>> 8) & 0xff);
        buffer[2] = (byte) ((bitLength >>> 16) & 0xff);
        buffer[3] = (byte) ((bitLength >>> 24) & 0xff);
        buffer[4] = (byte) ((bitLength >>> 32) & 0xff);
        buffer[5] = (byte) ((bitLength >>> 40) & 0xff);
        buffer[6] = (byte) ((bitLength >>> 48) & 0xff);
        buffer[7] = (byte) ((bitLength >>> 56) & 0xff);

        // The count goes low byte first. A 3-byte message has bitLength 24 and appends 18 00 00 00
        // 00 00 00 00.
        processBlocks(state, buffer, 0, 8);
    }

    /**
     *  Update the digest, given a string in the platform's default encoding. 
     */
    public void update(String str)
    {
        // getBytes() uses the platform default charset, so the same text can hash differently on
        // another platform. update(String, String) gives a fixed result.
        update(str.getBytes());
    }

    /**
     * Update the digest, given a string and the encoding-scheme. 
     */
    public void update(String str, String charset)
        throws UnsupportedEncodingException
    {
        update(str.getBytes(charset));
    }

    /**
     * Return the bytes as a hexadecimal string. 
     */
    private static String bytesToHex(byte[] bytes)
    {
        int i;
        StringBuffer buf = new StringBuffer(bytes.length * 2);

        for (i = 0; i < bytes.length; i++)
        {
            int intVal = bytes[i] & 0xff;
            // Values below 0x10 get a leading zero so that each byte gives exactly two lowercase
            // hex digits. For example, 0x0a becomes "0a", and a 16-byte digest always gives 32
            // characters.
            if (intVal < 0x10)
                buf.append("0");
            buf.append(Integer.toHexString(intVal));
        }

        return buf.toString();
    }

    /** constant used */
    private static final byte[] padding = {
        (byte) 0x80, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    /** the `F' function */
    private static int roundF(int state, int a, int b, int c, int x, int s,
                              int T)
    {
        // Where a bit of a is 1, the bit of b is taken, otherwise the bit of c. The sum is rotated
        // left by s and a is added. The rotation needs s from 1 to 31; transform only passes 4 to
        // 23.
        int temp = state + ((a & b) | (~a & c)) + x + T;
        return ((temp << s) | (temp >>> (32 - s))) + a;
    }

    /** the `G' function */
    private static int roundG(int state, int a, int b, int c, int x, int s,
                              int T)
    {
        // Takes the bit of a where c is 1, otherwise the bit of b.
        int temp = state + ((a & c) | (b & ~c)) + x + T;
        return ((temp << s) | (temp >>> (32 - s))) + a;
    }

    /** the `H' function */
    private static int roundH(int state, int a, int b, int c, int x, int s,
                              int T)
    {
        // Each result bit is the parity of the three input bits.
        int temp = state + (a ^ b ^ c) + x + T;
        return ((temp << s) | (temp >>> (32 - s))) + a;
    }

    /** the `I' function */
    private static int roundI(int state, int a, int b, int c, int x, int s,
                              int T)
    {
        // Computes b xor (a or not c), then rotates and adds as in roundF.
        int temp = state + (b ^ (a | ~c)) + x + T;
        return ((temp << s) | (temp >>> (32 - s))) + a;
    }

    /** convert words into little-endian bytes */
    private static byte[] wordsToBytes(int[] out, int numBytes)
    {
        byte[] bytes = new byte[numBytes];
        // Writes each word low byte first. numBytes must be a multiple of 4, and out must hold
        // numBytes/4 words; here that is 4 words for the 16-byte digest.
        for (int j = 0, i = 0; i < numBytes; j++)
        {
            bytes[i++] = (byte) ((out[j] & 0x000000ff));
            bytes[i++] = (byte) ((out[j] & 0x0000ff00) >>> 8);
            bytes[i++] = (byte) ((out[j] & 0x00ff0000) >>> 16);
            bytes[i++] = (byte) ((out[j] & 0xff000000) >>> 24);
        }
        return bytes;
    }

    /** convert some bytes into a few words */
    private int[] bytesToWords(byte[] bytes, int numBytes, int off)
    {
        // Decodes little-endian: bytes 01 02 03 04 become the word 0x04030201. The returned array
        // is the shared words field and is overwritten by the next call, so transform must be done
        // with it first. numBytes must be a multiple of 4 and at most 16 words' worth.
        int j = 0;
        for (int i = 0; i < numBytes; i += 4)
        {
            words[j++] = (bytes[i + off] & 0x000000ff) |      ((bytes[i + 1 + off]
                                                               & 0x000000ff) << 8)
                         |      ((bytes[i + 2 + off] & 0x000000ff) << 16) |      ((bytes[i + 3 + off]
                & 0x000000ff) << 24);
        }

        return words;
    }

    /** do a single transformation */
    private static void transform(MD5State state, int[] blocks)
    {
        // cache local vars
        int a = state.state[0];
        // Each step updates one of a, d, c, b in turn and passes the other three in rotated order.
        // The shift, word index and T of every step are fixed by MD5, so changing any one of them
        // changes every digest.
        int b = state.state[1];
        int c = state.state[2];
        int d = state.state[3];

        // Round 1
        a = roundF(a, b, c, d, blocks[0], 7, 0xd76aa478);    // 1
        d = roundF(d, a, b, c, blocks[1], 12, 0xe8c7b756);    // 2
        c = roundF(c, d, a, b, blocks[2], 17, 0x242070db);    // 3
        b = roundF(b, c, d, a, blocks[3], 22, 0xc1bdceee);    // 4
        a = roundF(a, b, c, d, blocks[4], 7, 0xf57c0faf);    // 5
        d = roundF(d, a, b, c, blocks[5], 12, 0x4787c62a);    // 6
        c = roundF(c, d, a, b, blocks[6], 17, 0xa8304613);    // 7
        b = roundF(b, c, d, a, blocks[7], 22, 0xfd469501);    // 8
        a = roundF(a, b, c, d, blocks[8], 7, 0x698098d8);    // 9
        d = roundF(d, a, b, c, blocks[9], 12, 0x8b44f7af);    // 10
        c = roundF(c, d, a, b, blocks[10], 17, 0xffff5bb1);    // 11
        b = roundF(b, c, d, a, blocks[11], 22, 0x895cd7be);    // 12
        a = roundF(a, b, c, d, blocks[12], 7, 0x6b901122);    // 13
        d = roundF(d, a, b, c, blocks[13], 12, 0xfd987193);    // 14
        c = roundF(c, d, a, b, blocks[14], 17, 0xa679438e);   // 15
        b = roundF(b, c, d, a, blocks[15], 22, 0x49b40821);    // 16

        // Round 2
        a = roundG(a, b, c, d, blocks[1], 5, 0xf61e2562);    // 17
        // Round 2 reads word (1 + 5k) mod 16 at step k; for example, k = 3 gives 0. Round 3 uses
        // (5 + 3k) mod 16, and round 4 uses 7k mod 16.
        d = roundG(d, a, b, c, blocks[6], 9, 0xc040b340);    // 18
        c = roundG(c, d, a, b, blocks[11], 14, 0x265e5a51);  // 19
        b = roundG(b, c, d, a, blocks[0], 20, 0xe9b6c7aa);    // 20
        a = roundG(a, b, c, d, blocks[5], 5, 0xd62f105d);    // 21
        d = roundG(d, a, b, c, blocks[10], 9, 0x02441453);   // 22
        c = roundG(c, d, a, b, blocks[15], 14, 0xd8a1e681);  // 23
        b = roundG(b, c, d, a, blocks[4], 20, 0xe7d3fbc8);    // 24
        a = roundG(a, b, c, d, blocks[9], 5, 0x21e1cde6);    // 25
        d = roundG(d, a, b, c, blocks[14], 9, 0xc33707d6);    // 26
        c = roundG(c, d, a, b, blocks[3], 14, 0xf4d50d87);    // 27
        b = roundG(b, c, d, a, blocks[8], 20, 0x455a14ed);   // 28
        a = roundG(a, b, c, d, blocks[13], 5, 0xa9e3e905);   // 29
        d = roundG(d, a, b, c, blocks[2], 9, 0xfcefa3f8);    // 30
        c = roundG(c, d, a, b, blocks[7], 14, 0x676f02d9);    // 31
        b = roundG(b, c, d, a, blocks[12], 20, 0x8d2a4c8a);    // 32

        // Round 3
        a = roundH(a, b, c, d, blocks[5], 4, 0xfffa3942);   // 33
        d = roundH(d, a, b, c, blocks[8], 11, 0x8771f681);    // 34
        c = roundH(c, d, a, b, blocks[11], 16, 0x6d9d6122);    // 35
        b = roundH(b, c, d, a, blocks[14], 23, 0xfde5380c);    // 36
        a = roundH(a, b, c, d, blocks[1], 4, 0xa4beea44);    // 37
        d = roundH(d, a, b, c, blocks[4], 11, 0x4bdecfa9);    // 38
        c = roundH(c, d, a, b, blocks[7], 16, 0xf6bb4b60);    // 39
        b = roundH(b, c, d, a, blocks[10], 23, 0xbebfbc70);    // 40
        a = roundH(a, b, c, d, blocks[13], 4, 0x289b7ec6);    // 41
        d = roundH(d, a, b, c, blocks[0], 11, 0xeaa127fa);    // 42
        c = roundH(c, d, a, b, blocks[3], 16, 0xd4ef3085);    // 43
        b = roundH(b, c, d, a, blocks[6], 23, 0x04881d05);   // 44
        a = roundH(a, b, c, d, blocks[9], 4, 0xd9d4d039);    // 45
        d = roundH(d, a, b, c, blocks[12], 11, 0xe6db99e5);   // 46
        c = roundH(c, d, a, b, blocks[15], 16, 0x1fa27cf8);   // 47
        b = roundH(b, c, d, a, blocks[2], 23, 0xc4ac5665);   // 48

        // Round 4
        a = roundI(a, b, c, d, blocks[0], 6, 0xf4292244);    // 49
        d = roundI(d, a, b, c, blocks[7], 10, 0x432aff97);    // 50
        c = roundI(c, d, a, b, blocks[14], 15, 0xab9423a7);    // 51
        b = roundI(b, c, d, a, blocks[5], 21, 0xfc93a039);    // 52
        a = roundI(a, b, c, d, blocks[12], 6, 0x655b59c3);    // 53
        d = roundI(d, a, b, c, blocks[3], 10, 0x8f0ccc92);    // 54
        c = roundI(c, d, a, b, blocks[10], 15, 0xffeff47d);    // 55
        b = roundI(b, c, d, a, blocks[1], 21, 0x85845dd1);    // 56
        a = roundI(a, b, c, d, blocks[8], 6, 0x6fa87e4f);    // 57
        d = roundI(d, a, b, c, blocks[15], 10, 0xfe2ce6e0);    // 58
        c = roundI(c, d, a, b, blocks[6], 15, 0xa3014314);    // 59
        b = roundI(b, c, d, a, blocks[13], 21, 0x4e0811a1);    // 60
        a = roundI(a, b, c, d, blocks[4], 6, 0xf7537e82);    // 61
        d = roundI(d, a, b, c, blocks[11], 10, 0xbd3af235);   // 62
        c = roundI(c, d, a, b, blocks[2], 15, 0x2ad7d2bb);   // 63
        b = roundI(b, c, d, a, blocks[9], 21, 0xeb86d391);   // 64

        // The block result is added to the chaining values from before the block rather than
        // replacing them. int addition wraps mod 2^32, as MD5 needs.
        state.state[0] += a;
        state.state[1] += b;
        state.state[2] += c;
        state.state[3] += d;
    }

    ////////////////////////////////////////////////////////////////////////////
    // An inner-class/struct
    private class MD5State
    {
        /** the valid flag */
        public boolean valid = true;

        /** 128-bit state */
        public int[] state;
        
        /**
         * Total number of bits added; always a multiple of 8.
         */
        public long bitCount;
        public byte[] buffer;

        public MD5State()
        {
            buffer = new byte[64];
            state = new int[4];
            // reset leaves buffer as it is. With bitCount at 0, old bytes there are overwritten
            // before any transform reads them.
            reset();
        }

        public void reset()
        {
            // reset number of bits.
            bitCount = 0;

            // reset the chaining variables
            state[0] = 0x67452301;
            state[1] = 0xefcdab89;
            state[2] = 0x98badcfe;
            state[3] = 0x10325476;
        }

        /**
         * Copies array contents, not references, so padding the copy leaves the source untouched.
         */
        public void copy(MD5State from)
        {
            System.arraycopy(from.buffer, 0, buffer, 0, buffer.length);
            System.arraycopy(from.state, 0, state, 0, state.length);
            this.valid = from.valid;
            this.bitCount = from.bitCount;
        }
    }
}
