/*
 * Each frame, act checks whether the visual scroll offset has moved since the last refresh. If it
 * has, refreshActiveAssets calls lazyInitialize on every child container of the widget group that
 * lies within one item width of the visible span. Transformable containers are unwrapped first.
 */
package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;

/**
 * Horizontal pane of items of one width. Items only load their assets once they come within an
 * item's width of the visible part.
 */
public class GameScrollPane extends ScrollPane {
	private final int itemWidth;
	/**
	 * NaN equals no float, so the first act always triggers a refresh.
	 */
	private float refreshedScrollX = Float.NaN;

	public GameScrollPane(Actor widget, int itemWidth) {
		super(widget);
		this.itemWidth = itemWidth;
		setScrollingDisabled(false, true);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (getVisualScrollX() != refreshedScrollX)
			refreshActiveAssets(getVisualScrollX());
	}

	public void refreshActiveAssets(float scrollX) {
		refreshedScrollX = scrollX;
		if (!(getWidget() instanceof Group))
			return;
		// Example: itemWidth 100, scrollX 300 and width 800 give the span 200 to 1200, and items
		// that merely touch it count.
		float from = scrollX - itemWidth, to = scrollX + getWidth() + itemWidth;
		for (Actor item : ((Group) getWidget()).getChildren()) {
			if (item.getX() + item.getWidth() < from || item.getX() > to)
				continue;
			if (item instanceof TransformableContainer)
				item = ((TransformableContainer) item).getContainer();
			if (item instanceof Container)
				((Container) item).lazyInitialize();
		}
	}
}
