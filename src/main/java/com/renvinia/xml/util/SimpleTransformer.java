package com.renvinia.xml.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** SimpleTransformer is a wrapper around JAXP TransformerFactory and Transformer
  * classes.  The class simplifies transformation for web pages in which there are
  * typically no XML inputs and the only outputs are either HTML, XML or TEXT.
  * <p>
  * The transformer also implements the command line utility for transforming any
  * XML docuemnt using a stylesheet to an xml output file or to standard output.
  */
public class SimpleTransformer {

    /** The factory object. */
    protected TransformerFactory transformerFactory = TransformerFactory.newInstance();

    /** The Transformer that this class wraps. */
    protected Transformer transformer;

    /** Transform output type constants. */
    public static final String TYPE_HTML = "html";
    /**
     * These values are passed straight to OutputKeys.METHOD by setOutputType.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_XML = "xml";

    /** Constructs a new SimpleTransformer instance that will transform
      * input to output using the stylesheet as given by src.
      * @param src a StreamSource that holds the transform instructions in XSL.
      */
    public SimpleTransformer( StreamSource src )
        throws Exception {
        // The stylesheet is compiled once here; every transform call then reuses the same
        // Transformer.
        transformer = transformerFactory.newTransformer( src );
    }

    /** Constructs a new SimpleTransformer instance that will transform
      * input to output using the stylesheet as given by src.
      * @param systemId a URI string pointing to the stylesheet
      */
    public SimpleTransformer( String systemId )
        throws Exception {
        // systemId is a URI, so relative stylesheet includes resolve against it.
        this( new StreamSource( systemId ) );
    }

    /** Constructs a new SimpleTransformer instance that will transform
      * input to output using the stylesheet as given by the input stream.
      * @param in InputStream to read in the stylesheet
      */
    public SimpleTransformer( InputStream in )
        throws Exception {
        // A stream has no system id, so relative includes and imports in the stylesheet cannot be
        // resolved.
        this( new StreamSource( in ) );
    }

    /** Sets the output type. */
    public void setOutputType( String type ) {
        // Only the value is passed on; type is not checked against the TYPE_ constants.
        transformer.setOutputProperty( OutputKeys.METHOD, type );
    }

    /** Sets a parameter for the transform. */
    public void setParameter( String name, Object value ) {
        transformer.setParameter( name, value );
    }

    /** Clears all of the current parameters set in this transform. */
    public void clearParameters() {
        transformer.clearParameters();
    }

    /** Does the transformation from input to output. */
    public void transform( InputStream in, OutputStream out )
        throws Exception {
        // The streams are neither flushed nor closed here; that is left to the caller.
        transformer.transform( new StreamSource( in ), new StreamResult( out ) );
    }

    /** Main method to allow the Transform class be a utility.
      * <p>
<blockquote>
      *  Usage:     java com.renvinia.xml.util.SimpleTransformer input-source template [output]
      *  Where
      *      input-source    path to the source input XML file.
      *      template        path to the stylesheet template.
      *      output          optional output file.  stdout is used if not given.
</blockquote>
      */
    public static void main( String[] args ) {

        // The input and the template are both required, and the output argument is optional.
        if( args.length < 2 ) {
            printUsage();
            return;
        }
        try {
            // Get the input and template for the transformation.  Simply exit if the
            // files do not exist.  Let the thrown exceptions provide error messages.
            FileInputStream fis = new FileInputStream( args[0] );
            // The input is opened before the template, so a missing input is reported first.
            FileInputStream fistr = new FileInputStream( args[1] );

            // Construct a transformer using the stylesheet.
            SimpleTransformer trans = new SimpleTransformer( fistr );
            // Status lines go to stderr, so stdout holds only the transform result.
            System.err.println( "input = " + args[0] );
            System.err.println( "template = " + args[1] );

            // Check for output file name.  Default to stdout if not given.
            OutputStream os = System.out;
            // A missing third argument throws ArrayIndexOutOfBoundsException, which falls back to
            // stdout.
            try {
                os = new FileOutputStream( args[2] );
                System.err.println( "output = " + args[2] );
            } catch( ArrayIndexOutOfBoundsException e ) {
                // user does not have to supply an output file
            } catch( IOException e ) {
                // If the output file cannot be opened, the result still goes to stdout.
                e.printStackTrace();
            }
            // Do the transformation to the given input and output
            trans.transform( fis, os );

        } catch( Exception e ) {
            // Any failure prints the stack trace followed by the usage line.
            e.printStackTrace();
            printUsage();
        }
    }

    private static void printUsage() {
        System.out.println( "usage: tranform input.xml template.xsl [output.xml]" );
    }
}
