package com.renvinia.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Class that implements nesting functionality for exceptions
 * in a generic way.
 */
public class NestingException extends Exception {


    private Throwable nestedException = null;

    /**
     * Constructs a NestingException with no detail message.
     */
    public NestingException() {
        super();
    }

    /**
     * Constructs a NestingException with a given nested exception.
     *
     * @param nestedException the nested exception
     */
    public NestingException(Throwable nestedException) {
        super();
        this.nestedException = nestedException;
    }


    /**
     * Constructs a NestingException with the specified detail message.
     *
     * @param s the detail message
     */
    public NestingException(String s) {
        super(s);
    }

    /**
     * Constructs a NestingException with the specified detail message and
     * nested exception.
     *
     * @param s the detail message
     * @param nestedException the nested exception
     */
    public NestingException(String s, Throwable nestedException) {
        super(s);
        this.nestedException = nestedException;
    }

    /**
     * Joins the nested message first, then this one, with ", "; with neither set the result is
     * empty, not null.
     */
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        if (nestedException != null) {
            sb.append(nestedException.getMessage());
        }
        if (super.getMessage() != null) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(super.getMessage());
        }
        return sb.toString();
    }

    /**
     * Returns the nested exception.
     *
     * @return the nested exception
     */
    public Throwable getNestedException() {
        return nestedException;
    }

    /**
     * Prints this NestingException and its backtrace to the standard error stream.
     */
    public void printStackTrace() {
        super.printStackTrace();
        if (nestedException != null) {
            // The nested trace follows this exception's own trace on the same stream.
            System.err.println("\n\n--------- This Exception was caused by : ---------\n\n");
            nestedException.printStackTrace();
        }
    }

    /**
     * Prints this NestingException and its backtrace to the specified print stream.
     *
     * @param ps PrintStream to use for output
     */
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        if (nestedException != null) {
            ps.println("\n\n--------- This Exception was caused by : ---------\n\n");
            nestedException.printStackTrace(ps);
        }
    }

    /**
     * Prints this NestingException and its backtrace to the specified print writer.
     *
     * @param pw PrintWriter to use for output
     */
    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (nestedException != null) {
            pw.println("\n\n--------- This Exception was caused by : ---------\n\n");
            nestedException.printStackTrace(pw);
        }
    }

}
