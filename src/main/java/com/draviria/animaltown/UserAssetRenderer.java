/*
 * Builds the isometric village map from the user's asset records when a location loads, through
 * one lazily created instance plus static state shared with other code. `initialize` merges server
 * records into the id map keyed by asset id, checks its size against the server checksum and
 * writes it to a per-location cache file. It then indexes every occupied tile, creates tile actors
 * and first-border assets row by row, and places other assets in batches ordered by the diagonal
 * x+y. Once `placeFirstPriorityAssets` moves its cursor past the last diagonal, assets that
 * clashed are moved to free tiles. The second border layers, cloud-shaped final borders, the
 * static bottom background and fish animations are added around the placed area. The iso bounds
 * found while indexing are mirrored into `CoreConfig` and drive most of these later steps.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.Log.Log;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.CloudAssetActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.FishGroup;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.StaticBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserAssetRenderer {

	/**
	 * Filled by `placeUserAsset` with each placed `BorderActor`; the second-border pass, the
	 * thicket consistency checks and `getRandomFirstBorderActor` iterate it.
	 */
	private List<BorderActor> borderActorList = new ArrayList<>();
	
	
	
	/**
	 * Filled by `placeUserAsset` with each placed `RelativeActor`.
	 */
	private List<RelativeActor> relativeActorList = new ArrayList<>();

	/**
	 * Bounds of all claimed tiles, widened by `updateMinMaxPosition`. They start at 0, so the
	 * origin is always inside: if every asset sits at x >= 3, minIsoX stays 0.
	 */
	private short minIsoX=0,minIsoY=0,maxIsoX=0,maxIsoY=0;
	public static final int NON_EXPANSION_SIZE = 2;

	/**
	 * Used for the fixed default expansion corners and as the left edge in the base-tile type
	 * rules.
	 */
	public static final int LEFT_EXPANSION_LIMIT= -2;
	/**
	 * Set to Integer.MAX_VALUE, so the tests `isoX > RIGHT_EXPANSION_LIMIT` and `isoY >
	 * TOP_EXPANSION_LIMIT` in the base-tile rules are never true.
	 */
	public static final int RIGHT_EXPANSION_LIMIT= Integer.MAX_VALUE;
	public static final int TOP_EXPANSION_LIMIT= Integer.MAX_VALUE;

	public static final int BOTTOM_EXPANSION_SIZE= 8;

	/**
	 * The single instance. `disposeOnFinish` nulls it, so the next `getInstance` builds a fresh
	 * one with its instance fields at their initial values.
	 */
	private static UserAssetRenderer userAssetRenderer;
	/**
	 * Key is `CoreConfig.getUniqueCoordinate(x, y)` for every tile in an asset's footprint,
	 * mapping to the asset that claimed it. It is cleared once all assets are placed.
	 */
	public IntMap<UserAsset> userAssetPositionMap = new IntMap<>();
	/**
	 * In the player's own village the keys are server asset ids. On a neighbour visit they are a
	 * running count from 1, and `deSerialize` reads it back in this insertion order.
	 */
	public static LinkedHashMap<Long, UserAsset> userAssetIdMap = new LinkedHashMap<>();//TODO use IntMap
	public static String userAssetVersionString = "user_asset_version";
	/**
	 * Set to true by `initialize` before any placement starts; nothing in this class sets it back.
	 */
	public static boolean initialRender = false;
	public static FishGroup fishGroup;
	/**
	 * Every actor placed through `placeUserAsset`, in order. The consistency passes use it to
	 * re-seat multi-tile actors.
	 */
	private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
	public List<Asset> removeAssets = new ArrayList<>();
	/**
	 * Non-border assets grouped by the sum x+y of their origin tile. `placeFirstPriorityAssets`
	 * walks these keys in ascending order.
	 */
	private IntMap<List<UserAsset>> placeableUserAssets = new IntMap<>();
	
	/**
	 * Assets whose footprint overlaps a tile already claimed during indexing.
	 * `afterAssetPlacement` moves them to free tiles.
	 */
	public List<UserAsset> sameLocationAssets = new ArrayList<>();
	/**
	 * Actors reported through `checkAndToMisPlacedAssets`. After batch placement each one is asked
	 * to move to a free tile.
	 */
	public List<UserAsset> misPlacedAssets = new ArrayList<>();
	private List<UserAsset> leastPriorityAssets = new ArrayList<>();
	/**
	 * Cloud assets without the inside property. `placeAssetsInCloud` handles them separately,
	 * after the border passes.
	 */
	private List<UserAsset> assetinClouds = new ArrayList<>();
	/**
	 * Row-scan toggles used by `createTileActorsAndPlaceBorderAssets`. Each one flips whenever its
	 * cursor meets a first-border asset.
	 */
	private boolean createTileActorsPositiveX=false,createTileActorsNegativeX=false;
	private boolean initTileActorsPositiveX=false;

	/**
	 * Set by the bounded `checkInconsistentData` whenever it finds a faulty thicket.
	 * `addSecondBorderAssets_IncludingCorner` reads it afterwards.
	 */
	public static boolean foundInConsistency = false;
	/**
	 * Per-asset flag in `placeFirstPriorityAssets`, set when the asset's definition is listed in
	 * `removeAssets`.
	 */
	boolean removeAsset = false;
	public static List<UserAsset> neighborGiftUserAssetList = new ArrayList<>();
	/**
	 * Filled by `placeUserAsset` with the records behind neighbour-gift and lost-cargo actors.
	 * `disposeOnFinish` clears both lists.
	 */
	public static List<UserAsset> lostCargoAssetList = new ArrayList<>();

	public static Random random = new Random();

	/**
	 * Top row of the static bottom background. Its base-tile columns run downward from here.
	 */
	public static int BOTTOM_EXPANSION_LIMIT = -2;
	/**
	 * Number of extra 2-tile rows below the bottom limit. `updateBottomDepthBasedOnLocation` sets
	 * it per location before the background is built.
	 */
	public static int BOTTOM_EXPANSION_DEPTH = 4;
	/**
	 * x columns that already have static bottom base tiles, so each column is built only once
	 * until `disposeOnFinish`.
	 */
	private static List<Integer> staticBaseTilesXPos = new ArrayList<>();
	/**
	 * The x range of the static bottom background, between the outermost first borders. It is
	 * widened by `placeStaticBackGroundOnExpansion`.
	 */
	public static int staticBackgroundStartIsoX=0,staticBackgroundEndIsoX=0;
	
	/**
	 * Counts placed assets whose activity has started but not advanced, and whose next activity is
	 * not automatic.
	 */
	public static int numberOfMoreHelperRequired = 0;
	public static boolean allAssetPlaced = false;
	/**
	 * Batch size for `placeFirstPriorityAssets`. `initialize` replaces it with
	 * `initialNumberOfAssets` before the first batch.
	 */
	public static int numberOfAssetPlaceInEachAct=10;
	int numberOfassetsPlaced = 0;
	/**
	 * Diagonal cursor for batch placement. It starts at -10, so buckets with x+y below -10 are
	 * never visited.
	 */
	int line=-10;
	/**
	 * Last diagonal to visit, set to `CoreConfig.mapEndX + mapEndY` after indexing.
	 */
	int maxLine = 0;
	/**
	 * Index inside the current diagonal's bucket where the next batch resumes. It is 0 when a
	 * bucket has been finished.
	 */
	int numberOfAssetPlaceInALine = 0;
	/**
	 * Placeholder only; `resetParameters` overwrites it from a game parameter with default 500.
	 */
	int initialNumberOfAssets=200;



	public static enum NonExpansionSide	{LEFT, BOTTOM, RIGHT, TOP};

	/**
	 * Private; the only instance is obtained through `getInstance`.
	 */
	private UserAssetRenderer(){
	}

	/**
	 * Creates the instance on the first call and returns the same one until `disposeOnFinish`
	 * clears it.
	 */
	public static UserAssetRenderer getInstance(){
		if(userAssetRenderer==null)
			userAssetRenderer = new UserAssetRenderer();

		return userAssetRenderer;
	}


	/**
	 * Full load pipeline. The order matters: the position map must be filled before the static
	 * background and the border scan read it, and `borderActorList` must be filled before the
	 * second-border pass walks it.
	 */
	public void initialize(){
		resetParameters();
		// Tile creation below depends on the base tile group having a creator, so a default one is
		// installed if none exists.
		if(KiwiGame.gameStage.baseTileGroup.tileCreator==null)
			KiwiGame.gameStage.baseTileGroup.tileCreator=new GameTileCreator();
		
		//Initialize tile actors maps
		int totalTiles = User.getIntPreference("tile_actors_count");
		for (TileActor.TileType type : TileActor.TileType.values()) {
			if(type.equals(TileActor.TileType.LAND)) {
				if(totalTiles ==0) {
					totalTiles=15*15; //default
				}
				
				KiwiGame.gameStage.baseTileGroup.setFreeTileMap(type, new IntMap<CoreTileActor>(totalTiles));
			} else {
				KiwiGame.gameStage.baseTileGroup.setFreeTileMap(type, new IntMap<CoreTileActor>());
			}
		}

		// A server version of -404 throws away the cached map and the cache files. Only the
		// server's records are used in that case.
		if(User.userDataWrapper.userAssetVersion==-404)
		{
			userAssetIdMap=null;
			UserAssetRenderer.deleteUserAssetsFile();
		}
		if(userAssetIdMap==null)
		{
			userAssetIdMap = new LinkedHashMap<Long,UserAsset>();
		}
		// When visiting a neighbour, records get synthetic keys 1, 2, 3…, so two records with the
		// same id both stay in the map.
		if(KiwiGame.isVisitingNeighbor)
		{
			long index=0;
			if(User.userDataWrapper.userAssets!=null){
				for(UserAsset uasset:User.userDataWrapper.userAssets)
				{
					userAssetIdMap.put(++index, uasset);
				}
			}
		}
		else
		{
			// In the own village, server records update the map by id. Soft-deleted ones are
			// removed, and others are added or replace the entry that has the same id.
			if(User.userDataWrapper.userAssets!=null){
				for(UserAsset uasset:User.userDataWrapper.userAssets)
				{
					if(uasset.isSoftDeleted())
					{
						userAssetIdMap.remove(uasset.id);
						KiwiGame.deviceApp.leaveBreadCrumbs("Deleted asset from client side:"+uasset.id+" for uassetversion:" + getUserAssetVersionPreference());
					}
					else
						userAssetIdMap.put(uasset.id, uasset);
				}
			}
			
		}

		// If the counts do not match, a restart has already been requested and rendering stops
		// here.
		if(!doUserAssetsSanity())
			return;
		// Writes the merged map to the cache file and records its version before rendering begins.
		serialize();
		List<UserAsset> tempBorderUserAssets = new ArrayList<>();
		initialRender=true;
		// Must run before the static background is built, because the number of rows below the map
		// depends on the depth.
		updateBottomDepthBasedOnLocation();
		//Fixed default expansions when the border asset size is 2
		if(Config.BORDER_ASSET_ISO_SIZE == 2)
		{
			UserExpansion[] uExpansions = new UserExpansion[]{
					new UserExpansion((short) LEFT_EXPANSION_LIMIT, (short) (LEFT_EXPANSION_LIMIT), GameLocation.DEFAULT),
					new UserExpansion((short) LEFT_EXPANSION_LIMIT, (short) 10, GameLocation.DEFAULT),
					new UserExpansion((short) 10, (short) 10, GameLocation.DEFAULT),
					new UserExpansion((short) 10, (short) (LEFT_EXPANSION_LIMIT), GameLocation.DEFAULT)};
			User.userDataWrapper.userExpansions = uExpansions;
		}

		if(ServerConfig.UPDATE_MARKET)
		{
			if(Config.LOADING_DEBUG)
				Gdx.app.debug("LOADING TAG", "start user asset rendering 1 "+ System.currentTimeMillis());
			// The expansion flag follows whether any expansions exist. It decides which path below
			// fills the position map.
			if(User.userDataWrapper.userExpansions==null || User.userDataWrapper.userExpansions.length==0)
			{
				Config.USE_USER_EXPANSION=false;
			}
			else
			{
				Config.USE_USER_EXPANSION=true;
			}
			// Neighbour gifts join the id map only on a neighbour or neighbour-village visit that
			// is not a random visit.
			if(User.userDataWrapper.userNeighborGifts!=null && User.userDataWrapper.userNeighborGifts.length>0 && !KiwiGame.isRandomVisit && (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage))
			{
				for(UserNeighborGift ungift:User.userDataWrapper.userNeighborGifts){
					UserAssetRenderer.userAssetIdMap.put(ungift.id, ungift);
				}
			}

			if(Config.USE_USER_EXPANSION)
			{
				tempBorderUserAssets = UserExpansion.getFirstBorderUserAssets();
				if(Config.LOADING_DEBUG)
					Gdx.app.debug("LOADING TAG", "start populating user asset position map "+ System.currentTimeMillis());

				if(User.userDataWrapper.userExpansions!=null && User.userDataWrapper.userExpansions.length!=0){
					populateUserAssetPositionMap();
				}
			}
			else
			{
				populateUserAssetPositionMap();
			}
			// Tile actors created from here on default to LAND. The static background reads the
			// filled position map, so it comes after indexing.
			KiwiGame.gameStage.baseTileGroup.setDefaultTileType(TileActor.TileType.LAND);
			placeStaticBackGroundAlongBottom();
			createTileActorsAndPlaceBorderAssets();

			if(Config.LOADING_DEBUG)
				Gdx.app.debug("LOADING TAG", "start placing first priority assets "+ System.currentTimeMillis());
			// The first batch uses the large initial size: 500 by default, or Integer.MAX_VALUE
			// when the feature flag disables staged rendering. Smaller villages therefore finish
			// in this single call.
			numberOfAssetPlaceInEachAct=initialNumberOfAssets;
			placeFirstPriorityAssets(true);
			if(KiwiGame.uiStage.activeModeHud!=null && KiwiGame.uiStage.activeModeHud.namePlate!=null)
				KiwiGame.uiStage.activeModeHud.namePlate.updateHappinessImage();
		}
		// Runs after first-border placement, since it derives the second layers from
		// `borderActorList`.
		addSecondBorderAssets_IncludingCorner();
		if (KiwiGame.gState == KiwiGame.GState.ALL_LOADED)
			KiwiGame.gameStage.updateCache();
		// Adds the bottom clouds across the current x bounds wherever the row below the map has no
		// tile yet.
		addFinalBorderActorAlongStaticBottom(minIsoX,maxIsoX);
		// Deferred clouds and the cart exist only in the player's own village, and the cart only
		// in the default location.
		if(!KiwiGame.isVisitingNeighbor)
		{
			placeAssetsInCloud();
			//creating cart
			if(Config.CURRENT_LOCATION==GameLocation.DEFAULT)
				TrailSweeper.checkAndPlaceCart();
		}
	}

	/**
	 * Returns true when the server sent no checksum (0) or when the map size equals it. On a
	 * mismatch it logs the server ids with their soft-delete flags and the ids in the cache file,
	 * deletes the cache, forces a restart and returns false. The client list is read from the file
	 * before the file is deleted.
	 */
	private boolean doUserAssetsSanity()
	{
		if(User.userDataWrapper.userAssetVersionCS==0)
			return true;//no particular checksum from server
		if(userAssetIdMap.size() != User.userDataWrapper.userAssetVersionCS)
		{
			Log.d("User Assets Mismatch", "Checksum not matching for version:"+getUserAssetVersionPreference());
			String error="Checksum not matching."+"Server:"+User.userDataWrapper.userAssetVersionCS+",Client:"+userAssetIdMap.size()+",UAssetVersion:"+getUserAssetVersionPreference();
			String uassetstr="";
			for(UserAsset asset:User.userDataWrapper.userAssets)
			{
				uassetstr += asset.id+","+asset.isSoftDeleted()+":";
			}

			KiwiGame.deviceApp.leaveBreadCrumbs("ServerSide UserAssets:"+uassetstr+",UAssetVersion:" + getUserAssetVersionPreference());
			Log.d("Checksum Error","ServerSide UserAssets:"+uassetstr+",UAssetVersion:" + getUserAssetVersionPreference());
			uassetstr="";
			for(Long uasset:UserAssetRenderer.deSerialize().keySet())
			{
				uassetstr += uasset+":";
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("ClientSide UserAssets:"+uassetstr+",UAssetVersion:" +getUserAssetVersionPreference());
			Log.d("Checksum Error","ClientSide UserAssets:"+uassetstr+",UAssetVersion:" + getUserAssetVersionPreference());
			
			deleteUserAssetsFile();
			// The exception is thrown only to print a stack trace with the message; the restart
			// and the false result come from the catch block.
			try {
				throw new Exception(error);
			} catch (Exception e) {
				e.printStackTrace();
				KiwiGame.deviceApp.forceRestart();
				return false;
			}
		}
		return true;

	}


	/**
	 * A depth of 4 with 2-tile steps gives five background rows, at y -2, -4, -6, -8 and -10. A
	 * depth of 2 in DORADO gives three rows.
	 */
	private void updateBottomDepthBasedOnLocation() {
		if(Config.CURRENT_LOCATION==GameLocation.DORADO)
		{
			BOTTOM_EXPANSION_DEPTH=2;

		}
		else
		{
			BOTTOM_EXPANSION_DEPTH=4;
		}
	}

	/**
	 * For each deferred cloud, it ensures a 2x2 tile group exists at the origin and clears the
	 * four tiles. Border actors found on those tiles are handed to the new cloud actor, and the
	 * cloud is registered in the state and category maps. The tile list is reused, so it is
	 * cleared after each asset.
	 */
	private void placeAssetsInCloud() {
		List<TileActor> tileActors = new ArrayList<TileActor>();
		if(assetinClouds!=null && assetinClouds.size()>0)
		{
			for(UserAsset uasset:assetinClouds)
			{
				PlaceableActor actor = null;
				uasset.initProperties();
				TileActor.create2x2TileActorGroup(uasset.x, uasset.y);
				for (int i = uasset.x; i <= uasset.x+1; i++) {
					for (int j = uasset.y; j <= uasset.y+1; j++) {
						TileActor tempTA = TileActor.getTileActorAt(i, j);
						if(tempTA.placedActor!=null && tempTA.placedActor instanceof BorderActor){
							tileActors.add(tempTA);
						}
						tempTA.removePlaceActor();
					}
				}
				// The placed actor is cast to `CloudAssetActor`, so every asset in `assetinClouds`
				// must place as that class.
				actor = uasset.place();
				((CloudAssetActor)actor).addborderActorTiles(tileActors);
				// State transitions start only in the own village, not on a neighbour visit or in
				// a neighbour village.
				if(!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage)
					actor.initializeStateTransitions();
				uasset.addToAssetStateMap();
				uasset.addToCategoryAssetMap();
				tileActors.clear();

			}

		}
	}

	/**
	 * Runs only for clouds without the inside property. Clouds in the "cloud", "first" or prestate
	 * states have odd coordinates snapped down to even and are sent to the server as a drag.
	 * Example: (5,7) becomes (4,6). Because -3 % 2 is -1 in Java, negative odd coordinates move
	 * toward zero, so -3 becomes -2. Other clouds are marked inside and saved.
	 */
	private static void autoCorrectCloudAsset(UserAsset uasset) {
		if(uasset.getProperty(Config.USER_ASSET_PROPERTY_INSIDE, "").equals(""))
		{
			if(uasset.getState().name.equals("cloud") 
					|| uasset.getState().name.equals("first") 
					|| uasset.getState().state.equals("00prestate1"))
			{
				if(uasset.getProperty(Config.USER_ASSET_PROPERTY_INSIDE, "").equals("") 
						&& (uasset.x%2!=0 || uasset.y%2!=0))
				{
					uasset.x     = (short) (uasset.x-uasset.x%2);
					uasset.y     = (short) (uasset.y-uasset.y%2);
					ServerApi.takeAction(ServerAction.DRAG,uasset,null,true,null);
				}

			}
			else{
				uasset.setProperty(Config.USER_ASSET_PROPERTY_INSIDE, "1");
				ServerApi.saveUserAssetProperties(uasset);
			}
		}
	}


	/**
	 * For each x from minIsoX to maxIsoX in border-size steps, it skips columns that already have
	 * a tile at BORDER_START_ISOY + size. Otherwise it puts a bottom cloud on the existing empty
	 * tiles at x-2, x and x+2 on the row size-2 above BORDER_START_ISOY. The asset name gets the
	 * location prefix outside the default location.
	 */
	private static void addFinalBorderActorAlongStaticBottom(int minIsoX,int maxIsoX){
		Asset asset=null;
		GameLocation current = Config.CURRENT_LOCATION;
		if (current.equals(GameLocation.DEFAULT)) {
			asset = AssetHelper.getAsset("cloud_bottom");
		} else {
			asset = AssetHelper.getAsset(current.getPrefix() + "cloud_bottom");
		}
		short tilesz = Config.BORDER_ASSET_ISO_SIZE;
		for (int i = minIsoX; i<=maxIsoX; i += tilesz) {
			if (TileActor.getTileActorAt(i, Config.BORDER_START_ISOY + tilesz) != null)
				continue;
			tilesz = Config.BORDER_ASSET_ISO_SIZE;
			TileActor baseTileActor = TileActor.getTileActorAt(i, Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE - 2);
			if(baseTileActor != null && baseTileActor.placedActor == null)
				FinalBorderActor.createFinalBorderActor(asset, baseTileActor);
			baseTileActor = TileActor.getTileActorAt(i-2, Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE - 2);
			if(baseTileActor != null && baseTileActor.placedActor == null)
				FinalBorderActor.createFinalBorderActor(asset, baseTileActor);
			baseTileActor = TileActor.getTileActorAt(i+2, Config.BORDER_START_ISOY + Config.BORDER_ASSET_ISO_SIZE - 2);
			if(baseTileActor != null && baseTileActor.placedActor == null)
				FinalBorderActor.createFinalBorderActor(asset, baseTileActor);
		}
	}

	/**
	 * Builds the extra parameters for the reshuffle analytics event; the shuffle size is sent as a
	 * string.
	 */
	public Map<String,String> getExtraParamsForReshuffleEvent(int shuffle_size){
		Map<String,String> extraParams = new HashMap<String, String>();
		extraParams.put("str_1","reshuffle" );
		extraParams.put("int_1",shuffle_size+"" );
		return extraParams;
	}


	/**
	 * Runs once, when batch placement completes. It decides on a thicket reset, then re-seats
	 * clashing, misplaced and lowest-priority assets in that order.
	 */
	private void afterAssetPlacement() {
		// The stored reset time defaults to "0", so the first overflow always qualifies for a
		// reset.
		long lastResetTime=Long.parseLong(User.getPreference("last_reset_time","0"));
		long nowtime = Utility.getCurrentEpochTimeOnServer();
		// When clashes exceed a positive shuffle limit, the thicket is reset, the time is stored
		// locally and on the server, and a restart is forced. This happens at most once per 43200
		// seconds (12 hours); inside that window only an analytics event is logged.
		if(GameParameter.shuffleLimit>0 && sameLocationAssets.size()>GameParameter.shuffleLimit)
		{
			if(nowtime-lastResetTime>43200)//12Hours
			{
				UserExpansion.resetThicket();
				User.setPreference("last_reset_time",Long.toString(nowtime));
				ServerApi.addUserPreferencesOnServer("last_reset_time",Long.toString(nowtime),true);
				KiwiGame.deviceApp.forceRestart();
			}
			else
			{
				EventManager.logBIEvent("generic_event",User.getLevel(DbResource.Resource.XP),getExtraParamsForReshuffleEvent(sameLocationAssets.size()));
			}
		}
		// Each clashing asset takes the first free tile of its tile type whose footprint fits. Its
		// x and y are overwritten before placing. Assets with no fitting tile stay unplaced. Maps
		// are not re-registered, because indexing already registered them.
		for(UserAsset uAsset: sameLocationAssets)
		{
			//move the same-location asset to the first free tile that fits it
			CoreTileActor freePrimaryTile = null;
			for(CoreTileActor freeTile : TileActor.getFreeTileList(uAsset.getAsset().getTileType()))
			{
				if((freeTile).isAvailable(uAsset.getNumTilesX(), uAsset.getNumTilesY(), uAsset.getAsset().getTileType()))
				{
					freePrimaryTile = freeTile;
					break;
				}
			}
			if(freePrimaryTile!=null){
				uAsset.x=freePrimaryTile.isoX;
				uAsset.y=freePrimaryTile.isoY;
				PlaceableActor actor = placeUserAsset(uAsset,false);
				if(actor!=null)
					KiwiGame.gameStage.repositionedActors.add(actor);
				if(Config.DEBUG)
					EventLogger.USER_ASSET_RENDER.debug("Same Location userasests:"+uAsset.id+" position:"+uAsset.x+","+uAsset.y);
			}
		}
		// Misplaced actors try `placeOnFreeTile`. Those that fail are removed from the stage and
		// reported, and a missing actor is only reported.
		for(UserAsset uAsset: misPlacedAssets)
		{
			if(uAsset.associatedActor!=null){
				if(uAsset.associatedActor.placeOnFreeTile())
				{
					KiwiGame.gameStage.repositionedActors.add(uAsset.associatedActor);
					if(Config.DEBUG)
						EventLogger.USER_ASSET_RENDER.debug("Misplaced userasests:"+uAsset.id+" position:"+uAsset.x+","+uAsset.y);
				}
				else {
					KiwiGame.gameStage.removeActor(uAsset.associatedActor);
					String error="User Asset misplaced : "+uAsset.getAsset().id;
					AndroidCustomLogger.getInstance().handleException(new Exception(error));
					if(Config.DEBUG)
						EventLogger.USER_ASSET_RENDER.debug(error);
				}
			}
			else{
				String error="Associated Actor is null for Asset : "+uAsset.getAsset().id;
				AndroidCustomLogger.getInstance().handleException(new Exception(error));
				if(Config.DEBUG)
					EventLogger.USER_ASSET_RENDER.debug(error);
			}
		
		}
		// Lowest-priority assets are placed only at their stored position, and only if the base
		// tile exists and the whole footprint is available. Otherwise they are logged and skipped.
		for(UserAsset uAsset: leastPriorityAssets)
		{

			TileActor tempPrimaryTileActor = TileActor.getTileActorAt(uAsset.x, uAsset.y);
			if(tempPrimaryTileActor != null && tempPrimaryTileActor.isAvailable(uAsset.getAsset().numTilesX,uAsset.getAsset().numTilesY,uAsset.getAsset().getTileType()))
			{
				PlaceableActor actor = placeUserAsset(uAsset,false);
				actor.initializeStateTransitions();
				if(actor instanceof AnimationActor)
					((AnimationActor)actor).initializeContinuousAnimations();
			}
			else
				Gdx.app.log(this.getClass().getSimpleName(), "Unable to place asset, ignoring : " + uAsset.id + ", " + uAsset.getAsset().id);
		}
		setRelativeActorsOrientation();
	}



	/**
	 * Static, but it uses the singleton's list, so `getInstance` must have run first. An asset
	 * already in the list is not added again.
	 */
	public static void checkAndToMisPlacedAssets(PlaceableActor placeableActor){
		if(!userAssetRenderer.misPlacedAssets.contains(placeableActor.userAsset))
			userAssetRenderer.misPlacedAssets.add(placeableActor.userAsset);
	}

	/**
	 * Returns false only for a non-LAND expansion asset. Otherwise it repeats nsquares times: it
	 * simulates a tap on the first first-border actor, then expands the border actor selected by
	 * that tap. The tempBorderUserAssets argument is not read.
	 */
	public boolean expandGameArea(int nsquares,UserAsset expandAsset,List<UserAsset> tempBorderUserAssets){
		// A null expandAsset passes the check, and the area is expanded.
		if(expandAsset!=null && !(expandAsset.getAsset().tileType.equalsIgnoreCase(TileActor.TileType.LAND.name()))) {
			return false;
		}
		for (; nsquares>0;nsquares--)
		{
			BorderActor normalTempBorderActor = getRandomFirstBorderActor(tempBorderUserAssets);
			if(normalTempBorderActor!=null)
			{
				normalTempBorderActor.tapFreeSimulated(normalTempBorderActor.getX(), normalTempBorderActor.getY(), 1);
				BorderActor.selectedForExpansion.expandGameArea(null);
			}
		}
		return true;
	}

	/**
	 * Returns the first actor in list order whose asset id contains `Config.FIRST_BORDER_NAME`, or
	 * null if there is none.
	 */
	private BorderActor getRandomFirstBorderActor(
			List<UserAsset> tempBorderUserAssets) {
		for(BorderActor placeableActor:borderActorList){
			if(placeableActor.userAsset.getAsset().id.contains(Config.FIRST_BORDER_NAME))
				return placeableActor;
		}
		return null;
	}


	private boolean isLeastPriorityAsset(UserAsset uAsset) {
		if(uAsset.getAsset().isAutoGeneratedAsset() ||uAsset.getAsset().isNeighborGift() || uAsset.getAsset().isAutoGeneratedSpecialAsset())
		{
			return true;
		}
		return false;
	}

	/**
	 * Single pass over the id map. It sorts records into deferred lists, or claims their footprint
	 * tiles, buckets them by diagonal and widens the bounds. The order of the checks decides which
	 * list wins for a record that fits several.
	 */
	private void populateUserAssetPositionMap()
	{
		if(Config.ENABLE_LOCAL_STORE_USER_DATA)
			User.userData.otherLocationUserAssets.clear();
		
		for(UserAsset uAsset:userAssetIdMap.values()) {

			Asset assetDef = uAsset.getAsset();
			// A record without a definition is reported and skipped. On a neighbour visit it is
			// reported twice.
			if(assetDef==null){
				if(KiwiGame.isVisitingNeighbor)
				{
					String error="Inconsistent Data : asset null in neighbour visit";
					AndroidCustomLogger.getInstance().handleException(new Exception(error));
					if(Config.DEBUG)
						EventLogger.USER_ASSET_RENDER.debug(error);
				}

				String error="Inconsitent Data: Asset Null in populateUserAssetPositionMap()";
				AndroidCustomLogger.getInstance().handleException(new Exception(error));
				if(Config.DEBUG)
					EventLogger.USER_ASSET_RENDER.debug(error);
				continue;
			}
			//assets of other locations are skipped unless they are inventory items
			if (!Config.CURRENT_LOCATION.isSupported(assetDef))
			{
				if(Config.ENABLE_LOCAL_STORE_USER_DATA)
					User.userData.otherLocationUserAssets.add(uAsset);
				if(!uAsset.isInventoryItem())
					continue;
			}



			// Checked before the inventory test, so a lowest-priority record that is also an
			// inventory item is deferred, not sent to the inventory.
			if(isLeastPriorityAsset(uAsset)){
				leastPriorityAssets.add(uAsset);
				continue;
			}
			if(uAsset.isInventoryItem()){
				uAsset.remove();
				uAsset.addUserAssetToInventory();
				continue;
			}
			uAsset.initProperties();
			boolean placeOnMap=true;
			// In the own village, clouds are corrected first. Clouds that still lack the inside
			// property are deferred to `placeAssetsInCloud` and claim no tiles.
			if(uAsset.getAsset().isCloudAsset())
			{
				if(!KiwiGame.isVisitingNeighbor)
					autoCorrectCloudAsset(uAsset);
				if(uAsset.getProperty(Config.USER_ASSET_PROPERTY_INSIDE, "").equals(""))
				{
					assetinClouds.add(uAsset);
					continue;
				}
			}
			
			// Explored assets claim no tiles and are not placed. The own village registers them
			// through `UserAsset.addExploredAsset`.
			if(uAsset.getIntProperty(Config.USER_ASSET_PROPERTY_IS_EXPLORED_ASSET, 0)==1)
			{
				if(!KiwiGame.isVisitingNeighbor)
					UserAsset.addExploredAsset(uAsset);
				continue;
			}

			int tempTileActorY, tempTileActorX;

			//Fill the Map with all the space taken by the current Game Object at it's location.
			//Also, check if the location is already occupied by some other asset or not.

			tempTileActorY = uAsset.getNumTilesY() - 1 + uAsset.y;
			tempTileActorX = uAsset.getNumTilesX() - 1 + uAsset.x;

			// First borders skip the overlap test, so they always claim their tiles, even over an
			// earlier asset.
			if(!uAsset.getAsset().isFirstBorder())
			{
				positionCheck:
				for (int x = uAsset.x; x <= tempTileActorX; x++)
				{
					for (int y = uAsset.y; y <= tempTileActorY; y++)
					{
						int uniqueKey = CoreConfig.getUniqueCoordinate(x,y);

						UserAsset temp = userAssetPositionMap.get(uniqueKey);
						// On a neighbour visit a clash silently drops the record. In the own
						// village it is reported as inconsistent data and the record goes to
						// `sameLocationAssets`.
						if (temp != null)
						{
							//neighbor visit asset found on own game
							if(KiwiGame.isVisitingNeighbor)
							{
								placeOnMap=false;
								break positionCheck;
							}
							if (Config.DEBUG)
								EventLogger.GENERAL.debug("UserId :" + User.getUserId() + "UserAsset Id " + uAsset.id + " , " + uAsset.getAsset().id + ":::: Same location asset : " + temp.id + "," + temp.getAsset().id);
							String error="Same Location Asset in not NullUserAssetId:"+uAsset.id+","+uAsset.getAsset()+"::Asset : "+temp.id+","+temp.getAsset().id;
							AndroidCustomLogger.getInstance().handleException(new Exception(error),LogEventType.INCONSISTENT_DATA_ERROR);
							if(Config.DEBUG)
								EventLogger.USER_ASSET_RENDER.debug(error);
							placeOnMap = false;
							break positionCheck;
						}
					}
				}
			}
			if (!placeOnMap)
			{
				if(KiwiGame.isVisitingNeighbor)
					continue;
				// State and category maps are registered here because `afterAssetPlacement` later
				// places these assets without registering them.
				if(!sameLocationAssets.contains(uAsset)){
					sameLocationAssets.add(uAsset);
					//update AssetStateMap for priority
					uAsset.addToAssetStateMap();
					uAsset.addToCategoryAssetMap();
				}
				continue;
			}

			// Reached only with no clash, or for a first border. Every footprint tile is claimed
			// and widens the bounds, and `CoreConfig` is updated tile by tile.
			for (int x = uAsset.x; x <= tempTileActorX; x++)
			{
				for (int y = uAsset.y; y <= tempTileActorY; y++)
				{
					int uniqueKey = CoreConfig.getUniqueCoordinate(x,y);

					userAssetPositionMap.put(uniqueKey, uAsset);
					updateMinMaxPosition((short) x, (short) y);
				}
			}
			// First borders are not bucketed; `createTileActorsAndPlaceBorderAssets` places them
			// instead.
			if(!uAsset.getAsset().isFirstBorder())
			{

				// Counts the record when its activity has started, its state start time is not
				// after the activity start time, and its next activity exists and is not
				// automatic.
				if(uAsset.isActivityStartStatus() && uAsset.getStateStartTime()<=uAsset.getActivityStartTime() && uAsset.getNextActivity()!=null && !uAsset.getNextActivity().isAuto())
				{
					numberOfMoreHelperRequired += 1;
					if(Config.DEBUG)
						EventLogger.USER_ASSET_RENDER.debug("Number of helper busy:"+numberOfMoreHelperRequired+" userassetid:"+uAsset.id);
				}
				// Key x+y: assets at (3,5) and (6,2) share bucket 8, so both are placed in the
				// same pass.
				List<UserAsset> temp = placeableUserAssets.get(uAsset.x+uAsset.y);
				if(temp==null){
					//creating Map key at X+Y as their sum is constant along a straight line
					temp = new ArrayList<>();
					temp.add(uAsset);
					placeableUserAssets.put(uAsset.x+uAsset.y, temp);
				}
				else{
					temp.add(uAsset);
				}

				uAsset.addToAssetStateMap();
				uAsset.addToCategoryAssetMap();

			}
		}
		
		//Initialize animation config after min max X and Y found
		ISOSpaceAnimationConfig.initialize(minIsoX, maxIsoX, minIsoY, maxIsoY);
		ISOSpaceAnimationConfig.initSeagull(minIsoX, maxIsoX, minIsoY, maxIsoY);
		FishGroup.maxIsoX = maxIsoX;
		FishGroup.minIsoX = minIsoX;

		// Saved for the next load's LAND free-map capacity. It is the product of the end
		// coordinates, so mapEndX 30 and mapEndY 28 store 840.
		User.getUserPreferences().put("tile_actors_count", ""+CoreConfig.mapEndX * CoreConfig.mapEndY);

		// Each bucketed origin's x+y is at most this, because its tiles widened the end bounds.
		maxLine = CoreConfig.mapEndX+CoreConfig.mapEndY;
	}

	/**
	 * A null dragged actor cannot be placed.
	 */
	public boolean checkIfAssetCanBePlaced(DraggableActor droppedActor,CoreTileActor targetTileActor){
		if(droppedActor==null)
			return false;
		return checkIfAssetCanBePlaced(droppedActor.getTilesX(), droppedActor.getTilesY(), targetTileActor);
	}

	/**
	 * Checks every tile of the tilesX by tilesY rectangle starting at the target tile, and returns
	 * false as soon as one is claimed.
	 */
	public boolean checkIfAssetCanBePlaced(int tilesX,int tilesY,CoreTileActor targetTileActor){
		for (int x1 = 0; x1 < tilesX; x1++)
		{
			for (int y1 = 0; y1 < tilesY; y1++)
			{
				int uniqueKey = CoreConfig.getUniqueCoordinate(targetTileActor.isoX + x1, targetTileActor.isoY + y1);
				if(userAssetPositionMap.containsKey(uniqueKey))
				{
					return false;
				}
			}
		}
		return true;
	}

	public boolean checkIfAssetCanBePlaced(int x, int y)
	{
		int uniqueKey = CoreConfig.getUniqueCoordinate(x, y);
		if (userAssetPositionMap.containsKey(uniqueKey))
			return false;
		return true;
	}

	/**
	 * Widens each bound independently and mirrors all four into `CoreConfig` on every call.
	 */
	public void updateMinMaxPosition(short x,short y){
		if(x < minIsoX)
		{
			minIsoX = x;
		}
		if(x > maxIsoX)
		{
			maxIsoX = x;
		}
		if(y < minIsoY)
		{
			minIsoY = y;
		}
		if(y > maxIsoY)
		{
			maxIsoY = y;
		}
		CoreConfig.mapStartX=minIsoX;
		CoreConfig.mapStartY=minIsoY;
		CoreConfig.mapEndX=maxIsoX;
		CoreConfig.mapEndY=maxIsoY;
	}

	/**
	 * Returns null for an unclaimed tile.
	 */
	public UserAsset getUserAssetAtPosition(int x, int y)
	{
		int uniqueKey = CoreConfig.getUniqueCoordinate(x, y);

		return userAssetPositionMap.get(uniqueKey);
	}

	/**
	 * Scans rows from maxIsoY - (size-1) down to minIsoY in border-size steps. Two cursors move
	 * inward from both x ends; the left one starts at minIsoX and the right one at maxIsoX + 1 -
	 * size. Each cursor creates tiles while its toggle is on, and flips the toggle and places the
	 * asset when it meets a first border. Tiles thus fill the span after one border up to and
	 * including the next. The row ends when the cursors cross.
	 */
	private void createTileActorsAndPlaceBorderAssets()
	{
		int oldMinIsoX = minIsoX - Config.BORDER_ASSET_ISO_SIZE, oldMaxIsoX = maxIsoX + 1;
		if (Config.BORDER_ASSET_ISO_SIZE == 2)
			oldMaxIsoX = maxIsoX + (Config.BORDER_ASSET_ISO_SIZE - 1);
		UserAsset temp = null;
		short y = (short) (maxIsoY - (Config.BORDER_ASSET_ISO_SIZE - 1));
		while (y >= minIsoY)
		{
			// The loop variable x is only a counter; the two cursors carry the positions. With
			// size 2, minIsoX -2 and maxIsoX 11, the left cursor visits -2, 0, 2… and the right
			// one 10, 8, 6….
			for (short x = minIsoX; x <= (maxIsoX - (Config.BORDER_ASSET_ISO_SIZE - 1)); x+=Config.BORDER_ASSET_ISO_SIZE)
			{
				oldMinIsoX = oldMinIsoX + Config.BORDER_ASSET_ISO_SIZE;
				oldMaxIsoX = oldMaxIsoX - Config.BORDER_ASSET_ISO_SIZE;

				if (oldMinIsoX > oldMaxIsoX)
					break;

				if(createTileActorsPositiveX)
				{
					TileActor thisActor = null;
					if (Config.BORDER_ASSET_ISO_SIZE == 2)
						thisActor = TileActor.create2x2TileActorGroup(oldMinIsoX, y);
					else
						thisActor = TileActor.getTileActorAt(oldMinIsoX, y,true);
					checkAddToBaseTiles(thisActor);
				}
				// When the cursors meet at the same x, only the left side acts, so that tile is
				// not created or placed twice.
				if(createTileActorsNegativeX && oldMinIsoX != oldMaxIsoX)
				{
					TileActor thisActor = null;
					if (Config.BORDER_ASSET_ISO_SIZE == 2)
						thisActor = TileActor.create2x2TileActorGroup(oldMaxIsoX, y);
					else
						thisActor = TileActor.getTileActorAt(oldMaxIsoX, y,true);
					checkAddToBaseTiles(thisActor);
				}

				temp = getUserAssetAtPosition(oldMinIsoX, y);

				if(temp != null && temp.getAsset().isFirstBorder())
				{
					createTileActorsPositiveX = !createTileActorsPositiveX;
					placeUserAsset(temp);
				}
				temp = getUserAssetAtPosition(oldMaxIsoX, y);

				if(oldMinIsoX != oldMaxIsoX && temp != null && temp.getAsset().isFirstBorder())
				{
					createTileActorsNegativeX = !createTileActorsNegativeX;
					placeUserAsset(temp);
				}
			}
			// Toggles reset for each row, so a row that had an unmatched border does not leak into
			// the next row.
			createTileActorsPositiveX = false;
			createTileActorsNegativeX = false;
			y -= Config.BORDER_ASSET_ISO_SIZE;
			oldMinIsoX = minIsoX - Config.BORDER_ASSET_ISO_SIZE;
			oldMaxIsoX = maxIsoX + 1;
			if (Config.BORDER_ASSET_ISO_SIZE == 2)
				oldMaxIsoX = maxIsoX + (Config.BORDER_ASSET_ISO_SIZE - 1);
		}
	}

	/**
	 * Builds the static land strip below the map between the outermost first borders on row
	 * BORDER_START_ISOY + size. In mixed border mode it stores the outer x range, builds it in one
	 * call and adds fish in the default location. Otherwise it scans left to right and toggles at
	 * each first border. Columns are filled inside each span and one column after it, with extra
	 * columns and side clouds at the span edges.
	 */
	private void placeStaticBackGroundAlongBottom() {
		if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS){
			for(int x=minIsoX;x<=maxIsoX;x+=Config.BORDER_ASSET_ISO_SIZE){
				int key = CoreConfig.getUniqueCoordinate(x,Config.BORDER_START_ISOY+Config.BORDER_ASSET_ISO_SIZE);
				if(userAssetPositionMap==null || (userAssetPositionMap.get(key)==null) || (userAssetPositionMap.get(key).getAsset()==null))
					System.out.println();
				// Finds the leftmost first border in this row; the loop below finds the rightmost.
				if(userAssetPositionMap.containsKey(key) && userAssetPositionMap.get(key).getAsset().isFirstBorder()){
					staticBackgroundStartIsoX=x;
					break;
				}
			}
			for(int x=maxIsoX;x>=minIsoX;x-=Config.BORDER_ASSET_ISO_SIZE){
				int key = CoreConfig.getUniqueCoordinate(x,Config.BORDER_START_ISOY+Config.BORDER_ASSET_ISO_SIZE);
				if(userAssetPositionMap.containsKey(key) && userAssetPositionMap.get(key).getAsset().isFirstBorder()){
					staticBackgroundEndIsoX=x;
					break;
				}
			}
			placeStaticBackGroundBaseTilesAndFinalBorderActor(staticBackgroundStartIsoX,staticBackgroundEndIsoX, false);
			if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))
				initializeFishAnimation(staticBackgroundStartIsoX, staticBackgroundEndIsoX);
			return;
		}
		boolean placeBaseTile = false;
		int indexBefore=0;
		int startIsoX=0;
		for(int x=minIsoX;x<=maxIsoX;x+=Config.BORDER_ASSET_ISO_SIZE){
			int key = CoreConfig.getUniqueCoordinate(x,Config.BORDER_START_ISOY+Config.BORDER_ASSET_ISO_SIZE);

			if(userAssetPositionMap.containsKey(key) && userAssetPositionMap.get(key).getAsset().isFirstBorder()){
				placeBaseTile = !placeBaseTile;
			}
			// indexBefore remembers whether the previous column was inside a span, so the column
			// right after a closing border is still filled.
			if(placeBaseTile || indexBefore==1){
				addStaticBaseTilesBottom(x);
				int decrement=0;
				if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
				{
					decrement=-1;
				}
				// On entering a span, three extra columns are added to the left and a left cloud
				// column is placed at x-8.
				if(indexBefore==0 && placeBaseTile){
					addStaticBaseTilesBottom(x-2-decrement);
					addStaticBaseTilesBottom(x-4-decrement);
					addStaticBaseTilesBottom(x-6-decrement);
					placeStaticBackgroundFinalBorderActorAlongLeft(BOTTOM_EXPANSION_LIMIT-8,BOTTOM_EXPANSION_LIMIT+2,x-8-decrement);

					startIsoX=x;
				}
				// On leaving a span, two or three extra columns and a right cloud column are
				// added. A bottom cloud row is then laid from the span start to x+6.
				if(indexBefore==1 && !placeBaseTile){
					addStaticBaseTilesBottom(x+2);
					addStaticBaseTilesBottom(x+4);
					if(!Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
					{
						addStaticBaseTilesBottom(x+6);
						placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT-8,BOTTOM_EXPANSION_LIMIT+2,x+6);
					}
					else
						placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT-8,BOTTOM_EXPANSION_LIMIT+2,x+4);
					// With BOTTOM_EXPANSION_LIMIT -2 this row is y -11 for 1-tile borders without
					// mixing, and y -12 otherwise.
					int bottomYExpansionSize=0;
					if(Config.BORDER_ASSET_ISO_SIZE==1)
					{
						if(!Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
							bottomYExpansionSize=BOTTOM_EXPANSION_LIMIT-10+1;
						else
							bottomYExpansionSize=BOTTOM_EXPANSION_LIMIT-10;
					}
					else
					{
						bottomYExpansionSize=BOTTOM_EXPANSION_LIMIT-10;
					}
					placeStaticBackgroundFinalBorderActorAlongBottom(startIsoX-8-decrement,x+6,bottomYExpansionSize);
				}
			}
			indexBefore=placeBaseTile?1:0;
		}
	}
	
	/**
	 * When the background starts left of x 6, two fish run between fixed points: from end+5 to 7
	 * and from 1 to -4. Otherwise `numberOfFish` fish run from end+5 to the start. `fishGroup`
	 * keeps only the last one created.
	 */
	private void initializeFishAnimation(int staticBackgroundStartIsoX, int staticBackgroundEndIsoX) {
		//On a narrow map, create two fish animations at fixed positions
		if (staticBackgroundStartIsoX < 6) {
			showFishAnimation(
					TileActor.getTileActorAt(staticBackgroundEndIsoX + 5, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH),
					TileActor.getTileActorAt(7, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH));
			showFishAnimation(TileActor.getTileActorAt(1, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH),
					TileActor.getTileActorAt(-4, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH));
		} else {
			for(int i = 0; i < ISOSpaceAnimationConfig.numberOfFish; i++)
			{
				showFishAnimation(
						TileActor.getTileActorAt(staticBackgroundEndIsoX + 5, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH),
						TileActor.getTileActorAt(staticBackgroundStartIsoX, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH));
			}
		}
	}

	/**
	 * Does nothing when either end tile does not exist.
	 */
	public void showFishAnimation(TileActor startPoint, TileActor endPoint){
		if(startPoint != null && endPoint != null) {
				fishGroup = new FishGroup("fish",startPoint,endPoint);
				KiwiGame.gameStage.getFishGroup().addActor(fishGroup);
		}
	}

	/**
	 * Called when an expansion tile lies outside the background range. To the left, columns are
	 * filled from the new x to the old start and the left cloud column at start-7 is removed. To
	 * the right, columns are filled from the old end to the new x, the column at end+4 is removed,
	 * bottom clouds are added and the end becomes x+2. The removed keys match the columns placed
	 * by the initial mixed-mode build.
	 */
	public static void  placeStaticBackGroundOnExpansion(TileActor expansionTileActor){
		if(expansionTileActor.isoX<staticBackgroundStartIsoX){
			placeStaticBackGroundBaseTilesAndFinalBorderActor(expansionTileActor.isoX,staticBackgroundStartIsoX, true);
			List<FinalBorderActor> leftFbList = FinalBorderActor.finalBorderActorXPosMap.get(staticBackgroundStartIsoX-8+1);
			if(leftFbList!=null){
				for(FinalBorderActor fb:leftFbList){
					fb.remove();
				}
			}
			FinalBorderActor.finalBorderActorXPosMap.remove((Integer)(staticBackgroundStartIsoX-8+1));
			staticBackgroundStartIsoX=expansionTileActor.isoX;
		}
		else if(expansionTileActor.isoX>=staticBackgroundEndIsoX){
			placeStaticBackGroundBaseTilesAndFinalBorderActor(staticBackgroundEndIsoX,expansionTileActor.isoX, true);
			List<FinalBorderActor> fbList = FinalBorderActor.finalBorderActorXPosMap.get(staticBackgroundEndIsoX+4);
			FinalBorderActor.finalBorderActorXPosMap.remove((Integer)(staticBackgroundEndIsoX+4));
			for(FinalBorderActor fb:fbList){
				fb.remove();
			}
			addFinalBorderActorAlongStaticBottom(staticBackgroundEndIsoX, expansionTileActor.isoX);
			staticBackgroundEndIsoX=expansionTileActor.isoX+2;
		}
	}

	/**
	 * Fills columns from start to end in border-size steps. The start adds three columns to its
	 * left: in mixed mode the decrement is -1, giving i-1, i-3 and i-5. The end adds i+2 and i+4,
	 * plus i+6 on expansion. The bottom row is at BOTTOM_EXPANSION_LIMIT - (depth+1)*2, which is
	 * -12 for depth 4.
	 */
	private static void placeStaticBackGroundBaseTilesAndFinalBorderActor(int staticBackgroundStartIsoX1, int staticBackgroundEndIsoX1, boolean onExpansion){
		int decrement=0;
		if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
		{
			decrement=-1;
		}
		int bottomYExpansionSize=0;
		if(Config.BORDER_ASSET_ISO_SIZE==1)
		{
			if(!Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
				bottomYExpansionSize=BOTTOM_EXPANSION_LIMIT-(BOTTOM_EXPANSION_DEPTH+1)*2+1;
			else
				bottomYExpansionSize=BOTTOM_EXPANSION_LIMIT-((BOTTOM_EXPANSION_DEPTH+1)*2);
		}
		else
		{
			bottomYExpansionSize=BOTTOM_EXPANSION_LIMIT-((BOTTOM_EXPANSION_DEPTH+1)*2);
		}

		for (int i = staticBackgroundStartIsoX1; i <= staticBackgroundEndIsoX1; i+=Config.BORDER_ASSET_ISO_SIZE){
			addStaticBaseTilesBottom(i);
			if(i==staticBackgroundStartIsoX1){
				addStaticBaseTilesBottom(i-2-decrement);
				addStaticBaseTilesBottom(i-4-decrement);
				addStaticBaseTilesBottom(i-6-decrement);
			}
			if(i==staticBackgroundEndIsoX1){
				addStaticBaseTilesBottom(i+2);
				addStaticBaseTilesBottom(i+4);
				if(onExpansion)
					addStaticBaseTilesBottom(i+6);
			}
		}
		// On expansion only a right cloud column and the bottom row are added. The fish start
		// point moves to start+5 in the default location.
		if(onExpansion){
			if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT))
			{
				TileActor startPoint = TileActor.getTileActorAt(staticBackgroundStartIsoX1 + 5, ISOSpaceAnimationConfig.STATIC_ISO_Y_FISH);
				fishGroup.startPoint = startPoint;
			}
			placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT-8,BOTTOM_EXPANSION_LIMIT+2,staticBackgroundEndIsoX1+6);
			placeStaticBackgroundFinalBorderActorAlongBottom(staticBackgroundStartIsoX1,staticBackgroundEndIsoX1+8,bottomYExpansionSize);
		}
		else{
			// The initial build reads the static start and end fields rather than the parameters.
			// Its only caller passes those same fields.
			placeStaticBackgroundFinalBorderActorAlongLeft(BOTTOM_EXPANSION_LIMIT-(BOTTOM_EXPANSION_DEPTH*2),BOTTOM_EXPANSION_LIMIT+2,staticBackgroundStartIsoX-8-decrement);
			placeStaticBackgroundFinalBorderActorAlongRight(BOTTOM_EXPANSION_LIMIT-(BOTTOM_EXPANSION_DEPTH*2),BOTTOM_EXPANSION_LIMIT+2,staticBackgroundEndIsoX+4);
			placeStaticBackgroundFinalBorderActorAlongBottom(staticBackgroundStartIsoX-8-decrement,staticBackgroundEndIsoX+6,bottomYExpansionSize);
		}
	}

	/**
	 * Lays clouds on the row bottomYExpansionSize from left up to but not including right,
	 * stepping 2 in mixed mode. Each position uses a 2x2 group unless borders are 1-tile and
	 * unmixed. Occupied tiles are left alone.
	 */
	private static void placeStaticBackgroundFinalBorderActorAlongBottom(int staticFinalBorderActorLeft, int staticFinalBorderActorRight, int bottomYExpansionSize) {
		int increment = Config.BORDER_ASSET_ISO_SIZE;
		Asset asset = null;
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
			increment = 2;
		GameLocation current = Config.CURRENT_LOCATION;
		if (current.equals(GameLocation.DEFAULT)) {
			asset = AssetHelper.getAsset("cloud_bottom");
		} else {
			asset = AssetHelper.getAsset(current.getPrefix() + "cloud_bottom");
		}
		for(int x=staticFinalBorderActorLeft;x<staticFinalBorderActorRight;x+=increment){
			TileActor primaryTileActor = Config.BORDER_ASSET_ISO_SIZE != 2 && !Config.BOTH_1x1_AND_2x2_BORDER_ASSETS? TileActor.getTileActorAt(x,bottomYExpansionSize,true):TileActor.create2x2TileActorGroup(x, bottomYExpansionSize);
			
			if(primaryTileActor.placedActor==null) 
				FinalBorderActor.createFinalBorderActor(asset,primaryTileActor);
		}
	}
	
	/**
	 * Places a cloud at every y from bottom to top (exclusive) in column x, whether or not the
	 * tile is occupied. The actors are recorded under x in `finalBorderActorXPosMap`, so an
	 * expansion can remove the whole column.
	 */
	private static void placeStaticBackgroundFinalBorderActorAlongLeft(int staticFinalBorderActorBottom, int staticFinalBorderActorTop, int staticFinalBorderActorLeft) {
		Asset asset = null;
		GameLocation current = Config.CURRENT_LOCATION;
		if (current.equals(GameLocation.DEFAULT)) {
			asset = AssetHelper.getAsset("cloud_left");
		} else {
			asset = AssetHelper.getAsset(current.getPrefix() + "cloud_left");
		}
		int increment = Config.BORDER_ASSET_ISO_SIZE;
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
			increment = 2;
		for(int y=staticFinalBorderActorBottom;y<staticFinalBorderActorTop;y+=increment){
			TileActor primaryTileActor = Config.BORDER_ASSET_ISO_SIZE != 2 && !Config.BOTH_1x1_AND_2x2_BORDER_ASSETS? TileActor.getTileActorAt(staticFinalBorderActorLeft,y,true):TileActor.create2x2TileActorGroup(staticFinalBorderActorLeft, y);
			FinalBorderActor finalBorderActor = FinalBorderActor.createFinalBorderActor(asset, primaryTileActor);
			if(FinalBorderActor.finalBorderActorXPosMap.get(staticFinalBorderActorLeft)==null){
				ArrayList<FinalBorderActor> fbactorlist = new ArrayList<>();
				FinalBorderActor.finalBorderActorXPosMap.put(staticFinalBorderActorLeft, fbactorlist);
			}
			FinalBorderActor.finalBorderActorXPosMap.get(staticFinalBorderActorLeft).add(finalBorderActor);
		}
	}
	/**
	 * The right-side twin of the left column. It uses the cloud_right asset and records the actors
	 * under its own x.
	 */
	private static void placeStaticBackgroundFinalBorderActorAlongRight(int staticFinalBorderActorBottom, int staticFinalBorderActorTop, int staticFinalBorderActorRight) {
		int increment = Config.BORDER_ASSET_ISO_SIZE;
		Asset asset = null;
		GameLocation current = Config.CURRENT_LOCATION;
		if (current.equals(GameLocation.DEFAULT)) {
			asset = AssetHelper.getAsset("cloud_right");
		} else {
			asset = AssetHelper.getAsset(current.getPrefix() + "cloud_right");
		}
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
			increment = 2;
		for(int y=staticFinalBorderActorBottom;y<staticFinalBorderActorTop;y+=increment){
			TileActor primaryTileActor = Config.BORDER_ASSET_ISO_SIZE != 2 && !Config.BOTH_1x1_AND_2x2_BORDER_ASSETS? TileActor.getTileActorAt(staticFinalBorderActorRight,y,true):TileActor.create2x2TileActorGroup(staticFinalBorderActorRight, y);
			FinalBorderActor finalBorderActor = FinalBorderActor.createFinalBorderActor(asset, primaryTileActor);
			if(FinalBorderActor.finalBorderActorXPosMap.get(staticFinalBorderActorRight)==null){
				ArrayList<FinalBorderActor> fbactorlist = new ArrayList<>();
				FinalBorderActor.finalBorderActorXPosMap.put(staticFinalBorderActorRight, fbactorlist);
			}
			FinalBorderActor.finalBorderActorXPosMap.get(staticFinalBorderActorRight).add(finalBorderActor);
		}
	}

	/**
	 * Registers state and category maps before placing.
	 */
	private PlaceableActor placeUserAsset(UserAsset newAsset){
		return placeUserAsset(newAsset, true);
	}
	/**
	 * Places the record and tracks the actor in `tempPlaceableActors` and one type list. The
	 * checks form an else-if chain, so an actor goes into at most one of the border, relative,
	 * gift or cargo lists.
	 */
	private PlaceableActor placeUserAsset(UserAsset newAsset, boolean addToMaps)
	{
		if(addToMaps){
			newAsset.addToAssetStateMap();
			newAsset.addToCategoryAssetMap();
		}
		PlaceableActor placedActor = newAsset.place();
		tempPlaceableActors.add(placedActor);
		if (placedActor instanceof BorderActor) {
			borderActorList.add((BorderActor)placedActor);
		} else if(placedActor instanceof RelativeActor) {
			relativeActorList.add((RelativeActor)placedActor);
		}
		else if(placedActor instanceof NeighborGiftActor)
		{
			neighborGiftUserAssetList.add(newAsset);
		} else if (placedActor instanceof LostCargoActor) {
			lostCargoAssetList.add(newAsset);
		}
		return placedActor;
	}

	public void placeFirstPriorityAssets(boolean first){
		int placedAssets = 0;
		outerloop:
		for(;line<=maxLine;line++)
		{
			List<UserAsset> userAssets = placeableUserAssets.get(line);
			if(userAssets!=null && !(userAssets.size()==numberOfAssetPlaceInALine)){
				for(int index = numberOfAssetPlaceInALine; index <userAssets.size(); index++){
					UserAsset userAsset = userAssets.get(index);
					removeAsset = false;
					// Assets whose definition is listed in `removeAssets` are deleted on the
					// server and removed locally instead of placed. They still count toward the
					// batch.
					if(removeAssets!=null && removeAssets.size()>0){
						for(Asset asset : removeAssets){
							if(asset.id.equals(userAsset.getAsset().id)) {
								ServerApi.takeAction(ServerAction.DELETE, userAsset,null,true,null);
								removeAsset = true;
								userAsset.remove();
							}
						}
					}
					if(!removeAsset){
						placeUserAsset(userAsset, false);
						if(!first)
							PlaceableActor.startActorStateTransistionAtStart(userAsset);
					}
					numberOfAssetPlaceInALine++;
					numberOfassetsPlaced++;
					placedAssets++;
					if(numberOfAssetPlaceInALine==userAssets.size())
						numberOfAssetPlaceInALine=0;
					if(placedAssets==numberOfAssetPlaceInEachAct){
						// A break skips the loop's own line++. When the batch ends exactly at a
						// bucket's end, the line advances here, so the finished bucket is not
						// placed again from index 0.
						if(numberOfAssetPlaceInALine==0)
							line++;
						break outerloop;
					}
				}
			}
		}
		// Completion is detected only once the cursor passes `maxLine`. It then marks everything
		// placed, clears the position map and runs `afterAssetPlacement` a single time. After
		// this, `checkIfAssetCanBePlaced` finds no entries and always returns true.
		if(line>maxLine){
			allAssetPlaced=true;
			userAssetPositionMap.clear();
			afterAssetPlacement();
		}

	}

	/**
	 * Must run before a new placement pass, because the cursor, counters and completion flag carry
	 * over between batches.
	 */
	public void resetParameters(){
		numberOfassetsPlaced = 0;
		line=-10;
		maxLine = 0;
		numberOfAssetPlaceInALine = 0;
		initialNumberOfAssets = GameParameter.GameParam.INITIAL_NUMBER_OF_USER_ASSETS_NEW.getIntValue(500);
		numberOfMoreHelperRequired = 0;
		allAssetPlaced = false;
		numberOfAssetPlaceInEachAct=10;
		// When the staged-rendering flag is on, the first batch size becomes Integer.MAX_VALUE, so
		// every asset is placed in the initial call.
		for (UserFeatureMetaData userFeatureMetaData : User.userFeatureMetaDatas) {
			if (userFeatureMetaData.getFeatureType().equals("disable_initial_user_asset_renderer")
				&& userFeatureMetaData.getValue().equalsIgnoreCase("true")) {
				initialNumberOfAssets = Integer.MAX_VALUE;
			}
		}
		if(Config.DEBUG)
			EventLogger.USER_ASSET_RENDER.debug("Resetting Parameters Initial Number Of Assets:"+initialNumberOfAssets);
	}

	/**
	 * Unbounded consistency pass. Each thicket with fewer than two bordering thickets is removed
	 * from the stage. Its neighbours trigger a full rescan if they have become faulty, and the row
	 * is walked left and right from it, adding base tiles until a tile with a border actor is
	 * reached. Fewer than 10 faulty thickets are removed on the server; otherwise one report is
	 * sent. Finally, multi-tile actors that cannot re-seat on their stored tile move to a free
	 * tile.
	 */
	private void checkInconsistentData() {
		if(KiwiGame.isVisitingNeighbor)
			return;
		if(ServerConfig.CHECK_INCONSTENT_DATA) {
			boolean checkForListener = false;	//boolean to check if border data was inconsistent
			List<BorderActor> listToBeDeleted = new ArrayList<>();	//list to store faulty thicket data
			for (BorderActor thicket : borderActorList) {
				if (thicket != null && thicket.getBasePrimaryTile() != null) {
					short x = thicket.getBasePrimaryTile().isoX;
					short y = thicket.getBasePrimaryTile().isoY;
					if (checkSingleBorderActor(thicket)) {
						TileActor temp = thicket.getBasePrimaryTile();
						listToBeDeleted.add(thicket);
						List<TileActor> neighbours = getNeighbourTiles(thicket);
						KiwiGame.gameStage.removeActor(thicket);
						for (TileActor tempTile : neighbours) {
							if (tempTile != null && tempTile.getPlaceableActor() instanceof BorderActor) {
								BorderActor borderActor = (BorderActor) tempTile.placedActor;
								if (checkSingleBorderActor(borderActor))
									checkInconsistentData();
							}
						}
						TileActor left = TileActor.getTileActorAt((short) (x-1), y, true);
						// The walk ends only at a tile holding a border actor. `getTileActorAt`
						// with true creates the missing tiles on the way.
						while (!(left.placedActor instanceof BorderActor)) {
							checkAddToBaseTiles(left);
							left = TileActor.getTileActorAt((short) (left.isoX - 1), y, true);
						}
						x = temp.isoX;
						y = temp.isoY;
						left = TileActor.getTileActorAt((short) (x+1), y, true);
						while (!(left.placedActor instanceof BorderActor)) {
							checkAddToBaseTiles(left);
							left = TileActor.getTileActorAt((short) (left.isoX + 1), y, true);
						}
						checkForListener = true;
					}
				}
			}
			//remove the faulty thickets on the server only if there are few of them, otherwise report
			if (listToBeDeleted.size() < 10) {
				for (BorderActor thicket : listToBeDeleted) {
					ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, thicket,null,true,null);

				}
			}
			else {
				String error="Border data inconsistent";
				AndroidCustomLogger.getInstance().handleException(new Exception(error), LogEventType.INCONSISTENT_BORDER_ERROR);
				if(Config.DEBUG)
					EventLogger.USER_ASSET_RENDER.debug(error);
			}
			if(checkForListener) {
				List<PlaceableActor> listToPlace = new ArrayList<>();
				for (PlaceableActor actor : tempPlaceableActors) {
					if (actor != null) {
						// Single-tile actors are not re-seated here.
						if (actor.getTilesX() > 1 || actor.getTilesY() > 1) {
							TileActor baseTileActor = TileActor.getTileActorAt(actor.userAsset.x, actor.userAsset.y, true);
							if(!actor.initializeBasePrimaryTile(baseTileActor, true)) {
								listToPlace.add(actor);
							}
						}
					}
				}
				for (PlaceableActor actor : listToPlace) {
					actor.placeOnFreeTile();
				}
			}
		}
	}

	/**
	 * Bounded form. It returns true ("give up") when there are no border actors, when more than 2
	 * faulty ones are found, or when the walks reach 100 tiles in total. Walks also stop below isoX 1.
	 * Each faulty thicket is removed on the server at once, and `foundInConsistency` is set.
	 */
	private boolean checkInconsistentData(List<BorderActor> listToBeDeleted, boolean deleteOldThicket) {
		if (KiwiGame.isVisitingNeighbor)
			return false;
		if (ServerConfig.CHECK_INCONSTENT_DATA) {
			if(borderActorList!= null && borderActorList.size() == 0)
				return true;
			if(listToBeDeleted == null)
				listToBeDeleted = new ArrayList<>();	//list to store faulty thicket data
			else if(listToBeDeleted.size()>2)
				return true;
			int sides = 0;
			for (BorderActor thicket : borderActorList) {
				if (thicket != null && thicket.getBasePrimaryTile() != null) {
					short x = thicket.getBasePrimaryTile().isoX;
					short y = thicket.getBasePrimaryTile().isoY;
					if (checkSingleBorderActor(thicket)) {
						foundInConsistency=true;
						TileActor temp = thicket.getBasePrimaryTile();
						listToBeDeleted.add(thicket);
						ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, thicket,null,true,null);
						List<TileActor> neighbours = getNeighbourTiles(thicket);
						KiwiGame.gameStage.removeActor(thicket);
						for (TileActor tempTile : neighbours) {
							if (tempTile != null && tempTile.getPlaceableActor() instanceof BorderActor) {
								BorderActor borderActor = (BorderActor) tempTile.placedActor;
								// The recursive call shares `listToBeDeleted`, so the limit of
								// more than 2 deletions counts across every depth.
								if (checkSingleBorderActor(borderActor))
									checkInconsistentData(listToBeDeleted, deleteOldThicket);
							}
						}
						TileActor left = TileActor.getTileActorAt((short) (x - 1), y, true);
						while (!(left.placedActor instanceof BorderActor) && left.isoX >= 1) {
							sides++;
							if (sides >= 100 || listToBeDeleted.size()>2)
								return true;
							checkAddToBaseTiles(left);
							left = TileActor.getTileActorAt((short) (left.isoX - 1), y, true);
						}
						x = temp.isoX;
						y = temp.isoY;
						left = TileActor.getTileActorAt((short) (x + 1), y, true);
						while (!(left.placedActor instanceof BorderActor) && left.isoX >= 1) {
							sides++;
							if (sides >= 100 || listToBeDeleted.size()>2)
								return true;
							checkAddToBaseTiles(left);
							left = TileActor.getTileActorAt((short) (left.isoX + 1), y, true);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * A thicket is faulty when fewer than 2 of its four orthogonal neighbour tiles hold a
	 * `BorderActor`. The end of a one-tile-wide line has only 1, so it counts as faulty.
	 */
	private boolean checkSingleBorderActor(PlaceableActor thicket) {
		int neighbouringActors = 0;
		List<TileActor> tiles = getNeighbourTiles(thicket);
		for (TileActor t : tiles) {
			if (t != null && t.getPlaceableActor() instanceof BorderActor)
				neighbouringActors++;
		}
		return neighbouringActors < 2;
	}

	/**
	 * Returns the tiles at distance 1 on the right, top, left and bottom, in that order. The false
	 * flag leaves missing tiles as null entries.
	 */
	private List<TileActor> getNeighbourTiles(PlaceableActor thicket) {
		short x = thicket.getBasePrimaryTile().isoX;
		short y = thicket.getBasePrimaryTile().isoY;
		List<TileActor> tiles = new ArrayList<>();
		tiles.add(TileActor.getTileActorAt((short) (x + 1), y,false));
		tiles.add(TileActor.getTileActorAt(x, (short) (y + 1),false));
		tiles.add(TileActor.getTileActorAt((short) (x - 1), y,false));
		tiles.add(TileActor.getTileActorAt(x, (short) (y - 1),false));
		return tiles;
	}

	/**
	 * Releases the id map, which is static, so the next `initialize` starts from an empty map. It
	 * also clears the placed-actor and clash lists.
	 */
	public void disposeAfterInitialize()
	{
		if(userAssetIdMap!=null) {
			userAssetIdMap.clear();
			userAssetIdMap=null;
		}
		tempPlaceableActors.clear();
		sameLocationAssets.clear();
	}

	/**
	 * Clears the singleton and the static background state. Static fields not reset here, such as
	 * `userAssetIdMap` and `foundInConsistency`, keep their values.
	 */
	public static void disposeOnFinish()
	{
		UserAssetRenderer.userAssetRenderer = null;
		staticBaseTilesXPos.clear();
		staticBackgroundEndIsoX=0;
		staticBackgroundStartIsoX=0;
		UserAssetRenderer.fishGroup = null;
		neighborGiftUserAssetList.clear();
		lostCargoAssetList.clear();
	}

	public static void disposeOnSocialVisiting()
	{
		disposeOnFinish();
	}

	/**
	 * Fills the interior two tiles inside the bounds with LAND base tiles. With a base tile size
	 * other than 1, only tiles where both coordinates are odd are used.
	 */
	@Deprecated
	private void createTileActors()
	{
		for (short y = (short) (maxIsoY - 2); y >= minIsoY + 2; y--)
		{
			for (short x = (short) (minIsoX + 2); x <= maxIsoX - 2; x++)
			{
				TileActor tileActor = TileActor.getTileActorAt(x, y, true);
				if (Config.BASETILE_ISO_SIZE == 1)
					addToBaseTiles(TileActor.TileType.LAND, new Short[]{x, y});
				else if (tileActor.isoX % 2 != 0 && tileActor.isoY % 2 != 0)
					addToBaseTiles(TileActor.TileType.LAND, new Short[]{x, y});
			}
		}
	}

	/**
	 * Optionally validates thickets, then derives the second border layers from each first
	 * border's exposed sides. The last layers of each run are collected so that cloud borders can
	 * close them off.
	 */
	private void addSecondBorderAssets_IncludingCorner()
	{
		UserExpansion.validateBoundaries();
		// The bounded check runs first. If it gave up and old-thicket reset is enabled, the server
		// expansion is reset and the game exits. If it only found faults, multi-tile actors are
		// re-seated. If neither, the unbounded pass runs.
		if(ServerConfig.CHECK_INCONSTENT_DATA && Config.RESET_USER_THICKET) {
			foundInConsistency = false;
			boolean expand = checkInconsistentData(null, false);
			if (expand) {
				if (borderActorList != null && borderActorList.size() == 0) {
					AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("All thickets deleted"), LogEventType.INCONSISTENT_BORDER_ERROR);
				}
				else {
					AndroidCustomLogger.getInstance().handleException(new InConsistentDataException("Inconsistent thicket"), LogEventType.INCONSISTENT_BORDER_ERROR);
				}
			}
			if (GameParameter.resetOldExpansionThicket && expand) {
				ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
				AndroidCustomLogger.getInstance().handleException(new Exception("Reset User Exapnsion : user_id=" + User.getUserId()), LogEventType.INCONSISTENT_BORDER_ERROR);
				KiwiGame.startExitThread();
			} else if (foundInConsistency) {
				List<PlaceableActor> listToPlace = new ArrayList<>();
				for (PlaceableActor actor : tempPlaceableActors) {
					if (actor != null) {
						if (actor.getTilesX() > 1 || actor.getTilesY() > 1) {
							TileActor baseTileActor = TileActor.getTileActorAt(actor.userAsset.x, actor.userAsset.y, true);
							if(!actor.initializeBasePrimaryTile(baseTileActor, false)) {
								listToPlace.add(actor);
							}
						}
					}
				}
				for (PlaceableActor actor : listToPlace) {
					actor.placeOnFreeTile();
					// The flag is cleared as soon as any re-seated actor gets a base tile.
					if (actor.getBasePrimaryTile() != null)
						foundInConsistency = false;
					else {
						String error = "Inconsistent data for user asset: " + actor.userAsset.id + " asset_id" + actor.userAsset.getAsset().id;
						AndroidCustomLogger.getInstance().handleException(new Exception(error));
						if (Config.DEBUG)
							EventLogger.USER_ASSET_RENDER.debug(error);
					}
				}
			} else
				checkInconsistentData();
		}
		BorderActor borderActor;
		List<SecondBorderActor> secondBorderActorLastLayerList = new ArrayList<>();
		for(Iterator<BorderActor> it = borderActorList.iterator();it.hasNext();){
			borderActor = it.next();
			String place = getBorderString(borderActor.getBasePrimaryTile());
			int borderSide = getBorderSide(place);

			// Side code 8 means no exposed side, or a combination that is not mapped, and such a
			// border gets no second layers.
			if(borderSide != 8)
				secondBorderActorLastLayerList.addAll(addSecondBorderNeighbours(borderActor,borderSide, true));
		}
		addFinalBorderActorOnBoundries(secondBorderActorLastLayerList);

	}


	/**
	 * For each last-layer actor, missing tiles to the west, south and south-west are created and
	 * capped with cloud_left or cloud_bottom. In DORADO, a last-layer actor left of x tilesize-2
	 * with no tile to the north also gets cloud_top, and two more below it when its x is below -2.
	 */
	public static void addFinalBorderActorOnBoundries(List<SecondBorderActor> secondBorderActorLastLayerList) {


		short tilesize = Config.BORDER_ASSET_ISO_SIZE;
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
			tilesize = 2;
		for (SecondBorderActor actor : secondBorderActorLastLayerList) {
			if (actor != null && actor.getBasePrimaryTile() != null) {
				TileActor north = TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY + tilesize);
				TileActor top = TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY);
				TileActor topbottom = TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY - tilesize);
				TileActor west = TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX - tilesize, actor.getBasePrimaryTile().isoY);
				TileActor bottom = TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY - tilesize);
				TileActor northWest = TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX - tilesize, actor.getBasePrimaryTile().isoY - tilesize);
				if(Config.CURRENT_LOCATION==GameLocation.DORADO && north == null && actor.getBasePrimaryTile().isoX<tilesize-2){
					if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
						north = TileActor.createTileActors(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY, 2, 2, false);
						top = TileActor.create2x2TileActorGroup(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY - tilesize);
						topbottom = TileActor.create2x2TileActorGroup(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY - (tilesize * 2));
					}
					Asset asset = AssetHelper.getAsset(Config.CURRENT_LOCATION.getPrefix()+"cloud_top");
					if(actor.getBasePrimaryTile().isoX < -2)
					{
						FinalBorderActor.createFinalBorderActor(asset, topbottom);
						FinalBorderActor.createFinalBorderActor(asset, top);
					}
					FinalBorderActor.createFinalBorderActor(asset, north);
				}

				if(west == null){
					west = Config.BOTH_1x1_AND_2x2_BORDER_ASSETS ? TileActor.create2x2TileActorGroup(actor.getBasePrimaryTile().isoX-(tilesize), actor.getBasePrimaryTile().isoY):TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX-(tilesize), actor.getBasePrimaryTile().isoY,true);
					GameLocation current = Config.CURRENT_LOCATION;
					Asset asset;
					if (current.equals(GameLocation.DEFAULT)) {
						asset = AssetHelper.getAsset("cloud_left");
					} else {
						asset = AssetHelper.getAsset(current.getPrefix() + "cloud_left");
					}
					FinalBorderActor.createFinalBorderActor(asset, west);
				}
				if(bottom == null){
					bottom = Config.BOTH_1x1_AND_2x2_BORDER_ASSETS? TileActor.create2x2TileActorGroup(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY-(tilesize)):TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX, actor.getBasePrimaryTile().isoY-(tilesize),true);
					GameLocation current = Config.CURRENT_LOCATION;
					Asset asset;
					if (current.equals(GameLocation.DEFAULT)) {
						asset = AssetHelper.getAsset("cloud_bottom");
					} else {
						asset = AssetHelper.getAsset(current.getPrefix() + "cloud_bottom");
					}
					FinalBorderActor.createFinalBorderActor(asset, bottom);
				} if(northWest == null) {
					northWest = Config.BOTH_1x1_AND_2x2_BORDER_ASSETS? TileActor.create2x2TileActorGroup(actor.getBasePrimaryTile().isoX - (tilesize), actor.getBasePrimaryTile().isoY - (tilesize)):TileActor.getTileActorAt(actor.getBasePrimaryTile().isoX-(tilesize), actor.getBasePrimaryTile().isoY-(tilesize),true);
					GameLocation current = Config.CURRENT_LOCATION;
					Asset asset;
					if (current.equals(GameLocation.DEFAULT)) {
						asset = AssetHelper.getAsset("cloud_bottom");
					} else {
						asset = AssetHelper.getAsset(current.getPrefix() + "cloud_bottom");
					}
					FinalBorderActor.createFinalBorderActor(asset, northWest);
				}
			}

		}
	}
	
	//Adds a column of base tiles below the map at the given x, clearing a final border actor placed there
	public static void addStaticBaseTilesBottom(int startX) {
		int tilesize = Config.BORDER_ASSET_ISO_SIZE;
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS)
			tilesize = 2;
		//clear cloud assets if placed already by expansion
		TileActor toRemove = TileActor.getTileActorAt(startX, Config.NO_BORDER_START_ISOY);
		if (toRemove != null && toRemove.placedActor instanceof FinalBorderActor)
			((PlaceableActor) toRemove.placedActor).remove();
		// Each column is built once; the removal of a cloud at the top still runs on repeat calls.
		if (staticBaseTilesXPos.contains(startX))
			return;
		else
			staticBaseTilesXPos.add(startX);
		short borderAssetSizeBackup = Config.BORDER_ASSET_ISO_SIZE;
		// The border size is forced to 2 so that the 2x2 groups and the loop step agree, then
		// restored. With depth 4 and tilesize 2, rows -2, -4, -6, -8 and -10 are created.
		Config.BORDER_ASSET_ISO_SIZE = 2;
		for (int i = BOTTOM_EXPANSION_LIMIT; i>=(BOTTOM_EXPANSION_LIMIT-(BOTTOM_EXPANSION_DEPTH*tilesize));i-=Config.BORDER_ASSET_ISO_SIZE) {
			checkAddToBaseTiles(TileActor.create2x2TileActorGroup(startX, i));
		}
		Config.BORDER_ASSET_ISO_SIZE = borderAssetSizeBackup;
	}


	/**
	 * With a base tile size of 1, every tile is LAND. Otherwise only tiles where both coordinates
	 * are even get a base tile. In the default location, tiles with x below -2 or y at or below -2
	 * + base size take their type from y. With base size 2, any y <= 0 is not LAND.
	 */
	public static void checkAddToBaseTiles(TileActor tile) {
		if (Config.BASETILE_ISO_SIZE == 1)
			addToBaseTiles(TileActor.TileType.LAND, new Short[]{tile.isoX, tile.isoY});
		else if (tile.isoX % 2 != 0 || tile.isoY % 2 != 0)
			return;
		else {
			if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
				if (tile.isoX < LEFT_EXPANSION_LIMIT || tile.isoX > RIGHT_EXPANSION_LIMIT || tile.isoY <= BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE
						|| tile.isoY > TOP_EXPANSION_LIMIT) {
					UserAssetRenderer.addToBaseTiles(TileActor.getTileTypeFromY(tile.isoY), new Short[]{tile.isoX, tile.isoY});
				}
				else
				{
					UserAssetRenderer.addToBaseTiles(TileActor.TileType.LAND, new Short[]{tile.isoX, tile.isoY});
				}
			} else {
				checkAddToLocationBaseTiles(tile);
			}
		}
	}

	/**
	 * DORADO draws a river on the left. With base size 2: x < -4 is river, x == -4 is riverbank,
	 * (x -2, y -2) is the corner bank and x -2 above that is the left bank. Other tiles, and every
	 * tile in other non-default locations, follow the default rules.
	 */
	public static void checkAddToLocationBaseTiles(TileActor temp) {
		if (Config.CURRENT_LOCATION == GameLocation.DEFAULT)
			return;
		if(temp.isoX < -2 - Config.BASETILE_ISO_SIZE && Config.CURRENT_LOCATION == GameLocation.DORADO){
			addToBaseTiles(TileActor.TileType.RIVER, new Short[]{temp.isoX, temp.isoY});
		} else if (temp.isoX == -2  - Config.BASETILE_ISO_SIZE && Config.CURRENT_LOCATION == GameLocation.DORADO) {
			addToBaseTiles(TileActor.TileType.RIVERBANK, new Short[]{temp.isoX, temp.isoY});
		} else if (temp.isoX == -2 && Config.CURRENT_LOCATION == GameLocation.DORADO && temp.isoY == BOTTOM_EXPANSION_LIMIT){
			addToBaseTiles(TileActor.TileType.CORNERBANKTILE, new Short[]{temp.isoX, temp.isoY});
		}
		else if (temp.isoX == -2 && Config.CURRENT_LOCATION == GameLocation.DORADO && temp.isoY > BOTTOM_EXPANSION_LIMIT){
			addToBaseTiles(TileActor.TileType.LEFTBANKTILE, new Short[]{temp.isoX, temp.isoY});
		} else if (temp.isoX < LEFT_EXPANSION_LIMIT || temp.isoX > RIGHT_EXPANSION_LIMIT || temp.isoY <= BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE
				|| temp.isoY > TOP_EXPANSION_LIMIT) {
			addToBaseTiles(TileActor.getTileTypeFromY(temp.isoY), new Short[]{temp.isoX, temp.isoY});
		} else {
			addToBaseTiles(TileActor.TileType.LAND, new Short[]{temp.isoX, temp.isoY});
		}
	}
	/**
	 * Picks a texture index per type. Riverbank gives 3 or 4, river 5 or 6 and rivercliff 1 or 2,
	 * while RIVER2 and CRACKEDTILE keep 7. The location override runs next, then a `BaseTile` is
	 * created at the scaled map position of the iso coordinate.
	 */
	public static void addToBaseTiles(TileActor.TileType tileType, Short baseTileCoord[]) {
		int index = 7;
		switch (tileType) {
			case LAND:
				index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
				break;
			case RIVERBANK:
				index =	random.nextInt(2) + 3;
				break;
			case RIVER:
				index =	random.nextInt(2) + 5;
				break;
			case RIVER3:
				index = 8;
				break;
			case RIVER2:
			case CRACKEDTILE:
				break;
			case GRASSTILE:
				index = 0;
				break;

			case RIVERCLIFF:
				index =	random.nextInt(2) + 1;
				break;
			default:
				index = 0;
				break;
		}
		index = getLocationBasedIndex(tileType, baseTileCoord, index);
		Vector2 isoPos = TileActor.getMapCoordinatesFromIsoCoordinatesIsoSize(baseTileCoord[0],baseTileCoord[1], SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, Config.BASETILE_ISO_SIZE, new Vector2());
		//non-land tiles are indexed after the land base tile list
		int baseTileIndex = tileType == TileActor.TileType.LAND ? index : index + Config.BASETILE_INDEX_LIST.length;
		new BaseTile(baseTileIndex, isoPos.x * Config.SCALE, isoPos.y * Config.SCALE);
	}

	/**
	 * Only DORADO overrides the index. Types not listed keep the index passed in.
	 */
	public static int getLocationBasedIndex(TileActor.TileType tileType, Short[] baseTileCoord, int index) {
		if(Config.CURRENT_LOCATION != GameLocation.DORADO)
			return index;
		switch (tileType) {
			case LAND:
				index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
				break;
			case RIVERBANK:
				index =	User.doradoRiverBankmodel.getNextIndex() + 3;
				break;
			case RIVER:
				index =	8;
				break;
			case GRASSTILE:
				index = 0;
				break;

			case CORNERBANKTILE:
				index = 10;
				break;
			case LEFTBANKTILE:
				index = 9;
				break;
			case RIVERCLIFF:
				index =	random.nextInt(2) + 1;
				break;
			default:
				break;
		}
		return index;
	}

	/**
	 * Appends T, R, B and L, in that order, for each side where the tile one border size away is
	 * missing or holds a second border. A null target gives null.
	 */
	public static String getBorderString(TileActor target)
	{
		if(target==null)
			return null;
		StringBuffer borders = new StringBuffer("");
		TileActor neighbour = null;
		neighbour = (TileActor) target.getNextTileActorOnYAxis(Config.BORDER_ASSET_ISO_SIZE);
		if (neighbour == null)
			borders.append("T");
		else if (neighbour.isPlacedActorSecondBorder())
			borders.append("T");
		neighbour = (TileActor) target.getNextTileActorOnXAxis(Config.BORDER_ASSET_ISO_SIZE);
		if (neighbour == null)
			borders.append("R");
		else if (neighbour.isPlacedActorSecondBorder())
			borders.append("R");
		neighbour = (TileActor) target.getPrevTileActorOnYAxis(Config.BORDER_ASSET_ISO_SIZE);
		if (neighbour == null)
			borders.append("B");
		else if (neighbour.isPlacedActorSecondBorder())
			borders.append("B");
		neighbour = (TileActor) target.getPrevTileActorOnXAxis(Config.BORDER_ASSET_ISO_SIZE);
		if (neighbour == null)
			borders.append("L");
		else if (neighbour.isPlacedActorSecondBorder())
			borders.append("L");

		return borders.toString();
	}

	/**
	 * Maps the side string to a code 0–7. Because `getBorderString` writes in T, R, B, L order,
	 * corners arrive as "TR", "TL", "RB" and "BL". An empty string or three or more letters give
	 * 8.
	 */
	public static int getBorderSide(String side){
		if(side == null)
			return 8;
		if(side.equals("T"))
			return 0;
		if(side.equals("R"))
			return 1;
		if(side.equals("B"))
			return 2;
		if(side.equals("L"))
			return 3;
		if(side.equals("LT") || side.equals("TL"))
			return 4;
		if(side.equals("RT") || side.equals("TR"))
			return 5;
		if(side.equals("RB") || side.equals("BR"))
			return 6;
		if(side.equals("LB") || side.equals("BL"))
			return 7;
		else
			return 8;
	}

	/**
	 * Lays three layers of second border outward from the given side. Corner codes lay both sides
	 * and then fill the corner block between them. Without mixing, a top border at (4,10) with
	 * size 2 gets layers at y 12, 14 and 16. The returned list holds the last-layer actors, which
	 * may be null.
	 */
	public static List<SecondBorderActor> addSecondBorderNeighbours(PlaceableActor borderActor, int neighbour, boolean firstCalled){

		List<SecondBorderActor> ret = new ArrayList<>();

		int secondX1 = 0, secondX2 = 0, secondX3 = 0;
		int secondY1 = 0, secondY2 = 0, secondY3 = 0;
		short x = borderActor.getBasePrimaryTile().isoX;
		short y = borderActor.getBasePrimaryTile().isoY;
		if(firstCalled)
			updateMapBoundryCoordinates(borderActor);
		int borderActorSizeBy2 = Config.BORDER_ASSET_ISO_SIZE;
		int borderActorSizeBy3 = Config.BORDER_ASSET_ISO_SIZE;
		//offset subtracted on positive sides and added on negative sides when mixing 1x1 and 2x2 assets
		int decrement=0;
		int increment=0;
		// In mixed mode, later layers step by 2 with an offset. For example, with size 1 a top
		// border at y gets layers at y+1, y+2 and y+4.
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
			borderActorSizeBy3 = 2;
			decrement = 2;
			increment = 1;
		}
		switch (neighbour)
		{
			case 0:
				//top
				{
					secondX1 = x;
					secondY1 = (y + borderActorSizeBy2 * 1);
					secondX2 = secondX1;
					secondY2 = (y + borderActorSizeBy3*2 - decrement);
					secondX3 = secondX1;
					secondY3 = (y + borderActorSizeBy3*3 - decrement);
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
				}
				break;
			case 1:
				//right
				{
					secondX1 = (x + borderActorSizeBy2 * 1);
					secondY1 = y;
					secondX2 = (x + borderActorSizeBy3*2 - decrement);
					secondY2 = secondY1;
					secondX3 = (x + borderActorSizeBy3*3 - decrement);
					secondY3 = secondY1;
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
				}
				break;
			case 2:
				//bottom
				{
					secondX1 = x;
					secondY1 = (y - borderActorSizeBy2 * 1);
					secondX2 = secondX1;
					secondY2 = (y - borderActorSizeBy3*2 + increment);
					secondX3 = secondX1;
					secondY3 = (y - borderActorSizeBy3*3 + increment);
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
				}
				break;
			case 3:
				//left
				{
					secondX1 = (x - borderActorSizeBy2 * 1);
					secondY1 = y;
					secondX2 = ( x - borderActorSizeBy3 * 2 + increment);
					secondY2 = secondY1;
					secondX3 = ( x - borderActorSizeBy3 * 3 + increment);
					secondY3 = secondY1;
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
				}
				break;
			case 4:
				//top-left corner
				{
					secondX1 = x;
					secondY1 = (y + borderActorSizeBy2 * 1);
					secondX2 = secondX1;
					secondY2 = (y + borderActorSizeBy3*2 - decrement);
					secondX3 = secondX1;
					secondY3 = (y + borderActorSizeBy3*3 - decrement);
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
					int sideY1 = secondY1, sideY2 = secondY2, sideY3 = secondY3;

					secondX1 = (x - borderActorSizeBy2 * 1);
					secondY1 = y;
					secondX2 = ( x - borderActorSizeBy3 * 2 + increment);
					secondY2 = secondY1;
					secondX3 = ( x - borderActorSizeBy3 * 3 + increment);
					secondY3 = secondY1;
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));

					int cornerX = x - borderActorSizeBy3 * 1 + increment;
					ret.addAll(addSecondBorderAssets(secondX1, sideY1, cornerX, sideY2, cornerX, sideY3, neighbour));

					int cornerY = y + borderActorSizeBy3 * 1 - decrement;
					createSecondBorderActor(secondX2, cornerY, neighbour, 2);
					createSecondBorderActor(secondX2, sideY2, neighbour, 2);
					ret.add(createSecondBorderActor(secondX2, sideY3, neighbour, 3));

					ret.add(createSecondBorderActor(secondX3, cornerY, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY2, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY3, neighbour, 3));
				}
				break;
			case 5:
				//top-right corner
				{
					secondX1 = x;
					secondY1 = (y + borderActorSizeBy2 * 1);
					secondX2 = secondX1;
					secondY2 = (y + borderActorSizeBy3*2 - decrement);
					secondX3 = secondX1;
					secondY3 = (y + borderActorSizeBy3*3 - decrement);
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
					int sideY1 = secondY1, sideY2 = secondY2, sideY3 = secondY3;

					secondX1 = (x + borderActorSizeBy2 * 1);
					secondY1 = y;
					secondX2 = ( x + borderActorSizeBy3 * 2  - decrement);
					secondY2 = secondY1;
					secondX3 = ( x + borderActorSizeBy3 * 3 - decrement);
					secondY3 = secondY1;
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));

					int cornerX = x + borderActorSizeBy3 * 1 - decrement;
					ret.addAll(addSecondBorderAssets(secondX1, sideY1, cornerX, sideY2, cornerX, sideY3, neighbour));

					int cornerY = y + borderActorSizeBy3 * 1 - decrement;
					createSecondBorderActor(secondX2, cornerY, neighbour, 2);
					createSecondBorderActor(secondX2, sideY2, neighbour, 2);
					ret.add(createSecondBorderActor(secondX2, sideY3, neighbour, 3));

					ret.add(createSecondBorderActor(secondX3, cornerY, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY2, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY3, neighbour, 3));
				}
				break;
			case 6:
				//bottom-right corner
				{
					secondX1 = x;
					secondY1 = (y - borderActorSizeBy2 * 1);
					secondX2 = secondX1;
					secondY2 = (y - borderActorSizeBy3*2 + increment);
					secondX3 = secondX1;
					secondY3 = (y - borderActorSizeBy3*3 + increment);
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
					int sideY1 = secondY1, sideY2 = secondY2, sideY3 = secondY3;

					secondX1 = (x + borderActorSizeBy2 * 1);
					secondY1 = y;
					secondX2 = ( x + borderActorSizeBy3 * 2 - decrement);
					secondY2 = secondY1;
					secondX3 = ( x + borderActorSizeBy3 * 3 - decrement);
					secondY3 = secondY1;
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
					ret.addAll(addSecondBorderAssets(secondX1, sideY1, secondX1, sideY2, secondX1, sideY3, neighbour));

					int cornerY = y - borderActorSizeBy3 * 1 + increment;
					createSecondBorderActor(secondX2, cornerY, neighbour, 2);
					createSecondBorderActor(secondX2, sideY2, neighbour, 2);
					ret.add(createSecondBorderActor(secondX2, sideY3, neighbour, 3));

					ret.add(createSecondBorderActor(secondX3, cornerY, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY2, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY3, neighbour, 3));
				}
				break;
			case 7:
				//bottom-left corner
				{
					secondX1 = x;
					secondY1 = (y - borderActorSizeBy2 * 1);
					secondX2 = secondX1;
					secondY2 = (y - borderActorSizeBy3*2 + increment);
					secondX3 = secondX1;
					secondY3 = (y - borderActorSizeBy3*3 + increment);
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
					int sideY1 = secondY1, sideY2 = secondY2, sideY3 = secondY3;

					secondX1 = (x - borderActorSizeBy2 * 1);
					secondY1 = y;
					secondX2 = ( x - borderActorSizeBy3 * 2 + increment);
					secondY2 = secondY1;
					secondX3 = ( x - borderActorSizeBy3 * 3 + increment);
					secondY3 = secondY1;
					ret.addAll(addSecondBorderAssets(secondX1, secondY1, secondX2, secondY2, secondX3, secondY3, neighbour));
					ret.addAll(addSecondBorderAssets(secondX1, sideY1, secondX1, sideY2, secondX1, sideY3, neighbour));

					int cornerY = y - borderActorSizeBy3 * 1 + increment;
					createSecondBorderActor(secondX2, cornerY, neighbour, 2);
					createSecondBorderActor(secondX2, sideY2, neighbour, 2);
					ret.add(createSecondBorderActor(secondX2, sideY3, neighbour, 3));

					ret.add(createSecondBorderActor(secondX3, cornerY, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY2, neighbour, 3));
					ret.add(createSecondBorderActor(secondX3, sideY3, neighbour, 3));
				}
				break;
			default:
				break;
		}

		return ret;
	}


	/**
	 * Each map bound grows once per call when the border lies within 5 tiles of it: the start x by
	 * 5, and the start y and both ends by 6.
	 */
	public static void updateMapBoundryCoordinates(PlaceableActor borderActor) {
		if (borderActor.getBasePrimaryTile().isoX - 5 < CoreConfig.mapStartX)
			CoreConfig.mapStartX -= 5;
		if (borderActor.getBasePrimaryTile().isoY - 5 < CoreConfig.mapStartY)
			CoreConfig.mapStartY -= 6;
		if (borderActor.getBasePrimaryTile().isoX + 5 > CoreConfig.mapEndX)
			CoreConfig.mapEndX += 6;
		if (borderActor.getBasePrimaryTile().isoY + 5 > CoreConfig.mapEndY)
			CoreConfig.mapEndY += 6;
	}

	/**
	 * Creates all three layers but returns only the third, possibly null, for the final-border
	 * pass.
	 */
	public static List<SecondBorderActor> addSecondBorderAssets(int x1, int y1, int x2, int y2, int x3, int y3, int neighbour){
		List<SecondBorderActor> ret = new ArrayList<>();
		//first layer
		SecondBorderActor secondBorderAsset = createSecondBorderActor(x1, y1, neighbour, 1);

		//second layer
		secondBorderAsset = createSecondBorderActor(x2, y2, neighbour, 2);

		//third layer, returned as the last layer
		secondBorderAsset = createSecondBorderActor(x3, y3, neighbour, 3);
		ret.add(secondBorderAsset);
		return ret;
	}

	/**
	 * Shuffles the list from `AssetHelper.getBorderAssets` in place and places its first entry, so
	 * the border asset is chosen at random.
	 */
	public static BorderActor createBorderAsset(TileActor targetBaseTile){
		List<Asset> borderAssets = AssetHelper.getBorderAssets();
		Collections.shuffle(borderAssets);
		return (BorderActor) borderAssets.get(0).place(targetBaseTile, Asset.ActorClass.BORDERACTOR);
	}

	/**
	 * Picks one of the first two static border states at random, and loads its image from the
	 * location's snow-mountain sheet.
	 */
	public static StaticBorderActor createStaticBorderAsset(TileActor targetBaseTile) {
		StaticBorderActor border;
		AssetState assetState = StaticBorderActor.staticBorderAssetStates.get(random.nextInt(2));
		UserAsset userAsset = new UserAsset(assetState, targetBaseTile.isoX, targetBaseTile.isoY);
		PackedAsset packedAsset;
		GameLocation current = Config.CURRENT_LOCATION;
		if (Config.currentLocation.equals(GameLocation.DEFAULT)) {
			packedAsset = PackedAsset.getTiledAsset("bgs/snow_mountain.txt", userAsset.getAsset().id, 1, 1);
		} else
			packedAsset = PackedAsset.getTiledAsset("bgs/" + current.getPrefix() + "snow_mountain.txt", userAsset.getAsset().id, 1, 1);
		border = new StaticBorderActor("x", packedAsset, null,userAsset, targetBaseTile, userAsset.getFlipStatus());
		KiwiGame.gameStage.addPlaceableActor(border);
		userAsset.associatedActor = border;
		return border;
	}

	private void setRelativeActorsOrientation() {
	}

	/**
	 * Returns null for rows below NO_BORDER_START_ISOY. In mixed mode, layers 2 and 3 reject x and
	 * y of different parity. Because -3 % 2 is -1, (-3, 4) is not rejected. A cloud on the target
	 * tile is advanced out of its first state, and out of its cloud state for layers 1 and 2.
	 */
	public static SecondBorderActor createSecondBorderActor(int x2, int y2, int neighbour, int layer) {
		if (y2 < Config.NO_BORDER_START_ISOY)
			return null;

		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS && (layer == 2 || layer == 3)) {
			if (x2 == Config.STATIC_BORDER_START_ISOX - 1)
				x2 -= 1;
			//x and y of different parity are not allowed
			if (((x2 % 2 == 1) && (y2 % 2 == 0)) || ((x2 % 2 == 0) && (y2 % 2 == 1)))
				return null;
		}
		TileActor backgroundTile = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x2, y2);
		if (backgroundTile != null && backgroundTile.placedActor != null && backgroundTile.placedActor instanceof CloudAssetActor) {
			CloudAssetActor cloudAsset = (CloudAssetActor) backgroundTile.placedActor;
			if (cloudAsset.isInFirstState()) {
				cloudAsset.initializeStateTransitions();
				cloudAsset.startStateTransition(null);
				cloudAsset.completeStateTransition();
			}
			if (cloudAsset.isInCloudState() && layer <= 2) {
				cloudAsset.startStateTransition(null);
				cloudAsset.completeStateTransition();
			}
		}
		// Gives up when the tile cannot make room for this layer, unless the tile holds a final
		// border, which an expansion may replace.
		if (backgroundTile != null && !backgroundTile.makePlaceForSecondBorderForest(layer) && !(backgroundTile.placedActor instanceof FinalBorderActor))	//remove finalborderactor while expansion
			return null;
		TileActor tempTileActor = (Config.BORDER_ASSET_ISO_SIZE==2 ?(TileActor.create2x2TileActorGroup(x2, y2)):TileActor.getTileActorAt(x2, y2,true));
		return SecondBorderActor.createSecondBorderActor(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS && (layer == 2 || layer == 3) ? TileActor.create2x2TileActorGroup(x2, y2): tempTileActor, neighbour, layer);
	}


	/**
	 * Frees every tile of the asset's footprint, using the same inclusive range as indexing.
	 */
	private void removeFromUserAssetPositionMap(UserAsset uAsset){
		int tempTileActorX = uAsset.getNumTilesX() - 1 + uAsset.x;
		int tempTileActorY = uAsset.getNumTilesY() - 1 + uAsset.y;
		for (int x = uAsset.x; x <= tempTileActorX; x++)
		{
			for (int y = uAsset.y; y <= tempTileActorY; y++)
			{
				int uniqueKey = CoreConfig.getUniqueCoordinate(x,y);
				userAssetPositionMap.remove(uniqueKey);
			}
		}
	}

	public int getMaxIsoX() {
		return maxIsoX;
	}

	public int getMaxIsoY() {
		return maxIsoY;
	}

	public int getMinIsoX() {
		return minIsoX;
	}

	public int getMinIsoY() {
		return minIsoY;
	}

	/**
	 * Writes each record as one object with no count in front; `deSerialize` reads until end of
	 * file. It skips neighbour visits, return-home states and version -404. The version preference
	 * is set only after every write succeeds without an IOException.
	 */
	private static void serialize()
	{
		if(Config.DEBUG)
			Log.i("UserAssetRender" ,"Serialize Start: "+System.currentTimeMillis());
		if(KiwiGame.isVisitingNeighbor || KiwiGame.gState.equals(KiwiGame.GState.RETURN_HOME_PROCESSING) || KiwiGame.gState.equals(KiwiGame.GState.RETURNING_HOME))
			return;
		if (User.userDataWrapper.userAssetVersion==-404)
		{
			return;
		}
		FileHandle f=Gdx.files.local(getUserAssetFilePath());
		f.parent().mkdirs();
		String filePath = f.path();
		FileOutputStream fileOut = null;
		OutputStream minstream = null;
		ObjectOutputStream out = null;
		try
		{
				fileOut = new FileOutputStream(filePath);
				minstream = new BufferedOutputStream(fileOut,8*1024);
				out = new ObjectOutputStream(minstream);
				for(UserAsset uasset:userAssetIdMap.values())
				{
					out.writeObject(uasset);
				}
				if (Config.DEBUG)
					System.out.printf("Serialized data is saved in " + filePath);
				setUserAssetVersionPreference(""+User.userDataWrapper.userAssetVersion);
		}catch(IOException i)
		{
				  i.printStackTrace();
					AndroidCustomLogger.getInstance().handleException(i);
		}
		finally {
			// The buffer is flushed before closing so that the last objects reach the file.
			try {
				if(minstream!=null){
					minstream.flush();
				}
				if(out != null)
					out.close();
				if(fileOut != null)
					fileOut.close();
			}catch(Exception exe){
      exe.printStackTrace();
			}
		}
		if(Config.DEBUG)
			Log.i("UserAssetRender" ,"Serialize End: "+System.currentTimeMillis());
	}

	/**
	 * Returns null on a neighbour visit, and an empty map when the stored version is -1. Records
	 * are read until EOFException, which is the normal end. Any other failure resets the version
	 * to -1 but still returns the records read so far.
	 */
	public static LinkedHashMap<Long, UserAsset> deSerialize(){

		if(Config.DEBUG)
			Log.i("UserAssetRender" ,"Deserialize Start: "+System.currentTimeMillis());
		if(KiwiGame.isVisitingNeighbor)
			return null;
		FileHandle f=Gdx.files.local(getUserAssetFilePath());
		String filePath = f.path();
		LinkedHashMap<Long, UserAsset> userAssetIdMap = new LinkedHashMap<>();
		if(Integer.parseInt(getUserAssetVersionPreference())==-1)
		{
			return userAssetIdMap;
		}
		FileInputStream fileIn = null;
		InputStream bStream = null;
		ObjectInputStream in = null;
		try {
			fileIn = new FileInputStream(filePath);
			bStream = new BufferedInputStream(fileIn,8*1024);
			in = new ObjectInputStream(bStream);

			//read user assets until the end of the file
			while(true)
			{
				UserAsset uAsset=(UserAsset) in.readObject();
				userAssetIdMap.put(uAsset.id, uAsset);
			}
		}catch(EOFException eofexe){

		} catch (Exception exe) {
			exe.printStackTrace();
			if(!(exe instanceof FileNotFoundException))
				AndroidCustomLogger.getInstance().handleException(exe);
			if(exe instanceof FileNotFoundException){

				AndroidCustomLogger.getInstance().handleException(new Exception("Ser file not found while deserializing"));
			}
			//Reset the version preference as the serialized file is not usable
			setUserAssetVersionPreference("-1");
		}
		finally {
			try{
			if(bStream!=null){
				bStream.close();
			}
				if(in != null)
					in.close();
				if(fileIn != null)
					fileIn.close();
			}catch(Exception exe){
				exe.printStackTrace();
			}
		}
		if(Config.DEBUG)
			Log.i("UserAssetRender" ,"Deserialize End: "+System.currentTimeMillis());
		return userAssetIdMap;
	}

	/**
	 * Deletes the whole parent directory, so the cache files of every user id and location go, and
	 * resets every location's version to -1.
	 */
	public static void deleteUserAssetsFile() {
		Gdx.files.local(getUserAssetFilePath()).parent().deleteDirectory();
		for(GameLocation location: GameLocation.values())
			setUserAssetVersionPreference(location, "-1");
	}

	/**
	 * One file per client user id and location, named as <id>_userAssets_<location>.ser under
	 * UserAssets.
	 */
	private static String getUserAssetFilePath() {
		return "UserAssets/"+User.getClientSideUserId()+"_userAssets_"+Config.CURRENT_LOCATION.getName()+".ser";
	}

	private static void setUserAssetVersionPreference(String version){
		setUserAssetVersionPreference(Config.CURRENT_LOCATION, version);
	}
	/**
	 * The preference key is the location name followed by "_user_asset_version".
	 */
	private static void setUserAssetVersionPreference(GameLocation location, String version){
		User.getUserPreferences().put(location.getName()+"_"+userAssetVersionString, version);
	}
	public static String getUserAssetVersionPreference()
	{
		return User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName()+"_"+userAssetVersionString,"-1");
	}

	/**
	 * Resolves each record's definition and next activity, and sets the actor class on every
	 * definition that exists.
	 */
	public static void loadAssetInfofromDB() {
		if(userAssetIdMap!=null && userAssetIdMap.size()>0)
		{
			for(UserAsset ua:userAssetIdMap.values())
			{
				Asset asset = ua.getAsset();
				ua.getNextActivity();
				if(asset!=null)
				{
					asset.setActorClass();
				}
			}
		}
	}


	public static void addFinalBorderActorAlongBottom() {
	}

	/**
	 * Unchecked exception used only to report thicket inconsistencies; it can be constructed only
	 * within this package.
	 */
	public static class InConsistentDataException extends RuntimeException {

		InConsistentDataException(String message) {
			super(message);
		}
	}

	public static void isAssetPresentOnServer()
	{

	}
}
