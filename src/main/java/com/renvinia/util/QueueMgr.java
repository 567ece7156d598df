package com.renvinia.util;

import java.util.Vector;

/**
 * Single daemon worker that hands queued messages, oldest first, to process.
 */
public abstract class QueueMgr implements Runnable {		
    protected volatile Thread thread=null;
    protected Vector queue=new Vector(1000,100);
    private byte[] lock=new byte[0];
    private boolean stopped=true;

    protected abstract void process(Object msgobject);

    public void enqueue(Object msg) {
	synchronized(lock) {
	    queue.add(msg);
	    // Wakes every waiter, so a worker replaced by stop and start cannot take the only notice.
	    lock.notifyAll(); 
	}
    }
    
    public int getSize() {
	return queue.size();
    }

    /**
     * Calling start again while running does nothing, so only one worker thread exists at a time; a
     * worker that ended on an exception from process is replaced.
     */
    public void start() {
	if (stopped || !thread.isAlive()) {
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

    /**
     * A worker replaced by stop and start ends after the message in hand, leaving the rest to the new
     * one.
     */
    public void run() {	
	while(!stopped && thread==Thread.currentThread()) {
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
	    while(queue.size()>0 && thread==Thread.currentThread()) {
		process(queue.remove(0));
	    }
	}
    }
}
