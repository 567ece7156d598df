/*
 * Builds a sample XML document by walking a schema tree whose root is a ContainerNode.
 * generateSample stores the value mode, creates a new XMLDocument named after the root entity,
 * then recurses from the root: generateNode dispatches containers, groups and choices, each
 * Element entity becomes a DOM element with its attributes, and each Value entity sets the text of
 * the current element from a sample chosen by its datatype. The field current is shared state
 * naming the element that new children attach to, and generateNode saves and restores it around
 * each node so siblings share a parent. Number samples are random and date samples use the current
 * clock, so output differs between runs.
 */
package com.renvinia.xml.util;

import com.renvinia.schema.Attribute;
import com.renvinia.schema.ContainerNode;
import com.renvinia.schema.Element;
import com.renvinia.schema.Group;
import com.renvinia.schema.Mutex;
import com.renvinia.schema.Occurrence;
import com.renvinia.schema.SchemaEntity;
import com.renvinia.schema.Value;
import com.renvinia.schema.datatype.Binary;
import com.renvinia.schema.datatype.Datatype;
import com.renvinia.schema.datatype.Date;
import com.renvinia.schema.datatype.DateTime;
import com.renvinia.schema.datatype.Duration;
import com.renvinia.schema.datatype.Empty;
import com.renvinia.schema.datatype.Text;
import com.renvinia.util.Base64;
import com.renvinia.util.Node;
import com.renvinia.util.NotFoundException;
import com.renvinia.xml.DocElement;
import com.renvinia.xml.XMLDocument;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Random;

import org.w3c.dom.Document;

/** Generates an XML instance from the Schema tree. */
public class XMLInstanceGenerator {

    /**
     * Schema tree root, walked again from the top on every generateSample call.
     */
    ContainerNode root = null;
    XMLDocument document = null;
    /**
     * Element that addElement attaches the next child to; null means the next element replaces the
     * document's root element.
     */
    DocElement current = null;
    /**
     * When false, sampleDatatype returns null, so attributes get only their defaults (or "???" if
     * required) and values get no text.
     */
    boolean generateValues = true;
    /**
     * Shared by all instances and seeded from the clock, so number samples are not repeatable.
     */
    static Random random = new Random( System.currentTimeMillis() );
    /**
     * Base string for text samples, padded or cut to the Text length limits in sampleText.
     */
    String placeHolderText = "Here-is-some-sample-text";

    public XMLInstanceGenerator( ContainerNode aRoot ) {
        root = aRoot;
    }

    /** Sets the place holder text used for elements that have simple character string
      * content types.
      */
    public void setPlaceHolderText( String txt ) {
        placeHolderText = txt;
    }

    /**
     * Clearing current here makes the first element generated replace the new document's root; any
     * failure is rethrown unchecked.
     */
    private void createDocument() {
        try {
            document = new XMLDocument( root.getEntity().getName() );
            current = null;
        } catch( Exception e ) {
            throw new RuntimeException( e.toString() );
        }
    }

    /**
     * Nodes of any other type produce nothing. Restoring current afterwards is what keeps each
     * child of a container attached to that container rather than to an element a previous sibling
     * created.
     */
    private void generateNode( Node aNode ) {
        // Keep current element, because current gets changed when adding
        // elements.
        DocElement saved = current;

        // What kind of node is this?
        if( aNode instanceof ContainerNode ) {
            generateContainer( (ContainerNode) aNode );
        } else if( aNode instanceof Group ) {
            generateGroup( (Group) aNode );
        } else if( aNode instanceof Mutex ) {
            generateMutex( (Mutex) aNode );
        }
        // Restore current
        current = saved;
    }
    /**
     * An Element entity yields a new element that becomes current, and the container's children
     * are then generated inside it; a Value entity fills the text of the enclosing element; other
     * entities are skipped.
     */
    private void generateContainer( ContainerNode cont ) {
        // Examine the container contents
        SchemaEntity ent = cont.getEntity();
        if( ent instanceof Element ) {
            // Process an element and its children
            String occurs = describeOccurrence( cont.getOccurrence() );
            if( current != null && occurs != null ) {
                current.getDOMElement();
            }
            generateElement( (Element) ent );
            generateChildren( cont );

        } else if( ent instanceof Value ) {
            generateValue( (Value) ent );
        }
    }

