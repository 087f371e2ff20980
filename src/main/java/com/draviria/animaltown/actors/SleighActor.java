/*
 * Places the winter sleigh on the home map and makes tapping it switch the game to the winter
 * location.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.LocationOrNeighborVisitWaitPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class SleighActor extends AnimationActor {

	public SleighActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}

	/**
	 * Tries up to ten tiles stepping along +x from the configured spot and stops at the first with
	 * room. If all ten fail, the sleigh is not placed.
	 */
	public static void placeSleigh() {
		Asset asset = AssetHelper.getAsset(Config.SLEIGH_ASSET_ID);
		int tileX =  AssetHelper.getSleighX();
		int tileY = AssetHelper.getSleighY();
		TileActor baseTile=TileActor.getTileActorAt(tileX, tileY);
		boolean isValidPlacement = false;
		for(int i = 0; i < 10; i++)	{
			// Checks the asset's whole footprint from the current tile, with TileType.RIVER passed
			// to the availability test.
			isValidPlacement = baseTile.isAvailable(asset.numTilesX, asset.numTilesY, TileActor.TileType.RIVER);
			if(isValidPlacement){
				break;
			}
			if(!isValidPlacement){
				// Each failed tile moves one column right on the same row.
				tileX++;
				baseTile=TileActor.getTileActorAt(tileX, tileY);
			}
		}
		if(!isValidPlacement) {
			return;
		}
		// The placed actor is cast to SleighActor, and its state transitions are initialized only
		// when placement returned one.
		SleighActor sleighActor = (SleighActor)asset.place(baseTile, Asset.ActorClass.SLEIGHACTOR);
		if(sleighActor != null) {
			sleighActor.initializeStateTransitions();
		}
	}

	@Override
	public void tap(float x, float y, int count){
		// Taps do nothing in edit mode.
		if(KiwiGame.gameStage.editMode) return;
		// Switching waits until asset loading is complete; before then a waiting popup is shown.
		if(KiwiGame.gameStage.gameAssetLoadingComplete){
			KiwiGame.deviceApp.switchLocation( GameLocation.WINTER);
		}else
			PopupGroup.getInstance().addPopUp(new LocationOrNeighborVisitWaitPopup());
	}
	
	@Override
	protected void drawActivityStatus (SpriteBatch batch, float parentAlpha) {
	}
}
