/*
 * Prints the number of threads that Thread.enumerate copied from the current thread group, then
 * each one's index and name.
 */
package com.renvinia.util;

public class ThreadUtil {

	public static void dumpThreads() {
		Thread[] threads = new Thread[Thread.activeCount()];
		int count = Thread.enumerate(threads);
		System.out.println("Total active Threads : " + count);
		for (int i = 0; i < count; i++) {
			if (threads[i] != null) {
				System.out.println("Thread " + i + " : " + threads[i].getName());
			} else {
				System.out.println("Thread " + i + " : null");
			}
		}
	}
	
	public static void main(String[] args) {
		dumpThreads();
	}

}
