package com.renvinia.xml.util;

import java.util.Properties;

/** Class that holds database driver information.  The driver class is used to load
  * the driver via JDBC.  The URL value is the JDBC URL that is used to open a connection
  * to the database.
  */
public class DBConfig {

    /**
     * The constructor stores the values as given and does not check them for null.
     */
    private String driver;
    private String url;
    /**
     * Kept by reference, so later changes to the caller's Properties show up here.
     */
    private Properties props;

    /** Creates a new DBConfig.
      * @param driverClass The fully qualified class name of the JDBC driver
      * @param jdbcURL A JDBC URL String to open a connection to the database.
      * @param connectionProperties Properties used for connecting to the database.
      *        Generally, this is the user/password combination used to access the database.
      */
    public DBConfig( String driverClass, String jdbcURL, Properties connectionProperties ) {
        driver = driverClass;
        url = jdbcURL;
        props = connectionProperties;
    }

    /** Returns the fully qualified name of the JDBC driver class. */
    public String getDriver() {
        return driver;
    }

    /** Returns the JDBC URL used to open the connection. */
    public String getURL() {
        return url;
    }

    /** Returns the connection properties. */
    public Properties getProps() {
        // Returns the same instance that was passed in, so callers can change it.
        return props;
    }
}
