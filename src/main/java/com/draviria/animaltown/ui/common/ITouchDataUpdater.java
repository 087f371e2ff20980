/*
 * Lets a receiver be told where a touch went down, as x and y.
 */
package com.draviria.animaltown.ui.common;

public interface ITouchDataUpdater {
	void setTouchDownPosition(float x, float y);
}
