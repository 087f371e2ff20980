package com.draviria.animaltown.backend;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.GameAsyncTaskNotifier;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.social.data.SocialUser;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Builds query-string URLs from the current user state and sends them to the game server. Most
 * methods return without sending anything when ServerConfig.SEND_ACTION_TO_SERVER is false.
 */
public class ServerApi {

	//**** Trail Sweeper ***
	public static void takeTrailSweeperAction(ServerAction action, Map<String, String>extraParams, GameServerNotifier notifier ) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		// The base URL constant must already end with its query separator, because "user_id=" is
		// appended straight onto it.
		String url=ServerConfig.TRAILSWEEPER_GET_MAP_DATA+"user_id="+User.getUserId();
		// getHDFlagExt() is joined directly onto the payer flag value, with no "&" added here.
		url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
		url += "&level_xp=" + User.getLevel(Resource.XP);
		if(extraParams != null && extraParams.size() > 0)
		{
			// Entries follow the map's iteration order, and a key that repeats one of the fixed
			// keys above is sent twice.
			for (Entry <String, String> currentEntry : extraParams.entrySet()) {
				url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
			}
		}
		// The neighbor id is sent only when a neighbor is set, while is_nbr_village is always sent
		// as 1 or 0.
		if(KiwiGame.visitingNeighbor != null)
			url+= "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
		url += "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 :0);
		// This overload skips finalUrlWithResourcesAndTimestamp and is always async through the
		// batch path, unlike the store-progress overload below.
		ServerApi.singleOutUrlInBatch(action, url,notifier, null, true);
	}
	
	/**
	 * Stores node progress. There is no notifier, so the server's response is never handed back to
	 * a caller.
	 */
	public static void takeTrailSweeperAction(ServerAction action, Map<String,String> extraParams, boolean async) {
	    if(!ServerConfig.SEND_ACTION_TO_SERVER)
	        return;
	    
	    String url = ServerConfig.TRAILSWEEPER_STORE_NODE_PROGRESS + "user_id=" + User.getUserId();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
        url += "&level_xp=" + User.getLevel(Resource.XP);
        
        if(extraParams != null && extraParams.size() > 0) {
            for (Entry <String, String> currentEntry : extraParams.entrySet()) {
                url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
            }
        }
        if(KiwiGame.visitingNeighbor != null)
            url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        
        url += "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);
        // Resources and timestamp go on last, with no resource diff.
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        makeCallToServer(action, url, null, null, async);
	}
	
	/**
	 * Same parameters as the store-progress call, sent to the reset endpoint.
	 */
	public static void takeTrailSweeperResetMapAction(ServerAction action, Map<String,String> extraParams, boolean async) {
        if(!ServerConfig.SEND_ACTION_TO_SERVER)
            return;
        
        String url = ServerConfig.TRAILSWEEPER_RESET_MAP + "user_id=" + User.getUserId();
        url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
        url += "&level_xp=" + User.getLevel(Resource.XP);
        
        if(extraParams != null && extraParams.size() > 0) {
            for (Entry <String, String> currentEntry : extraParams.entrySet()) {
                url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
            }
        }
        if(KiwiGame.visitingNeighbor != null)
            url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        
        url += "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);
        url = finalUrlWithResourcesAndTimestamp(url, action, null);
        makeCallToServer(action, url, null, null, async);
    }
	
	//** Amazon Purchase Logic **/
	public static void takeAmazonPurchaseAction(ServerAction action, Map<String, String>extraParams, boolean async, GameServerNotifier notifier) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		String url = "";
		// Only the five purchase actions select an endpoint here.
		switch(action){
		case AMAZON_PURCHASE_CREATE:{
			url = ServerConfig.AMAZON_PURCHASE_CREATE_URL;
			break;
		}
		case AMAZON_PURCHASE_UPDATE_STATUS:{
			url = ServerConfig.AMAZON_PURCHASE_UPDATE_STATUS_URL;
			break;
		}
		case AMAZON_PURCHASE_VERIFY_RECEIPT:{
			url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
			break;
		}
		case AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT:{
			url = ServerConfig.AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
			break;
		}
		case AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT:{
			url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;
			break;
		}
		default:
			break;
		}
		url += "user_id=" + User.getUserId();
		url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + AssetConfig.getHDFlagExt();
		url += "&level_xp=" + User.getLevel(Resource.XP);
		if(extraParams != null && extraParams.size() > 0)
		{
			for (Entry <String, String> currentEntry : extraParams.entrySet()) {
				url += "&" + currentEntry.getKey() + "=" + currentEntry.getValue();
			}
		}

		
		if(KiwiGame.visitingNeighbor != null)
			url += "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
		// Same 0/1 flag as the other calls, with the condition written the other way round.
		url += "&is_nbr_village=" + ((!KiwiGame.isNeighborVillage) ? 0 : 1);
		// Unlike the trail sweeper map call, the caller's async choice is passed through.
		ServerApi.singleOutUrlInBatch(action, url, notifier, null, async);
	}

	
	//Updates the sell flag of an asset
	public static void updateSellFlag(UserAsset userAsset) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		// This URL has no HD flag, resources or timestamp.
		String url=ServerConfig.UPDATE_SELL+"user_id="+User.getUserId()+
		"&payer_flag="+User.getPreference("kiwi_payer_flag_007") +
		"&sell="+userAsset.getSell()+
		"&user_asset_id="+userAsset.id +
		"&level_xp="+User.getLevel(Resource.XP);
		// Sent under SOCIAL_NEW_KIWI_USER with no notifier.
		ServerApi.makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);//we dont care for response
	}
	
	//Buys an asset from another player
	public static void buyAssetFromPlayer(UserAsset userAsset, Map<Resource, Integer> resourcesDiff) {
		// The position is always sent as 0,0.
		String url=ServerConfig.USER_SELL+"user_id="+User.getUserId()+
				"&asset_id="+userAsset.getAsset().id+
				"&user_asset_id="+userAsset.id +
				"&inventory_flag="+((userAsset.isInventoryItem())?"1":"0") +
				"&happiness="+userAsset.getHappinessCount()+
				"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+
				"&asset_state_id="+userAsset.getState().id +
				"&xpos="+0 +
				"&ypos="+0 +
				"&level_xp="+User.getLevel(Resource.XP) +
				AssetConfig.getHDFlagExt();
		// Either flag requires KiwiGame.visitingNeighbor to be set, since its userId is read here
		// without a null check.
		if(KiwiGame.isVisitingNeighbor||KiwiGame.isNeighborVillage)
			url+="&from_user_id="+KiwiGame.visitingNeighbor.userId;
		// The result of resourceString for the diff follows after an "&".
		url+="&"+ resourceString(resourcesDiff);
		ServerApi.makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);//we dont care for response
	}
	
	//** Bingo APIs ***
	public static void purchaseBingoTicket(long userTicketId,int bingoId, int roundId,String nums,String name) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		String url = ServerConfig.BINGO_TICKET_PURCHASE+"user_id="+User.getUserId() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				"&name=" + name + 
				"&nums=" + nums +
				"&bingo_id=" + bingoId +
				"&round_id=" + roundId +
				"&user_ticket_id=" +userTicketId;
		url = finalUrlWithResourcesAndTimestamp(url, ServerAction.BINGO_TICKET_PURCHASE, null);
		ServerApi.makeCallToServer(ServerAction.BINGO_TICKET_PURCHASE, url, null, null, true);//we dont care for response
	}
	
	public static void getBingoWinner(GameServerNotifier notifier, int bingo, int round) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		String url = ServerConfig.BINGO_WINNERS+"user_id="+User.getUserId() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				"&bingo=" + bingo + "&round=" + round;
		url = finalUrlWithResourcesAndTimestamp(url, ServerAction.BINGO_WINNERS, null);
		ServerApi.makeCallToServer(ServerAction.BINGO_WINNERS, url, notifier, null, true);
	}
	
	public static void markRewarded(int bingo, int round) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		String url = ServerConfig.BINGO_MARK_REWARDED+"user_id="+User.getUserId() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				"&bingo=" + bingo + "&round=" + round;
		url = finalUrlWithResourcesAndTimestamp(url, ServerAction.BINGO_MARK_REWARDED, null);
		ServerApi.makeCallToServer(ServerAction.BINGO_MARK_REWARDED, url, null, null, true);//we dont care for response
	}

	public static void validateText(String message, GameServerNotifier notifier) {
	}

	public static void getLatestMessages(Long lastMessageId, Long lastRequestUpdatedAt, GameAsyncTaskNotifier notifier) {
	}

	


	public static class IndividualChallengeServerApi {

		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
													Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, int ratingGiven, String challengeId, String season, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			// With an empty prefix, the query starts with whatever addBasicDataAndExtraParam
			// produces.
			String url = ServerConfig.INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);

			// These three parameters are appended after finalUrlWithResourcesAndTimestamp, so they
			// follow the resource and timestamp part. challenge_id is left out when null or empty,
			// but season is always sent, as the text "null" when season is null.
			url += "&rating_given=" + ratingGiven;
			if(null != challengeId && challengeId.length() > 0) {
				url += "&challenge_id=" + challengeId;
			}

			url += "&season=" + season;

			ServerApi.makeCallToServer(action, url, notifier, null, async);

		}



		public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
													Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			String url = ServerConfig.INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);
			ServerApi.makeCallToServer(action, url, notifier, null, async);
		}
	}

	public static class GeneratorBoostServerApi {

		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
														  Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			String url = ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);
			ServerApi.makeCallToServer(action, url, notifier, null, async);
		}

		public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier notifier,
													 Map<String, String>extraParams, Map<Resource, Integer> resourcesDiff, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			String url = ServerConfig.GENERATOR_BOOST_DELETE_FEATURE_META_DATA + ServerApi.addBasicDataAndExtraParam("", extraParams);

			url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,resourcesDiff);
			ServerApi.makeCallToServer(action, url, notifier, null, async);
		}
	}

	public static void expireCaptainPass(ServerAction action, GameServerNotifier notifier,
			Map<String, String> extraParams, boolean async) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		// The prefix ends in "&" so the helper's output follows it directly.
		String captainPassFeatureStart = "feature_type=captainpass&";
		String url = ServerConfig.EXPIRE_CAPTAIN_PASS
				+ ServerApi.addBasicDataAndExtraParam(captainPassFeatureStart, extraParams);

		url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action, null);
		ServerApi.makeCallToServer(action, url, notifier, null, async);
	}
	
	public static void verifyCaptainPass(String orderId, ServerAction action, GameServerNotifier notifier, 
			Map<String, String> extraParams, boolean async) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		// A null orderId is sent as the text "null".
		String captainPassFeaturePrefix = "orderId=" + orderId + "&feature_type=captainpass&";
		String url = ServerConfig.VERIFY_CAPTAIN_PASS
				+ ServerApi.addBasicDataAndExtraParam(captainPassFeaturePrefix, extraParams);

		url = ServerApi.finalUrlWithResourcesAndTimestamp(url, action,null);
		ServerApi.makeCallToServer(action, url, notifier, null, async);
	}
	
	//RAID Kraken handling
	public static void getKrakensToShow(final String challenge_id,final GameServerNotifier notifier) {
		// Unlike the other endpoints, user_id is joined with a leading "&", so GET_KRAKENS_URL
		// must already carry the start of its query string. The kraken calls do not check
		// SEND_ACTION_TO_SERVER and always go through makeAsyncCallToServer.
		String url = ServerConfig.GET_KRAKENS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challenge_id;
		ServerApi.makeAsyncCallToServer(ServerAction.GET_KRAKENS, url, notifier);
	}
	
	public static void getRaidPendingRewards(final String challenge_id,final GameServerNotifier notifier) {
		String url = ServerConfig.GET_RAID_PENDING_REWARDS_URL + "&user_id=" + User.getUserId()
		+ "&challenge_id=" + challenge_id;
		ServerApi.makeAsyncCallToServer(ServerAction.GET_PENDING_REWARDS, url, notifier);
	}
	
	public static void createNewKraken(long userKrakenId,String krakenId, int max_people_seeing,String challenge_id,long endTime,String status) {
		// Stays empty when the user has no preferred social identity.
		String userName="";
		SocialUser user = User.PreferredUserSocialIdentity();
		if(user != null)
		{
		   userName = user.getNetworkUserName();
		}
	    String url = ServerConfig.CREATE_KRAKEN_URL + "user_kraken_id=" + userKrakenId + "&user_name=" + userName + "&user_id=" + User.getUserId() + "&challenge_id=" + challenge_id + "&end_time=" + endTime + 
	    		"&kraken_id=" + krakenId + "&kraken_status=" + status + "&max_people_seeing="+max_people_seeing ;
	    ServerApi.makeAsyncCallToServer(ServerAction.CREATE_KRAKEN, url, null);
	}
	
	public static void feedKraken(long userKraken,int feedAmount,String challenge_id) {
		String url = ServerConfig.FEED_KRAKEN_URL + "user_id=" + User.getUserId() + "&feed=" + feedAmount + "&challenge_id="
	      + challenge_id + "&user_kraken_id=" + userKraken;
		ServerApi.makeAsyncCallToServer(ServerAction.FEED_KRAKEN, url, null);
	}
	public static void updateKrakenStatus(UserKraken uKraken,GameServerNotifier notifier)
	{
		// The status goes by its name, and the key here is challengeId, not challenge_id as in the
		// other kraken calls.
		String url = ServerConfig.UPDATE_KRAKEN_STATUS_URL + "user_id=" + User.getUserId()
		+ "&user_kraken_id=" + uKraken.getUser_kraken_id() + "&status=" + uKraken.getStatus().getName() + "&challengeId=" + uKraken.getChallenge_id();
		ServerApi.makeAsyncCallToServer(ServerAction.UPDATE_KRAKEN_STATUS, url, notifier);
	}
	public static void expireKraken(long userKraken) {
	 	String url = ServerConfig.EXPIRE_KRAKEN_URL + "user_id=" + User.getUserId() + "&user_kraken_id=" + userKraken;
	 	ServerApi.makeAsyncCallToServer(ServerAction.EXPIRE_KRAKEN, url, null);
	}
	
	
}
