/*
 * Receives fling velocities; returns true when the fling was handled.
 */
package com.draviria.core.ui.listeners;

public interface IFlingListener {
	boolean fling(float velocityX, float velocityY);
}
