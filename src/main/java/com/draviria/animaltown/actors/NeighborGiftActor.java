/*
 * An animation actor for a neighbor gift that is drawn and tappable only while its next activity
 * is not automatic. After each state transition, once the superclass has handled it, the actor
 * asks the active HUD to recheck its harvest timer. It also opts out of speed-up popups and helper
 * requirements, and never reports its fallback asset as active.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

import java.util.Map;

public class NeighborGiftActor extends AnimationActor {
	public NeighborGiftActor(String name, TiledAsset idleTiledAsset, TiledAsset idlefallbackAsset, UserAsset funnyUserAsset, TileActor baseTile, boolean placedAtStart) {
		super(name, idleTiledAsset, idlefallbackAsset, funnyUserAsset, baseTile, placedAtStart);
		this.setTouchable(Touchable.enabled);
	}
	
	@Override  
	public void tap(float x, float y, int count) {
	    // Taps are ignored while the next activity runs automatically, matching the skipped
	    // drawing below.
	    if (!userAsset.getNextActivity().isAuto())
	        super.tap(x, y, count);
	}
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
	    // While the next activity is automatic, nothing is drawn, so the gift stays invisible
	    // until manual action is needed.
	    if (!userAsset.getNextActivity().isAuto()) {
	        super.draw(spriteBatch, parentAlpha);
	    } 
	}

	@Override
	public void afterStateTransition(AssetState stateBeforeTransition, AssetState stateAfterTransition, Map<DbResource.Resource, Integer> rewards, int destinationLocationId) {
	    super.afterStateTransition(stateBeforeTransition, stateAfterTransition, rewards, destinationLocationId);
	    KiwiGame.uiStage.activeModeHud.checkAndActivateHarvestTimer();
	}
	
	@Override
	public void showSpeedUpPopup() {
		//do nothing
	}
	
	@Override
	public boolean helperRequired() {
		return false;
	}
	/**
	 * Reports the fallback asset as inactive regardless of which asset is loaded.
	 */
	@Override
    public boolean isFallBackAssetActive() {
        return false;
    }
}
