/*
 * Reentrant reader-writer lock built on this object's monitor and a singly linked list of
 * requests, one node per begin call. A read waits while any older request is a write, and a write
 * waits until its node is the oldest. A thread that already has an older node proceeds at once,
 * except that a write requested inside a read throws. End calls remove the thread's newest node
 * and call notifyAll so waiters recheck the list.
 */
package com.renvinia.util;

public class ReentrantRWMonitor {
    /*
     * Requests are kept in a linked list of ThreadNodes,
     * most recent first, linked through ThreadNode.next.
     */
    private ThreadNode tail;
    private boolean debug=false;

    public synchronized void beginRead() {
      	ThreadNode me=enqueueRead();
	ThreadNode lastWriter=null;
	
	// If this thread already holds a lock, proceed at once
	for (ThreadNode t=me.next; t!=null; t=t.next) {
	    if (t.thread==me.thread)
		return;
	    // lastWriter ends as the oldest writer node older than this request.
	    if (t.writer)
		lastWriter=t;
	}

	ThreadNode t=lastWriter;
	boolean waited=false;
	// Any older writer blocks this read, and after each wake the scan restarts at me.next because
	// end calls may have removed nodes. For example, with R(A), W(B), R(C) newest first, A waits
	// until B's node is dequeued.
	while(t!=null) {
	    if(t.writer) {
		if (debug)
		    System.out.println("#"+me+" waiting for "+t+
				       "     Q="+this);
		try {
		    // wait releases the monitor so end calls can run; an interrupt is printed and the
		    // check repeats.
		    wait();
		} catch(InterruptedException e) {
		    e.printStackTrace();
		}
		waited=true;
		t=me.next;
	    } else
		t=t.next;
	}
	if (debug && waited)
	    System.out.println("#"+me+" resuming");
    }

    public synchronized void endRead() {
	dequeue();
	notifyAll();
    }

    public synchronized void beginWrite() {
	ThreadNode me=enqueueWrite();

	// If this thread already holds a lock, proceed at once if it is a write
	for (ThreadNode t=me.next; t!=null; t=t.next) {
	    if (t.thread==me.thread) {
		if (t.writer)
		    return;
		else {
		    // Drops the node just pushed, which is still the head because the monitor has been
		    // held since enqueue.
		    tail=tail.next;
		    throw new IllegalStateException("Cannot request a Write inside a Read");
		}
	    }
	}
	boolean waited=false;	
	// me.next becomes null only once every older request is dequeued; newer requests never hold
	// this writer back.
	while(me.next!=null) {
	    if (debug)
		System.out.println("#"+me+" waiting for "+me.next+
				   "     Q="+this);
	    try {
		wait();
	    } catch(InterruptedException e) {
		e.printStackTrace();
	    }
	    waited=true;
	}
	if (debug && waited)
	    System.out.println("#"+me+" resuming");
    }

    public synchronized void endWrite() {
	dequeue();
	notifyAll();
    }

    private ThreadNode enqueueRead() {
	return enqueue(false);
    }

    private ThreadNode enqueueWrite() {
	return enqueue(true);
    }

    private synchronized ThreadNode enqueue(boolean writer) {
	ThreadNode tn=new ThreadNode(writer);	
	tn.next=tail;
	tail=tn;
	if (debug) 
	    System.out.println("#..............enq."+tn+"....."+this);
	return tn;
    }

    /**
     * Unlinks the calling thread's first node from the head, which is its most recent request, so
     * nested locks are released innermost first. The node's kind is not checked, and a thread with
     * no node changes nothing.
     */
    private synchronized ThreadNode dequeue() {
	ThreadNode t=null;
	try {
	    if (tail==null) 
		return null;	    
	    Thread me=Thread.currentThread();
	    ThreadNode cur=tail;
	    ThreadNode pre=null;
	    while (cur!=null) {
		if (cur.thread==me) {
		    if (pre==null) tail=cur.next;
		    else pre.next=cur.next;
		    cur.next=null;		
		    t=cur;
		    return cur;
		}
		pre=cur;
		cur=cur.next;
	    }
	    return null;
	} finally {
	    if (debug) 
		System.out.println("#..............deq."+t+"....."+this);
	}
    }
    
    public void dumpQ() {
	ThreadNode t=tail;
	while (t!=null) {
	    System.out.print(t);
	    t=t.next;
	}
	System.out.println(t);
    }    

    public String toString() {
	StringBuffer sb=new StringBuffer();
	ThreadNode t=tail;
	while (t!=null) {
	    sb.append(t);
	    t=t.next;
	}
	sb.append(t);
	return sb.toString();
    }    

    public static void main(String[] args) throws Exception { 
	ReentrantRWMonitor threads=new ReentrantRWMonitor();
	new Test(threads).start();
	new Test(threads).start();
	new Test(threads).start();
	new Test(threads).start();
    }

    private static class Test extends Thread {
	static int remaining=500;
	static byte[] lock=new byte[0];
	ReentrantRWMonitor monitor;
	static int count=0;
	static String indent="\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
	String prefix;

	public Test(ReentrantRWMonitor monitor) {
	    synchronized(System.out) {
		// Each Test gets three more tabs of indent than the one before, so each thread's output
		// forms its own column.
		prefix=indent.substring(0,count*3);
		count++;
	    }
	    this.monitor=monitor;
	    System.out.println(prefix+getName());
	}

	public void doRead() {
	    try {
		System.out.println(prefix+"{BR");
		monitor.beginRead();
		System.out.println(prefix+"BR}");
		randomPause(true);
		System.out.println(prefix+"{ER");
		monitor.endRead();
		System.out.println(prefix+"ER}");
	    } catch (Exception x) {
		x.printStackTrace();
	    }
	}

	public void doWrite() {
	    try {		

		System.out.println(prefix+"{BW");

		monitor.beginWrite();

		System.out.println(prefix+"BW}");

		randomPause(false);

		System.out.println(prefix+"{EW");

		monitor.endWrite();

		System.out.println(prefix+"EW}");

	    } catch (Exception x) {
		x.printStackTrace();
	    }
	}

	/**
	 * Above 0.5 it sleeps 200 ms. A writer with p from 0.2 to 0.5 nests a write, and every other
	 * case nests a read, so a write is never requested inside a read.
	 */
	private void randomPause(boolean reading) {
	    try {		
		double p=Math.random();
		if (p>0.5) {
		    synchronized (System.out) {
			System.out.println(prefix+"{200");
		    }
		    Thread.sleep(200);
		    synchronized (System.out) {
			System.out.println(prefix+"200}");
		    }
		} else if (!reading && !(p<0.2))
		    doWrite();
		else
		    doRead();
	    } catch (Exception x) {
		x.printStackTrace();
	    }
	}

	public void run() {
	    while (remaining>0) {
		if (Math.random()<0.75) {
		    doRead();
		} else {
		    doWrite();
		}
		synchronized (lock) {
		    remaining--;
		}
	    }
	}
    }

    /**
     * One request: the asking thread, whether it is a write, and the next older request.
     */
    private static class ThreadNode {
	Thread thread;
	boolean writer;
	ThreadNode next;
	ThreadNode(Thread thread,boolean writer) {
	    this.thread=thread;
	    this.writer=writer;
	}
	ThreadNode(boolean writer) {
	    this(Thread.currentThread(),writer);
	}
	public String toString() {
	    return ">"+thread.getName()+"("+
		(writer?"W":"R")+")";
	}
    }
}
