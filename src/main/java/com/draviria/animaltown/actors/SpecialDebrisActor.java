/*
 * Places, tracks and removes a time-limited kind of debris actor on land tiles, using mostly
 * static state shared by every instance. initialize reads the feature window and generation
 * settings and filters the eligible assets. It then restores actors saved in user-preference rows
 * and adds initial, last-session and offline batches, after which generate is called each frame
 * with a time delta. There are two generation modes: a weighted random draw per batch when the
 * summed probabilities are positive, otherwise a separate timer per asset. Live actors are counted
 * in static counters and recorded in semicolon-separated preference rows that are mirrored to the
 * server, and each actor draws its rewards from per-asset probability models built on first use.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TiledAsset;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SpecialDebrisActor extends PlaceableActorWithoutStatus {
	/**
	 * Feature window bounds in server epoch time, copied from the feature record; zero means not
	 * configured and keeps the feature inactive.
	 */
	public static long startTime;
	public static long endTime;
	public static long minLevel;
	/**
	 * Number of live actors per asset id; the constructor increments it, delete decrements it, and
	 * the interval logic compares it with the space allowance.
	 */
	private static HashMap<String,Integer> assetSpaceMap = new HashMap<String,Integer>();
	/**
	 * Total live actors of this class across all assets, reset to zero by disposeOnFinish so a
	 * later initialize counts again from restored actors.
	 */
	private static int specialDebrisAssetsCount = 0;
	/**
	 * Generation period in seconds, since initialize divides the configured milliseconds by 1000.
	 */
	private static long sDAutoGenerationInterval;
	private static int sDautoGenerationBatchSize = 1;
	private static float sDAutoGenerationMaxLimit;
	private static int sDautoGenerationMaxLimitCount;
	/**
	 * Time accumulated since the last probability batch, not an epoch time.
	 */
	private static float sDAutoGenerationStartEpochTime = 0;
	/**
	 * For each asset, the divisor applied to the free tile count to cap how many actors of that
	 * asset may exist.
	 */
	private static HashMap<Asset, Float> availableSpaceFractionInverse;

	private static Random random = new Random();
	public static boolean isSpecialDebrisActivated = false;
	private static List<Float> autoGenerationProbability;
	private static DistributedProbabilityModel dPModel;
	/**
	 * Built from the location at class load and rebuilt in initialize, so these keys follow the
	 * location that was current when initialize last ran.
	 */
	private static String SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY = "sd_user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_count";
	private static String SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_asset_count";
	private static String SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_delta_time";
	private static String SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_";
	/**
	 * Maps an asset id to the short numeric id written into preference rows; the reverse map turns
	 * a stored id back into an asset id.
	 */
	public static Map<String,String> specialDebrisMap = new HashMap<String,String>();
	public static Map<String,String> specialDebrisRevMap = new HashMap<String,String>();
	public static FeaturesAndSale featureAndSales = null;
	private static ArrayList<Asset> specialDebrisAssets;
	private static ArrayList<Float> autoGenerationTimeInterval;
	private static ArrayList<Float> autoGenerationDeltaIntervals;
	private static boolean shouldUseProbability;
	private static boolean specialDebrisAssetsDeleted = false;

	/**
	 * Reward models and reward lists keyed by asset id and shared by every actor of that asset;
	 * initializeProbabilityModel fills them once per id.
	 */
	public static Map<String,DistributedProbabilityModel> resourceProbabilityModels = new HashMap<String,DistributedProbabilityModel>();
	public static Map<String,DistributedProbabilityModel> collectableProbabilityModels = new HashMap<String,DistributedProbabilityModel>();
	public static Map<String,List<Reward>> resourceRewardsMap = new HashMap<String,List<Reward>>();
	public static Map<String,List<Reward>> collectableRewardsMap = new HashMap<String,List<Reward>>();
	
	/**
	 * Registers the new actor in both counters: an assetSpaceMap entry found by scanning the keys
	 * is incremented, otherwise one is created at 1. Clearing specialDebrisAssetsDeleted lets
	 * checkAndRemoveSpecialDebrisAssets run again once actors exist.
	 */
	public SpecialDebrisActor(String name, TiledAsset tiledAsset, TiledAsset panelImg, UserAsset userAsset, TileActor tileActor, boolean flipped) {
		super(name, tiledAsset, panelImg, userAsset, tileActor, flipped, false);
        specialDebrisAssetsCount++;		
        String id = userAsset.getAsset().id;
		boolean found = false;
		if(assetSpaceMap != null) {
			Iterator<String> iterator = assetSpaceMap.keySet().iterator();
			while(iterator.hasNext()) {
				String assetId = iterator.next();
				if(assetId.equals(id)) {
					Integer count = assetSpaceMap.get(id);
					assetSpaceMap.put(id, count+1);
					found = true;
				}
			}
			if(!found) {
				assetSpaceMap.put(id, 1);
			}
		}
		specialDebrisAssetsDeleted = false;
	}
	
	public static void initialize() {
		// The parameter is a comma-separated list of "assetId:shortId" pairs, and each pair fills
		// both directions of the mapping.
		if (GameParameter.specialDebrisMap.length() > 0) {
			String[] specialDebrisMapArray = GameParameter.specialDebrisMap.split(",");
			for(String each : specialDebrisMapArray) {
				String[] splits = each.split(":");
				specialDebrisMap.put(splits[0], splits[1]);
				specialDebrisRevMap.put(splits[1], splits[0]);
			}
		}
		// Rebuilt because the current location may have changed since the class was loaded;
		// non-default locations also get their own row prefix below.
		SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY = "sd_user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_count";
		SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_asset_count";
		SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_delta_time";
		SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_";
		if (!Config.CURRENT_LOCATION.getName().equals(GameLocation.DEFAULT.getName())) {
			SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_" + Config.CURRENT_LOCATION.getName() + "_";
		}

		FeaturesAndSale featureAndSalesGot=AssetHelper.getFeaturesAndSaleByFeatureName("special_debris");
		if (featureAndSalesGot != null) {
			startTime = featureAndSalesGot.getSpecialTime("startTime");	
			endTime = featureAndSalesGot.getSpecialTime("endTime");
			minLevel = featureAndSalesGot.minLevel;
			featureAndSales = featureAndSalesGot;
		}
		// Corrupt rows are wiped before anything reads them, even when the feature turns out to be
		// inactive.
		validatePrefsOnStart();
		isSpecialDebrisActivated = isSpecialDebrisActive();
		if(!isSpecialDebrisActivated){
			return;
		}
		sDAutoGenerationInterval = AssetHelper.getSpecialDebrisAutoGenIntervalInMillis()/1000;
		sDAutoGenerationMaxLimit = AssetHelper.getSpecialDebrisAutoGenActorMaxRatio();
		sDautoGenerationMaxLimitCount=AssetHelper.getSpecialDebrisAutoGenActorMaxCount();
		sDautoGenerationBatchSize = AssetHelper.getSpecialDebrisAutoGenBatchSize();
				
		ArrayList<Asset> assets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.SPECIAL_DEBRIS));
		if (assets.isEmpty() && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			AndroidCustomLogger.getInstance().handleException(new Exception("Special debris assets null"), LogEventType.DATABASE_STATE_ERROR);
		}
		specialDebrisAssets = new ArrayList<Asset>();
		autoGenerationProbability = new ArrayList<Float>();
		availableSpaceFractionInverse = new HashMap<Asset, Float>();
		autoGenerationTimeInterval = new ArrayList<Float>();
		autoGenerationDeltaIntervals = new ArrayList<Float>();
		
		// An asset is eligible only if the location supports it and it has either no bundle or a
		// live one. The probability, interval and delta lists grow together, one entry per asset
		// with a generation record, and they are read by the same index.
		for(Asset asset : assets) {
			if(Config.CURRENT_LOCATION.isSupported(asset) && (asset.bundleid == null || asset.bundleid.equals("") || ContentBundle.isLiveBundle (asset.bundleid)) ) {
				specialDebrisAssets.add(asset);
				List<AutoGenerationProbability> autoGenerationProbabilities = AssetHelper.getAutoGenerationProbabilityModel(asset);
				if(autoGenerationProbabilities != null && !autoGenerationProbabilities.isEmpty()) {
					autoGenerationProbability.add((float) autoGenerationProbabilities.get(0).getProbability());
					availableSpaceFractionInverse.put(asset, (float) (autoGenerationProbabilities.get(0).getAvailableSpaceFractionInverse()));
					autoGenerationTimeInterval.add(autoGenerationProbabilities.get(0).getAutoGenerationTimeInterval());
					autoGenerationDeltaIntervals.add(0f);		
				}
				// Assets with no live actors still get a zero entry, so later lookups find a
				// count.
				if (!assetSpaceMap.containsKey(asset.id)) {
					assetSpaceMap.put(asset.id, 0);
				}
			}
		}
		
		initializeDeltaTimeData();
		
		// Read before any generation writes the count, so null here means no count was ever saved
		// for this location.
		String prefValue = User.getPreference(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY);
		Integer totalSize = 0;
		// Sum of the per-asset counts, which is the number of actors constructed before this call.
		if (assetSpaceMap != null && !assetSpaceMap.isEmpty()) {
			totalSize = 0;
			for (Integer val : assetSpaceMap.values()){
				totalSize += val;
			}
		}
  
		dPModel = new DistributedProbabilityModel(autoGenerationProbability, true);
		

		KiwiGame.gameStage.specialDebrisActivated = true;
		shouldUseProbability = shouldUseProbability();
		
		// Saved actors are restored first, so their tiles are occupied and counted before new
		// batches pick free tiles.
		generateActivityStartedAssets();
		
		// In probability mode, initial batches need only the absence of a saved count; in interval
		// mode there must also be no live actors.
		if (shouldUseProbability) {
			if(prefValue == null)	generateInitialAssets();
		}
		else {
			if(prefValue == null && totalSize == 0) generateInitialAssets();
		}
		
		generateAssetsFromLastGamePlay();
		generateOffline();
	}
	
	/**
	 * Active only inside the startTime to endTime window on server time, at or above the minLevel
	 * XP level, and, when the social check parameter is on, only for players eligible for team
	 * challenges.
	 */
	public static boolean isSpecialDebrisActive() {
		long currentTime = Utility.getCurrentEpochTimeOnServer();

		if (startTime == 0 || endTime == 0 ||  startTime > currentTime || currentTime > endTime || User.getLevel(DbResource.Resource.XP) < minLevel) 
			return false;
		else  if (GameParameter.enableGueSocialCheckForSpecialDebris && !TeamChallenge.isEligibleForTeamChallenges())
			return false;
		return true;
	}
	
	public static void generateActivityStartedAssets() {
		for (int i=0;i<Config.SPECIAL_DEBRIS_ROWS;i++) {
			// Each row holds entries of the form "shortId:x:y:activityStartTime;", and rows that
			// fail validation are skipped.
			String rowString = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i,"");
			if (rowString == null || rowString.length() <= 0 || validPrefsString(rowString) == false) 
				continue;
			String[] rowsArray = rowString.split(";");
			for (String row : rowsArray) {
				String[] rowData = row.split(":");
				if (rowData == null || rowData.length != 4) continue;
				int x = Integer.parseInt(rowData[1]);
				int y = Integer.parseInt(rowData[2]);
				TileActor tileActor = TileActor.getTileActorAt(x, y);
				String specialDebrisId = specialDebrisRevMap.get(rowData[0]);
				Asset asset = AssetHelper.getAsset(specialDebrisId);
				// An entry is dropped from the preferences instead of placed when its tile is
				// gone, its id no longer maps to an asset, or its footprint is occupied.
				if (tileActor != null && asset != null && tileActor.isAvailable(asset.numTilesX, asset.numTilesY)) {
					UserAsset userAsset  = new UserAsset(asset.getFirstState(), x, y);
					// Restoring the stored start time lets the state transition resume from when
					// the activity began rather than from now.
					userAsset.setActivityStartTime(Long.parseLong(rowData[3]));
					SpecialDebrisActor specialDebrisActor = (SpecialDebrisActor) Asset.place(userAsset, tileActor, Asset.ActorClass.SPECIALDEBRISACTOR);
					specialDebrisActor.startStateTransition(null);
					// A missing helper is tolerated; the actor still exists and transitions
					// without one.
					try {
						Helper.actWithNearestFreeHelper(specialDebrisActor, true);
					} catch (Helper.HelperUnavailableException e) {
						// Actor won't have a helper 
					}
				} else {
					validateAndRemoveFromPrefs(rowData[0],x,y);
				}
			}
		}
	}
	
	/**
	 * The weighted model picks an index; a negative result falls back to a uniform pick over all
	 * eligible assets.
	 */
	private static Asset getNextAutoGeneratedAsset() {
		int index = dPModel.getNextIndex();
		if(index < 0) {
			index = random.nextInt(specialDebrisAssets.size());
		}
		return specialDebrisAssets.get(index);
	}
	
	/**
	 * Saved per-asset timers are reused only when their count matches the current interval list;
	 * otherwise the zeros set in initialize stay.
	 */
	private static void initializeDeltaTimeData() {
		ArrayList<Float> currDeltaIntervals = getDeltaTimeDataFromPrefs();
		if(currDeltaIntervals != null && !currDeltaIntervals.isEmpty() && currDeltaIntervals.size() == autoGenerationTimeInterval.size()) {
			autoGenerationDeltaIntervals = currDeltaIntervals;
		}
	}

	/**
	 * Reverses the constructor's bookkeeping and saves the new total. It then drops this actor's
	 * row entry, found by short id and tile position, before the base removal.
	 */
	@Override
	public void delete() {
		specialDebrisAssetsCount--;
		String id = userAsset.getAsset().id;
		if (assetSpaceMap != null) {
			Iterator<String> iterator = assetSpaceMap.keySet().iterator();
			while(iterator.hasNext()) {
				String assetId = iterator.next();
				if(assetId.equals(id)) {
					Integer count = assetSpaceMap.get(id);
					assetSpaceMap.put(id, count - 1);
					break;
				}
			}
		}
		User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));

		validateAndRemoveFromPrefs (specialDebrisMap.get(userAsset.getAsset().id), userAsset.x, userAsset.y);
		super.delete();
	}
	
	/**
	 * Accepts anything Long.parseLong accepts, so "-5" passes while "" and "1.5" fail.
	 */
	public static boolean isNumber (String s) {
		try {
			Long.parseLong(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Removes every entry in every row that starts with "shortId:x:y:", whatever its time.
	 * Prefixing the row with ';' makes the containment test match whole entries only, so id 1 at
	 * 2,3 does not match "11:2:3:...". The rewritten row is saved locally and on the server only
	 * if it still validates.
	 */
	public static void validateAndRemoveFromPrefs (String id, int x, int y) {
		for (int i=0;i<Config.SPECIAL_DEBRIS_ROWS;i++) {
			String newRowString = "";
			String rowString = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i,"");
			if (rowString == null)	continue;
			String rowSubString = id + ":" + x + ":" + y;
			if ((";" + rowString).contains(";" + rowSubString + ":") == false) continue;
			String[] rowsArray = rowString.split(";");
			for (String row : rowsArray) {
				if (row.startsWith(rowSubString + ":") == false) 
					newRowString += row + ";";
			}
			if (validPrefsString(newRowString)) {
				User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, newRowString);
				ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, newRowString, true);
			}
		}
	}
	
	/**
	 * Any row that fails validation is replaced by an empty string, both locally and on the
	 * server.
	 */
	public static void validatePrefsOnStart() {
		for (int i=0;i<Config.SPECIAL_DEBRIS_ROWS;i++) {
			String rowString = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i,"");
			if (rowString == null)	continue;
			if (validPrefsString(rowString) == false) {
				User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, "");
				ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, "", true);
 			}
		}
	}
	
	/**
	 * Writes this tile's entry with the current server time into the first row that can still hold
	 * it. The entry is appended if that row has none for this id and tile; otherwise the existing
	 * entry's time is refreshed. Rows after the first accepting row are not examined.
	 */
	public static void validateAndStoreInPrefs (String id, int x, int y) {
		for (int i=0;i<Config.SPECIAL_DEBRIS_ROWS;i++) {
			String newRowString = "";
			String rowString = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i,"");
			if (rowString == null)	continue;
			String rowSubString = id + ":" + x + ":" + y;
			String testRowString = rowString + rowSubString + ":" + Utility.getCurrentEpochTimeOnServer() + ";";
			if (validPrefsString(testRowString)) {
				if ((";" + rowString).contains(";" + rowSubString + ":") == false) {
					newRowString = rowString + rowSubString + ":" + Utility.getCurrentEpochTimeOnServer() + ";";
					User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, newRowString);
					ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, newRowString, true);
				} else {
					String[] rowsArray = rowString.split(";");
					for (String row : rowsArray) {
						if (row.startsWith(rowSubString + ":"))
							newRowString += rowSubString + ":" + Utility.getCurrentEpochTimeOnServer() + ";";
						else
							newRowString += row + ";";
					}
					User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, newRowString);
					ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, newRowString, true);
				}
				break;
			}
		}
	}
	
	/**
	 * An empty string is valid. Otherwise every ';'-separated entry must have exactly four numeric
	 * fields, and the row rebuilt entry by entry must stay below SPECIAL_DEBRIS_ROW_LENGTH; for
	 * example "5:10:12:900;" needs a limit above 12. A trailing ';' adds no empty entry.
	 */
	public static boolean validPrefsString(String str) {
		if(str.length() > 0) {
			String[] splits = str.split(";");
			String rowString = "";
			for(String split : splits) {
				String[] subSplits = split.split(":");
				// The +1 counts the separator, so reaching the limit exactly already fails.
				if(rowString.length() + split.length() + 1 >= Config.SPECIAL_DEBRIS_ROW_LENGTH) return false;
				rowString += split + ";";
				if(subSplits.length != 4) return false;
				if(!isNumber(subSplits[0])) return false;
				if(!isNumber(subSplits[1])) return false;
				if(!isNumber(subSplits[2])) return false;
				if(!isNumber(subSplits[3])) return false;
			}
		}
		return true;
	}

	/**
	 * Called with each frame's delta. Nothing is generated in edit mode, in a neighbour's village,
	 * without a feature record, or where the sale system does not support the location.
	 */
	public static void generate(float delta) {
		if(KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage || featureAndSales == null || !SaleSystem.isLocationSupported(featureAndSales)) return;
		
		if (shouldUseProbability) generateBasedOnProbabilityLogic(delta);
		else {
			//Use old interval logic.
			generateBasedOnTimeIntervalLogic(delta);
		}
	}
	
	/**
	 * Generates one batch per elapsed interval. For an interval of 60, deltas add up until the
	 * accumulator reaches 60; that frame resets it to 0 and generates, so any overshoot is
	 * discarded.
	 */
	public static void generateBasedOnProbabilityLogic(float delta) {
		if (sDAutoGenerationStartEpochTime < sDAutoGenerationInterval) {
			sDAutoGenerationStartEpochTime+=delta;
			return;
		} else {
			sDAutoGenerationStartEpochTime = 0;
		}
		generateMultipleBatches(1);
	}

	/**
	 * One free-tile list serves all batches, so each tile is handed out at most once per call, and
	 * the first batch that reports failure ends the run. The total is saved afterwards even if
	 * nothing was placed.
	 */
	private static void generateMultipleBatches(int numberOfBatches) {
		List<CoreTileActor> freeTileActorsList = TileActor.getAllFreeTilesExcludingHelpers(getCategoryTileType());
		for (int i = 0; i < numberOfBatches; i++) {
			if(generateBatch(freeTileActorsList) == false) {
				break;
			}
		}
		User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
	}
	
	/**
	 * Returns false to stop further batches when tiles run out or a cap is reached; an empty asset
	 * list returns true.
	 */
	public static boolean generateBatch(List<CoreTileActor> freeTileActorList) {
		if(specialDebrisAssets == null || specialDebrisAssets.isEmpty()) return true;
		
		for (int i = 0; i < sDautoGenerationBatchSize; i++) {
			if (freeTileActorList.size() == 0) return false;
			// Tiles are taken from the end of the list and removed whether or not anything is
			// placed on them.
			TileActor tileActor = (TileActor) freeTileActorList.remove(freeTileActorList.size() - 1);
			// The ratio cap uses the free count before this removal: with 49 tiles left and a
			// ratio of 0.2 the limit is 50 × 0.2 = 10, so a total of 10 stops the batch, and the
			// absolute count limit applies as well. A forced guided task skips the slot, but the
			// tile stays consumed.
			if(tileActor != null) {
				//Check for max generation limit ratio and count
				if (specialDebrisAssetsCount >= (freeTileActorList.size() + 1) * sDAutoGenerationMaxLimit || specialDebrisAssetsCount >= sDautoGenerationMaxLimitCount) return false;
				//Generate assets in tileactor here
				if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
					continue;
				}
				Asset asset = getNextAutoGeneratedAsset();
				// If the tile cannot hold the asset's footprint, nothing is placed and the slot is
				// still used up. Only the old implementation sends an ADD action for the new
				// actor.
				if(tileActor.isAvailable(asset.numTilesX, asset.numTilesY, asset.getTileType())){
					SpecialDebrisActor specialDebrisActor = (SpecialDebrisActor)(asset.place(tileActor, Asset.ActorClass.SPECIALDEBRISACTOR));
					specialDebrisActor.initializeStateTransitions();
					if (!Config.useNewSpecialDebrisImplementation )
						ServerApi.takeAction(ServerAction.ADD, specialDebrisActor, null, true);
				}
			}
			
		}
		return true;
	}
	
	public static void generateInitialAssets() {
		//Use initial batch count params here
		if(shouldUseProbability) generateInitialAssetsBasedOnProbability();
		else generateInitialAssetsBasedOnIntervalLogic();
	}
	
	public static void generateInitialAssetsBasedOnProbability() {
		// Falls back to 2 batches when the parameter is missing or is not an integer.
		int batchCount = 2;
		try {
		 batchCount = Integer.parseInt(GameParameter.GameParam.INITIAL_DEBRIS_BATCH_COUNT.getValue());
		} catch (Exception e) {
		}
		generateMultipleBatches(batchCount);
	}

	public static void generateInitialAssetsBasedOnIntervalLogic() {
		// Makes one placement attempt per eligible asset, each subject to the space check.
		for(Asset asset : specialDebrisAssets) {
			placeAssetBasedOnIntervalLogic(asset);
		}
	}
	
	
	/**
	 * Restores the number of actors the last session had, using
	 * Config.DEFAULT_LAST_GAME_PLAY_SPECIAL_DEBRIS_COUNT when no count was saved. For a saved
	 * count of 12, 4 live actors and a batch size of 3, (12 − 4) / 3 = 2 batches; a count at or
	 * below the live total gives zero or negative batches, and nothing runs.
	 */
	public static void generateAssetsFromLastGamePlay() {
		if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			return;
		}
		String prefValue = User.getPreference(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY);
		int sdCount = Config.DEFAULT_LAST_GAME_PLAY_SPECIAL_DEBRIS_COUNT;
		if (prefValue != null) {
			sdCount = Integer.parseInt(prefValue);
		}
		sdCount = sdCount - specialDebrisAssetsCount;
		int numberOfBatches = sdCount/sDautoGenerationBatchSize;
		generateMultipleBatches(numberOfBatches);
	}
	
	public static void generateOffline() {
		if(shouldUseProbability) generateOfflineBasedOnProbabilityLogic();
		else generateOfflineBaseOnIntervalLogic();
	}
	
	/**
	 * Catches up for time away: the milliseconds since the saved session end, divided by the
	 * interval in milliseconds, give the batch count. For example, an hour away with a 300-second
	 * interval gives 3,600,000 / 300,000 = 12 batches. A zero interval returns before the
	 * division.
	 */
	public static void generateOfflineBasedOnProbabilityLogic() {
		if (sDAutoGenerationInterval == 0) return;
		String epochTimeStr = User.getUserPreferences().getString("session_end_time");
		if (epochTimeStr == null)
			return;
		long sessionEndTime = Long.parseLong(epochTimeStr);
		int numberOfBatches = (int)((System.currentTimeMillis() - sessionEndTime)/(1000*sDAutoGenerationInterval));
		generateMultipleBatches(numberOfBatches);
	}

	
	/**
	 * Each asset index has its own timer. With an interval of 30.5 and a stored remainder of 10, a
	 * delta of 25 gives 35, which exceeds 30.5; the floored gap of 30 fits once, so one placement
	 * is tried and the remainder becomes 35 % 30 = 5.
	 */
	public static void generateBasedOnTimeIntervalLogic(float delta) {
		for(int i = 0; i < autoGenerationTimeInterval.size(); i++) {
			float deltaInterval = autoGenerationDeltaIntervals.get(i) + delta;
			if(deltaInterval > autoGenerationTimeInterval.get(i)) {
				double minimumGap = Math.floor(autoGenerationTimeInterval.get(i));
				if(minimumGap > 0) {
					double n =  Math.floor(deltaInterval/minimumGap);
					for(double j = 0; j < n; j++ ) {
						placeAssetBasedOnIntervalLogic(specialDebrisAssets.get(i));
					}
					autoGenerationDeltaIntervals.set(i, (float)(deltaInterval % minimumGap));
			
				}
			} else {
				autoGenerationDeltaIntervals.set(i, deltaInterval);
			}
		}
	}
	
	/**
	 * Takes the last free land tile and then lets the asset's count reach round((remaining + 1) /
	 * fraction); for example, 19 tiles left and a fraction of 4 give round(20 / 4) = 5. Nothing is
	 * placed during a forced guided task.
	 */
	public static void placeAssetBasedOnIntervalLogic(Asset asset) {
		if(asset == null) return;
		List<CoreTileActor> freeTileActorsList = TileActor.getAllFreeTilesExcludingHelpers(getCategoryTileType());
		if(freeTileActorsList.size() == 0) return;
		
		TileActor tileActor = (TileActor) freeTileActorsList.remove(freeTileActorsList.size() - 1);
		
		if(tileActor != null) {
			if(!assetIsValidToGenerateBasedOnSpace(asset, freeTileActorsList)) return;
			//check for guided tasks and FTUE
			if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
				return;
			}
			
			SpecialDebrisActor specialDebrisActor = (SpecialDebrisActor) (asset.place(tileActor, Asset.ActorClass.SPECIALDEBRISACTOR));
			specialDebrisActor.initializeStateTransitions();
			if (!Config.useNewSpecialDebrisImplementation) {
				ServerApi.takeAction(ServerAction.ADD, specialDebrisActor, null, true);
			}
		}
	}
	
	/**
	 * Converts the time since the session ended to seconds and passes it to the per-asset timers
	 * as one large delta, so several placements per asset may be tried at once.
	 */
	public static void generateOfflineBaseOnIntervalLogic() {
		if (sDAutoGenerationInterval == 0) return;
		String epochTimeStr = User.getUserPreferences().getString("session_end_time");
		if (epochTimeStr == null)
			return;
		long sessionEndTime = Long.parseLong(epochTimeStr);
		long delta = (System.currentTimeMillis() - sessionEndTime)/(1000);
		
		generateBasedOnTimeIntervalLogic(delta);
	}
		
	/**
	 * For example, user id 42 with 3 live actors gives 43 × 10000 + 3 + 1 = 430004, and the value
	 * moves as the live count changes.
	 */
	public static long getNextUserAssetId() {
		return ((Long.parseLong(User.getUserId()) + 1) * 10000) + specialDebrisAssetsCount + 1;
	}
	
	/**
	 * Only the new implementation records the start, by writing or refreshing this tile's
	 * preference entry with the current server time.
	 */
	@Override
	public void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> costMap) {
		if (Config.useNewSpecialDebrisImplementation)
			validateAndStoreInPrefs (specialDebrisMap.get(userAsset.getAsset().id), userAsset.x, userAsset.y);
	}
	
	/**
	 * The new implementation reports only the final clear, when the state is null; the old one
	 * reports each state change or the harvest-and-remove. In both cases the state start time is
	 * then restamped with server time.
	 */
	@Override
	protected void syncStateChange(AssetState astate,Map<DbResource.Resource, Integer> costMap) {
		if (Config.useNewSpecialDebrisImplementation) {
			if (astate == null)
				ServerApi.takeAction(ServerAction.AUTO_GENERATED_ACTOR_CLEAR, this, costMap, true);
		} else {
			if (astate != null)
				ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, costMap, true);
			else
				ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, costMap, true);			
		}
		if (userAsset != null)
			userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
	}
	
	/**
	 * Cancelling drops the saved entry, so the actor is not restored with a running activity.
	 */
	@Override
	protected void sendCancelActivityEventToServer(Map<DbResource.Resource, Integer> costMap) {
	    
	    validateAndRemoveFromPrefs (specialDebrisMap.get(userAsset.getAsset().id), userAsset.x, userAsset.y);
		    
	}
	
	/**
	 * Helper events reach the base class only in the new implementation.
	 */
	@Override
	protected void sendHelperActorEventToServer(HelperActor helperActor) {
		if (Config.useNewSpecialDebrisImplementation)
			super.sendHelperActorEventToServer(helperActor);	
	}


	/**
	 * Saves the live total and the timer remainders, or blanks the count when the feature is
	 * inactive, then zeroes the counters for the next initialize.
	 */
	public static void disposeOnFinish() {
		//Store last game plays special debris count here
		if (isSpecialDebrisActivated) {
			User.getUserPreferences().put(SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
			storeDeltaTimeDataToPrefs();
		} else {
			User.getUserPreferences().put(SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY, "");			
		}
		specialDebrisAssetsCount = 0;
		specialDebrisAssetsDeleted = false;
	}
	
	/**
	 * Every generation path looks up free tiles of this type.
	 */
	public static TileActor.TileType getCategoryTileType() {
		return TileActor.TileType.LAND;
	}

	/**
	 * Removes the expiring bundle's assets from all parallel lists. The lists shrink while
	 * specialDebrisAssets stays whole during the loop, hence the index correction: for A, B, C
	 * with A and C expiring, A removes index 0 and C removes 2 − 1 = 1. The weighted model is
	 * rebuilt only if something was removed.
	 */
	public static void onBundleExpire(ContentBundle c) {
		List<Asset> removable = new ArrayList<Asset>();
		for(Asset asset: specialDebrisAssets) {
			if(asset.bundleid !=  null && asset.bundleid.equals(c.id)) {
				removable.add(asset);
				int index = specialDebrisAssets.indexOf(asset) - (removable.size() - 1);
				autoGenerationTimeInterval.remove(index);
				autoGenerationDeltaIntervals.remove(index);
				availableSpaceFractionInverse.remove(asset);
				String assetId = asset.id;
				assetSpaceMap.remove(assetId);
			}
		}
		
		if(specialDebrisAssets.removeAll(removable)) {
			autoGenerationProbability = AssetHelper.getAssetGenerationProbability(specialDebrisAssets);
			dPModel = new DistributedProbabilityModel(autoGenerationProbability, true);
		}
	}

	/**
	 * A social visit tears down the same state as finishing a session.
	 */
	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}
	
	/**
	 * Does nothing once the feature is active; otherwise initialize is passed to
	 * CustomRunnable.setRunnable instead of being called here.
	 */
	public static void checkandActivate() {
		if (isSpecialDebrisActivated) {
			return;
		} else {
			CustomRunnable.setRunnable(new Runnable() {
				@Override
				public void run() {
					initialize();				
				}
			});		
		}
	
	}
	
	/**
	 * Acts once the current time falls outside a configured window: it removes every actor of this
	 * class from the stage, blanks all rows locally and on the server, and stores a zero count.
	 * The flag blocks repeats until a new actor is constructed.
	 */
	public static void checkAndRemoveSpecialDebrisAssets() {
		if (specialDebrisAssetsDeleted) {
			return;
		}
		long currentTime = Utility.getCurrentEpochTimeOnServer();

		if (startTime != 0 && endTime != 0 &&  (startTime > currentTime || currentTime > endTime )) {
			KiwiGame.gameStage.specialDebrisActivated = false;
			List<PlaceableActor> placeableActorsToDelete = new ArrayList<PlaceableActor>();
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
				if (actor instanceof SpecialDebrisActor)
					placeableActorsToDelete.add(actor);
			for (PlaceableActor actor : placeableActorsToDelete) {
				KiwiGame.gameStage.removeActor(actor);
			}

			for (int i = 0 ; i < Config.SPECIAL_DEBRIS_ROWS ;i++) {
				User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, "");
				ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + SPECIAL_DEBRIS_ASSETS + i, "", true);
			}
			User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, "0");
			specialDebrisAssetsDeleted = true;
		}
	}
	
	/**
	 * Zero probabilities count as −1, so each unweighted asset pulls the total down: [0.6, 0.5, 0]
	 * sums to 0.1 and selects probability mode, while [0.5, 0.5, 0] sums to 0 and selects interval
	 * mode. The result is also cached in the static field.
	 */
	public static boolean shouldUseProbability() {
		float totProbability = 0.0f;
		
		for(float prob : autoGenerationProbability) {
			if(prob == 0) prob = -1;
			totProbability += prob;
		}
		
		if(totProbability <= 0.0) shouldUseProbability = false;
		else shouldUseProbability = true;
		
		return shouldUseProbability;
	}
	
	/**
	 * Saves the timers joined with '_', so [1.5, 0.0, 12.25] becomes "1.5_0.0_12.25"; a size
	 * mismatch or an empty list stores an empty string.
	 */
	public static void storeDeltaTimeDataToPrefs() {
		if (!isSpecialDebrisActivated || autoGenerationDeltaIntervals == null) {
			return;
		}
		String data = "";
		if (autoGenerationDeltaIntervals.size() == autoGenerationTimeInterval.size() && !autoGenerationDeltaIntervals.isEmpty()) {
			for(int i = 0; i < autoGenerationDeltaIntervals.size() - 1; i++) {
				data+=Float.toString(autoGenerationDeltaIntervals.get(i)) + "_";
			}
			data+=Float.toString(autoGenerationDeltaIntervals.get(autoGenerationDeltaIntervals.size() - 1));
		}
		
		User.getUserPreferences().put(SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY, data);
	}
	
	/**
	 * Parses the '_'-joined string back into floats; an empty or missing value yields an empty
	 * list, which initializeDeltaTimeData then ignores.
	 */
	public static ArrayList<Float> getDeltaTimeDataFromPrefs() {
		ArrayList<Float> data = new ArrayList<Float>();
		String prefData = User.getUserPreferences().getString(SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY, "");
		if(prefData == null || prefData.equals("")) {
			return data;
		}
		String[] tokens = prefData.split("_");
		for(int i = 0; i < tokens.length; i++) {
			data.add(Float.parseFloat(tokens[i]));
		}
		
		return data;
	}

	/**
	 * The list passed in already lacks the chosen tile, hence the +1. A non-positive fraction
	 * forbids generation.
	 */
	public static boolean assetIsValidToGenerateBasedOnSpace(Asset asset, List<CoreTileActor> freeTileActorsList) {
		Integer assetCount = assetSpaceMap.get(asset.id);
		float fraction = 0;
		if(availableSpaceFractionInverse != null && !availableSpaceFractionInverse.isEmpty()) {
			fraction = availableSpaceFractionInverse.get(asset);
		}
		if(fraction <= 0) return false;
		Integer allowed = Math.round((float)(freeTileActorsList.size() + 1)/fraction);
		return assetCount <= allowed;
	}
	
	/**
	 * Builds, once per asset id, the weighted models and reward lists for resources and
	 * collectables, which later actors of the same asset reuse. Active boosts raise resource
	 * quantities by a percentage with integer division: 20 at 50% gives 20 + 1000/100 = 30, and 3
	 * at 50% gives 3 + 150/100 = 4. Because the result is cached, the boost state at build time
	 * persists.
	 */
	private void initializeProbabilityModel(AssetState state, int resourceX) {

		if (resourceProbabilityModels == null)
			resourceProbabilityModels = new HashMap<String,DistributedProbabilityModel>();
		if (collectableProbabilityModels == null)
			collectableProbabilityModels = new HashMap<String,DistributedProbabilityModel>();
		if (resourceProbabilityModels.containsKey(userAsset.getAsset().id) || collectableProbabilityModels.containsKey(userAsset.getAsset().id))
			return;

		Collection<AssetStateReward> rewards = getRewards(state ,resourceX);					
		List<AssetStateRewardCollectable> collectableRewards = getCollectableRewards(state, resourceX); 

		List<Float> resourceProbabiltiesList = new ArrayList<Float>();
		List<Reward> resourceRewards = new ArrayList<Reward>();
		int quantity;
		for (AssetStateReward asr : rewards) {
			UserAsset.BoostData boostUserData = UserAsset.getBoost(asr.getDbResource().getResource()); 
			quantity = asr.quantity;
			if (boostUserData != null) {
				if (boostUserData.endTime > Utility.getCurrentEpochTimeOnServer()) {
					quantity = quantity + ((asr.quantity * boostUserData.amount) / 100);
				}
			}
			resourceProbabiltiesList.add(asr.probability);
			resourceRewards.add(new Reward(asr.getDbResource(),quantity));
		}
		resourceProbabilityModels.put(userAsset.getAsset().id, new DistributedProbabilityModel(resourceProbabiltiesList, true));
		resourceRewardsMap.put(userAsset.getAsset().id, resourceRewards);


		List<Float> collectableProbabiltiesList = new ArrayList<Float>();
		List<Reward> collectableRewardList = new ArrayList<Reward>();
		for (AssetStateRewardCollectable asrc : collectableRewards) {
			collectableProbabiltiesList.add(asrc.getProbability());
			collectableRewardList.add(new Reward((Collectable) asrc.getReward(),asrc.quantity));
		}
		collectableProbabilityModels.put(userAsset.getAsset().id, new DistributedProbabilityModel(collectableProbabiltiesList, true));
		collectableRewardsMap.put(userAsset.getAsset().id, collectableRewardList);
	}
	
	/**
	 * Picks at most one collectable and one resource. A drawn collectable the user already holds
	 * at its maxCount is redrawn a bounded number of times; if every try hits the cap, the last
	 * draw is kept.
	 */
	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState state, int resourceX) {
		initializeProbabilityModel(state, resourceX);
		Map<IGameItem, Integer> prizesMap = new HashMap<IGameItem, Integer>();

		if (!collectableRewardsMap.get(userAsset.getAsset().id).isEmpty()) {
			Reward reward = getNextCollectableReward(userAsset.getAsset().id);
			int count = 0;
			int size = collectableRewardsMap.size();
			while (count <= size) {
				if (User.getCollectableCount(reward.item.getId()) < ((Collectable)reward.item).maxCount)
					break;
				reward = getNextCollectableReward(userAsset.getAsset().id);
				count++;
			}
			prizesMap.put(reward.item, reward.quantity);
		}

		if (!resourceRewardsMap.get(userAsset.getAsset().id).isEmpty()) {
			Reward reward = getNextResourceReward(userAsset.getAsset().id);
			prizesMap.put(reward.item, reward.quantity);
		}
		
		return prizesMap;
	}

	/**
	 * A negative index from the model falls back to a uniform pick over the asset's resource
	 * rewards.
	 */
	private Reward getNextResourceReward(String userAssetId) {
		DistributedProbabilityModel resourceDPModel = resourceProbabilityModels.get(userAssetId);
		List<Reward> rewardsList = resourceRewardsMap.get(userAssetId);
		int index = resourceDPModel.getNextIndex();
		if (index < 0) {
			index = random.nextInt(rewardsList.size());
		}
		return rewardsList.get(index);
	}
	
	/**
	 * Same fallback as for resources, over the asset's collectable rewards.
	 */
	private Reward getNextCollectableReward(String userAssetId) {
		DistributedProbabilityModel collectableDPModel = collectableProbabilityModels.get(userAssetId);
		List<Reward> rewardsList = collectableRewardsMap.get(userAssetId);
		int index = collectableDPModel.getNextIndex();
		if (index < 0) {
			index = random.nextInt(rewardsList.size());
		}
		return rewardsList.get(index);

	}

	/**
	 * Pairs a reward item with the quantity granted.
	 */
	private class Reward {
		IGameItem item;
		Integer quantity;
		public Reward(IGameItem item,int quantity) {
			this.item=item;
			this.quantity=quantity;
		}
	}
	
	/**
	 * Tints the actor while it is pressed, and during a forced guided task also registers it in
	 * touchDownPlaceableActor; onTouchUp undoes both before calling the base handler.
	 */
	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		setColor(DraggableActor.TOUCH_DOWN_COLOR);
		if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			DraggableActor.touchDownPlaceableActor.add(this);
		}
		return super.onTouchDown(event, x, y, pointer, button);
	}

	@Override
	public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
		setColor(Color.WHITE);
		if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			DraggableActor.touchDownPlaceableActor.remove(this);
		}
		super.onTouchUp(event, x, y, pointer, button);
	}
}
