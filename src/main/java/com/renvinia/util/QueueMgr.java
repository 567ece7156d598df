package com.renvinia.util;

import java.util.Vector;

/**
 * Single daemon worker that hands queued messages, oldest first, to process.
 */
public abstract class QueueMgr implements Runnable {		
    protected Thread thread=null;
    protected Vector queue=new Vector(1000,100);
    private byte[] lock=new byte[0];
    private boolean stopped=true;

    protected abstract void process(Object msgobject);

    public void enqueue(Object msg) {
	synchronized(lock) {
	    queue.add(msg);
	    lock.notify(); 
	}
    }
    
    public int getSize() {
	return queue.size();
    }

    /**
     * Calling start again while running does nothing, so only one worker thread exists at a time.
     */
    public void start() {
	if (stopped) {
	    stopped=false;
	    thread=new Thread(this);
	    thread.setDaemon(true);
	    thread.start();
	}
    }

    public void stop() {
	stopped=true;
	synchronized (lock) {
	    lock.notify();
	}
    }

    public void run() {	
	while(!stopped) {
	    synchronized(lock) {	
		// Waits only when the queue is empty, because a notify sent before the wait would
		// otherwise be lost.
		if(queue.size() == 0) {
		    try {
			lock.wait();
		    } catch(InterruptedException ignore) {	
		    }
		}
	    }
	    // Messages are drained outside the lock, so process runs without blocking enqueue.
	    while(queue.size()>0) {
		process(queue.remove(0));
	    }
	}
    }
}
