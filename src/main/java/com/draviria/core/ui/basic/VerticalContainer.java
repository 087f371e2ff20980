/*
 * Stacks added actors in a column by ending the current row before every add after the first;
 * rowEnded records whether the row is already closed, so an add right after row() does not call
 * row() again.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.utility.Size;

/**
 * Container that puts every added actor on a row of its own.
 */
public class VerticalContainer extends Container<Actor> {
	private boolean rowEnded = true;

	public VerticalContainer() {
	}

	public VerticalContainer(IWidgetId widgetId) {
		super(widgetId);
	}

	public VerticalContainer(IClickListener clickListener) {
		super(clickListener);
	}

	public VerticalContainer(float width, float height) {
		super(width, height);
	}

	public VerticalContainer(IWidgetId widgetId, float width, float height) {
		super(widgetId, width, height);
	}

	public VerticalContainer(BaseUiAsset background) {
		super(background);
	}

	public VerticalContainer(BaseUiAsset background, IWidgetId widgetId) {
		super(background, widgetId);
	}

	public VerticalContainer(Size size, BaseUiAsset background) {
		super(size, background);
	}

	public VerticalContainer(Size size, BaseUiAsset background, IWidgetId widgetId) {
		super(size, background, widgetId);
	}

	@Override
	public Cell add(Actor actor) {
		// Example: add(a), add(b) puts b on a second row; add(a), row(), add(b) closes the row
		// only once and gives the same layout.
		if (!rowEnded)
			super.row();
		rowEnded = false;
		return super.add(actor);
	}

	@Override
	public Cell row() {
		rowEnded = true;
		return super.row();
	}

	@Override
	public void clearChildren() {
		super.clearChildren();
		// Reset after clearing so the next actor starts on the first row.
		rowEnded = true;
	}
}
