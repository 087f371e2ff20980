/*
 * Touch callbacks for a widget: taps with their count, and touch down, drag and up with pointer
 * and button.
 */
package com.draviria.core.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface ITouchListener {
	void onTap(InputEvent event, float x, float y, int count);

	boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button);

	void onTouchUp(InputEvent event, float x, float y, int pointer, int button);

	void onTouchDragged(InputEvent event, float x, float y, int pointer);
}
