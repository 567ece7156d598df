package com.renvinia.network;

/**
 * Handles messages sent across StreamSocket connections.
 * @see StreamSocket
 *
 */
public interface IStreamSocketHandler {
    /**
     * Method called before connection is established.
     *
     */
    public void preConnection();
    
    /**
     * Method called after connection has been closed.
     *
     */
    public void postConnection();
     
    /**
     * Method called when message is received from server endpoint.
     *
     */
    public void handleMessage(byte[] message, StreamSocket streamSocket);

    /**
     * Method called when connection is closed from the client side.
     *
     */
    public void connectionClosed(StreamSocket streamSocket);
    
    /**
     * Method called when connection is reset from the server side.
     *
     */
    public void connectionReset(StreamSocket streamSocket);
}
