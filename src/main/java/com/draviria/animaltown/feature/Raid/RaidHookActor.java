/*
 * Draws the fishing hook: a container with a rope image stacked on top of a hook image, driven by
 * calls from the popup. The left and right calls move it sideways at boatXSpeed, clamped to a side
 * margin. increaseRopeLength lowers the hook and lengthens the rope, and decreaseRopeLength raises
 * it and shortens the rope, both clamped between hookMinY and hookMaxY. After every move, each
 * registered caught fish is placed back under the hook so it travels with it. The first time a
 * raise reaches the top, the popup is told through ropeCompletelyRetracted.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.FloatingText;
import com.draviria.core.utility.Size;

import java.util.ArrayList;
import java.util.List;

public class RaidHookActor extends Container {

	enum Direction {
		LEFT, RIGHT;
	}

	private TextureAssetImage boatImage;
	private Container hookImage;
	private Container ropeImage;
	UiAsset ropeUiAsset;

	private float pWidth;
	private RaidFishingPopup parentPopup;
	/**
	 * Fish are only ever added here. Every one stays pinned to the hook on each later move.
	 */
	private List<RaidFishActor> caughtFishes = new ArrayList<RaidFishActor>();

	public RaidHookActor(RaidFishingPopup popup, float parentWidth) {
		super(WidgetId.RAID_HOOK_CONTAINER, AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH), AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT));
		pWidth = parentWidth;
		parentPopup = popup;

		ropeUiAsset = new UiAsset(TextureAsset.get(RaidConfig.raidBasePath + "fishingrope.png", 0, 0, RaidConfig.RAID_ROPE_WIDTH,
				RaidConfig.RAID_ROPE_HEIGHT, false));

		addWire();
	}

	public void registerCaughtFishes(RaidFishActor caughtFish) {
		caughtFishes.add(caughtFish);
	}

	private void addWire() {
		// The starting rope is 150 - 34 = 116 units, unscaled, so with the hook at hookStartingY
		// 300 its top reaches 300 + 34 + 116 = 450, the boat line.
		ropeImage = new Container(new Size(ropeUiAsset.getWidth(), (int) AssetConfig.scale(150 - RaidConfig.RAID_HOOK_HEIGHT)), ropeUiAsset);
		// Centres the rope over the hook. The integer division gives 4 / 2 = 2.
		ropeImage.setX(getWidth() / 2 - AssetConfig.scale(RaidConfig.RAID_ROPE_WIDTH / 2));
		// The rope begins at the top edge of the hook, which sits at y 0 in this container.
		ropeImage.setY(AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT));
		addActor(ropeImage);

		hookImage = new Container(WidgetId.RAID_HOOK, AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH), AssetConfig.scale(RaidConfig.RAID_HOOK_HEIGHT));
		hookImage.setX(getWidth() / 2 - AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH) / 2);
		hookImage.setY(AssetConfig.scale(0));
		hookImage.addActor(new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "hook.png", false)));
		addActor(hookImage);
	}

	public void addToHook(FloatingText ft) {
		addActor(ft);
	}

	public void onLeftButtonPressed(float delta) {
		// Clamps at the left margin. For example, with x 35 and a step of 200 * 0.05 = 10
		// (unscaled), 25 is at most 30, so x is set to 30.
		if (getX() - AssetConfig.scale(RaidConfig.boatXSpeed) * delta <= AssetConfig.scale(RaidConfig.hookRightLeftXOffset)) {
			setX(AssetConfig.scale(RaidConfig.hookRightLeftXOffset));
		} else {
			setX(getX() - AssetConfig.scale(RaidConfig.boatXSpeed) * delta);
		}
		updateCaughtFishesPosition();
	}

	public boolean decreaseRopeLength(float delta) {
		float ropeStep = AssetConfig.scale(RaidConfig.ropeLengthIncreaseSpeed) * delta;
		// Raising means increasing y. The rope shrinks by the same step, so its top end stays at
		// the boat.
		if (getY() + ropeStep < AssetConfig.scale(RaidConfig.hookMaxY)) {
			ropeImage.setHeight(ropeImage.getHeight() - ropeStep);
			setY(getY() + ropeStep);
			updateCaughtFishesPosition();
			return true;
		}

		// This fires only on the frame the hook first hits the top. After that y equals hookMaxY
		// exactly, because it was set from the same value, so the popup is not notified again.
		if (getY() != AssetConfig.scale(RaidConfig.hookMaxY)) {
			//ENtire rope has been retracted
			ropeImage.setHeight(AssetConfig.scale(RaidConfig.minRopeLength));
			setY(AssetConfig.scale(RaidConfig.hookMaxY));
			updateCaughtFishesPosition();
			parentPopup.ropeCompletelyRetracted();
		}
		return false;
	}

	public boolean increaseRopeLength(float delta) {
		float ropeStep = AssetConfig.scale(RaidConfig.ropeLengthIncreaseSpeed) * delta;
		if (getY() - ropeStep < AssetConfig.scale(RaidConfig.hookMinY)) {
			// At the bottom the rope is 410 - 34 = 376 units, so 40 + 34 + 376 again reaches the
			// boat line at 450.
			ropeImage.setHeight(AssetConfig.scale(410 - RaidConfig.RAID_HOOK_HEIGHT));
			setY(AssetConfig.scale(RaidConfig.hookMinY));
			updateCaughtFishesPosition();
			// Returns false to tell the caller the lower limit has been reached, and true while
			// the hook can still move.
			return false;
		}

		ropeImage.setHeight(ropeImage.getHeight() + ropeStep);
		setY(getY() - ropeStep);
		updateCaughtFishesPosition();
		return true;
	}

	private void updateCaughtFishesPosition() {
		for (RaidFishActor actor : caughtFishes) {
			actor
					.setX(getX() + AssetConfig.scale(RaidConfig.RAID_HOOK_WIDTH) / 2 - actor.getWidth() / 2);
			actor
					.setY(getY() - actor.getWidth() / 2);
		}
	}

	public void onRightButtonPressed(float delta) {
		// The right limit counts the hook's own width, so its right edge stops one margin short of
		// the parent's width.
		if (getX() + AssetConfig.scale(RaidConfig.boatXSpeed) * delta + getWidth() >= pWidth - AssetConfig.scale(RaidConfig.hookRightLeftXOffset)) {
			setX(pWidth - getWidth() - AssetConfig.scale(RaidConfig.hookRightLeftXOffset));
		} else {
			setX(getX() + AssetConfig.scale(RaidConfig.boatXSpeed) * delta);
		}
		updateCaughtFishesPosition();
	}
}