    /**
     * addElement both creates the element and makes it current, so attributes are set on it here
     * and children generated afterwards nest inside it. Each attribute takes its default, else a
     * sample, else "???" when required, else it is left off.
     */
    private void generateElement( Element el ) {
        DocElement node = addElement( el.getName() );

        // Start with attributes
        Attribute[] attrs = el.getAttributes();
        for( int i=0; i<attrs.length; i++ ) {
            String attName = attrs[i].getName();
            String attValue = null;
            // attValue is always null at this point, so the defaulting below always runs.
            if( attValue == null ) {
                // Use the default value, or a generated sample if there is none.
                attValue = attrs[i].getDefaultValue();
                if( attValue == null && generateValues ) {
                    attValue = sampleDatatype( attrs[i].getDatatype() );
                }
            }
            if( attValue == null ) {
                if( attrs[i].isRequired() ) {
                    // A required attribute with no default and no sample (values off, or an Empty
                    // datatype) still appears, with "???" as its value.
                    node.setAttribute( attName, "???" );
                }
            } else {
                node.setAttribute( attName, attValue );
            }
        }
    }

    /**
     * The sample becomes the text of the element created by the enclosing container; a null
     * sample, such as for Empty, leaves it without text.
     */
    private void generateValue( Value val ) {
        String sample = sampleDatatype( val.getDatatype() );
        if( sample != null ) {
            current.setText( sample );
        }
    }

    /**
     * Unrecognised datatypes fall back to "some " followed by the type name.
     */
    private String sampleDatatype( Datatype d ) {
        // Samples are only produced when values are requested.
        if( generateValues ) {
            if( d instanceof Binary ) {
                return sampleBinary( (Binary) d );
            } else if( d instanceof Date ) {
                return sampleDate( (Date) d );
            } else if( d instanceof DateTime ) {
                return sampleDateTime( (DateTime) d );
            } else if( d instanceof Duration ) {
                return sampleDuration( (Duration) d );
            } else if( d instanceof Empty ) {
                return sampleEmpty( (Empty) d );
            } else if( d instanceof com.renvinia.schema.datatype.Number ) {
                return sampleNumber( (com.renvinia.schema.datatype.Number) d );
            } else if( d instanceof Text ) {
                return sampleText( (Text) d );
            } else {
                return "some " + d.getType();
            }
        }
        return null;
    }

    /**
     * Missing or blank properties are treated alike through the empty catches. Without a
     * precision, min 10, max 20 and nextDouble 0.25 give 12.5, which Math.round makes "13"; limits
     * are parsed as doubles and truncated, so "1.9" becomes 1.
     */
    private String sampleNumber( com.renvinia.schema.datatype.Number d ) {
        String min = null;
        String max = null;
        String scale = null;
        try {
            // The precision is the scale; when it is missing or blank the number is treated as an
            // integer.
            scale = d.getProperty( d.KEY_PRECISION );
        } catch( NotFoundException e ) {}
        String dbl = null;
        if( scale == null || scale.length() == 0 ) {
            // Number is of integer type
            long minval = Long.MIN_VALUE;
            long maxval = Long.MAX_VALUE;
            try {
                min = d.getProperty( d.KEY_MINVALUE );
            } catch( NotFoundException e ) {}
            try {
                max = d.getProperty( d.KEY_MAXVALUE );
            } catch( NotFoundException e ) {}
            if( min != null && min.length() > 0 ) {
                minval = (long) Double.parseDouble( min );
            }
            if( max != null && max.length() > 0 ) {
                maxval = (long) Double.parseDouble( max );
            }
            // Done in double so the default full long range is not subtracted as longs; Math.round
            // clamps any result past the long range to its ends.
            double rand = random.nextDouble() * ((double)maxval - (double)minval) + (double)minval;
            dbl = "" + Math.round( rand );

        } else {
            // Number is a decimal type
            double minval = Double.MIN_VALUE;
            double maxval = Double.MAX_VALUE;
            try {
                min = d.getProperty( d.KEY_MINVALUE );
            } catch( NotFoundException e ) {}
            try {
                max = d.getProperty( d.KEY_MAXVALUE );
            } catch( NotFoundException e ) {}
            if( min != null && min.length() > 0 ) {
                minval = Double.parseDouble( min );
            }
            if( max != null && max.length() > 0 ) {
                maxval = Double.parseDouble( max );
            }
            double rand = random.nextDouble() * (maxval - minval) + minval;
            // The precision must parse as an int. With precision "2", min 0, max 1 and a draw of
            // 0.1234, HALF_UP rounding gives "0.12".
            BigDecimal bigDec = new BigDecimal( rand ).setScale( Integer.parseInt( scale ), BigDecimal.ROUND_HALF_UP );
            dbl = bigDec.toString();
        }
        return dbl;
    }

