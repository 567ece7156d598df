/*
 * Exercises the concurrency helpers: RWMonitor read and write exclusion, XTimer tasks scheduled
 * and cancelled by name, a Semaphore woken without a permit, a ReusableThread retired while idle,
 * and a QueueMgr worker restarted after a failure and after a stop. start runs a Step on a new
 * thread, and until polls a condition. The tests share no state and sync with latches, joins and
 * thread states.
 */
package com.renvinia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import com.renvinia.thread.Semaphore;

class MonitorTest {

	interface Step {
		void run() throws Exception;
	}

	/**
	 * A checked exception from the step is rethrown unchecked, which ends that thread only; the
	 * test notices it through its own assertions.
	 */
	static Thread start(Step step) {
		Thread t = new Thread(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	/**
	 * Polls up to 5000 times with 1 ms sleeps and returns quietly if the condition never holds, so
	 * the assertions after it decide the outcome.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 5000 && !done.getAsBoolean(); i++)
			Thread.sleep(1);
	}

	@Test
	void readersTogetherAndAWriterAlone() throws Exception {
		RWMonitor monitor = new RWMonitor();
		AtomicInteger readersSeen = new AtomicInteger();
		// Main holds one read lock, so a second reader entering meanwhile must see a count of 2.
		monitor.beginRead();
		Thread reader = start(() -> {
			monitor.beginRead();
			readersSeen.set(monitor.getReadLockCount());
			monitor.endRead();
		});
		reader.join(5000);
		assertEquals(2, readersSeen.get());

		CountDownLatch written = new CountDownLatch(1);
		AtomicInteger writing = new AtomicInteger();
		Thread writer = start(() -> {
			monitor.beginWrite();
			writing.set(1);
			written.countDown();
			Thread.sleep(200);
			writing.set(0);
			monitor.endWrite();
		});
		// While main still reads, the writer must not get in within 200 ms; once main calls
		// endRead, it must get in within five seconds.
		assertFalse(written.await(200, TimeUnit.MILLISECONDS));
		monitor.endRead();
		assertTrue(written.await(5, TimeUnit.SECONDS));

		// The writer holds the lock for about 200 ms; this read is expected to wait for endWrite,
		// so it must see writing reset to 0.
		monitor.beginRead();
		assertEquals(0, writing.get());
		monitor.endRead();
		writer.join(5000);
	}

	@Test
	void timerTaskRunAndCancelledByName() throws Exception {
		XTimer timer = new XTimer(true);
		AtomicInteger runs = new AtomicInteger();
		CountDownLatch twice = new CountDownLatch(2);
		// Named task with no delay and a 10 ms period; once it has run twice, the timer must count
		// one task.
		timer.schedule("tick", new TimerTask() {
			public void run() {
				runs.incrementAndGet();
				twice.countDown();
			}
		}, 0, 10);
		assertTrue(twice.await(5, TimeUnit.SECONDS));
		assertEquals(1, timer.getCount());

		timer.cancel("tick");
		assertEquals(0, timer.getCount());
		// The 50 ms pause lets a run already in progress finish; after that, the run count must
		// not change over another 100 ms.
		Thread.sleep(50);
		int n = runs.get();
		Thread.sleep(100);
		assertEquals(n, runs.get());
		timer.cancel();
	}

	@Test
	void semaphoreWaiterWokenWithNoPermitWaitsOn() throws Exception {
		Semaphore semaphore = new Semaphore(1, 0);
		Thread waiter = start(semaphore::acquire);
		until(() -> waiter.getState() == Thread.State.WAITING);
		// release(0) wakes the waiter without giving a permit, so it must still be blocked after
		// 200 ms; a plain release lets it finish.
		semaphore.release(0);
		waiter.join(200);
		assertTrue(waiter.isAlive());
		semaphore.release();
		waiter.join(5000);
		assertFalse(waiter.isAlive());
	}

	@Test
	void reusableThreadRetiredWhileIdleRunsNoTaskAgain() throws Exception {
		ReusableThread thread = new ReusableThread();
		AtomicInteger runs = new AtomicInteger();
		AtomicInteger ends = new AtomicInteger();
		thread.addListener(r -> ends.incrementAndGet());
		thread.start();
		thread.setRunnable(runs::incrementAndGet);
		// Waits until the task has run, the listener has fired and the thread is idle in WAITING
		// before retiring it.
		until(() -> ends.get() == 1 && thread.getState() == Thread.State.WAITING);
		thread.retire();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(1, runs.get());
		assertEquals(1, ends.get());
	}

	@Test
	void queueWorkerRestartsAfterAFailureAndEndsWhenReplaced() throws Exception {
		Vector done = new Vector();
		CountDownLatch inSlow = new CountDownLatch(1);
		CountDownLatch slowMayEnd = new CountDownLatch(1);
		// Processing fails on "bad", blocks on "slow" until the latch opens, and records every
		// message that completes.
		QueueMgr queue = new QueueMgr() {
			protected void process(Object msg) {
				if (msg.equals("bad"))
					throw new IllegalStateException(msg.toString());
				if (msg.equals("slow")) {
					inSlow.countDown();
					try {
						slowMayEnd.await();
					} catch (InterruptedException e) {
					}
				}
				done.add(msg);
			}
		};
		queue.start();
		// Silences the uncaught exception from the worker that dies on "bad"; after that thread
		// ends, start makes a new one.
		queue.thread.setUncaughtExceptionHandler((t, e) -> {});
		queue.enqueue("bad");
		queue.thread.join(5000);
		queue.start();
		queue.enqueue("slow");
		assertTrue(inSlow.await(5, TimeUnit.SECONDS));

		// stop and start while the old worker is still inside "slow"; once released, the old
		// thread must end and the new one must process "next". The result is slow then next, and
		// "bad" is never recorded.
		Thread old = queue.thread;
		queue.stop();
		queue.start();
		slowMayEnd.countDown();
		old.join(5000);
		assertFalse(old.isAlive());
		queue.enqueue("next");
		until(() -> done.size() == 2);
		assertEquals(Arrays.asList("slow", "next"), done);
	}
}
