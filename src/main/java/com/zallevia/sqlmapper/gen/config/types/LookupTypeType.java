package com.zallevia.sqlmapper.gen.config.types;

/**
 * Class LookupTypeType.
 */
public class LookupTypeType implements java.io.Serializable {


      //----------------------------/
     //- Class/Member Variables -/
    //----------------------------/

    /**
     * attribute
     */
    public static final int ATTRIBUTE_TYPE = 0;

    /**
     * attribute
     */
    public static final LookupTypeType ATTRIBUTE = new LookupTypeType(ATTRIBUTE_TYPE, "attribute");

    /**
     * element
     */
    public static final int ELEMENT_TYPE = 1;

    /**
     * element
     */
    public static final LookupTypeType ELEMENT = new LookupTypeType(ELEMENT_TYPE, "element");

    /**
     * Kept below ATTRIBUTE and ELEMENT. Static fields initialize in textual order, so an earlier
     * createValueMap would insert nulls, and Hashtable.put would throw NullPointerException,
     * failing class loading.
     */
    private static java.util.Hashtable valueMap = createValueMap();
    private int type = -1;
    private String label = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private LookupTypeType(final int type, final String label) {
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
        // The Hashtable fixes no order, so callers must not assume ATTRIBUTE comes first.
        return valueMap.elements();
    }

    /**
     * Method getType.
     * 
     * @return the type of this LookupTypeType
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
        // Each key equals the constructor label, so valueOf(x.toString()) yields x again.
        map.put("attribute", ATTRIBUTE);
        map.put("element", ELEMENT);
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
    public static LookupTypeType valueOf(
            final java.lang.String string) {
        Object obj = null;
        // Null is checked first because Hashtable.get throws on a null key. It is then rejected
        // with the message 'null'.
        if (string != null) {
            // Case-sensitive exact match, so "Attribute" or "attr" is rejected.
            obj = valueMap.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid LookupTypeType";
            throw new IllegalArgumentException(err);
        }
        return (LookupTypeType) obj;
    }

}
