package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** An effect taken from a pool: started, moved and drawn until complete, then given back. */
public interface IPooledEffect {
	void start();

	void setPosition(float x, float y);

	void update(float delta);

	void draw(SpriteBatch batch);

	boolean isComplete();

	/** Gives the effect back to its pool. */
	void onComplete();
}
