package com.draviria.workers;

import com.draviria.crashreport.AndroidCustomLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs CustomRunnables one after another on a worker thread; a task's listener is then told on
 * the render thread.
 */
public class WorkerPool {
	public static volatile boolean isGameExited = false;
	private static WorkerPool instance;

	private final AtomicInteger pending = new AtomicInteger();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "WorkerPool");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized WorkerPool getInstance() {
		if (instance == null) {
			instance = new WorkerPool();
		}
		return instance;
	}

	public void setRunnable(final CustomRunnable task) {
		pending.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (isGameExited) {
						return;
					}
					task.run();
					if (task.listener != null) {
						CustomRunnable.setRunnable(new Runnable() {
							@Override
							public void run() {
								task.listener.finish(task);
							}
						});
					}
				} catch (RuntimeException e) {
					AndroidCustomLogger.getInstance().handleException(e);
				} finally {
					pending.decrementAndGet();
				}
			}
		});
	}

	/**
	 * True when no task is waiting or running.
	 */
	public boolean isDone() {
		return pending.get() == 0;
	}

	/**
	 * Stops the worker; the next getInstance() starts a new pool.
	 */
	public static synchronized void disposeOnFinish() {
		if (instance != null) {
			instance.executor.shutdownNow();
			instance = null;
		}
		isGameExited = false;
	}
}
