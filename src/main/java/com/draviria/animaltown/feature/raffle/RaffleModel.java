/*
 * Tracks the raffle mini game: which timed sub-raffle is running, the ticket share each asset
 * offers in the current and next sub-raffle, and the tickets the user holds or has bought. The
 * sale feature's extra info gives the sub-raffle length and raffle id, and the feature metadata
 * lists the asset shares. Shared static state lets the static reward path settle a finished
 * raffle. That path reads the user's stored shares, rolls each asset against its share, and adds
 * the winners to the inventory. It then deducts the placed tickets, resets the raffle on the
 * server and refreshes any open raffle popup.
 */
package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

public class RaffleModel {

	int raffleSubID;
	int raffleID;
	/**
	 * Also the divisor in getCurrentRaffleSubTypeId, so the sub-raffle number steps up once per
	 * this many minutes.
	 */
	int raffleDuration; //time duration of each raffle in minutes 
	DbResource.Resource resource;
	private List<Plan> rafflePlans;
	/**
	 * Tickets owned as a collectable; getTicketCount subtracts assetTicketCount, the tickets
	 * placed on assets since the last data refresh.
	 */
	private int colletableTicketCount = 0;
	private int assetTicketCount = 0;
	private static List<String> rewardedAssets;
	private static boolean isNotificationScheduled = false;
	
	private Map<String, Float> raffleNextAssetTicketMap;
	/**
	 * Static so the static reward path can refill it from an old raffle's metadata; it replaces
	 * whatever the current raffle loaded.
	 */
	private static Map<String, Float> raffleAssetTicketMap;
	protected static Random random = new Random(System.currentTimeMillis());
	
	List<FeatureMetaData>featureMetaData;
	/**
	 * The user's placed share per asset id, read from user feature metadata or set through
	 * updateUserRaffleAssetPercetageMap; settling a raffle clears it.
	 */
	private static Map<String, Float> userRaffleAssetPercetageMap  = new HashMap<String, Float>(5);
	/**
	 * Once set, isOldRaffleActive returns at once until disposeOnFinish clears it.
	 */
	private static boolean oldRaffleRewarded = false;
	static boolean showOldRaffleReward = false;
	/**
	 * At most one pending reward task; refreshRaffleData and disposeOnFinish cancel it and clear
	 * it.
	 */
	private static TimerTask task = null;
	
	public RaffleModel() {
		initializeModel();
	}
	
	/**
	 * The duration and raffle id must be parsed before the metadata fetch and the map fill, since
	 * both depend on them. Each extra info string is read as "key:value", and only the part after
	 * the first colon is parsed as an int.
	 */
	private void initializeModel() {
		rafflePlans = AssetHelper.getPlansWithName("raffle_ticket");
		raffleDuration = Integer.parseInt(SaleSystem.FeatureClass.raffle_mini_game.getExtraInfo().split(":")[1]);
		raffleID = Integer.parseInt(SaleSystem.FeatureClass.raffle_mini_game.getExtraInfo2().split(":")[1]);
		featureMetaData = AssetHelper.getFeatureMetaData("raffle_mini_game" ,raffleID);
		addOrUpdateRaffleAssetsData();
	}
	
