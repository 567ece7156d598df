package com.zallevia.sqlmapper.gen.config.types;

/**
 * Class LookupRequiredType.
 */
public class LookupRequiredType implements java.io.Serializable {


      //----------------------------/
     //- Class/Member Variables -/
    //----------------------------/

    /**
     * true
     */
    public static final int TRUE_TYPE = 0;

    /**
     * true
     */
    public static final LookupRequiredType TRUE = new LookupRequiredType(TRUE_TYPE, "true");

    /**
     * false
     */
    public static final int FALSE_TYPE = 1;

    /**
     * false
     */
    public static final LookupRequiredType FALSE = new LookupRequiredType(FALSE_TYPE, "false");

    /**
     * Must follow TRUE and FALSE. Static initializers run in textual order, so an earlier
     * createValueMap would pass nulls to Hashtable.put, which throws NullPointerException during
     * class loading.
     */
    private static java.util.Hashtable valueMap = createValueMap();
    private int type = -1;
    private String label = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private LookupRequiredType(final int type, final String label) {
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
        // Enumeration order comes from the Hashtable and is not declaration order.
        return valueMap.elements();
    }

    /**
     * Method getType.
     * 
     * @return the type of this LookupRequiredType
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
        // Keys equal the constructor labels, so valueOf(x.toString()) round-trips to the same
        // instance.
        map.put("true", TRUE);
        map.put("false", FALSE);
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
    public static LookupRequiredType valueOf(
            final java.lang.String string) {
        Object obj = null;
        // A null string never reaches Hashtable.get, which rejects null keys. It fails below with
        // the message 'null'.
        if (string != null) {
            // Lookup is exact and case-sensitive, so "TRUE" or "yes" is rejected.
            obj = valueMap.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid LookupRequiredType";
            throw new IllegalArgumentException(err);
        }
        return (LookupRequiredType) obj;
    }

}
