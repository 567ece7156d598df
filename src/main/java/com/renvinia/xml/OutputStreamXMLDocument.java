package com.renvinia.xml;

import java.io.OutputStream;
import java.io.PrintStream;

/*
 * This class writes directly to the given output stream.  The elements can be
 * accessed in the same way as the DocElement class but is reentrant, meaning that
 * once you create a <code>OutputStreamDocElement</code> you have to work on that
 * one untill the creation of a new <code>OutputStreamDocElement</code>.
 * <p>Use the <code>DocElement</code> class to work with multiple DTDs.</p>
 */
public class OutputStreamXMLDocument {
    PrintStream out;
    OutputStreamDocElement root;

    public OutputStreamXMLDocument(OutputStream stream) {
        // This PrintStream does not flush automatically, so output may stay buffered until close.
        out = new PrintStream(stream);
    }
    public OutputStreamXMLDocument(PrintStream stream) {
        out = stream;
    }

    /**
     * There is no check on calling it twice; a second root would be written after the first one's
     * start tag.
     */
    public OutputStreamDocElement setRoot(String name) {
        root = new OutputStreamDocElement(name, this);
        return root;
    }
    public void close() {
        // Closing the root first writes every pending end tag before the stream closes. Calling
        // this before setRoot throws NullPointerException.
        root.close();
        // This also closes the wrapped stream, and in main that is System.out.
        out.close();
    }

// Test procedure
    public static void main(String[] args) {
        try {
            OutputStreamXMLDocument doc = new OutputStreamXMLDocument(System.out);
            OutputStreamDocElement root = doc.setRoot("Root");
            root.addChildWithText("File","1111111");
            OutputStreamDocElement other = root.addChild("Dir");
            for (int i=0;i<10;i++) {
                // Each call closes the previous File before the next one is written.
                other.addChildWithText("File","filename"+i);
            }
            doc.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
