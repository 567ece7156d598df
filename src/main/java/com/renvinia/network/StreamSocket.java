package com.renvinia.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A simple message-based wrapper over java.net.Socket. A client of StreamSocket
 * implements IStreamSocketHandler to receive notifications out of StreamSocket.
 * Currently, two types of constructors are supported - one type uses external
 * IStreamSocketHandler for client callbacks and another one is directly embedded
 * into your own class (by implementing IStreamSocketHandler interface). Since
 * StreamSocket uses its own worker thread, handler should be provided upon
 * initialization.
 * 
 * @see IStreamSocketHandler
 *
 */

public class StreamSocket implements Runnable, IStreamSocketHandler
{
    /**
     * Internal handler responsible for handling client callbacks. If internal
     * IStreamSocketHandler interface is used, this points to StreamSocket's this.
     * Otherwise, it points to the handler object received through a constructor.
     */
    protected IStreamSocketHandler handler = null;
    
    /**
     * Specifies if connection is currently active or not.
     */
    protected boolean running = false;
    
    /**
     * Internal thread responsible for receiving messages.
     */
    private Thread worker = null;

    /**
     * Socket used for communication with the other side.
     */
    private Socket socket = null;

    /**
     * Input stream for the connection.
     */
    private DataInputStream input = null;

    /**
     * Output stream for the connection.
     */
    private DataOutputStream output = null;

    /**
     * Constructs new client stream socket.
     * 
     * @param host name of the host to which socket should be connected.
     * @param port to connect to
     * @throws UnknownHostException
     * @throws IOException
     */
    public StreamSocket(String host, int port) throws UnknownHostException, IOException {
        this(host, port, null);
    }

    /**
     * Constructs new client stream socket.
     * 
     * @param host name of the host to which socket should be connected.
     * @param port to connect to
     * @param handler for IStreamSocketHandler messages
     * @throws UnknownHostException
     * @throws IOException
     */
    public StreamSocket(String host, int port, IStreamSocketHandler handler) throws UnknownHostException, IOException {
        this(new Socket(host, port), handler);
    }
    
    /**
     * Constructs new stream socket on top of already connected socket.
     * 
     * @param socket
     * @throws IOException
     */
    public StreamSocket(Socket socket) throws IOException {
        this(socket, null);
    }

    /**
     * Constructs new stream socket on top of already connected socket.
     * 
     * @param socket
     * @param handler for StreamSocket messages.
     * @throws IOException
     */
    public StreamSocket(Socket socket, IStreamSocketHandler handler) throws IOException {
        // The worker starts inside the constructor, so callbacks may run before a subclass
        // constructor finishes.
        this.socket = socket;
        
        input = new DataInputStream(this.socket.getInputStream());
        output = new DataOutputStream(this.socket.getOutputStream());
        
        // With no handler, this object takes the callbacks, and a subclass overrides the stub
        // methods.
        if (handler == null) {
            this.handler = this;
        } else {
            this.handler = handler;
        }
        
        start();
    }
    
    /**
     * Starts stream socket activity.
     *
     */
    public void start() {            
        // Only the first call creates a worker. After shutdown the worker stays set, so start does
        // not reconnect.
        if (worker == null) {
            running = true;            
            worker = new Thread(this);
            worker.start();
        }        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // preConnection and postConnection run on the worker thread.
        handler.preConnection();

        while (running) {
            try {
                // Each message is a big-endian 4-byte length followed by that many bytes. A length
                // of zero or less is skipped and no body is read.
                int len = input.readInt();
                if (len > 0) {
                    byte buff[] = readMessage(len);
                    handler.handleMessage(buff, this);
                } 
            } catch (EOFException e) {
                // running is false after a local shutdown, so the exception from closing our own
                // socket fires no callback. End of stream from the peer reports connectionClosed.
                if (running) {
                    shutdown();
                    handler.connectionClosed(this);
                }
            } catch (SocketException e) {
                // A socket error while running reports connectionReset.
                if (running) {
                    shutdown();
                    handler.connectionReset(this);
                }
            } catch (Exception e) {
                // Any other failure is printed and the connection is shut down without a callback.
                if (running) {
                    e.printStackTrace();
                    shutdown();
                }
            }
        }
        
        // Runs once the loop ends, whatever the cause.
        handler.postConnection();
    }

    /**
     * Reads a message body of the given length, growing the buffer as the
     * data arrives.
     */
    private byte[] readMessage(int len) throws IOException {
        // Reads in chunks of at most 8192 bytes, so a large length does not allocate all of it up
        // front. For example, 20000 is read as 8192, 8192, then 3616.
        int chunkSize = Math.min(len, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = len;
        while (remaining > 0) {
            int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                // A stream ending mid-message is reported like a normal close, through
                // connectionClosed.
                throw new EOFException();
            }
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }

    /**
     * Shuts down internal connection.
     *
     */
    public void shutdown() {
        // running is cleared before the socket closes, so the worker ignores the exception the
        // close causes.
        running = false;
        try {
            if (socket != null)
                socket.close();    
            socket = null;
            input = null;
            output = null;
        } catch (IOException e) {}
        
    }
    
    /**
     * Sends message across stream socket.
     * 
     * @param message to send
     * @throws java.io.IOException
     */
    public synchronized void send(byte[] message) throws IOException {
        // Synchronized so concurrent sends don't interleave their length and body. When inactive,
        // the message is dropped without error.
        if (isActive()) {
            output.writeInt(message.length);
            output.write(message);
        }
    }

    /**
     * Checks if connection is active.
     * 
     * @return true if it is active.
     */
    public boolean isActive() {
        return running;
    }
    
    // IStreamSocketHandler stub methods.
    public void preConnection() {}
    public void postConnection() {}
    
    public void handleMessage(byte[] message, StreamSocket streamsocket) {
    }

    public void connectionClosed(StreamSocket streamsocket) {
    }

    public void connectionReset(StreamSocket streamsocket) {
    }    
}
