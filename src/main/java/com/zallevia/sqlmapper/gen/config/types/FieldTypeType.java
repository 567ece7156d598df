package com.zallevia.sqlmapper.gen.config.types;

/**
 * Class FieldTypeType.
 */
public class FieldTypeType implements java.io.Serializable {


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
    public static final FieldTypeType ATTRIBUTE = new FieldTypeType(ATTRIBUTE_TYPE, "attribute");

    /**
     * element
     */
    public static final int ELEMENT_TYPE = 1;

    /**
     * element
     */
    public static final FieldTypeType ELEMENT = new FieldTypeType(ELEMENT_TYPE, "element");

    /**
     * Must stay below ATTRIBUTE and ELEMENT. Static fields initialize in textual order, so an
     * earlier createValueMap would insert nulls, and Hashtable.put would throw
     * NullPointerException during class loading.
     */
    private static java.util.Hashtable valueMap = createValueMap();
    private int type = -1;
    private String label = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private FieldTypeType(final int type, final String label) {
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
        // Order follows the hash table, not declaration order. Callers should treat it as
        // unordered.
        return valueMap.elements();
    }

    /**
     * Method getType.
     * 
     * @return the type of this FieldTypeType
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
        // Each key must equal the label given to the constructor, so valueOf(x.toString()) returns
        // x itself.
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
    public static FieldTypeType valueOf(
            final java.lang.String string) {
        Object obj = null;
        // Null is kept away from Hashtable.get, which throws on a null key. It is reported as
        // 'null' instead.
        if (string != null) {
            // The lookup is case-sensitive, so "Element" is not accepted.
            obj = valueMap.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid FieldTypeType";
            throw new IllegalArgumentException(err);
        }
        return (FieldTypeType) obj;
    }

}
