package com.draviria.core.stages;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The game's one sprite batch. Drawing code may begin it while a stage is already drawing with
 * it: such a nested begin and its end leave the running batch as it is.
 */
public class CustomSpriteBatch extends SpriteBatch {
	private static final int SIZE = 5000;

	private boolean drawing;
	private int nestedBegins;

	public CustomSpriteBatch() {
		super(SIZE);
	}

	public boolean isDrawing() {
		return drawing;
	}

	@Override
	public void begin() {
		if (drawing) {
			nestedBegins++;
			return;
		}
		super.begin();
		drawing = true;
	}

	@Override
	public void end() {
		if (nestedBegins > 0) {
			nestedBegins--;
			return;
		}
		if (!drawing)
			return;
		super.end();
		drawing = false;
	}
}
