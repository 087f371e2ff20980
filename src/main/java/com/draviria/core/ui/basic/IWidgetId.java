/*
 * Identifies a widget by name and suffix, and holds its actor, sound and close-button flag.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface IWidgetId {
	String getName();

	String getSuffix();

	Actor getActor();

	void setActor(Actor actor);

	void playSound();

	boolean equals(IWidgetId widgetId);

	boolean isCloseButton();
}
