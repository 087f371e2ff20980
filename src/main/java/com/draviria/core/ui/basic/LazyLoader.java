package com.draviria.core.ui.basic;

/**
 * An item of a scroll pane that builds its heavy parts only once it scrolls into view.
 */
public interface LazyLoader {
	void lazyInitialize();

	boolean isLocked();
}
