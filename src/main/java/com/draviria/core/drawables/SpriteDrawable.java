package com.draviria.core.drawables;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.assets.SpriteAsset;

/** Plays its sprite asset by itself, advancing with the frame time on every draw. */
public class SpriteDrawable extends BaseAssetDrawable {
	public SpriteDrawable(SpriteAsset asset) {
		super(asset);
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		stateTime += Gdx.graphics.getDeltaTime();
		super.draw(batch, x, y, width, height);
	}
}
