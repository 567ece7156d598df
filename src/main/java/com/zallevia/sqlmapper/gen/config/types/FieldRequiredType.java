package com.zallevia.sqlmapper.gen.config.types;

/**
 * Class FieldRequiredType.
 */
public class FieldRequiredType implements java.io.Serializable {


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
    public static final FieldRequiredType TRUE = new FieldRequiredType(TRUE_TYPE, "true");

    /**
     * false
     */
    public static final int FALSE_TYPE = 1;

    /**
     * false
     */
    public static final FieldRequiredType FALSE = new FieldRequiredType(FALSE_TYPE, "false");

    /**
     * Declared after TRUE and FALSE on purpose. Static initializers run in textual order, so
     * createValueMap sees both constants already built. Moved above them, it would put null
     * values, and Hashtable.put would throw NullPointerException while the class loads.
     */
    private static java.util.Hashtable valueMap = createValueMap();
    private int type = -1;
    private String label = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private FieldRequiredType(final int type, final String label) {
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
        // Hashtable gives no ordering guarantee, so callers must not rely on declaration order.
        return valueMap.elements();
    }

    /**
     * Method getType.
     * 
     * @return the type of this FieldRequiredType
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
        // Keys equal the constructor labels, so valueOf(x.toString()) returns the same instance x.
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
    public static FieldRequiredType valueOf(
            final java.lang.String string) {
        Object obj = null;
        // A null string skips the lookup, because Hashtable.get rejects null keys. It then fails
        // below as 'null'.
        if (string != null) {
            // Matching is exact and case-sensitive, so "True" or " true" is rejected.
            obj = valueMap.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid FieldRequiredType";
            throw new IllegalArgumentException(err);
        }
        return (FieldRequiredType) obj;
    }

}
