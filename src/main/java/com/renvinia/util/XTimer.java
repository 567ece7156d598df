/*
 * Keeps a table from caller-chosen names to the fixed-period tasks scheduled on this timer, so
 * tasks can be cancelled by name, singly or all at once.
 */
package com.renvinia.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extended version of the default Java timer.  Adds the businesslogic
 * necessary for managing scheduling and cancelling tasks by name.
 */

public class XTimer extends Timer {
	
	//Task info
	private Hashtable tasks;
	
	public XTimer() {
		tasks = new Hashtable();		
	}
	
	public void clear() {
		Enumeration keys = tasks.keys();
		while (keys.hasMoreElements()) {
			cancel((String)keys.nextElement());
		}
		tasks.clear();
	}
	
	public int getCount() {
		return tasks.size();
	}
	
	public XTimer(boolean isDaemon) {
		super(isDaemon);
		tasks = new Hashtable();
	}
		
	public void schedule(String taskID, TimerTask task, long start, long frequency) {
		this.schedule(task, start, frequency);
		// Storing after scheduling keeps a name out of the table if schedule throws; a reused name
		// replaces the stored task without cancelling it.
		tasks.put(taskID, task);
	}
	
	public void cancel(String taskID) {
		// Precondition: the name is currently in the table; otherwise task is null and the next
		// line throws.
		TimerTask task = (TimerTask)tasks.remove(taskID);
		task.cancel();
	}
	
	public static void main(String[] args) {
		XTimer timer = new XTimer(true);
		timer.schedule("taskA", new TimerTask() { public void run() {System.out.println("AAAAAAAAAAA");} }, 1000, 1000);
		try {Thread.sleep(10000);} catch (InterruptedException e) {}
		timer.schedule("taskB", new TimerTask() { public void run() {System.out.println("BBBBBBBBBBBB");} }, 1000, 1000);
		try {Thread.sleep(10000);} catch (InterruptedException e) {}
		timer.cancel("taskA");
		try {Thread.sleep(10000);} catch (InterruptedException e) {}
	}
}
