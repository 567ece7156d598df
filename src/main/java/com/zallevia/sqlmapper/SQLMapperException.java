package com.zallevia.sqlmapper;

/**
 * The JSM exception class.
 *
 * Exception raised by the JSM Subsystem.
 **/
public class SQLMapperException extends Exception {
    /**
     * Carries no message or cause.
     */
    public SQLMapperException() {
    }

    public SQLMapperException(String message) {
        super(message);
    }
}