    /**
     * The placeholder is padded with dots up to the minimum length, then cut to the maximum, so
     * the maximum wins when both conflict. With the default 24-character text, a minimum of 30
     * adds six dots and a maximum of 10 gives "Here-is-so".
     */
    private String sampleText( Text txt ) {
        String min = null;
        String max = null;
        try {
            min = txt.getProperty( txt.KEY_MINLENGTH );
        } catch( NotFoundException e ) {}
        try {
            max = txt.getProperty( txt.KEY_MAXLENGTH );
        } catch( NotFoundException e ) {}
        StringBuffer sample = new StringBuffer( placeHolderText );
        if( min != null && min.length() > 0 ) {
            int minval = Integer.parseInt( min );
            while( sample.length() < minval ) sample.append( '.' );
        }
        if( max != null && max.length() > 0 ) {
            int maxval = Integer.parseInt( max );
            if( sample.length() > maxval ) {
                sample.delete( maxval, sample.length() );
            }
        }
        return sample.toString();
    }

    private String sampleEmpty( Empty empty ) {
        return null;
    }

    /**
     * Fixed ISO 8601 duration, independent of any datatype properties.
     */
    private String sampleDuration( Duration dur ) {
        return "P1Y2M3DT10H30M12.3S";
    }

    /**
     * The date and time masks are joined with a quoted literal T so SimpleDateFormat emits it as
     * is; blank or missing masks fall back to the defaults, and the current time is formatted.
     */
    private String sampleDateTime( DateTime dateTime ) {
        String dateFormat = null;
        String timeFormat = null;
        try {
            dateFormat = dateTime.getProperty( dateTime.KEY_DATEMASK );
        } catch( NotFoundException e ) {}
        try {
            timeFormat = dateTime.getProperty( dateTime.KEY_TIMEMASK );
        } catch( NotFoundException e ) {}
        if( dateFormat == null || dateFormat.length() == 0 ) {
            dateFormat = "yyyy-MM-dd";
        }
        if( timeFormat == null || timeFormat.length() == 0 ) {
            timeFormat = "HH:mm:ss.SSS(z)";
        }
        String format = dateFormat + "'T'" + timeFormat;
        SimpleDateFormat date = new SimpleDateFormat( format );
        return date.format( new java.util.Date() );
    }

    /**
     * A maximum size larger than the placeholder's bytes pads it with zero bytes up to that
     * length; a smaller one leaves it whole. The bytes use the platform charset and are returned
     * Base64 encoded.
     */
    private String sampleBinary( Binary bin ) {
        byte[] defbuf = "This is a place holder for some binary bata".getBytes();
        byte[] buff = defbuf;
        String maxBytes = null;
        try {
            maxBytes = bin.getProperty( bin.KEY_MAXSIZE );
        } catch( NotFoundException e ) {}

        if( maxBytes != null && maxBytes.length() > 0 ) {
            // Pad the sample up to the requested length
            int len = Integer.parseInt( maxBytes );
            if( len > buff.length ) {
                buff = new byte[ len ];
                System.arraycopy( defbuf, 0, buff, 0, defbuf.length );
            }
        }
        return new String( Base64.encode( buff ) );
    }

