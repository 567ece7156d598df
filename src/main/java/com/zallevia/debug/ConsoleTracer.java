package com.zallevia.debug;

/**
 * Default tracer implementation for Debug class.
 * 
 * Prepends function name to the trace messages, and sends them to the console
 * via System.out.
 */

public class ConsoleTracer implements ITracer {
    /**
     * Trace handler
     * 
     * @param callerInfo
     *            CallerInfo object reflecting information about the caller of
     *            the trace method.
     * @param msg
     *            Trace message.
     */
    public void trace(Debug.CallerInfo callerInfo, String msg) {
        // Each trace is one line: caller, colon, then message, e.g. com.x.Foo.bar(Foo.java:42):
        // text.
        System.out.println(callerInfo.getTraceLine() + ": " + msg);
    }

}
