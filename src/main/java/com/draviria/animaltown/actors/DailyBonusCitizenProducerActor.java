/*
 * Places a daily-bonus asset on free grass near the daily-bonus wagon and reports the wheel spin
 * to the server. The asset is looked up once and cached by getAsset. produceCitizen only works in
 * the default location. It first tries up to ten positions shifted right from the wagon, then
 * falls back to a random free land tile, and finally places the asset and sends the spin action.
 * Whenever it gives up early or throws, it returns false and re-adds the HUD daily-bonus button
 * instead.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class DailyBonusCitizenProducerActor {

	/**
	 * Loaded lazily by getAsset; if the lookup returns null, the field stays null and the lookup
	 * is repeated on the next call.
	 */
	private Asset asset;
	protected DailyBonusCitizenActor producedCitizenActor;

	/**
	 * Tile category passed to getRandomFreeTile when no spot near the wagon fits.
	 */
	public static TileActor.TileType getCategoryTileType() {
		return TileActor.TileType.LAND;
	}
	public Asset getAsset() {
		if (asset == null) {
			asset = AssetHelper.getAsset("wt_bonus_wheel");
		}
		return asset;
	}
	public boolean produceCitizen() {
		try {
			if (getAsset() == null) {
				return false;
			}
			if(!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
				return false;
			}
			int wagonX = AssetHelper.getDailyBonusWagonX();
			int wagonY = AssetHelper.getDailyBonusWagonY();
			
			TileActor approximateBase = TileActor.getTileActorAt(wagonX, wagonY);

			TileActor.TileType tileType = TileActor.TileType.GRASSTILE;
			int tilesFreeCount = TileActor.getFreeTileSize(tileType);
			int spaceNeeded = getAsset().numTilesX * getAsset().numTilesY;
			// Requires strictly more free grass tiles than the asset covers; for a 2x2 asset, 4
			// free tiles still give up and show the HUD button.
			if(tilesFreeCount <= spaceNeeded){
				KiwiGame.uiStage.activeModeHud.addDailyBonusButton(true);
				return false;
			}

			// Try shifting right from the wagon position until the asset fits
			boolean available = false;
			// Checks at most ten positions, wagonX through wagonX+9, on the wagon's row, stopping
			// at the first one that is free grass and accepted by the renderer.
			for (int retryCount = 0; retryCount < 10; retryCount = retryCount+1) {
				available = approximateBase.isAvailable(getAsset().numTilesX, getAsset().numTilesY, TileActor.TileType.GRASSTILE) && UserAssetRenderer.getInstance().checkIfAssetCanBePlaced(getAsset().numTilesX, getAsset().numTilesY, approximateBase);
				if (available) {
					break;
				}
				if (!available) {
					wagonX++;
					approximateBase = TileActor.getTileActorAt(wagonX, wagonY);
				}
			}
			TileActor baseTile = null;
			// With a fit near the wagon this exits at once unless its isoX is -2 or less.
			// Otherwise it draws up to ten random free land tiles, looking for one with isoX
			// greater than -2.
			for (int retryCount = 0; retryCount < 10; retryCount = retryCount+1) {
				if (!available) {
					baseTile = TileActor.getRandomFreeTile(getCategoryTileType());
				} else {
					baseTile = approximateBase;
				}
				if (baseTile.isoX > -2) {
					break;
				}
			}
			boolean isPlaceable=false;
			if (this.getAsset() != null && baseTile != null && baseTile.isoX > -2) {
				// The chosen tile is rechecked, because a random fallback tile has not yet been
				// tested for the asset's full footprint.
				isPlaceable =  baseTile.isAvailable(getAsset().numTilesX, getAsset().numTilesY,TileActor.TileType.GRASSTILE) && UserAssetRenderer.getInstance().checkIfAssetCanBePlaced(getAsset().numTilesX, getAsset().numTilesY, baseTile);
				if(isPlaceable){
					producedCitizenActor =  (DailyBonusCitizenActor)getAsset().place(baseTile,Asset.ActorClass.DAILYBONUSCITIZENACTOR);
					producedCitizenActor.initializeStateTransitions();
				}
				// Both branches report the spin with the mini-game odds and "show_asset", and both
				// return true; only a placed actor adds its asset id as field_3.
				if (producedCitizenActor!=null) {
					Map<String, String> extras = new HashMap<String, String>();
					extras.put("field_1", Integer.toString(User.userDailyBonus.getMiniGameOdd()));
					extras.put("field_2", "show_asset");
					extras.put("field_3", producedCitizenActor.userAsset.getAsset().id);
					ServerApi.takeAction(ServerAction.DAILY_BONUS_SPIN_WHEEL, "SpinWheelDailyBonus", null, extras, true);
					activateHUDButton();
					return true;
				} else {
					Map<String, String> extras = new HashMap<String, String>();
					extras.put("field_1", Integer.toString(User.userDailyBonus.getMiniGameOdd()));
					extras.put("field_2", "show_asset");
					ServerApi.takeAction(ServerAction.DAILY_BONUS_SPIN_WHEEL, "SpinWheelDailyBonus", null, extras, true);
					activateHUDButton();
					return true;
				}
			}
			// Reached only when no tile with isoX above -2 was obtained.
			return false;
		} catch (Exception e) {
			// Any failure during placement falls back to the same HUD button as the no-space case
			// and reports no success.
			KiwiGame.uiStage.activeModeHud.addDailyBonusButton(true);
			return false;
		}
	}
	private void activateHUDButton(){
		KiwiGame.uiStage.activeModeHud.addDailyBonusButton(true);
	}

}