    /**
     * Formats today's date with the mask, or with yyyy-MM-dd when the mask is missing or blank.
     */
    private String sampleDate( Date dat ) {
        String format = null;
        try {
            format = dat.getProperty( dat.KEY_DATEMASK );
        } catch( NotFoundException e ) {}
        SimpleDateFormat date = null;
        if( format != null && format.length() > 0 ) {
            date = new SimpleDateFormat( format );
        } else {
            date = new SimpleDateFormat( "yyyy-MM-dd" );
        }
        return date.format( new java.util.Date() );
    }

    /**
     * A group adds no element of its own; its children are generated straight into the current
     * element.
     */
    private void generateGroup( Group grp ) {
        current.getDOMElement();
        String descr = describeOccurrence( grp.getOccurrence() );
        if( descr == null ) {
            descr = "";
        }
        generateChildren( grp );
    }

    /**
     * Expects at least one alternative, since only index 0 is read.
     */
    private void generateMutex( Mutex mut ) {
        Node[] nodes = mut.getChildren();
        current.getDOMElement();

        // Generate the XML structure for the first mutex element only, as an
        // instance of a choice holds one of its alternatives.
        generateNode( nodes[0] );
    }

    private void generateChildren( Node nd ) {
        generateNodes( nd.getChildren() );
    }

    private void generateNodes( Node[] nodes ) {
        for( int i=0; i<nodes.length; i++ ) {
            generateNode( nodes[i] );
        }
    }

    /**
     * Generates nodes from begin through end inclusive, clamped to the array: begin -2 and end 1
     * over five nodes generate indexes 0 and 1.
     */
    private void generateNodeRange( Node[] nodes, int begin, int end ) {
        if( begin < 0 ) begin = 0;
        for( int i=begin; i<nodes.length && i<=end; i++ ) {
            generateNode( nodes[i] );
        }
    }

    /**
     * Returns null for exactly one occurrence; a negative max reads as unbounded, so min 0, max
     * -1, unordered gives "repeates from 0 to unbounded times in any order".
     */
    private String describeOccurrence( Occurrence occurs ) {
        int min = occurs.getMinOccur();
        int max = occurs.getMaxOccur();
        boolean order = occurs.isOrderConstrained();
        String desc = null;
        if( min != 1 || max != 1 ) {
            desc = "repeates ";
            if( min >= 0 ) {
                desc += "from " + min + " to ";
            }
            if( max >= 0 ) {
                desc += max;
            } else {
                desc += "unbounded";
            }
            desc += " times ";
            if( order ) {
                desc += "in this order";
            } else {
                desc += "in any order";
            }
        }
        return desc;
    }

    /**
     * With no current element, the DOM root is removed and replaced by a new element of this name,
     * which getRoot then returns; otherwise the element is added as a child. Either way it becomes
     * current.
     */
    private DocElement addElement( String name ) {

        DocElement elem = null;
        if( current == null ) {
            Document doc = document.getDOMDocument();
            doc.removeChild( doc.getDocumentElement() );
            doc.appendChild( doc.createElement( name ) );
            elem = document.getRoot();
            current = elem;
        } else {
            elem = current.addChild( name );
            current = elem;
        }
        return elem;
    }

    /** Generates an XML instance with sample data values.
      */
    public XMLDocument generateSample() {
        return generateSample( true );
    }

    /** Generates an XML instance.  The generateValues parameter specifies if the
      * data elements and attributes should be assigned values.  If the parameter
      * is true then values will be assigned, if false then values are not assigned.
      * @param generateValues true if sample values for data are to be generated, otherwise
      *        false
      */
    public XMLDocument generateSample( boolean generateValues ) {
        // Stored in the field because the sample methods read it rather than a parameter.
        // createDocument then assigns a new document, so one returned earlier is not changed by
        // later calls.
        this.generateValues = generateValues;
        createDocument();
        generateContainer( root );
        return document;
    }
}
