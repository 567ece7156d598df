package com.renvinia.network;

import java.util.Vector;

/**
 * A simple synchronous RPC implementation over StreamSocket. Handles proper
 * sending and receiving of server requests in sync mode, where notification
 * of received information is done by forced thread interruption of the 
 * sleeping thread (which is sleeping, awaiting the response). 
 * 
 * @see StreamSocket
 */

public class SRPC {
    /**
     * Shared by all SRPC instances and incremented only under the SRPC.class lock, so ids are
     * unique across instances.
     */
    public static int requestid = 0;
    
    private Vector requests = new Vector();
    
    public SRPC() {}
    
    /**
     * The request records the calling thread, so the same thread must later call getResponse to be
     * woken by setResponse.
     */
    public int newRequest() {
        int rid;
        synchronized (SRPC.class) {
            rid = ++requestid;
        }
        
        synchronized (requests) {
            requests.add(new SRPCRequest(rid));
        }
        
        return rid;
    }
    
    public byte[] getResponse(int requestid, int timeout) {
        SRPCRequest request = null;
        synchronized(requests) {
            for (int i = 0; i < requests.size(); i++) {
                request = (SRPCRequest) requests.get(i);
                if (request.requestid == requestid) {
                    break;
                }
            }
        }
        
        // Sleeps up to timeout milliseconds. setResponse interrupts the sleep to return early.
        if (!request.responsereceived) {
            try {
                Thread.sleep(timeout);   
            } catch(InterruptedException e) {}         
        }

        byte[] result = null;
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                request = (SRPCRequest) requests.get(i);
                if (request.requestid == requestid) {
                    // After removal, a late setResponse for this id finds nothing and returns
                    // false.
                    requests.remove(i);
                    break;
                }
            }
        }
        Thread.interrupted(); // a response set before the sleep, or before the removal, leaves its interrupt behind
        
        if (request.responsereceived) {
            result = request.data;
        }

        // Returns null when no response arrived within the timeout.
        return result;
    }
    
    /**
     * Returns false when no pending request has this id, for example one that was already
     * collected.
     */
    public boolean setResponse(int requestid, byte[] data) {
        boolean result = false;
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                SRPCRequest request = (SRPCRequest) requests.get(i);
                if (request.requestid == requestid) {
                    request.responsereceived = true;
                    request.data = data;
                    request.thread.interrupt();
                    result = true;
                    break;
                }
            }         
        }
        return result;
    }
}
