/*
 * Reuses SQL Server key generation unchanged, overriding only the display name and description for
 * Sybase identity columns.
 */
package com.zallevia.sqlmapper;

public class SybaseIDKeyGenerator extends  MSSQLServerKeyGenerator {

    public SybaseIDKeyGenerator() {
        super();
    }

    public String toString() {
        return "Sybase Identity";
    }

    public String getDesc() {
        return "This Key Generator can be used for" +
        		"Sybase  identity columns (same as SQL-Server)";
    }

}
