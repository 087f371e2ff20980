package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;

/**
 * Container whose actors lie over each other, each offset from the bottom left corner.
 */
public class OverlayContainer extends Container<Actor> {
	public OverlayContainer() {
	}

	public OverlayContainer(IWidgetId widgetId, float width, float height) {
		super(widgetId, width, height);
	}

	public Cell add(Actor actor, float x, float y) {
		Table layer = new Table();
		layer.setFillParent(true);
		layer.left().bottom();
		addActor(layer);
		return layer.add(actor).padLeft(x).padBottom(y);
	}

	public void size(float width, float height) {
		setDimensions(width, height);
	}
}
