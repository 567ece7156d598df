package com.zallevia.sqlmapper.gen.config.types;

/**
 * Class LinkTypeType.
 */
public class LinkTypeType implements java.io.Serializable {


      //----------------------------/
     //- Class/Member Variables -/
    //----------------------------/

    /**
     * forward
     */
    public static final int FORWARD_TYPE = 0;

    /**
     * forward
     */
    public static final LinkTypeType FORWARD = new LinkTypeType(FORWARD_TYPE, "forward");

    /**
     * reverse
     */
    public static final int REVERSE_TYPE = 1;

    /**
     * reverse
     */
    public static final LinkTypeType REVERSE = new LinkTypeType(REVERSE_TYPE, "reverse");

    /**
     * indirect
     */
    public static final int INDIRECT_TYPE = 2;

    /**
     * indirect
     */
    public static final LinkTypeType INDIRECT = new LinkTypeType(INDIRECT_TYPE, "indirect");

    /**
     * Placed after FORWARD, REVERSE and INDIRECT because static fields initialize top to bottom.
     * If it ran earlier, createValueMap would put nulls, and Hashtable.put throws
     * NullPointerException, failing class loading.
     */
    private static java.util.Hashtable valueMap = createValueMap();
    private int type = -1;
    private String label = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private LinkTypeType(final int type, final String label) {
        // Type codes run 0 to 2 in declaration order. A new value needs a fresh code, a constant
        // and a map entry.
        this.type = type;
        this.label = label;
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method enumerate.
     * 
     * @return an Enumeration over all possible elements of this
     * enumerated type
     */
    public static java.util.Enumeration enumerate(
    ) {
        // The three values come back in hash order, not in the order declared here.
        return valueMap.elements();
    }

    /**
     * Method getType.
     * 
     * @return the type of this LinkTypeType
     */
    public int getType(
    ) {
        return this.type;
    }

    /**
     * Method createValueMap.
     * 
     * @return a newly created Hashtable initialized to contain
     * the string-->enumeration mapping.
     */
    private static java.util.Hashtable createValueMap(
    ) {
        java.util.Hashtable map = new java.util.Hashtable();
        // Keys equal the constructor labels, so valueOf(x.toString()) returns the same instance.
        map.put("forward", FORWARD);
        map.put("reverse", REVERSE);
        map.put("indirect", INDIRECT);
        return map;
    }

    /**
     * Method toString.
     * 
     * @return the String representation of this type
     */
    public String toString(
    ) {
        return this.label;
    }

    /**
     * Method valueOf.
     * 
     * @param string
     * @return the enumeration value represented by the specified
     * String
     */
    public static LinkTypeType valueOf(
            final java.lang.String string) {
        Object obj = null;
        // Null bypasses Hashtable.get, which would throw NullPointerException, and is rejected
        // below with the message 'null'.
        if (string != null) {
            // The match is exact and case-sensitive, so "Forward" fails.
            obj = valueMap.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid LinkTypeType";
            throw new IllegalArgumentException(err);
        }
        return (LinkTypeType) obj;
    }

}
