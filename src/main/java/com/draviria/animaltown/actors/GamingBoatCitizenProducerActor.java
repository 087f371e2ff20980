/*
 * Places a gaming-boat citizen on the river of the default location. place removes every existing
 * boat actor from the stage and, when the gaming boat is switched on, calls produceCitizen to
 * place a new one. produceCitizen looks for a free river tile near the configured position, falls
 * back to random free river tiles, and stores the placed actor in a static field. disposeOnFinish
 * drops that actor and the lazily cached asset.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.threehats.GamingBoatIntroPopup;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

public class GamingBoatCitizenProducerActor {
	private static Asset asset = null;

	protected static GamingBoatCitizenActor producedCitizenActor;

	/**
	 * Loads the asset on first use; a null result is looked up again on the next call.
	 */
	public static Asset getAsset() {
		if ( asset == null)
			asset = AssetHelper.getAsset(Config.GAMING_BOAT_ASSET_ID);
		return asset;
	}

	public static void removeBoatActor() {
		List<PlaceableActor> boats = UserAsset.getActors(AssetHelper.getAsset(Config.GAMING_BOAT_ASSET_ID), false);
		for (PlaceableActor boat : boats) {
			KiwiGame.gameStage.removeActor(boat);
		}
	}
	
	public static boolean place() {
		List<PlaceableActor> boats = UserAsset.getActors(AssetHelper.getAsset(Config.GAMING_BOAT_ASSET_ID), false);
		for (PlaceableActor boat : boats) {
			KiwiGame.gameStage.removeActor(boat);
		}
		
		if (GamingBoatIntroPopup.isGamingBoatOn()) { //turn on the boats
				if (GamingBoatCitizenProducerActor.produceCitizen()) {
					return true;
				}
		}
		return false;
	}
	
	public static boolean produceCitizen() {
		if (getAsset() == null)
			return false;

		if (!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))
			return false;
		int initialX = AssetHelper.getGamingBoatX();
		int initialY = AssetHelper.getGamingBoatY();
		TileActor tile = TileActor.getTileActorAt(initialX, initialY);
		
		boolean isCitizenCreated = false;
		int maxTileSearchCount = 10;
		// scan to the right of the configured position for a free river spot
		for (int i = 0; i < maxTileSearchCount; i++) {
			isCitizenCreated = tile.isAvailable(getAsset().numTilesX, getAsset().numTilesY, TileActor.TileType.RIVER);
			if (isCitizenCreated)
				break;
			else if (!isCitizenCreated) {
				// The configured spot is tested first, then up to nine tiles to its right, one
				// step at a time.
				initialX++;
				tile = TileActor.getTileActorAt(initialX, initialY);
			}
		}
		// If the scan found nothing, each of up to 10 attempts draws a random free river tile; the
		// loop stops at the first non-null tile returned by checkAndGetUncoveredTile.
		for (int i = 0; i < maxTileSearchCount; i++) {
			if (!isCitizenCreated) {
				tile = TileActor.getRandomFreeTile(TileActor.TileType.RIVER);
			}
			tile = LostCargoActor.checkAndGetUncoveredTile(tile);
			if (tile != null) {
				break;
			}
		}


		 if (getAsset() != null &&
		 tile != null) {
		 GamingBoatCitizenActor actor =
		 (GamingBoatCitizenActor)getAsset().place(tile, Asset.ActorClass.GAMINGBOATCITIZENACTOR);
		 if (actor != null) {
		 // Set only on a successful placement, so a failed call keeps any earlier actor.
		 producedCitizenActor = actor;
		 return true;
		 }
		 }

		return false;
	}

	public static void disposeOnFinish() {
		producedCitizenActor = null;
		asset = null;
	}

}
