package com.draviria.core.utility;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/** A width and height in stage units; preset sizes may bring the background drawn at that size. */
public class Size {
	protected int width;
	protected int height;
	protected Drawable drawable;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The background for this size, or null when it has none. */
	public Drawable getDrawable() {
		return drawable;
	}
}
