/*
 * Scrolls a vertical container by the height of its first row, clamped between zero and the pane's
 * maximum scroll.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.core.ui.basic.VerticalContainer;

/**
 * Vertical pane that moves one row at a time.
 */
public class StepScrollPane extends ScrollPane implements StepScrollListener {
	public StepScrollPane(VerticalContainer widget, String name) {
		super(widget);
		setName(name);
		setScrollingDisabled(true, false);
	}

	@Override
	public VerticalContainer getWidget() {
		return (VerticalContainer) super.getWidget();
	}

	/**
	 * Every row is taken to be as high as the first child; an empty container steps by the pane's
	 * own height.
	 */
	private float getStep() {
		VerticalContainer widget = getWidget();
		if (widget.getChildren().size == 0)
			return getHeight();
		return widget.getChildren().get(0).getHeight();
	}

	@Override
	public void stepScrollUp() {
		setScrollY(Math.min(getMaxY(), getScrollY() + getStep()));
	}

	@Override
	public void stepScrollDown() {
		setScrollY(Math.max(0, getScrollY() - getStep()));
	}
}
