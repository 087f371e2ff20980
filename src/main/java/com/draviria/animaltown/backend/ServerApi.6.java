package com.draviria.animaltown.backend;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.util.UserPreference;
import java.util.List;
import java.util.Map;

public class ServerApi {

	/**
	 * Nesting counter: each disableSendingAbsResources needs a matching enableSendingAbsResources,
	 * and sending is allowed only when it is back at 0.
	 */
	private static int sendAbsResourcesDisableCount;

	private static String utmCampaign = "";
	private static String utmContent = "";
	private static String utmMedium = "";
	private static String utmSource = "";

	/**
	 * Guards the on/off toggling of single-URL mode in singleOutUrlInBatch, so two callers cannot
	 * interleave and switch the mode off under each other.
	 */
	private static Object changeBatchModeLock = new Object();

	private static String resourceUpdateURL(ServerAction action, boolean newSession) {
		String userId = User.getUserId();

		UserPreference userPref = User.getUserPreferences();
		String creationTime = User.getPreference("kiwi_creation_time_007", "");		
		// Runs before the utm_* fields below are concatenated, so the URL carries whatever it
		// leaves in them.
		initializeReferrerDetails();
		String appVersion = userPref.getAppVersion();
		String deviceId = userPref.getDeviceId();
		int osId = userPref.getSdkVersion();
		String connectionDetails = userPref.getConnectionDetails();
		String deviceManufacturer = userPref.getDeviceManufacturer();
		String deviceModel = userPref.getDeviceModel();
		String carrierName = userPref.getCarrierName();
		String payerFlag = User.getPreference("kiwi_payer_flag_007");
		long version = MarketVersion.getMarketVersion();
		String androidId = userPref.getAndroidId();

		// ServerConfig URLs are used as the query prefix, with "user_id=" appended directly, so
		// each constant must already end with its query separator.
		String url = ServerConfig.RESOURCE_UPDATE_URL + "user_id=" + userId
		+ "&version=" + version
		+ "&android_id=" + User.getUserPreferences().getAndroidId()
		+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
		+ "&new_session=" + newSession
		+ "&creation_time=" + creationTime
		+ "&utm_source=" + utmSource
		+ "&utm_campaign=" + utmCampaign
		+ "&utm_medium=" + utmMedium
		+ "&utm_content=" + utmContent
		+ "&app_version=" + appVersion
		+ "&device_id=" + deviceId
		+ "&os_id=" + osId
		+ "&conn_details=" + connectionDetails
		+ "&manufacturer=" + deviceManufacturer
		+ "&device_model=" + deviceModel
		+ "&carrier_name=" + carrierName
		+ "&payer_flag=" + payerFlag
		+ "&level_xp=" + User.getLevel(Resource.XP)
		+ AssetConfig.getHDFlagExt()
		+ "&android_id=" + androidId;

		// No resource map is passed here, unlike the takeAction paths that pass their differences.
		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, null);
		return completeURL;
	}

	private static String rewardsUpdateURL(ServerAction action, boolean newSession) {
		String userId = User.getUserId();

		UserPreference userPref = User.getUserPreferences();
		String creationTime = User.getPreference("kiwi_creation_time_007", "");		
		initializeReferrerDetails();
		String appVersion = userPref.getAppVersion();
		String deviceId = userPref.getDeviceId();
		int osId = userPref.getSdkVersion();
		String connectionDetails = userPref.getConnectionDetails();
		String deviceManufacturer = userPref.getDeviceManufacturer();
		String deviceModel = userPref.getDeviceModel();
		String carrierName = userPref.getCarrierName();
		String payerFlag = User.getPreference("kiwi_payer_flag_007");
		long version = MarketVersion.getMarketVersion();

		String url = ServerConfig.REWARDS_UPDATE_URL + "user_id=" + userId
		+ "&version=" + version
		+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
		+ "&new_session=" + newSession
		+ "&creation_time=" + creationTime
		+ "&utm_source=" + utmSource
		+ "&utm_campaign=" + utmCampaign
		+ "&utm_medium=" + utmMedium
		+ "&utm_content=" + utmContent
		+ "&app_version=" + appVersion
		+ "&device_id=" + deviceId
		+ "&os_id=" + osId
		+ "&conn_details=" + connectionDetails
		+ "&manufacturer=" + deviceManufacturer
		+ "&device_model=" + deviceModel
		+ "&carrier_name=" + carrierName
		+ "&payer_flag=" + payerFlag
		+ "&level_xp=" + User.getLevel(Resource.XP)
		+ AssetConfig.getHDFlagExt();

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, null);

		return completeURL;
	}

	private static String sendAbsResourcesToServerURL() {
		String userId = User.getUserId();
		// Absolute totals, not differences as in the exchange and action calls.
		final Map<Resource, Integer> resources = User.getResources();

		String resourceString = resourceStringAddingPendingAxe(resources);

		String url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL +
		"user_id=" + userId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt() +
		"&" + resourceString;
		return url;
	}

	private static String sendExchangeResourcesToServerURL(final Map<Resource, Integer> resourcesDifference) {
		String userId = User.getUserId();
		String url = ServerConfig.SEND_EXCHANGE_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt();

		// Each entry becomes one lowercased pair, for example Resource.XP mapped to -20 gives
		// "&xp=-20". An empty map leaves just the base URL.
		for (Map.Entry<Resource, Integer> entry : resourcesDifference.entrySet()) {
			String resourceString = "&" + entry.getKey() + "=" + entry.getValue();
			// Lowercases the whole segment, value included, not just the enum name.
			resourceString = resourceString.toLowerCase();
			url += resourceString;
		}
		return url;
	}

	public static boolean canSendAbsResources() {
		// Also held back while the UI stage still has doobers.
		return ServerApi.sendAbsResourcesDisableCount == 0 && !KiwiGame.uiStage.hasDoobers();
	}

	public static void disableSendingAbsResources() {
		ServerApi.sendAbsResourcesDisableCount++;
	}

	public static void enableSendingAbsResources() {
		// Never drops below 0, so an unmatched enable has no effect.
		if (ServerApi.sendAbsResourcesDisableCount > 0) {
			ServerApi.sendAbsResourcesDisableCount--;
		}
	}

	public static void disposeOnFinish() {
		// Clears every outstanding disable at once, whatever the nesting depth.
		sendAbsResourcesDisableCount = 0;
	}

	// Generic functions that manage server calls

	private static String socialActionUrl(ServerAction action, String communityNetwork, List<String> friendsList, List<String> giftsList) {
		String url = "";
		switch (action) {
		default:
			break;		
		}
		return url;
	}

	/**
	 * Single-URL mode is on only for this one call; the lock keeps the on, call, off sequence
	 * atomic.
	 */
	private static void singleOutUrlInBatch(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean isMandatoryAction) {
		synchronized (changeBatchModeLock) {
			KiwiGame.serverSyncManager.setSingleURLMode(true);
			makeCallToServer(action, url, notifier, batchUrlData, isMandatoryAction);
			KiwiGame.serverSyncManager.setSingleURLMode(false);
		}
	}

	// Kiwi specific

	public static void checkForExistingKiwiUser(GameServerNotifier notifier) {
		// When sending is switched off, nothing is sent and the notifier is never called.
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		final ServerAction actionType = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;
		makeCallToServer(actionType,
				getUrl(actionType,
						"user_id", User.getUserId(),
						"email", User.getUserPreferences().getPrimaryEmail(),
						"device_id", User.getUserPreferences().getDeviceId(),
						"level_xp", User.getLevel(Resource.XP),
						"network_source", "kiwi"
				),
				notifier,
				null,
				true);
	}

	public static void saveUserAssetProperties(UserAsset userAsset) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		final ServerAction actionType = ServerAction.SAVE_USER_ASSET_PROPERTIES;
		makeCallToServer(actionType,
				getUrl(actionType,
						"user_asset_id", userAsset.id
				) + "&" + userAsset.getPropertyNamesForUrl() + userAsset.getPropertyValuesForUrl(),
				null,
				null,
				true);
	}

	public static void takeAction(ServerAction action, List<UserAsset> userAssets, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		makeCallToServer(action, assetBOGOURL(action, userAssets, resourceDifferences, bogoratio),null,null, isMandatoryAction);
	}

	private static String assetBOGOURL(ServerAction action, List<UserAsset> userAssets, Map<DbResource.Resource, Integer> resourceDifferences,int bogoratio) {
		initializeReferrerDetails();
		String url = "";
		// An empty list leaves the URL empty. Only the friend_id suffix and the resource and
		// timestamp part are then built.
		int size = userAssets.size();
		if(size > 0 ) {
			String category = "";
			String inventoryFlag = "";
			String userAssetIds = "";
			String xPos = "";
			String yPos = "";
			String maxRegenerateCount = "";
			String assetStateId =	"";
			// The "thicket" and "bgs" fallbacks apply only to the first asset; later entries call
			// getAsset() directly.
			category = userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().id : "thicket";
			String assetCategory = userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().getAssetCategory().id : "bgs";
			// The inventory flag is taken from the first asset only and sent once for the whole
			// batch.
			inventoryFlag = userAssets.get(0).isInventoryItem() ? "1" : "0";
			userAssetIds += userAssets.get(0).id;
			// The first entry seeds each list so no leading comma appears. Two assets with ids 5
			// and 9 give "user_asset_id=5,9", and the i-th position in every list belongs to the
			// same asset.
			xPos += (int)userAssets.get(0).x;
			// The int cast truncates fractional positions, so 12.7 is sent as 12.
			yPos += (int)userAssets.get(0).y;
			maxRegenerateCount += userAssets.get(0).getAsset().maxRegenerateCount;
			assetStateId += (int)userAssets.get(0).getState().id;
			for(int i = 1;i<userAssets.size();i++){
				category += "," + userAssets.get(i).getAsset().id;
				userAssetIds += "," + userAssets.get(i).id;
				xPos += "," + (int)userAssets.get(i).x;
				yPos += "," + (int)userAssets.get(i).y;
				maxRegenerateCount += "," + userAssets.get(i).getAsset().maxRegenerateCount;
				assetStateId += "," + (int)userAssets.get(i).getState().id;
			}
			url = ServerConfig.PURCHASE_BOGO_ITEMS +"user_id=" + User.getUserId() + "&asset_id=" + category + "&user_asset_id=" + userAssetIds + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id=" + assetStateId
			+ "&max_regenerate_count=" + maxRegenerateCount + "&xpos=" + xPos+ "&ypos=" + yPos + "&level_xp=" + User.getLevel(Resource.XP)
			+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign+"&utm_medium=" + utmMedium+"&utm_content=" + utmContent+"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
			+ "&asset_category=" + assetCategory+"&sale_source=" +Asset.SaleSource.MARKET.getName()+ "&ratio=" + bogoratio + "&inventory_flag=" + inventoryFlag;
		}
		// Added when visiting a neighbor or in a neighbor village, so KiwiGame.visitingNeighbor
		// must be set in either case.
		url = KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage ? (url + "&friend_id=" + KiwiGame.visitingNeighbor.userId) : url;

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return completeURL;
	}
	public static void takeAction(ServerAction action, List<HelperActor> helperActor, PlaceableActor placeableActor, Map<DbResource.Resource, Integer> resourceDifferences, int bogoratio, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		makeCallToServer(action, helperBogoURL(action, helperActor, placeableActor, resourceDifferences, bogoratio),null,null, isMandatoryAction);
	}

	private static String helperBogoURL(ServerAction action, List<HelperActor> helperActorList, PlaceableActor placeableActor, Map<DbResource.Resource, Integer> resourceDifferences,int bogoratio) {
		initializeReferrerDetails();
		String url = "";
		int size = helperActorList.size();
		if(size > 0 ) {
			String id = "";
			String userAnimalHelperId = "";
			String xPos = "";
			String yPos = "";
			// Builds the same comma-joined, position-aligned lists as assetBOGOURL, using each
			// helper's base tile iso coordinates.
			id = helperActorList.get(0).getHelper().id+"";
			userAnimalHelperId = helperActorList.get(0).getUserAnimalHelper().id+"";
			xPos += (int)helperActorList.get(0).getBasePrimaryTile().isoX;
			yPos += (int)helperActorList.get(0).getBasePrimaryTile().isoY;
			for(int i = 1;i<helperActorList.size();i++){
				id += "," + helperActorList.get(i).getHelper().id;
				userAnimalHelperId += "," + helperActorList.get(i).getUserAnimalHelper().id;
				xPos += "," + (int)helperActorList.get(i).getBasePrimaryTile().isoX;
				yPos += "," + (int)helperActorList.get(i).getBasePrimaryTile().isoY;
			}
			url = ServerConfig.PURCHASE_BOGO_HELPER_URL +"user_id=" + User.getUserId() + "&helper_name=" + id + "&user_animal_helper_id=" + userAnimalHelperId + "&sale_source=" + Asset.SaleSource.MARKET.getName()
			+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&xpos=" + xPos+ "&ypos=" + yPos + AssetConfig.getHDFlagExt()  + "&level_xp=" + User.getLevel(Resource.XP)
			+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign+"&utm_medium=" + utmMedium+"&utm_content=" + utmContent+"&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&ratio=" + bogoratio;
		}

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		return completeURL;
	}

	public static void makeChunkDiffCall(int startRow, int endRow, GameServerNotifier notifier) {
		// Single-URL mode is set here without changeBatchModeLock.
		KiwiGame.serverSyncManager.setSingleURLMode(true);
		String url = ServerConfig.SERVER_BASE_URL + "/admin/chunk_get?start_row=" + startRow + "&end_row=" + endRow;
		// Sent asynchronously and without the SEND_ACTION_TO_SERVER check.
		makeAsyncCallToServer(ServerAction.ADD, url, notifier);
		KiwiGame.serverSyncManager.setSingleURLMode(false);
	}

	public static void takeAction(ServerAction action,
			Map<Resource, Integer> resourceDifferences, String activity,
			Map<String, String> extraParams, boolean isMandatoryAction) {
		
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		String url = ServerConfig.MINIGAME_RESOURCE_UPDATE_URL;
		// "jackpot" is matched case-insensitively and switches to the jackpot endpoint. Any other
		// minigame_id uses the minigame URL.
		if(extraParams != null && extraParams.containsKey("minigame_id") && extraParams.get("minigame_id").equalsIgnoreCase("jackpot"))
			url = ServerConfig.JACKPOT_RESOURCE_UPDATE_URL;
		url += "user_id=" + User.getUserId()+
			   "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
			   AssetConfig.getHDFlagExt() +
			   "&level_xp=" + User.getLevel(Resource.XP)+
			   "&activity_type=" + activity;
		
		// Keys and values are appended as-is, in the map's iteration order. Values containing '&'
		// or '=' would split into extra parameters.
		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		// The check is only whether visitingNeighbor is set, unlike assetBOGOURL, which checks the
		// visiting and neighbor-village flags.
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0),
				action, resourceDifferences);
		
		makeCallToServer(action, completeURL,null,null, isMandatoryAction);
	}
	
	public static void sendDiffAcknowledgement(String location, long version) {
		// Sent regardless of SEND_ACTION_TO_SERVER, as are the user preference calls below.
		String url = ServerConfig.DIFF_ACKNOWLEDGEMENT_URL + "user_id=" + User.getUserId() + "&location=" + location + "&uasset_version=" + version;

		makeAsyncCallToServer(ServerAction.DIFF_ACK, url, null);
	}
	
	public static void addOrUpdateBonusCenterData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// addBasicDataAndExtraParam already appends is_nbr_village, so it is not added again here.
		String url = addBasicDataAndExtraParam(ServerConfig.BONUS_CENTER_ADD, extraParams);

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void deleteBonusCenterData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		String url = addBasicDataAndExtraParam(ServerConfig.BONUS_CENTER_DELETE, extraParams);

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	/**
	 * The url argument must end in a query separator, because "user_id=" is appended directly to
	 * it. It returns the URL with the visiting neighbor id and is_nbr_village already added.
	 */
	public static String addBasicDataAndExtraParam(String url, Map<String, String> extraParams) {
		String resourceString = "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);
		url += resourceString;

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);
		
		return url;
	}
	
	public static void raffleTakeAction(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		String url = ServerConfig.RAFFLE_UPDATE_URL +
		   			 "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}

		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), 
				action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void raffleAddToInventory(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		String url = ServerConfig.RAFFLE_INVENTORY_URL +
		   			 "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url 
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), 
				action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void raffleReset(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, Map<DbResource.Resource, Integer> resourceDifferences, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		String url = ServerConfig.RAFFLE_RESET_URL +
		   			 "user_id=" + User.getUserId() +
		   			 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		   			 AssetConfig.getHDFlagExt() +
		   			 "&level_xp=" + User.getLevel(Resource.XP);

		if(extraParams != null && extraParams.size() > 0){
			for (Map.Entry<String,String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}
		
		url = KiwiGame.visitingNeighbor != null ? (url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId) : url;
		
		String completeURL = finalUrlWithResourcesAndTimestamp(
				url 
				+ "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), 
				action, resourceDifferences);

		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}
	
	public static void addUserPreferencesOnServer(String key, String val, boolean isMandatoryAction) {
		// key and val go into the URL unencoded.
		String url = ServerConfig.USER_PREFERENCE_SAVE_URL +
	   			 "user_id=" + User.getUserId() +
	   			 "&key=" + key +
	   			 "&val=" + val;
		makeCallToServer(ServerAction.USER_PREFERENCE_ADD,url, null, null, isMandatoryAction);
	}

	public static void deleteUserPreferencesOnServer(String key, boolean isMandatoryAction) {
		String url = ServerConfig.USER_PREFERENCE_DELETE_URL +
	   			 "user_id=" + User.getUserId() +
	   			 "&key=" + key;
		makeCallToServer(ServerAction.USER_PREFERENCE_DELETE,url, null, null, isMandatoryAction);
	}

	public static void addCaptainPass(UserFeatureMetaData ufMetaData, ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams, boolean isMandatoryAction) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		// Ends with '&' so that "user_id=" from addBasicDataAndExtraParam joins cleanly. The
		// ADD_CAPTAIN_PASS base is then put in front of the whole string.
		String url = "value="+ufMetaData.getValue()+"&feature_type=captainpass&";
		url = ServerConfig.ADD_CAPTAIN_PASS + addBasicDataAndExtraParam(url, extraParams);

		String completeURL = finalUrlWithResourcesAndTimestamp(url, action, null);
		makeCallToServer(action, completeURL, notifier, null, isMandatoryAction);
	}

}
