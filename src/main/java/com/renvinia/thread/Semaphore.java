package com.renvinia.thread;

/**
 * A java counting semaphore.
 **/
public class Semaphore {
  /**
   * The capacity of this semaphore.
   **/
  private int capacity;
  /**
   * The number of available locks.
   **/
  private int available;
  /**
   * Monitor guarding the counters and used for waiting.
   **/
  private byte[] lock = new byte[0];

  public Semaphore(int capacity) {
    this(capacity, capacity);
  }

  public Semaphore(int capacity, int available) {
    // The rule is 0 <= available <= capacity, for example Semaphore(3, 1) starts with one permit
    // free.
    if (capacity < 0 || available < 0 || available > capacity) {
      throw new IllegalArgumentException();
    }
    this.capacity = capacity;
    this.available = available;
  }

  synchronized public void acquire()
    throws InterruptedException
  {
    synchronized (lock) {
      while (available == 0) {
        lock.wait();
      }
      // Holding the lock makes the check and the decrement a single step for other users of the
      // lock.
      --available;
    }
  }

  public void release() {
    release(1);
  }

  public void release(int permits) {
    synchronized (lock) {
      if (available == capacity) {
        return;
      }
      // The count is capped at capacity: with capacity 5, available 4 and release(3), only 1
      // permit is added.
      if (available + permits > capacity) {
        permits = capacity-available;
      }
      available += permits;
      // Each release wakes one waiter.
      lock.notify(); // Wake up one waiting thread
    }
  }
}
