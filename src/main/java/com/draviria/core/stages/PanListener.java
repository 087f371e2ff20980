package com.draviria.core.stages;

/** Told how far the town moved on screen, in screen pixels with y down, when it is panned. */
public interface PanListener {
	void pan(float deltaX, float deltaY);
}
