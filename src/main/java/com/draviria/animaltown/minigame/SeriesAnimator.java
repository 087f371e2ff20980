package com.draviria.animaltown.minigame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs the slot machine's chasing lights: steps through the SeriesAnimation patterns, one row
 * every STEP seconds, showing the lights whose column holds '1'.
 */
public class SeriesAnimator {
	private static final float STEP = 0.1f;
	private final Actor[] lights;
	private SeriesAnimation animation;
	private int patternIndex = 0;
	private float time = 0;

	public SeriesAnimator(Actor[] lights) {
		this.lights = lights;
	}

	public void onAct() {
		time += Gdx.graphics.getDeltaTime();
		if (time < STEP)
			return;
		time = 0;
		if (animation == null || !animation.hasNext())
			animation = SeriesAnimation.getAnimation(patternIndex++);
		String row = animation.getNext();
		for (int i = 0; i < lights.length && i < row.length(); i++)
			lights[i].setVisible(row.charAt(i) == '1');
	}

	/**
	 * Leaves every light on and starts the next run from a fresh pattern.
	 */
	public void stopAnimation() {
		animation = null;
		for (Actor light : lights)
			light.setVisible(true);
	}
}
