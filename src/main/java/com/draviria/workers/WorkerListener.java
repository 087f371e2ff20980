package com.draviria.workers;

/**
 * Told on the render thread when its worker task has run.
 */
public interface WorkerListener {
	void finish(Object arg);
}
