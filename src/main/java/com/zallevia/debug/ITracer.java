package com.zallevia.debug;

/**
 * Interface to tracing facility.
 */
public interface ITracer {
    /**
     * Called only while tracing is enabled and the caller is in scope.
     */
    public void trace(Debug.CallerInfo callerInfo, String msg);
}