	/**
	 * Each metadata value is parsed as "assetId:share,assetId:share". The entry whose sub type
	 * ends in the current modulo id fills the current map, and the entry for the next modulo id
	 * fills the next map. Resetting assetTicketCount makes getTicketCount equal the collectable
	 * count again.
	 */
	public void addOrUpdateRaffleAssetsData() {
		// first update collectable ticket count
		colletableTicketCount = User.getCollectableCount("raffleticketcollectable");
		
		// ticket count/percentage for current raffle
		if(raffleAssetTicketMap == null)
			raffleAssetTicketMap = new HashMap<String, Float>(4);
		else
			raffleAssetTicketMap.clear(); // clear out the old ticket count and reset it.
		
		boolean lastRaffleActive = isLastRaffleActive();
		
		// ticket count/percentage for next raffle, unless the last raffle is running
		if(lastRaffleActive == false ){
			// While the last sub-raffle runs, the next map is left untouched and keeps its earlier
			// contents, or stays null if it was never created.
			if(raffleNextAssetTicketMap == null )
				raffleNextAssetTicketMap = new HashMap<String, Float>(4);
			else 
				raffleNextAssetTicketMap.clear();
		}
		
		String currentRaffleId = "raffle_mini_game_"+getCurrentRaffleModuloID();
		String nextRaffleId = "raffle_mini_game_"+getNextRaffleModuloID();
		
		for(FeatureMetaData featureData : featureMetaData){
			if(currentRaffleId.equals(featureData.getFeatureSubType())){
				String[] assets = featureData.getValue().split(",");
				for(String asset : assets){
					String assetComponents[] = asset.split(":");
					raffleAssetTicketMap.put(assetComponents[0], Float.parseFloat(assetComponents[1]));
				}
			}
			if( lastRaffleActive == false && (nextRaffleId.equals(featureData.getFeatureSubType()))){ // no next raffle to parse while the last one is running.
				String[] nextAssets = featureData.getValue().split(",");
				for(String asset : nextAssets){
					String assetComponents[] = asset.split(":");
					raffleNextAssetTicketMap.put(assetComponents[0], Float.parseFloat(assetComponents[1]));
				}
			}
		}
		assetTicketCount = 0;
	}
	
	/**
	 * Runs only once until disposeOnFinish resets the flag. The delay is the number of seconds
	 * until the current sub-raffle ends, and the notification key uses the raffle id, not the
	 * sub-raffle number.
	 */
	public void scheduleNotification() {
		if(isNotificationScheduled == false){
			//schedule raffle notification..
			int timeNow = (int) Utility.getCurrentEpochTimeOnServer();
			int currentTimeInSec = (int) (getCurrentRaffleSubTypeEndTime() - Utility.getCurrentEpochTimeOnServer());
			KiwiGame.atNotificationManager.scheduleGamePlayNotification( GameParameter.raffleNotification, NotificationEventType.ASSET_ACTIVITY, "raffle_mini_game_"+getCurrentRaffleId() ,currentTimeInSec, timeNow  );
			isNotificationScheduled = true;
		}
		
	}
	
	public long getCurrentRaffleSubTypeEndTime() {
		// Example: with a 60-minute duration and sub-raffle 3, the end is start + 60*60*3 = start
		// + 10800 seconds, capped at the feature's end time.
		long endTime = SaleSystem.FeatureClass.raffle_mini_game.getStartTime() + raffleDuration * 60 * getCurrentRaffleSubTypeId(raffleDuration);

		//endTime cant exceed raffle_minigame's end time
		if(endTime > SaleSystem.FeatureClass.raffle_mini_game.getEndTime())
			return SaleSystem.FeatureClass.raffle_mini_game.getEndTime();
		else 
			return endTime;
	}
	
	public int getTicketCount() {
		return colletableTicketCount - assetTicketCount;
	}
	
	public void updateAssetTicketCount(int raffleTicketCount) {
		assetTicketCount += raffleTicketCount;
	}
	
	public Map<String, Float> getRaffleAssetsData() {
		return raffleAssetTicketMap;
	}
	
	public Map<String, Float> getNextRaffleAssetsData() {
		return raffleNextAssetTicketMap;
	}
	
	/**
	 * Lazily caches the first plan's cost resource. checkAndPurchase calls it before it reads the
	 * resource field for the jam popup.
	 */
	public DbResource.Resource getCostResource() {
		if (resource == null && rafflePlans != null && rafflePlans.size() >0) {
			resource = rafflePlans.get(0).getCostResource();
		}
		return resource;
	}
	
	public List<Plan> getPlans() {
		return rafflePlans;
	}
	
