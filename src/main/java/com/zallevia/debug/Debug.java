package com.zallevia.debug;

import com.renvinia.util.ObjectFactory;
import com.renvinia.util.StringParser;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Tracing facility for debugging, and informational purposes.
 * 
 * <p>
 * This class implements a tracing facility that facilitates both debugging and
 * informational tracing. Individual status trace
 * messages and assertions can be placed in code, and activated/deactivated from
 * within your code at runtime. Debug has a default implementation of the ITracer
 * interface for tracing through Console - you may fully customize where traces
 * are directed by providing your own ITracer interface implementation. You can
 * activate tracing globally, or selectively per-class(es).
 * 
 * <p>
 * Tracing can be enabled / disabled via the zallevia.debug System property.
 * Tracing scope (i.e. classes from where tracing will happen) can be initialized
 * via the zallevia.debug.scope System property. Default tracer can be
 * initialized via the zallevia.debug.tracer System property.
 * 
 * <p>
 * Example of usage:
 * <pre>
 *   Debug.setDebug(true); // activate tracing
 *	 Debug.addClassToScope(MyClass.class.getName()); // activate tracing for class
 *	 Debug.assert_(aReallyBadThing.isNull());
 *
 *	 try {
 *		 // code here that might throw an Exception
 *	 } catch (Throwable t) {
 *	   Debug.trace("An exception occured:", t);
 *   }
 *	 Debug.trace("intermediate values...", new Object[] {someObject, someOtherObject});
 *
 *	// the trace output will include the name, line number, and method, of where the trace came from.
 *
 * </pre>
 */

public class Debug {

    private static final String DEBUG_PROPERTY = "zallevia.debug";
    private static final String SCOPE_PROPERTY = "zallevia.debug.scope";
    private static final String TRACER_PROPERTY = "zallevia.debug.tracer";
    private static final String DEFAULT_TRACER_CLASS = "com.zallevia.debug.ConsoleTracer";
    private static boolean enabled = false;
    /**
     * Empty means every class is in scope. Entries are interned class names; setScope and
     * clearScope replace the Vector rather than change it.
     */
    private static Vector scope = new Vector();
    private static ITracer tracer;

