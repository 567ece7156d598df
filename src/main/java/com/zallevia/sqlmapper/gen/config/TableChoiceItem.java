package com.zallevia.sqlmapper.gen.config;

/**
 * Class TableChoiceItem.
 */
public class TableChoiceItem implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _field
     */
    private com.zallevia.sqlmapper.gen.config.Field _field;

    /**
     * Field _lookup
     */
    private com.zallevia.sqlmapper.gen.config.Lookup _lookup;

    /**
     * Field _table
     */
    private com.zallevia.sqlmapper.gen.config.Table _table;


      //----------------/
     //- Constructors -/
    //----------------/

    public TableChoiceItem() {
        // Holds one of Field, Lookup or Table. The setters never clear the other two, so keeping
        // only one set is left to callers and to validation.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'field'.
     * 
     * @return the value of field 'Field'.
     */
    public com.zallevia.sqlmapper.gen.config.Field getField(
    ) {
        // Returns null when this branch has not been set.
        return this._field;
    }

    /**
     * Returns the value of field 'lookup'.
     * 
     * @return the value of field 'Lookup'.
     */
    public com.zallevia.sqlmapper.gen.config.Lookup getLookup(
    ) {
        return this._lookup;
    }

    /**
     * Returns the value of field 'table'.
     * 
     * @return the value of field 'Table'.
     */
    public com.zallevia.sqlmapper.gen.config.Table getTable(
    ) {
        return this._table;
    }

    /**
     * Sets the value of field 'field'.
     * 
     * @param field the value of field 'field'.
     */
    public void setField(
            final com.zallevia.sqlmapper.gen.config.Field field) {
        // Setting one branch leaves the others untouched; set them to null before switching
        // branches, or validation rejects the item.
        this._field = field;
    }

    /**
     * Sets the value of field 'lookup'.
     * 
     * @param lookup the value of field 'lookup'.
     */
    public void setLookup(
            final com.zallevia.sqlmapper.gen.config.Lookup lookup) {
        this._lookup = lookup;
    }

    /**
     * Sets the value of field 'table'.
     * 
     * @param table the value of field 'table'.
     */
    public void setTable(
            final com.zallevia.sqlmapper.gen.config.Table table) {
        this._table = table;
    }

}