	/**
	 * Example: cost 20 and a 5-ticket plan with 3 tickets held sends +5 tickets (new total 8) and
	 * -20 of the cost resource in one server call. It then applies the same changes locally.
	 * Without enough resource it shows the jam popup and changes nothing.
	 */
	public boolean checkAndPurchase(Plan selectedPlan, Long session_id,String mini_game_source, String mini_game_id) {
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		int selectedPlanCost = selectedPlan.getCost();
		int ticketQuantity = ((PlanItem) selectedPlan.getPlanItems().get(0)).getQuantity();//raffle ticket plan has only 1 planItem
		if (User.getResourceCount(getCostResource()) >= selectedPlanCost) {
			resourceMap.put(getCostResource(), 0-selectedPlanCost);
			int newTicketsQuantuity = User.getCollectableCount("raffleticketcollectable") + ticketQuantity;
			Map<String, String> extraDetailsMap2 = Utility.getExtraParamMap();
			extraDetailsMap2.put("session_id", session_id + "");
			extraDetailsMap2.put("minigame_source", mini_game_source);
			extraDetailsMap2.put("minigame_id", mini_game_id);
			extraDetailsMap2.put("category", "minigame");
			extraDetailsMap2.put("mode", "purchased");
			extraDetailsMap2.put("activity_type", "invest");//as invest for raffle ticket purchase
			extraDetailsMap2.put("item_type_1", ""+ticketQuantity);
			extraDetailsMap2.put("item_type_5", ""+getCurrentRaffleSubTypeId(raffleDuration));
			extraDetailsMap2.put("position", ""+getCurrentRaffleId());
			ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, "raffleticketcollectable", ticketQuantity,  newTicketsQuantuity, resourceMap, true, extraDetailsMap2);//ticket purchase and resource cost in one call
			
			// The local collectable and resource updates come after the server request, and
			// colletableTicketCount is raised too, so getTicketCount shows the purchase without a
			// refresh.
			User.getCollectables().put("raffleticketcollectable", newTicketsQuantuity);//increment raffle ticket collectable
			User.updateResourceCount(resourceMap);//decrement resource count
			
			colletableTicketCount += ticketQuantity;
			return true;
		}else {
			JamPopup.show(null, resource, selectedPlanCost, JamPopup.JamPopupSource.MG_RAFFLE , "", "");
			return false;
		}	
	}
	
	//this will return the modulo_id starting from 1 to n
	public  int getCurrentRaffleModuloID() {
		int maxRaffleSubIdType = featureMetaData.size();
		// Cycles the 1-based sub-raffle number through the metadata entries. Example: 4 entries
		// and sub-raffle 6 give (6-1)%4+1 = 2.
		return (getCurrentRaffleSubTypeId(raffleDuration) - 1 ) % maxRaffleSubIdType + 1;
	}
	
	//this will return the modulo_id starting from 1 to n for next raffle
	private int getNextRaffleModuloID() {
		int maxRaffleSubIdType = featureMetaData.size();
		int currentRaffleModulo = getCurrentRaffleModuloID();
		// Wraps to the first entry after the last. With 4 entries, current 4 gives 1 and current 2
		// gives 3.
		return 1 + ((currentRaffleModulo) % maxRaffleSubIdType);
	}
	
	public  boolean isLastRaffleActive () {
		// Minutes are truncated, so 59.9 minutes left counts as 59. With a 60-minute duration that
		// is the last sub-raffle, and no next raffle is prepared.
		long timeLeftForCurrentRaffleEnd = SaleSystem.FeatureClass.raffle_mini_game.getEndTime() - Utility.getCurrentEpochTimeOnServer();
		int currentTimeInMins = convertSecondsIntoMinutes(timeLeftForCurrentRaffleEnd);

		if(currentTimeInMins < raffleDuration) //less than one raffle duration left, so no next raffle
			return true;
		return false;
	}
	
	private static int convertSecondsIntoMinutes(long seconds) {
		return (int) (seconds/60);
	}
	
	public int getCurrentRaffleId() {
		return raffleID;
	}
	
	public static int getCurrentRaffleSubTypeId(int raffleDurationInMin) {
		// Example: 150 minutes after the feature start with a 60-minute duration gives 150/60 + 1
		// = 3. The first sub-raffle is 1.
		int currentRaffleSubId = convertSecondsIntoMinutes(Utility.getCurrentEpochTimeOnServer() - SaleSystem.FeatureClass.raffle_mini_game.getStartTime())/raffleDurationInMin + 1;
		return currentRaffleSubId;
	}
	
	/**
	 * Every path returns false, so callers use it only for its side effects. It splits the user's
	 * raffle metadata into the raffle id, the sub-raffle number and per-asset shares. It then
	 * settles the old raffle if the feature is off, if the raffle id changed, or if the sub-raffle
	 * moved on.
	 */
	public static boolean isOldRaffleActive() {
		if(oldRaffleRewarded )
			return false;
		
		userRaffleAssetPercetageMap.clear();
		UserFeatureMetaData[] oldUserFeatureMetaData = User.userFeatureMetaDatas;
		
		int oldRaffleId = 0;
		int oldRaffleSubId = 0;
		
		for(UserFeatureMetaData oldRaffleData : oldUserFeatureMetaData) {
			if(oldRaffleData.getFeatureType().equals("raffle_mini_game")){
				String oldRaffleSubModuleId = oldRaffleData.getFeatureSubType();
				
				if(oldRaffleSubModuleId.equals("raffle_id"))
					oldRaffleId = Integer.parseInt(oldRaffleData.getValue()); 
				else if(oldRaffleSubModuleId.equals("raffle_sub_type"))
					oldRaffleSubId = Integer.parseInt(oldRaffleData.getValue());
				else {
					userRaffleAssetPercetageMap.put(oldRaffleSubModuleId, Float.parseFloat(oldRaffleData.getValue()));
					showOldRaffleReward = true;
				}
			}
		}
		
		// Returns before setting oldRaffleRewarded, so a later call retries once assets are
		// downloaded, and showOldRaffleReward stays set meanwhile.
		if(RaffleAssetsDownloader.assetsDownloaded() == false)
			return false;
		
		if(oldRaffleId > 0 ){ //means old raffle was purchased by user.
			// Reloads the ticket map from the old raffle's metadata, using the same modulo rule as
			// getCurrentRaffleModuloID, so the deductions use the old per-ticket shares.
			fillRaffleAssetTicketMap(oldRaffleId,1+ ((oldRaffleSubId - 1) % (AssetHelper.getFeatureMetaData("raffle_mini_game", oldRaffleId).size())));

			if(SaleSystem.FeatureClass.raffle_mini_game.isFeatureOn() == false) //raffle feature is off.
				calculateAndGiveRewardForRaffle(oldRaffleId, oldRaffleSubId);
			else if( oldRaffleId != Integer.parseInt(SaleSystem.FeatureClass.raffle_mini_game.getExtraInfo2().split(":")[1])) {//newRaffleFound
				calculateAndGiveRewardForRaffle(oldRaffleId, oldRaffleSubId);
			} else { // same raffle feature is running, but the raffle sub type may have changed
				if(oldRaffleSubId > 0 && ( oldRaffleSubId != getCurrentRaffleSubTypeId(Integer.parseInt(SaleSystem.FeatureClass.raffle_mini_game.getExtraInfo().split(":")[1])))) {
					calculateAndGiveRewardForRaffle(oldRaffleId, oldRaffleSubId);
				}
			}
		}
		// These flags are reached whether or not a reward was given, so the check runs once per
		// session.
		showOldRaffleReward = false;
		oldRaffleRewarded = true;
		return false;
	}
	
	private static void fillRaffleAssetTicketMap(int oldRaffleId, int oldRaffleModuleSubID) {
		// ticket count/percentage for current raffle based on UserFeatureMeta Data
		if(raffleAssetTicketMap == null)
			raffleAssetTicketMap = new HashMap<String, Float>(5);
		else
			raffleAssetTicketMap.clear(); // clear out the old ticket count and reset it.
		
		FeatureMetaData oldRaffleAssets = AssetHelper.getFeatureMetaDataWithFeatureSubtype("raffle_mini_game", oldRaffleId, "raffle_mini_game_"+oldRaffleModuleSubID);
		String[] assets = oldRaffleAssets.getValue().split(",");
		for(String asset : assets){
			String[] assetComponents = asset.split(":"); // 0 = assetId, 1 = assetPercentage
			raffleAssetTicketMap.put(assetComponents[0], Float.parseFloat(assetComponents[1]));
		}
	}
	
	/**
	 * A share of 100 or more always wins. Otherwise a float in [1, 100) is drawn, and the asset
	 * wins if the roll is at most its share. For example, nextFloat 0.25 gives 25.75, which wins
	 * against a 30 share. With no shares stored, only the refresh runs.
	 */
	private static void calculateAndGiveRewardForRaffle(int raffleId, int oldRaffleSubId) {
		if(rewardedAssets == null)
			rewardedAssets = new ArrayList<String>();
		else
			rewardedAssets.clear();
		
		for(String key : userRaffleAssetPercetageMap.keySet()) {
			float userAssetPercentage = userRaffleAssetPercetageMap.get(key);
			if(userAssetPercentage >= 100){
				rewardedAssets.add(key);
				continue;
			}
			
			float rand =  (random.nextFloat()*99) + 1;//1 to 100 number
			
			if(rand > 0 && rand<= userAssetPercentage)
				rewardedAssets.add(key);
		}

		if(userRaffleAssetPercetageMap.size() == 0)
			refreshRaffleData();
		else
			showRewardAndAddinInventory(raffleId,oldRaffleSubId);
	}
	
	/**
	 * Returns 0 for assets the user has no stored share on.
	 */
	public static float getRaffleAssetPercentage(String assetId) {
		Float userRaffAssetPercentage = userRaffleAssetPercetageMap.get(assetId);
		return ((userRaffAssetPercentage == null) ? 0 : userRaffAssetPercentage);
	}
	
	private static void showRewardAndAddinInventory(final int raffleId, final int oldRaffleSubId) {
		UserAsset rewardedAsset;
		//Adding asset to user's inventory
		
		Map<String, String> extraParamMap = Utility.getExtraParamMap();
		// The parameter map is reused and cleared after each request, so each asset's request
		// carries only its own values.
		for(String assetId : rewardedAssets){
			//Current asset state
			rewardedAsset = new UserAsset(AssetHelper.getAssetStateFromName(assetId, "last"), 0, 0);
			
			extraParamMap.put("asset_id", assetId);
			extraParamMap.put("ticket_count", ""+raffleAssetTicketMap.get(assetId));
			extraParamMap.put("feature_id", ""+raffleId);
			extraParamMap.put("feature_sub_id", ""+oldRaffleSubId);
			extraParamMap.put("user_asset_id", ""+rewardedAsset.id);
			extraParamMap.put("add_inventory_slot", "no");
			
			ServerApi.raffleAddToInventory(ServerAction.ADD, null, extraParamMap, null, true);
			extraParamMap.clear();
			
			//check for inventory slot, if present we dont need inventory slot, else add one inventory slot to the feature.
			if((User.getCollectableCount("inventorycollectable") - UserAsset.getInventoryAssetCount() <= 0) && (UserAsset.getInventoryUserAssetList(rewardedAsset.getAsset()) == null)){
				//increment inventory slot thru server
				int newInventoryCollectableCount = User.getCollectableCount("inventorycollectable");
				++newInventoryCollectableCount;
				User.getCollectables().put("inventorycollectable", newInventoryCollectableCount);
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 1, newInventoryCollectableCount, null, true, null);
			}
			
			rewardedAsset.setInventoryItem(true);
			rewardedAsset.addUserAssetToInventory();
		}
		
		// show Raffle Reward popup
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				PopupGroup.getInstance().addPopUp(new RaffleRewardPopup(rewardedAssets));
			}
		}, true);
		ServerApi.raffleReset(ServerAction.MINIGAME_COMPLETE, null, null, null, true);
		
		// Runs before refreshRaffleData because it reads userRaffleAssetPercetageMap, which the
		// refresh clears.
		deductPlacedTickets(raffleId, oldRaffleSubId);
		
		refreshRaffleData();
	}
	
	private static void deductPlacedTickets(int raffleId, int oldRaffleSubId) {
		if(raffleAssetTicketMap != null ){
			for(String assetId : raffleAssetTicketMap.keySet()){
				// Example: a stored share of 25 with 10 per ticket deducts ceil(2.5) = 3 tickets.
				// Assets without a stored share give 0 and are skipped.
				int ticketUsed = (int) Math.ceil(getRaffleAssetPercentage(assetId) / raffleAssetTicketMap.get(assetId));
				if(ticketUsed > 0){
					Map<String, String> extraDetailsMap = Utility.getExtraParamMap();
					extraDetailsMap.put("minigame_id", MiniGameManager.MiniGame.RAFFLE.getText());
					extraDetailsMap.put("item_type_1", assetId);
					extraDetailsMap.put("item_type_5", ""+oldRaffleSubId);
					extraDetailsMap.put("position", ""+raffleId); 
					try {
						User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById("raffleticketcollectable"), ticketUsed, null, true, extraDetailsMap);
					} catch (User.NegativeCountException e) {
						// A negative-count failure is printed, and the remaining assets are still
						// processed.
						e.printStackTrace();
					}	
				}
			}
		}
	}

	/**
	 * A call made while a task is pending is ignored, even if its raffle id or sub-raffle differ.
	 * Exceptions from the reward run are printed instead of leaving run.
	 */
	public static void scheduleRaffleRewardTime(long delay, final int raffleId,final int oldRaffleSubId) {
			
			if(task == null){
				task = new TimerTask() {
					@Override
					public void run() {
						try {
							calculateAndGiveRewardForRaffle(raffleId,oldRaffleSubId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				KiwiGame.getTimerObject().schedule(task, delay);
			}
	}

	public static void disposeOnFinish(Boolean isLocationSwitch) {
		// A location switch keeps the pending task and flags. Any other finish cancels the task
		// and clears the flags, so the old-raffle check and the notification run again next time.
		if(isLocationSwitch == false) {
			if(task != null) {
				task.cancel();
				task = null;
			}
			oldRaffleRewarded = false;
			showOldRaffleReward = false;
			isNotificationScheduled = false;
		}
	}

	public static void updateUserRaffleAssetPercetageMap(String key, Float value) {
		// A zero share removes an existing key. A zero for an absent key is stored as 0.
		if(value == 0 && userRaffleAssetPercetageMap.containsKey(key))
			userRaffleAssetPercetageMap.remove(key);
		else
			userRaffleAssetPercetageMap.put(key, value);
	}
	
	private static void refreshRaffleData() {
		
		//cancel pending raffle reward task
		if(task != null){
			task.cancel();
			task = null;
		}
		
		userRaffleAssetPercetageMap.clear();
		// notify the main popup to refresh its data
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_RAFFLE_MAIN_POPUP);
				if (popup != null && popup instanceof RafflePopup) {
					RafflePopup rafflePopup = (RafflePopup) popup;
					rafflePopup.refreshRaffleAssets();
				}
			}
		}, true);
	}
}
