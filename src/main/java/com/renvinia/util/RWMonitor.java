/*
 * Gives many readers or one writer access through two one-permit semaphores. resource is held
 * either by the whole reader group or by a single writer. writerGate is taken by the first writer
 * to arrive and kept until the last writer leaves, so new readers stay out while any writer waits
 * or writes. Each begin call must be paired with its end call on the same thread.
 */
package com.renvinia.util;

import com.renvinia.thread.Semaphore;

public class RWMonitor {
    private boolean debug=false;
    private int readsAcquired;
    private int writesAcquired;
    private Semaphore writerGate=new Semaphore(1);
    private Semaphore resource=new Semaphore(1);
    private byte[] readCountLock=new byte[0];
    private byte[] writeCountLock=new byte[0];
    private byte[] readEntryLock=new byte[0];
    private int readers;
    private int writers;

    public void beginRead() throws InterruptedException {
	// Only one reader at a time waits on writerGate, so an arriving writer contends with at most
	// that one reader.
	synchronized(readEntryLock) {
	    writerGate.acquire();
	    synchronized(readCountLock) {
		// The first reader takes resource for the whole group and the last one gives it back in
		// endRead, so writers stay out while readers is above zero.
		if(++readers == 1)
		    resource.acquire();
	    }
	    writerGate.release();
	}
	if(debug)
	    readsAcquired++;
    }

    public void endRead() throws InterruptedException {
	synchronized(readCountLock) {
	    if(--readers == 0)
		resource.release();
	}
    }

    public void beginWrite() throws InterruptedException {
	synchronized(writeCountLock) {
	    // writers counts waiting and active writers; only the first takes writerGate, and later
	    // ones queue on resource behind it.
	    if(++writers == 1)
		writerGate.acquire();
	}
	resource.acquire();
	// Holding resource means the reader group has left, so readers must be zero here.
	if (readers!=0)
	    throw new IllegalStateException("Readers > 0 during write");
	if(debug)
	    writesAcquired++;
    }

    public void endWrite() throws InterruptedException {
	// resource is freed before the gate, so writers already queued on it go ahead of readers still
	// blocked on writerGate.
	resource.release();
	synchronized(writeCountLock) {
	    if(--writers == 0)
		writerGate.release();
	}
    }

    public int getReadLockCount() {
	return readers;
    }

    public int getWriteLockCount() {
	return writers;
    }

    /**
     * Starts 1000 threads, about three in four of them readers, keeps no more than about 20 alive,
     * then prints totals and the most reads and writes seen in progress at once.
     */
    public static void main(String[] args) throws Exception {
	int maxThreads=20;
	ThreadGroup threads=new ThreadGroup("RWMonitor Test");
	final Accesses reads=new Accesses();
	final Accesses writes=new Accesses();
	final RWMonitor monitor=new RWMonitor();
	monitor.debug=true;
	int consecutiveReads=0;

	// Generate some reads and writes
	for(int i=0;i<1000;i++) {
	    if(Math.random()<0.75) {
		new Thread(threads,new Runnable() {
		    public void run() {			
			try {
			    monitor.beginRead();
			    reads.beginAccess();
			    System.out.println("Performing read");
			    Thread.sleep(100);
			    reads.endAccess();
			    monitor.endRead();
			} catch(Exception e) {
			    e.printStackTrace();
			}
		    }
		}).start();
		consecutiveReads++;
	    } else {
		new Thread(threads,new Runnable() {
		    public void run() {
			try {
			    monitor.beginWrite();
			    writes.beginAccess();
			    System.out.println("Performing write");
			    Thread.sleep(250);
			    writes.endAccess();
			    monitor.endWrite();
			} catch(Exception e) {
			    e.printStackTrace();
			}
		    }
		}).start();
		consecutiveReads=0;
	    }
	    while(threads.activeCount()>maxThreads)
		Thread.sleep(10);
	}
	System.out.println("Waiting for threads to finish...");
	while(threads.activeCount()>0)
	    Thread.sleep(100);
	System.out.println("Reads: "+reads.totalAccesses);
	System.out.println("Writes: "+writes.totalAccesses);
	System.out.println("Read locks acquired: "+monitor.readsAcquired);
	System.out.println("Write locks acquired: "+monitor.writesAcquired);
	System.out.println("Peak concurrent reads: "+reads.peakAccesses);
	System.out.println("Peak concurrent writes: "+writes.peakAccesses);	
    }

    static class Accesses {
	private int active;
	public int peakAccesses;
	public int totalAccesses;
	public Accesses() {}

	public void beginAccess() {
	    active++;
	    if(peakAccesses<active)
		peakAccesses=active;
	    totalAccesses++;
	}

	public void endAccess() {
	    active--;
	}
    }
}
