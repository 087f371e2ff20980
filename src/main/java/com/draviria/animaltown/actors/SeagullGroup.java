/*
 * Builds a flock of three Seagull actors with position offsets 0, 2 and 4, which puts their lanes
 * 400 units apart before each bird's own 0 or 200 jitter. startAnimation starts all three at once.
 * The group takes no touch input and skips transform.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.Random;

public class SeagullGroup extends ActionGroup implements ActionCompleteListener {

	Seagull sg;
	Seagull sg2;
	Seagull sg3;

	public SeagullGroup() {
		setTransform(false);
		setTouchable(Touchable.disabled);

		Random rd = new Random();
		int starter = rd.nextInt(5);
		sg = new Seagull(0);
		starter = rd.nextInt(5);
		sg2 = new Seagull(2);
		starter = rd.nextInt(5);
		sg3 = new Seagull(4);
		addActor(sg);
		addActor(sg2);
		addActor(sg3);
	}

	public void startAnimation() {
		sg.startAnimation();
		sg2.startAnimation();
		sg3.startAnimation();
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		super.drawChildren(batch, parentAlpha);
	}

	/**
	 * Restarts all three birds at the same moment.
	 */
	@Override
	public void onActionCompleted(Action action) {
		startAnimation();
	}
}
