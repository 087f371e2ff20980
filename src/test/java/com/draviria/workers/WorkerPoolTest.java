/*
 * Tests a two-stage handoff: WorkerPool runs a CustomRunnable on a thread other than the caller's.
 * Its WorkerListener is called only when the caller later drains CustomRunnable.runQ, and it runs
 * on that caller's thread. Both static queues are emptied before and after each test so that
 * leftover work cannot leak into another test.
 */
package com.draviria.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkerPoolTest {
	private final List<String> ran = new ArrayList<String>();

	@Before
	@After
	public void emptyQueues() {
		WorkerPool.disposeOnFinish();
		CustomRunnable.disposeOnFinish();
	}

	@Test
	public void workRunsOffTheCallersThreadAndItsListenerOnTheNextRunQ() throws Exception {
		final Thread caller = Thread.currentThread();
		final Thread[] ranOn = new Thread[2];
		final Object[] finished = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		// run is overridden here, so the listener passed to the constructor is the only path back
		// to the caller.
		CustomRunnable task = new CustomRunnable(CustomRunnable.OpType.GENERAL, new WorkerListener() {
			@Override
			public void finish(Object arg) {
				ranOn[1] = Thread.currentThread();
				finished[0] = arg;
			}
		}) {
			@Override
			public void run() {
				ranOn[0] = Thread.currentThread();
				done.countDown();
			}
		};

		WorkerPool.getInstance().setRunnable(task);

		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(caller, ranOn[0]);
		// Polls for up to 100 × 20 ms = 2 s until the worker is done, so the checks below do not
		// race the worker while it hands the listener back.
		for (int i = 0; i < 100 && !WorkerPool.getInstance().isDone(); i++)
			Thread.sleep(20);
		// The worker has finished but has not called the listener itself; it waits for runQ.
		assertNull(ranOn[1]);
		CustomRunnable.runQ();
		assertSame(caller, ranOn[1]);
		// The listener receives the finished task itself as its argument.
		assertSame(task, finished[0]);
	}

	@Test
	public void runQRunsTheHandedBackWorkInOrderAndWorkAddedMeanwhileNextTime() {
		CustomRunnable.setRunnable(record("a"));
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				ran.add("b");
				// Queued while runQ is running; the second assertion shows it waits for the next
				// runQ call rather than running in the same pass.
				CustomRunnable.setRunnable(record("c"));
			}
		});

		CustomRunnable.runQ();
		assertEquals("[a, b]", ran.toString());
		CustomRunnable.runQ();
		assertEquals("[a, b, c]", ran.toString());
	}

	private Runnable record(final String name) {
		return new Runnable() {
			@Override
			public void run() {
				ran.add(name);
			}
		};
	}
}
