/*
 * Builds the player's static-location map from user assets. initialize merges the assets sent by
 * the server into a static id map and checks the count against a server checksum. It then writes
 * the map to a per-user, per-location file and places each asset's actor on the tile grid. Assets
 * that collide with an already placed one, or that actors report as misplaced, are moved onto free
 * tiles afterwards and handed to the stage for syncing. deSerialize reads the same file back, and
 * a version string in user preferences records what the file holds, with -1 meaning no usable
 * file. The instance is a lazily created singleton, but most state is static and lasts until a
 * dispose method clears it.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.Log.Log;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAssetStaticRenderer {
	/**
	 * All known assets keyed by their id. disposeAfterInitialize sets this to null, so preInit
	 * must run again before initialize uses it.
	 */
	public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();
	private static UserAssetStaticRenderer userAssetRenderer;
	private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
	public static boolean initialized = false;
	public static boolean foundInConsistency = false;
	/**
	 * Maps CoreConfig.getUniqueCoordinate(x, y) to the asset covering that tile. It is filled only
	 * inside placeUserAssets and is cleared before and after placement.
	 */
	public IntMap<UserAsset> userAssetPositionMap = new IntMap<UserAsset>();
	/**
	 * Assets that lost a tile collision and wait for a free tile in afterAssetPlacement. Only
	 * disposeAfterInitialize clears this list.
	 */
	public static List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
	public static List<String> leAssetsNotToBeRemovedList = new ArrayList<String>();
	private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
	/**
	 * Filled without duplicates by checkAndToMisPlacedAssets; each entry's actor is moved to a
	 * free tile in afterAssetPlacement.
	 */
	public List<UserAsset> misPlacedAssets = new ArrayList<UserAsset>();
	public static String userAssetVersionString = "user_asset_version";
	static boolean isMapDimensionChanged = false;

	public static UserAssetStaticRenderer getInstance() {
		if (userAssetRenderer == null)
			userAssetRenderer = new UserAssetStaticRenderer();
		return userAssetRenderer;
	}

	private UserAssetStaticRenderer() {

	}

	/**
	 * Installs a GameTileCreator if none is set and gives every TileType an empty free-tile map,
	 * so free tiles start from scratch. It also recreates the id map after disposeAfterInitialize
	 * has nulled it.
	 */
	public void preInit() {
		if (KiwiGame.gameStage.baseTileGroup.tileCreator == null) {
			KiwiGame.gameStage.baseTileGroup.tileCreator = new GameTileCreator();
		}
		for (TileActor.TileType tileType : TileActor.TileType.values())
			KiwiGame.gameStage.baseTileGroup.setFreeTileMap(tileType, new IntMap<CoreTileActor>());
		if (userAssetIdMap == null)
			userAssetIdMap = new HashMap<Long, UserAsset>();
	}

	/**
	 * The order matters: merge, sanity check, persist, mark initialized, place, then resolve
	 * collisions. A failed sanity check returns early, which leaves initialized false and writes
	 * no file.
	 */
	public void initialize() {
		if ((initialized)) {
			return;
		}
		// For this version value the in-memory map and the saved file are both discarded, and
		// serialize writes nothing.
		if (User.userDataWrapper.userAssetVersion == -404L) {
			userAssetIdMap = new HashMap<Long, UserAsset>();
			deleteUserAssetsFile();
		}

		if (User.userDataWrapper.userAssets != null) {
			for (UserAsset uAsset : User.userDataWrapper.userAssets) {
				// A soft-deleted asset is dropped by id. Any other asset replaces an existing
				// entry with the same id.
				if (uAsset.isSoftDeleted()) {
					userAssetIdMap.remove(uAsset.id);
					KiwiGame.deviceApp.leaveBreadCrumbs("Deleted asset from client side:" + uAsset.id+ " for uassetversion:"+ UserAssetRenderer.getUserAssetVersionPreference());
				}  else
					userAssetIdMap.put(uAsset.id, uAsset);
			}
		}

		if (!doUserAssetsSanity()) {
			return;
		}

		serialize();
		initialized = true;

		userAssetPositionMap.clear();

		placeUserAssets();
		afterAssetPlacement();

		userAssetPositionMap.clear();
		
	}
		
	
	
	/**
	 * Runs on every createTile call. It deactivates the base tile group, installs a creator that
	 * builds plain TileActors if none exists, and rebuilds the group's cache.
	 */
	public void checkTileCreationPreCondition()
	{
		KiwiGame.gameStage.baseTileGroup.activate(false);
		if (KiwiGame.gameStage.baseTileGroup.tileCreator == null) {
			KiwiGame.gameStage.baseTileGroup.tileCreator = new TileGroup.TileCreator() {
				@Override
				public CoreTileActor createTile(short isoX, short isoY,ITileType tileType) {
					return new TileActor(isoX, isoY, tileType);
				}
			};
		}
		KiwiGame.gameStage.baseTileGroup.initCache();
	}

	
	/**
	 * The first tile after startup or disposeOnFinish seeds the map bounds; later tiles only widen
	 * them. For example, a first tile at (5,3) sets start and end to (5,3), and a later tile at
	 * (2,7) makes mapStartX 2 and mapEndY 7.
	 */
	public TileActor createTile(int x, int y,TileActor.TileType tileType) 
	{
		checkTileCreationPreCondition();
		TileActor tile = TileActor.getTileActorAt(x, y, tileType, true);
		if (!isMapDimensionChanged) {
			CoreConfig.mapStartX = CoreConfig.mapEndX = x;
			CoreConfig.mapStartY = CoreConfig.mapEndY = y;
			isMapDimensionChanged = true;
		}
		if (CoreConfig.mapStartX > x)
			CoreConfig.mapStartX = x;
		if (CoreConfig.mapEndX < x)
			CoreConfig.mapEndX = x;
		if (CoreConfig.mapStartY > y)
			CoreConfig.mapStartY = y;
		if (CoreConfig.mapEndY < y)
			CoreConfig.mapEndY = y;		
		return tile;
	}

	/**
	 * Reads the list through the static singleton, so getInstance must already have been called.
	 */
	public static void checkAndToMisPlacedAssets(PlaceableActor placeableActor) {
		if (!userAssetRenderer.misPlacedAssets.contains(placeableActor.userAsset)) {
			userAssetRenderer.misPlacedAssets.add(placeableActor.userAsset);
		}
	}

	/**
	 * Each colliding asset takes the first free tile of its own tile type that fits its footprint.
	 * An asset with no fitting tile is left unplaced. After that, the misplaced actors move
	 * themselves, and the stage syncs every repositioned actor at once.
	 */
	private void afterAssetPlacement() {
		for (UserAsset asset : sameLocationAssets) {
			boolean foundFreeTile = false;
			CoreTileActor repositionedTile = null;
			for (CoreTileActor freeTile : TileActor.getFreeTileList(asset.getAsset().getTileType())) {
				if (freeTile.isAvailable(asset.getNumTilesX(), asset.getNumTilesY(), asset.getAsset().getTileType())) {
					repositionedTile = freeTile;
					foundFreeTile = true;
					break;
				}
			}
			if (foundFreeTile && repositionedTile != null) {
				asset.x = repositionedTile.isoX;
				asset.y = repositionedTile.isoY;
				PlaceableActor placeableActor = placeUserAsset(asset);
				if (placeableActor != null)
					KiwiGame.gameStage.repositionedActors.add(placeableActor);
			}
		}
		for (UserAsset asset : misPlacedAssets) {
			if (asset.associatedActor != null) {
				// An asset without an actor cannot be moved. It is logged and reported twice, once
				// tagged as inconsistent data and once untagged.
				asset.associatedActor.placeOnFreeTile();
				KiwiGame.gameStage.repositionedActors.add(asset.associatedActor);
			} else {
				AndroidCustomLogger.getInstance().log(asset.toString());
				AndroidCustomLogger.getInstance().handleException(
						new Exception("Associated Actor is null for Asset : " + asset.getAsset().id), LogEventType.INCONSISTENT_DATA_ERROR);
				AndroidCustomLogger.getInstance().handleException(
						new Exception("Associated Actor is null for Asset : " + asset.getAsset().id));
			}
		}

		KiwiGame.gameStage.syncRepositionedActors();
	}

	/**
	 * Registers the asset in the state, category and id maps and builds its actor on LAND tiles.
	 * The actor may be null, so callers check it before use.
	 */
	private PlaceableActor placeUserAsset(UserAsset newAsset) {
		EventLogger.INIT_USER_DATA.debug("Adding Asset : " + newAsset);
		newAsset.addToAssetStateMap();
		newAsset.addToCategoryAssetMap();
		userAssetIdMap.put(newAsset.id, newAsset);
		PlaceableActor placeableActor = newAsset.placeStaicLocationAssets(TileActor.TileType.LAND);
		tempPlaceableActors.add(placeableActor);
		if (placeableActor instanceof RelativeActor) {
			RelativeActor relativeActor = (RelativeActor) placeableActor;
			relativeActorList.add(relativeActor);
		}

		return placeableActor;
	}

	private void placeUserAssets() {
		if (Config.ENABLE_LOCAL_STORE_USER_DATA)
			User.userData.otherLocationUserAssets.clear();
		for (UserAsset asset : userAssetIdMap.values()) {
			// When visiting a neighbour, an asset whose definition is missing is reported and
			// skipped instead of placed.
			if (asset.getAsset() == null && (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage)) {
				Asset a = AssetHelper.getAsset(asset.assetId);
				AssetState state = null;
				if (a != null)
					state = a.getLastState();
				AndroidCustomLogger.getInstance().log(asset.toString());
				if (state == null)
					AndroidCustomLogger.getInstance().log("STATE Null :" + asset.assetId);
				AndroidCustomLogger.getInstance().handleException(new Exception("Inconsistent Data"),
						LogEventType.INCONSISTENT_DATA_ERROR);
				continue;
			}

			boolean placeable = true;
			int uniqueCoordinate;
			// The footprint is inclusive. For example, x = 4 with 2 tiles wide gives endX = 5,
			// which covers columns 4 and 5.
			int endX = asset.x + asset.getNumTilesX() - 1;
			int endY = asset.y + asset.getNumTilesY() - 1;
			for (int x = asset.x; x <= endX; x++)
				for (int y = asset.y; y <= endY; y++) {
					uniqueCoordinate = CoreConfig.getUniqueCoordinate(x, y);
					UserAsset same = userAssetPositionMap.get(uniqueCoordinate);
					if (same != null) {
						System.out.println("UserId :" + User.getUserId() + "UserAsset Id " + asset.id + " , "+ asset.getAsset().id + ":::: Same location asset : " + same.id
								+ "," + same.getAsset().id);
						Exception e = new Exception("Same Location Asset in not Null");
						AndroidCustomLogger.getInstance().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
						// A non-first-border asset that hits an occupied tile is marked
						// unplaceable. The break leaves only the inner y loop, so the remaining
						// columns are still checked and logged.
						if (!asset.getAsset().isFirstBorder()) {
							placeable = false;
							break;
						}
						// a first-border asset keeps its place; the overlapped asset gets relocated
						if (!sameLocationAssets.contains(same)) {
							sameLocationAssets.add(same);
						}
					}
				}
			// Placed assets claim every tile of their footprint, overwriting any earlier occupant,
			// which is how a first-border asset takes over the overlapped tiles.
			if (placeable) {
				placeUserAsset(asset);
				for (int x = asset.x; x <= endX; x++)
					for (int y = asset.y; y <= endY; y++) {
						uniqueCoordinate = CoreConfig.getUniqueCoordinate(x, y);
						userAssetPositionMap.put(uniqueCoordinate, asset);
					}
			} else {
				if (!sameLocationAssets.contains(asset))
					sameLocationAssets.add(asset);
			}
		}
	}

	/**
	 * Writing is skipped while visiting a neighbour, while returning home, and for the
	 * discarded-version value. Each asset is written as a separate object, in HashMap iteration
	 * order.
	 */
	private static void serialize() {
		if (Config.DEBUG)
			Log.i("UserAssetStaticRenderer", "Serialize Start: " + System.currentTimeMillis());
		if (KiwiGame.isVisitingNeighbor)
			return;
		if (KiwiGame.gState.equals(KiwiGame.GState.RETURN_HOME_PROCESSING) || KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME))
			return;
		if (User.userDataWrapper.userAssetVersion == -404L)
			return;

		ObjectOutputStream oos = null;
		OutputStream fos = null;
		OutputStream bfos = null;

		FileHandle file = Gdx.files.local(getUserAssetFilePath());
		file.parent().mkdirs();
		String fileName = file.path();
		try {
			fos = new FileOutputStream(fileName);
			bfos = new BufferedOutputStream(fos, 8192);
			oos = new ObjectOutputStream(bfos);
			for (UserAsset asset : userAssetIdMap.values()) {
				oos.writeObject(asset);
			}
			if (Config.DEBUG)
				System.out.printf("Serialized data is saved in " + fileName);
			// These calls sit inside the try, so an IOException while writing skips both the
			// stored version and the server acknowledgement.
			setUserAssetVersionPreference(String.valueOf(User.userDataWrapper.userAssetVersion));
			ServerApi.sendDiffAcknowledgement(Config.CURRENT_STATIC_LOCATION,User.userDataWrapper.userAssetVersion);
		} catch (IOException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(e);
		} finally {
			try {
				// Flushes the buffer first, then closes the object stream, and closes the file
				// stream last.
				if (bfos != null) {
					try {
						bfos.flush();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if (Config.DEBUG)
			Log.i("UserAssetStaticRenderer", "Serialize End: " + System.currentTimeMillis());

	}

	/**
	 * Returns null while visiting a neighbour. It returns an empty map when the stored version is
	 * -1; otherwise it returns the assets in file order, where a later duplicate id replaces the
	 * earlier one.
	 */
	public static LinkedHashMap<Long, UserAsset> deSerialize() {
		if (Config.DEBUG)
			Log.i("UserAssetStaticRenderer", "Deserialize Start: " + System.currentTimeMillis());
		if (KiwiGame.isVisitingNeighbor)
			return null;

		String fileName = Gdx.files.local(getUserAssetFilePath()).path();
		LinkedHashMap<Long, UserAsset> userAssetArray = new LinkedHashMap<Long, UserAsset>();
		if (Integer.parseInt(getUserAssetVersionPreference()) == -1)
			return userAssetArray;
		ObjectInputStream ois = null;
		FileInputStream fileInputStream = null;
		InputStream bIn = null;
		try {
			fileInputStream = new FileInputStream(fileName);
			bIn = new BufferedInputStream(fileInputStream, 8192);
			ois = new ObjectInputStream(bIn);
			// read until the end of the stream
			while (true) {
				// The loop ends only through an exception. EOFException is the normal end of the
				// file and keeps everything read so far.
				UserAsset userAsset = (UserAsset) ois.readObject();
				userAssetArray.put(userAsset.id, userAsset);
			}
		} catch (EOFException ie) {

		} catch (Exception e) {
			e.printStackTrace();
			if (!(e instanceof FileNotFoundException))
				AndroidCustomLogger.getInstance().handleException(e);
			if (e instanceof FileNotFoundException) {
				AndroidCustomLogger.getInstance().handleException(
						new Exception("Ser file not found while deserializing"));
			}
			// Any other failure, including a missing file, is reported and marks the stored
			// version as -1, so later reads return an empty map without opening the file.
			setUserAssetVersionPreference("-1");
		} finally {
			try {
				if (bIn != null) {
					bIn.close();
				}
				if (ois != null) {
					ois.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		if (Config.DEBUG)
			Log.i("UserAssetRender", "Deserialize End: " + System.currentTimeMillis());
		return userAssetArray;
	}

	public static void deleteUserAssetsFile() {
		// Deletes the whole UserAssets directory, which holds every location's file, so the
		// version for every location is reset to -1 as well.
		Gdx.files.local(getUserAssetFilePath()).parent().deleteDirectory();
		for (GameLocation location : GameLocation.values()) {
			setUserAssetVersionPreference(location, String.valueOf(-1));
		}
	}

	/**
	 * The file name is built from the client-side user id and CURRENT_STATIC_LOCATION.
	 */
	private static String getUserAssetFilePath() {
		return "UserAssets/" + User.getClientSideUserId() + "_userAssets_"
				+ Config.CURRENT_STATIC_LOCATION + ".ser";
	}

	/**
	 * The preference key is the location name plus "_user_asset_version", taken from
	 * CURRENT_LOCATION.
	 */
	private static void setUserAssetVersionPreference(String value) {
		setUserAssetVersionPreference(Config.CURRENT_LOCATION, value);
	}

	private static void setUserAssetVersionPreference(GameLocation location,String value) {
		String lId = location.getName();
		User.getUserPreferences().put(lId + "_" + userAssetVersionString, value);
	}

	public static String getUserAssetVersionPreference() {
		GameLocation location = Config.CURRENT_LOCATION;
		String lId = location.getName();
		return User.getUserPreferences().getString(lId + "_" + userAssetVersionString, "-1");
	}

	/**
	 * A checksum of 0 skips the check. Otherwise the merged asset count must equal it; for
	 * example, a checksum of 12 with 11 assets in the map fails.
	 */
	private boolean doUserAssetsSanity() {
		boolean returnVal=true;
		if(User.userDataWrapper.userAssetVersionCS==0)
			return returnVal;
		if (userAssetIdMap.size() != User.userDataWrapper.userAssetVersionCS) {
			Log.d("User Assets Mismatch", "Checksum not matching for version:"+ UserAssetRenderer.getUserAssetVersionPreference());
			String msg = "Checksum not matching.Server:" + User.userDataWrapper.userAssetVersionCS+ ",Client:" + userAssetIdMap.size() + ",UAssetVersion:"+ UserAssetRenderer.getUserAssetVersionPreference();
			// Breadcrumbs record the server asset ids with their soft-delete flags and the ids in
			// the saved file, so the mismatch can be traced after the restart.
			String serverSideUserAssets="";
			String clientSideUserAssets="";
			for(UserAsset a:User.userDataWrapper.userAssets)
			{
				serverSideUserAssets=serverSideUserAssets +a.id+","+a.isSoftDeleted()+":";
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("ServerSide UserAssets:"+serverSideUserAssets+",UAssetVersion:"+ UserAssetRenderer.getUserAssetVersionPreference());
			Log.d("Checksum Error", "ServerSide UserAssets:"+serverSideUserAssets+",UAssetVersion:"+ UserAssetRenderer.getUserAssetVersionPreference());
			LinkedHashMap<Long, UserAsset> userAssets=UserAssetRenderer.deSerialize();
			Set<Long> keySet = userAssets.keySet();
			for(long uAssetId:keySet)
			{
				clientSideUserAssets=clientSideUserAssets +uAssetId+":";
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("ClientSide UserAssets:"+clientSideUserAssets+",UAssetVersion:"+ UserAssetRenderer.getUserAssetVersionPreference());
			Log.d("Checksum Error", "ClientSide UserAssets:"+clientSideUserAssets+",UAssetVersion:"+ UserAssetRenderer.getUserAssetVersionPreference());
			// The file is deleted before the forced restart, and the false return stops initialize
			// from writing or placing.
			deleteUserAssetsFile();
			try {
				throw new Exception(msg);
			} catch (Exception e) {
				e.printStackTrace();
				KiwiGame.deviceApp.forceRestart();
			}
			returnVal=false;
		}
		return returnVal;
	}
	
	/**
	 * Clears the asset collections and the initialized flag but keeps the singleton, and nulls the
	 * id map, so preInit has to run before the next initialize.
	 */
	public static void disposeAfterInitialize() {
		if(userAssetIdMap!=null)
			userAssetIdMap.clear();
		userAssetIdMap=null;
		sameLocationAssets.clear();
		initialized = false;
	}
	
	/**
	 * Drops the singleton so getInstance builds a fresh one with empty lists, and resets the
	 * bounds flag so the next createTile reseeds the map bounds.
	 */
	public static void disposeOnFinish()
	{
		isMapDimensionChanged=false;
		userAssetRenderer = null;
		initialized = false;
	}
	
}
