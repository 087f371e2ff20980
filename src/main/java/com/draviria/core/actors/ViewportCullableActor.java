package com.draviria.core.actors;

import com.badlogic.gdx.math.Rectangle;

/** An actor its group draws only while its bounds meet the viewport. */
public interface ViewportCullableActor {
	void setViewportVisible(boolean visible);

	Rectangle getBoundingRectangle();
}
