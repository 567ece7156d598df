package com.renvinia.network;

/**
 * Simple container for request information used by SRPC object.
 * 
 */
public class SRPCRequest {
    public int requestid = 0;
    /**
     * Captures the constructing thread, which setResponse interrupts. Create the request on the
     * waiting thread.
     */
    public Thread thread = Thread.currentThread();
    public byte[] data = null;
    public boolean responsereceived = false;
    
    public SRPCRequest(int requestid) {
        this.requestid = requestid;
    }
}
