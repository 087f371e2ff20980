package com.draviria.core.utility;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** The game's skin as the engine's widgets see it. */
public interface ISkin {
	<T> T get(String name, Class<T> type);

	<T> T optional(String name, Class<T> type);

	BitmapFont getFont(String fontName, int fontSize);
}
