package com.draviria.workers;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A task for the WorkerPool, with the objects it works on. The static queue holds work handed
 * back to the render thread, which runs it at the start of each frame (runQ).
 */
public abstract class CustomRunnable implements Runnable {

	public enum OpType {
		GENERAL, POPUP_LOAD, PLAYER_SEGMENT
	}

	public static volatile boolean isGameExited = false;
	private static final ConcurrentLinkedQueue<Runnable> renderQueue = new ConcurrentLinkedQueue<Runnable>();

	protected List intputObjList;
	final OpType opType;
	final WorkerListener listener;

	public CustomRunnable() {
		this(OpType.GENERAL, null);
	}

	public CustomRunnable(List inputObjList) {
		this(OpType.GENERAL, null);
		this.intputObjList = inputObjList;
	}

	public CustomRunnable(OpType opType, WorkerListener listener) {
		this.opType = opType;
		this.listener = listener;
	}

	/**
	 * The task's work; subclasses override it (and may call it through super).
	 */
	@Override
	public void run() {
	}

	/**
	 * Queues work for the render thread.
	 */
	public static void setRunnable(Runnable runnable) {
		renderQueue.add(runnable);
	}

	/**
	 * Runs, on the render thread, the work queued before this call.
	 */
	public static void runQ() {
		if (isGameExited) {
			renderQueue.clear();
			return;
		}
		for (int count = renderQueue.size(); count > 0; count--) {
			Runnable runnable = renderQueue.poll();
			if (runnable == null) {
				break;
			}
			runnable.run();
		}
	}

	/**
	 * Drops the queued work, ready for the next game.
	 */
	public static void disposeOnFinish() {
		renderQueue.clear();
		isGameExited = false;
	}
}
