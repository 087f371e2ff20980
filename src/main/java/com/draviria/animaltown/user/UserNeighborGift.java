/*
 * Creates gift assets on the player's land. It seeds a static id counter from the server's highest
 * known asset id. Then, for each neighbor-gift asset, it takes a random free land tile, builds a
 * user asset in its first state there, registers it in the renderer's id map and gift list, places
 * it and sends an ADD action to the server. setMaxUserAssetId must run before getNextUserAssetId,
 * as createNeighborGifts does.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;

import java.util.ArrayList;
import java.util.List;

public class UserNeighborGift extends UserAsset {

	/**
	 * Last id handed out; static, so every caller shares it until it is seeded again.
	 */
	private static long maxUserAssetId;
	
	public static List<UserAsset> createNeighborGifts(){
		setMaxUserAssetId(User.userDataWrapper.maxUserAssetIdOnServer);
		List<Asset> assetList = AssetHelper.getNeighborGiftAssets();
		List<UserAsset> userAssetList = new ArrayList<UserAsset>();
		List<CoreTileActor> freeTileList = TileActor.getRandomFreeTileList(TileActor.TileType.LAND);
		for (Asset asset : assetList) {
			// When the free tiles run out, the remaining assets get no gift, so the returned list
			// can be shorter than the asset list.
			if(freeTileList.size() == 0){
				break;
			}
			// Taking from the end removes each tile as it is used, so no two gifts share a tile.
			TileActor tileActor = (TileActor)freeTileList.remove(freeTileList.size() - 1);
			if(tileActor == null)
				return userAssetList;
			short x = tileActor.isoX;
			short y = tileActor.isoY;
			// Both time arguments come from server time, and the second is one less than the
			// first.
			UserAsset userAsset = new UserAsset(getNextUserAssetId(), asset.getFirstState().id, asset.getFirstState(), x, y, Utility.getCurrentEpochTimeOnServer(), Utility.getCurrentEpochTimeOnServer() - 1L, false, 0, false, 0, 0, 1, null, 0, false, 0, 0L, 0);
			userAssetList.add(userAsset);
			UserAssetRenderer.userAssetIdMap.put(userAsset.id, userAsset);
			PlaceableActor act = userAsset.place();
			ServerApi.takeAction(ServerAction.ADD, act, null, true, null);
			UserAssetRenderer.neighborGiftUserAssetList.add(userAsset);
		}
		return userAssetList;
	}
	
	public static void setMaxUserAssetId(long _maxUserAssetId){
		// Zero means the server has no ids yet, so the counter starts at the user id times
		// 1000000: user "42" starts at 42000000, and the first id issued is 42000001.
		if(_maxUserAssetId == 0){
			maxUserAssetId = Long.parseLong(User.getUserId()) * 1000000;
		}else{
			maxUserAssetId = _maxUserAssetId;
		}
	}
	
	/**
	 * The pre-increment returns the new value, and synchronized gives concurrent callers distinct
	 * ids.
	 */
	public static synchronized long getNextUserAssetId(){
		return ++maxUserAssetId;
	}
}
