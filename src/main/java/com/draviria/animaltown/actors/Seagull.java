/*
 * Animates one seagull that flies from a start point to an end point, fading in and out, and then
 * starts again. The constructor adds eight bird frames loaded from the "seagull" pack as children.
 * startAnimation picks a random starting frame and a random position jitter, shows only that
 * frame, and queues a delayed move alongside a fade sequence. Each frame actor swaps visibility to
 * the next frame every fourth tick, so the group shows one frame at a time. Passing the group
 * itself as the completion listener makes onActionCompleted restart the flight.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ISOSpaceAnimationConfig;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class Seagull extends ActionGroup implements ActionCompleteListener {

	/**
	 * Index of the one visible frame, kept in [0, seagullCount) and shared by every frame actor.
	 */
	int bIndex;
	List<TextureAssetImage> seagull = new ArrayList<TextureAssetImage>();
	/**
	 * Multiplier for the 200-unit spacing, so several seagulls in one flock take different lanes.
	 */
	int posOffset;

	public Seagull(int posOffset) {
		this.posOffset = posOffset;
		setTransform(false);
		setTouchable(Touchable.disabled);
		for (int i = 1; i < 9; i++) {
			String rName = "bird" + i;
			seagull.add(new SeagullSnapShot(PackedAsset.get("seagull", rName)));
		}

		for (int i = 0; i < 8; i++) {
			this.addActor(seagull.get(i));
		}
	}

	public void startAnimation() {
		bIndex = ISOSpaceAnimationConfig.randomGen.nextInt(ISOSpaceAnimationConfig.seagullCount);
		// x and y are each 0 or 1 and shift the whole path by another 200 units on that axis, e.g.
		// posOffset 2 and x 1 give start.x + 600, and the end point gets the same shift.
		int x = ISOSpaceAnimationConfig.randomGen.nextInt(2);
		int y = ISOSpaceAnimationConfig.randomGen.nextInt(2);
		setX(ISOSpaceAnimationConfig.sgStartPoint.x + ((posOffset + x) * 200));
		setY(ISOSpaceAnimationConfig.sgStartPoint.y + ((posOffset + y) * 200));
		// Starts fully transparent so the fadeIn inside the action sequence controls when the bird
		// appears.
		getColor().a = 0;

		for (TextureAssetImage s : seagull) {
			s.setVisible(false);
		}
		seagull.get(bIndex).setVisible(true);

		// Motion runs for seagullFloatDuration, halved on high resolution, while alpha goes 0 to 1
		// over 1s, holds for duration minus 2s, then drops to 0.1 over 1s.
		addAction(Actions.sequence(Actions.delay(ISOSpaceAnimationConfig.seagullInitialDelay),
				Actions.parallel(
						Actions.moveTo(ISOSpaceAnimationConfig.sgEndPoint.x + ((posOffset + x) * 200),
								ISOSpaceAnimationConfig.sgEndPoint.y + (200 * (posOffset + y)), ISOSpaceAnimationConfig.seagullFloatDuration / (Config.HIGH_RESOLUTION ? 2 : 1)),
						Actions.sequence(Actions.fadeIn(1), Actions.delay(ISOSpaceAnimationConfig.seagullFloatDuration - 2), Actions.alpha(0.1f, 1)))), this);
	}

	@Override
	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		super.drawChildren(batch, parentAlpha);
	}

	@Override
	public void onActionCompleted(Action action) {
		startAnimation();
	}

	private class SeagullSnapShot extends TextureAssetImage {
		boolean isbeingDrawn = true;

		public SeagullSnapShot(TextureAsset asset) {
			super(asset);
		}

		int repIndex = 0;

		@Override
		public void act(float delta) {
			// act does nothing unless draw ran since the last act, and scene2d skips hidden
			// children when drawing, so only the visible frame advances the animation.
			if (!isbeingDrawn) {
				return;
			}
			super.act(delta);
			// Counts 1, 2, 3, 0, so the frame changes on every fourth drawn tick, e.g. repIndex 3
			// becomes 4 % 4 = 0 and triggers a swap.
			repIndex = ++repIndex % 4;
			if (repIndex == 0) {
				// change Bird
				seagull.get(bIndex).setVisible(false);
				bIndex++;
				// Wraps to frame 0 after the last index, e.g. bIndex 7 with seagullCount 8 becomes
				// 0.
				bIndex = bIndex % ISOSpaceAnimationConfig.seagullCount;
				seagull.get(bIndex).setVisible(true);
			}
			isbeingDrawn = false;
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			isbeingDrawn = true;
			super.draw(batch, parentAlpha);
		}
	}

}
