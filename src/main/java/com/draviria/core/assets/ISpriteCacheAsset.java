package com.draviria.core.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Something drawn through a SpriteCache: one region placed once, not drawn actor by actor. */
public interface ISpriteCacheAsset {
	TextureRegion getTextureRegion();

	float getX();

	float getY();

	float getWidth();

	float getHeight();

	float getScaleX();

	float getScaleY();

	float getRotation();

	boolean getFlipX();

	boolean getFlipY();

	int getLayer();
}