    static {
        // initialize tracing from System properties //
        enabled = Boolean.valueOf(System.getProperty(DEBUG_PROPERTY, "false"))
                .booleanValue();
        // Comma-separated class names. StringParser positions are read from 1 to count.
        String scopeVal = System.getProperty(SCOPE_PROPERTY);

        if (scopeVal != null) {
            Vector initVector = new Vector();
            StringParser sp = new StringParser(scopeVal, ",");
            for (int i = 0; i < sp.count(); i++)
                initVector.add(sp.getString(i + 1).intern());

            setScope(initVector);
        }

        String defaultTracerClass = System.getProperty(TRACER_PROPERTY,
                DEFAULT_TRACER_CLASS);
        try {
            // If the class cannot be created, the error is only printed and tracer stays null
            // until setTracer is called.
            tracer = (ITracer) ObjectFactory.create(defaultTracerClass, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Debug() {
    }

    /**
     * Enabled/disabled tracing.
     * 
     * @param enabled
     *            True to enable tracing, false to disable it.
     */
    public static void setDebug(boolean enabled) {
        Debug.enabled = enabled;
    }

    /**
     * Returns current debug state.
     * 
     * @return True if tracing is enabled, false if disabled.
     */
    public static boolean getDebug() {
        return enabled;
    }

    /**
     * Replace tracing scope.
     * 
     * @param scope
     *            List of fully-qualified class names for which tracing is
     *            enabled. If scope is empty, tracing is enabled for all classes.
     */
    public static void setScope(String[] scope) {
        Vector newScope = new Vector();

        for (int i = 0; i < scope.length; i++)
            newScope.add(scope[i].intern());

        // A Collection returned earlier by getScope keeps the old entries after this.
        Debug.scope = newScope;
        newScope = null;
    }

    public static void setScope(Collection scope) {
        setScope((String[]) scope.toArray(new String[0]));
    }

    /**
     * Returns current tracing scope.
     * 
     * @return List of fully-qualified class names from where tracing is
     *         enabled.
     */
    public static Collection getScope() {
        // This is the live Vector, so changes made through it change the scope until the Vector is
        // replaced.
        return scope;
    }

    /**
     * Add specified class to tracing scope.
     * 
     * @param clazz
     *            Class to be added. The string is interned.
     */
    public static void addClassToScope(String clazz) {
        Debug.scope.add(clazz.intern());
    }

    /**
     * Removes specified class from tracing scope.
     * 
     * @param clazz
     *            Class to be removed.
     */
    public static boolean removeClassFromScope(String clazz) {
        return Debug.scope.remove(clazz.intern());
    }

    /**
     * Clears tracing scope (enables global tracing).
     */
    public static void clearScope() {
        Debug.scope = new Vector();
    }

    private static String stackTraceToString(Throwable t) {
        CharArrayWriter cw = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(cw);
        t.printStackTrace(pw);
        pw.flush();

        return cw.toString();
    }

    private static CallerInfo getCallerInfo() {
        String stackTrace = stackTraceToString(new Throwable());
        StringParser lines = new StringParser(stackTrace, "\n");
        String theLine = null;
        String debugClassName = Debug.class.getName() + ".";
        for (int i = 1; i < lines.count(); i++) {
            String testLine = lines.getString(i + 1);

            if (testLine.indexOf(debugClassName) != -1)
                continue; // cycle until first non-"Debug" method in stack
            // trace (skip "Debug.x", it is irrelevant for
            // traces)

            theLine = testLine;
            break;
        }
        int atPos = theLine.indexOf("at ");
        int spacePos = theLine.indexOf("(");
        String methodPart = theLine.substring(atPos + 3, spacePos);
        lines.setSourceString(methodPart, "."); // strip class name and method
        // name //
        String className = methodPart.substring(0,
                lines.getStringPos(lines.count()) - 1).intern();
        String methodName = lines.getString(lines.count());

        lines.setSourceString(theLine.substring(spacePos + 1, theLine
                .indexOf(")")), ":");

        String sourceFileName = lines.getString(1);
        String sourceLine = lines.getString(2);

        return new CallerInfo(className, methodName, sourceFileName, Integer
                .parseInt(sourceLine));
    }

    private static boolean isInCallerScope() {
        return isInScope(getCallerInfo());
    }

    private static boolean isInScope(CallerInfo callerInfo) {
        if (scope.size() == 0)
            return true;
        else {
            return scope.contains(callerInfo.getClassName());
        }
    }

    /**
     * Trace simple text message.
     * 
     * @param msg
     *            Trace message.
     */
    public static void trace(String msg) {
        // Caller lookup builds a full stack trace, so it runs only while tracing is on.
        if (enabled) {
            CallerInfo callerInfo = getCallerInfo();

            if (isInScope(callerInfo))
                tracer.trace(callerInfo, msg);
        }
    }

    private static void appendCollection(StringBuffer tracer, Collection c) {
        tracer.append("{");

        String separator = "";

        for (Iterator it = c.iterator(); it.hasNext();) {
            tracer.append(separator).append(it.next());
            separator = ",";
        }

        tracer.append("}");
    }

    private static void appendThrowable(StringBuffer tracer, Throwable t) {
        tracer.append("\nclass=").append(t.getClass().getName());
        tracer.append("\nmessage=").append(t.getMessage());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        tracer.append(sw.toString());
    }

    private static void appendResultSet(StringBuffer tracer, ResultSet rs) {
        try
        {
            ResultSetMetaData cr = rs.getMetaData();
            tracer.append('\n');

            for (int i = 1; i <= cr.getColumnCount(); i++) {
                tracer.append(cr.getColumnName(i));
                tracer.append('\t');
            }

            tracer.append('\n');

            int recCnt;
            // The row read after the tenth is not shown; it only tells whether there are more.
            boolean more;
            // Reading rows moves the caller's cursor forward. At most 10 rows are shown, and one
            // more is consumed to detect the rest.
            for (recCnt = 0; (more = rs.next()) && recCnt < 10; recCnt++)
            {
                for (int i = 1; i <= cr.getColumnCount(); i++) {
                    tracer.append(rs.getString(i));
                    tracer.append('\t');
                }

                tracer.append('\n');
            }
            if (more) {
                tracer.append("...more...\n");
            }
        } catch (Throwable e) {
            // Any failure leaves the text appended so far plus this marker, and nothing is thrown
            // to the caller.
            tracer.append("\n!!!Error in tracer!!!");
        }
    }

    /**
     * Trace parameter values.
     * 
     * Supported objects:
     * 
     * <ul>
     * <li>String
     * <li>Throwable
     * <li>ResultSet
     * <li>Collection
     * <li>Arrays
     * </ul>
     * 
     * @param msg
     *            Trace message.
     * @param parameter
     *            List of parameters to trace.
     */
    public static void trace(String msg, Object parameter) {
        if (enabled) {
            CallerInfo callerInfo = getCallerInfo();

            if (isInScope(callerInfo)) {
                // msg is followed directly by the parameter, with no separator.
                StringBuffer tracer = new StringBuffer(msg);
                // Collections are checked before arrays. Primitive arrays are not listed and fall
                // through to toString, and a null parameter appends the word null.
                if (parameter == null)
                    tracer.append("null");
                else if (parameter instanceof Collection)
                    appendCollection(tracer, (Collection) parameter);
                else if (parameter.getClass().isArray()
                        && !parameter.getClass().getComponentType()
                                .isPrimitive()) // assume object array
                    appendCollection(tracer, Arrays.asList((Object[]) parameter));
                else if (parameter instanceof java.sql.ResultSet)
                    appendResultSet(tracer, (ResultSet) parameter);
                else if (parameter instanceof Throwable)
                    appendThrowable(tracer, (Throwable) parameter);
                else
                    tracer.append(parameter.toString());

                Debug.tracer.trace(callerInfo, tracer.toString());
            }
        }
    }

    public static void trace(String msg, Collection parameters) {
        // The cast selects trace(String, Object) instead of this overload.
        trace(msg, (Object) parameters);
    }

    public static void trace(String msg, Object[] parameters) {
        trace(msg, (Object) parameters);
    }

    public static void trace(String msg, Throwable parameter) {
        trace(msg, (Object) parameter);
    }

    public static void trace(String msg, ResultSet parameter) {
        trace(msg, (Object) parameter);
    }

    public static void assert_(boolean cond) {
        // Halts by default.
        assert_(cond, true);
    }

    /**
     * Assertion facility. Checks condition, and if false, traces stack trace,
     * and optionally halts application.
     * 
     * @param cond
     *            Condition to check - false will cause stack trace and halt
     *            (optionally).
     * @param halt
     *            Set to true to immediately exit application in case condition
     *            fails.
     */
    public static void assert_(boolean cond, boolean halt) {
        // The halt does not depend on enabled. With tracing off, a failed assertion in scope
        // writes nothing and still exits with status 1.
        if (!cond && isInCallerScope()) {
            trace(stackTraceToString(new IllegalStateException("Assertion failed"
                    + (halt ? " - application halted" : ""))));
            if (halt)
                System.exit(1);
        }
    }

    /**
     * Sets new tracer.
     * 
     * @param Tracer to set.
     */
    public static void setTracer(ITracer newTracer) {
        // A null tracer would make every in-scope trace throw.
        if (newTracer == null)
            throw new IllegalArgumentException("Tracer cannot be null");

        tracer = newTracer;
    }

    /**
     * Class describing caller of Debug methods.
     */
    public static class CallerInfo {
        private String className;
        private String method;
        private String sourceFile;
        private int lineNumber;

        CallerInfo(String className, String method, String sourceFile, int lineNumber) {
            this.className = className;
            this.method = method;
            this.sourceFile = sourceFile;
            this.lineNumber = lineNumber;
        }

        /**
         * Returns caller's class name.
         * 
         * @return Returns caller's class name.
         */
        public String getClassName() {
            return className;
        }

        /**
         * Returns caller' method name.
         * 
         * @return String MEthod name.
         */
        public String getMethod() {
            return method;
        }

        /**
         * Returns caller's source file name.
         * 
         * @return String source file name.
         */
        public String getSourceFile() {
            return sourceFile;
        }

        /**
         * Returns caller's line number.
         * 
         * @return Returns caller's line number.
         */
        public int getLineNumber() {
            return lineNumber;
        }

        /**
         * Same form as a stack-trace frame, e.g. com.x.Foo.bar(Foo.java:42).
         */
        public String getTraceLine() {
            return className + "." + method + "(" + sourceFile
                    + ":" + lineNumber + ")";
        }

    };
}
