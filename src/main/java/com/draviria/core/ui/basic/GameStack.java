package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * Container whose free children (those added with addActor) all take the container's bounds, one
 * over the other.
 */
public class GameStack extends Container<Actor> {
	public GameStack(IWidgetId widgetId, float width, float height) {
		super(widgetId, width, height);
	}

	@Override
	public void layout() {
		super.layout();
		for (Actor child : getChildren()) {
			if (getCell(child) != null)
				continue;
			child.setBounds(0, 0, getWidth(), getHeight());
			if (child instanceof Layout)
				((Layout) child).validate();
		}
	}
}
