/*
 * Draws one swimming fish in the raid fishing popup. It loads the fish's animated sprite, bobs it
 * up and down forever, and moves it sideways each frame at a scaled speed in its current
 * direction. Side clicks from the popup reverse the fish, and each reversal costs one energy. When
 * energy reaches zero the fish stops, is marked CAUGHT, rotates, fades out and removes itself from
 * the stage. The image is flipped once at build time when heading LEFT and again on every
 * reversal, which keeps the picture and the direction in step.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.Random;

public class RaidFishActor extends Container {

	/**
	 * Four reversals catch a fish, because each one lowers currentEnergy from 4 by one.
	 */
	private final int totalEnergy = 4;
	private final int maxTimeInThisDirection = 10;

	public String fishId;
	public String fishName;

	/**
	 * Starts at totalEnergy, so the fish is caught on the turn that takes it to zero.
	 */
	private int currentEnergy = totalEnergy;
	private final float lifeTime = 5;

	private float timeInThisDirection = 0;
	private float pWidth;
	private float velocity = 250;
	private RaidFishingPopup parentPopup;
	private FishState fishState;

	private Direction currentDirection;
	TextureAssetImage fishImage;
	private ProgressBar fishEnergyProgressBar;

	enum Direction {
		LEFT, RIGHT;
	}

	enum FishState {
		FREE, CAUGHT;
	}

	/**
	 * addFish must run before the direction is picked, because the flip below needs fishImage to
	 * exist. popup.raidModel must already be set to look up the display name.
	 */
	public RaidFishActor(RaidFishingPopup popup, String _fishid) {
		super(WidgetId.RAID_FISH_CONTAINER);

		pWidth = popup.getWidth();
		fishName = popup.raidModel.getMetadata(_fishid);
		fishId = _fishid;
		parentPopup = popup;

		addFish(_fishid);
		currentDirection = getRandomDirection();
		// The sprite starts unflipped for RIGHT and flipped for LEFT. The click handlers rely on
		// this starting state.
		if (currentDirection == Direction.LEFT){
			fishImage.flip();
		}
		// Transform must be on for the rotation in animateFishOnCaught to apply to the fish image.
		this.setTransform(true);
	}

	public Direction getDirection(){
		return currentDirection;
	}

	public static PackedAsset getFishImagePath(String fishId) {
		return PackedAsset.getAbsolute(RaidConfig.raidBasePath + fishId, fishId);
	}

	private void addFish(String fishId) {
		fishImage = new TextureAssetImage(SpriteAsset.get(RaidConfig.raidBasePath + fishId + "/pack.txt", null, 0, 0, 8, false, true));
		fishImage.setX(AssetConfig.scale(0));
		fishImage.setY(AssetConfig.scale(0));

		// The container takes the sprite's size, so getWidth and getHeight later give the fish's
		// own bounds.
		setSize(fishImage.getWidth(), fishImage.getHeight());
		addActor(fishImage);

		addFishMotionAnimation();
		fishState = FishState.FREE;
	}

	public void addFishMotionAnimation() {
		// moveBy is relative, so the image rises half its height over 1.2 s and falls back, a 2.4
		// s bob with no net drift.
		RepeatAction repeatWholeAction = Actions.forever(Actions.sequence(Actions.moveBy(0, (fishImage.getHeight() / 2), 1.2f), Actions
				.moveBy(0, -(fishImage.getHeight() / 2), 1.2f)));
		addAction(repeatWholeAction);
	}

	public void setState(FishState state) {
		fishState = state;
	}

	private void addFishEnergyProgressBar() {
		fishEnergyProgressBar = new ProgressBar(UiAsset.PIE_BAKER_ENERGY_BAR_BG, UiAsset.PIE_BAKER_ENERGY_BAR_VALUE,
				UiAsset.PIE_BAKER_ENERGY_BAR_LEFT_CURVE, UiAsset.PIE_BAKER_ENERGY_BAR_RIGHT_CURVE, 0, totalEnergy, totalEnergy);
		fishEnergyProgressBar.setY(AssetConfig.scale(fishImage.getHeight()));
		fishEnergyProgressBar.setX(AssetConfig.scale(fishImage.getHeight()));
		addActor(fishEnergyProgressBar);
	}

	private float getVelocity() {
		return AssetConfig.scale(velocity);
	}

	private Direction getRandomDirection() {
		Random randomGenerator = new Random();
		// nextInt(2) + 1 gives 1 or 2, so each direction has an even chance.
		if (randomGenerator.nextInt(2) + 1 == 1) {
			return Direction.LEFT;
		} else {
			return Direction.RIGHT;
		}
	}

	@Override
	public void act(float delta) {
		// Runs the actions first, either the bob or the catch sequence. After a catch velocity is
		// 0, so the sideways step below adds nothing.
		super.act(delta);

		if(currentDirection == Direction.LEFT){
			// The speed is in units per second, scaled by delta. With velocity 250 and delta 0.02,
			// the fish moves AssetConfig.scale(250) * 0.02 left in that frame.
			setX(getX() - getVelocity() * delta);
		} else {
			setX(getX() + getVelocity() * delta);
		}
	}

	private void changeDirectionIfRequired(float delta) {
		timeInThisDirection += delta;
		if (timeInThisDirection > maxTimeInThisDirection) {
			timeInThisDirection = 0;
			toggleDirection();
		}
	}

	private void toggleDirection() {
		currentDirection = getRandomDirection();
	}

	/**
	 * A click only counts when it reverses the fish. Clicking the side the fish already heads to
	 * changes nothing and costs no energy.
	 */
	public void onLeftSideClicked() {
		if (currentDirection == Direction.RIGHT) {
			currentDirection = Direction.LEFT;
			fishImage.flip();
			decreaseEnergy();
		}
	}

	private void decreaseEnergy() {
		// On the fourth reversal energy drops from 1 to 0 and the catch sequence starts.
		currentEnergy--;
		if (currentEnergy <= 0)
			onCaught();
	}

	public void onRightSideClicked() {
		if (currentDirection == Direction.LEFT) {
			currentDirection = Direction.RIGHT;
			fishImage.flip();
			decreaseEnergy();
		}
	}

	public FishState getFishState() {
		return fishState;
	}

	public void onCaught() {
		velocity = 0;
		setState(FishState.CAUGHT);
		animateFishOnCaught();
	}

	private void animateFishOnCaught() {
		// Removes the endless bob so that only the catch sequence runs.
		clearActions();
		// Tips the fish 90 degrees toward the side it faces: counter-clockwise when heading left.
		int rotation = ((currentDirection == Direction.LEFT) ? -90 : 90);
		// Rotation turns about the origin, so setting it to the centre spins the fish in place.
		setOrigin(getWidth() / 2, getHeight() / 2);
		Action sequence = Actions.sequence(Actions.rotateBy(rotation, 0.1f), Actions.fadeOut(RaidConfig.fadeOutAnimationTime),
				Actions.removeActor());
		addAction(sequence);
	}

	public int getCurrentEnergy(){
		return this.currentEnergy;
	}
}
