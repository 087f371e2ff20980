/*
 * Receives one-row scroll requests, up or down.
 */
package com.draviria.core.ui.view.scrollpane;

public interface StepScrollListener {
	void stepScrollUp();

	void stepScrollDown();
}
