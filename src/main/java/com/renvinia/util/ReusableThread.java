/*
 * Runs handed-in tasks one at a time on one reused thread. setRunnable waits until the worker is
 * idle, stores the task and wakes run. run waits for a task, runs it while holding lock, marks
 * itself idle, tells listeners which task ran, and wakes a waiting setRunnable. retire wakes
 * everything, and the loop ends after any task in progress.
 */
package com.renvinia.util;

import java.util.Vector;

public class ReusableThread extends Thread {
    Runnable task;
    Vector listeners=new Vector();
    boolean retired=false;
    boolean idle=true;
    byte[] lock=new byte[0];
    
    public void setRunnable(Runnable runnable) {
	synchronized (lock) {
	    // Once retired, it stops waiting and returns after storing the task.
	    while (!idle && !retired) {
		try {
		    lock.wait();
		} catch(InterruptedException ignore) {
		}
	    }
	    task=runnable;
	    idle=false;
	    lock.notify();
	}
    }
    
    public void run() {
	while (!retired) {
	    synchronized (lock) {
		while (idle && !retired) {
		    try {
			lock.wait();
		    } catch(InterruptedException ignore) {
		    }
		}
		// Retired while idle: no new task was given, so the last one is not run again.
		if (idle)
		    break;
		// The task runs with lock held, so a setRunnable from another thread blocks until the
		// cycle ends; listeners are called on this thread under the same lock.
		if (task!=null)
		    task.run();
		idle=true;
		fireCycleEnded();
		lock.notify();
	    }
	}
    }

    public boolean isIdle() {
	return idle;
    }

    public void retire() {
	retired=true;
	synchronized (lock) {
	    lock.notifyAll();
	}
    }

    public void addListener(EndOfCycleListener l) {
	listeners.add(l);
    }

    public void removeListener(EndOfCycleListener l) {
	listeners.remove(l);
    }

    private void fireCycleEnded() {
	for (int i=0; i<listeners.size(); i++) 
	    ((EndOfCycleListener)listeners.get(i)).
		cycleEnded(task);
    }

    public interface EndOfCycleListener {
	void cycleEnded(Runnable r);
    }


    public static void main(String[] args) {
	final ReusableThread rt=new ReusableThread();
	final Runnable aaaTask=new Runnable() {
		public void run() {
		    for (int i=0; i<10; i++) {
			System.out.println("aaa "+i);
			try {
			    Thread.sleep(300);
			} catch(InterruptedException ignore) {
			}
		    }
		}
	    };
	final Runnable bbbTask=new Runnable() {
		public void run() {
		    for (int i=0; i<10; i++) {
			System.out.println("bbb "+i);
			try {
			    Thread.sleep(300);
			} catch(InterruptedException ignore) {
			}
		    }
		}
	    };	
	

	// Runs on the worker with lock held and idle already set, so its setRunnable queues bbb at
	// once; removing itself means it fires only after the first cycle.
	rt.addListener(new EndOfCycleListener() {
		public void cycleEnded(Runnable r) {
		    System.out.println("Finished "+r.hashCode());
		    rt.removeListener(this);
		    System.out.println("Starting "+bbbTask.hashCode());
		    rt.setRunnable(bbbTask);
		}
	    });

	rt.start();

	System.out.println("Starting "+aaaTask.hashCode());
	rt.setRunnable(aaaTask);

	try {
	    Thread.sleep(300);
	} catch(InterruptedException ignore) {
	}

	System.out.println("Starting "+bbbTask.hashCode());
	// Blocks until aaa's cycle ends, since the worker holds lock while a task runs.
	rt.setRunnable(bbbTask);
	
	try {
	    Thread.sleep(300);
	} catch(InterruptedException ignore) {
	}

	System.out.println("Starting "+aaaTask.hashCode());
	rt.setRunnable(aaaTask);
	// The last task still completes; then the thread ends and the program with it.
	rt.retire();

    }
}
