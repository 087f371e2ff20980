/*
 * Shows a clam reward centred over the kraken raid popup: a sprite frozen on its first frame with
 * a "+N" label. Tapping the clam, or a timer firing five seconds after refresh, swaps in a fresh
 * copy of the sprite; act then polls it each frame and, once it has finished, reports the clam
 * count through the popup's updateKrakenFeed and empties the container. The isAnimating flag
 * ignores further taps while the animation plays, and the one timer task is cancelled whenever the
 * clam is tapped.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class RaidKrakenFeedCongratulations extends VerticalContainer {
	
	SpriteAsset bubbleSprite;
	TextureAssetImage bubbleSpriteTAI;
	Container clamContainer;
	int numClams = 0;
	private RaidKrakenPopup parentPopup;
	RaidKrakenFeedCongratulations me;
	private Timer.Task autoCollectTask = null;
	private boolean isAnimating = false;
	Label quantityLabel;
	
	private Vector2 terminationPoint;
	
	public RaidKrakenFeedCongratulations(boolean isRareCongrats, int numClams, RaidKrakenPopup parentPopup){
		super(WidgetId.RAID_KRAKEN_FEED_CONGRATULATIONS, parentPopup.getWidth(), parentPopup.getHeight());
		this.parentPopup = parentPopup;
		me = this;
		this.numClams = numClams;
		getListener().setClickListener(this);
		this.addListener(getListener());
		refresh(isRareCongrats, numClams);
		
		// The kraken mouth is stored relative to this container's origin: a mouth at (300, 200)
		// with the container at (20, 40) gives (280, 160).
		terminationPoint = new Vector2(this.parentPopup.getKrakenMouthCoordinatesX() - getX(), this.parentPopup.getKrakenMouthCoordinatesY() - getY());
	}
	
	public void refresh(final boolean isRareCongrats, final int numClams){
		// Removing the old clam container lets refresh run again without stacking a second clam.
		this.clear();
		this.numClams = numClams;
		clamContainer = new Container(AssetConfig.scale(RaidConfig.RAID_CLAM_WIDTH), AssetConfig.scale(RaidConfig.RAID_CLAM_HEIGHT));
		if(isRareCongrats){
			bubbleSprite = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_many/pack.txt", null, 0, 0, 8, false, false);
		}else{
			bubbleSprite = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_some/pack.txt", null, 0, 0, 8, false, false);
		}
		// Holding frame 0 shows a still clam until the tap or timer starts the animation.
		bubbleSprite.freezeFrame(0);
		bubbleSpriteTAI = new TextureAssetImage(bubbleSprite);
		clamContainer.addActor(bubbleSpriteTAI);
		clamContainer.setTransform(true);
		clamContainer.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				onClamTapped(isRareCongrats);
			}
		});
		quantityLabel = new Label("+"+numClams,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_BROWN));
		quantityLabel.setX(clamContainer.getWidth()/2-quantityLabel.getWidth()/2);
		quantityLabel.setY(AssetConfig.scale(50));
		clamContainer.addActor(quantityLabel);
		clamContainer.setX(getWidth()/2 - clamContainer.getWidth()/2);
		clamContainer.setY(getHeight()/2 - clamContainer.getHeight()/2);
		// Each refresh restarts the five-second countdown, and any pending run is cancelled first.
		startClamAutoCollect(isRareCongrats);
		addActor(clamContainer);
	}
	
	private void onClamTapped(final boolean isRareCongrats){
		if(isAnimating){
			return;
		}
		// Stopping the timer keeps it from starting a second animation, and a second feed report,
		// after this tap.
		cancelTask();
		if(bubbleSpriteTAI == null)
			return;
		clamContainer.clear();
		SpriteAsset asset;
		if(isRareCongrats){
			asset = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_many/pack.txt", null, 0, 0, 8, false, false);
		}else{
			asset = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_some/pack.txt", null, 0, 0, 8, false, false);
		}
		asset.setDrawableType(TextureAsset.BaseAssetDrawableType.SPRITE_ASSET_DRAWABLE);
		bubbleSpriteTAI = new TextureAssetImage(asset);
		clamContainer.addActor(bubbleSpriteTAI);
		isAnimating = true;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The animation is ready to check only after onClamTapped has set the flag and replaced
		// the image.
		if (isAnimating && bubbleSpriteTAI.isAnimationOver()) {
			animationCompleted();
		}
	}
	
	
	public void animationCompleted(){
		// Clearing the flag lets a later tap or timer run start a new animation.
		isAnimating = false;
		parentPopup.updateKrakenFeed(numClams);
		if (clamContainer != null) {
			clamContainer.clear();
		}
	}
	
	public void cancelTask(){
		if(autoCollectTask != null && autoCollectTask.isScheduled()){
			autoCollectTask.cancel();
		}
	}
	
	/**
	 * Reports the clams at once, with no animation, and stops the pending timer.
	 */
	public void autoCollect(){
		parentPopup.updateKrakenFeed(numClams);
		cancelTask();
	}
	
	private void startClamAutoCollect(final boolean isRareCongrats){
		cancelTask();
		// The task is built once and reused, so rescheduling never leaves two tasks queued.
		if(autoCollectTask == null){
			autoCollectTask = new Timer.Task() {
				@Override
				public void run() {
					onClamTapped(isRareCongrats);
				}
			};
		}
		Timer.schedule(autoCollectTask, 5);
	}

	@Override
	public void click(IWidgetId widgetId) {
	}
}
