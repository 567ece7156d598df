package com.renvinia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class MonitorTest {

	interface Step {
		void run() throws Exception;
	}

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

	@Test
	void readersTogetherAndAWriterAlone() throws Exception {
		RWMonitor monitor = new RWMonitor();
		AtomicInteger readersSeen = new AtomicInteger();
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
		assertFalse(written.await(200, TimeUnit.MILLISECONDS));
		monitor.endRead();
		assertTrue(written.await(5, TimeUnit.SECONDS));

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
		Thread.sleep(50);
		int n = runs.get();
		Thread.sleep(100);
		assertEquals(n, runs.get());
		timer.cancel();
	}
}
