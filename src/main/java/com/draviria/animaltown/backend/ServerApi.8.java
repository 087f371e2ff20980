package com.draviria.animaltown.backend;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerApi {
	/**
	 * Every call here returns without doing anything when SEND_ACTION_TO_SERVER is off. Otherwise
	 * it builds the request from key/value pairs plus current player state such as the XP level
	 * and the payer preference.
	 */
	public static class SocialServerApi{
		
		public static void getSocialDiff(GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007"), "flag", SocialConfig.NeighBorCompressionFlag) + AssetConfig.getHDFlagExt();
			makeCallToServer(action, url, notifier, null, true);
		}

        public static void getTeamChallengeDiff(GameServerNotifier notifier){
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                    return;
            ServerAction action = ServerAction.TEAM_CHALLENGE_DIFF;

            Season currentSeason = Season.currentSeason();
            // Falls back to the last ended season when none is running. If both are null, an empty
            // season value is sent.
            if(currentSeason == null){
                currentSeason = Season.lastEndedSeason();
            }
            String season = (currentSeason != null ? currentSeason.id : "");
            String challengeId = "";
            Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
            // Assumes the quest's first task exists and is a ChallengeTask; get(0) and the cast
            // throw otherwise. The challenge id is sent only while that quest is active and its
            // first task is a PIE_BAKER challenge, and is "" in every other case.
            if(firstChallengeQuest != null && ((ChallengeTask) firstChallengeQuest.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && firstChallengeQuest.isActiveQuest()){
                challengeId = firstChallengeQuest.id;
            }

            String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP)+AssetConfig.getHDFlagExt(),"&payer_flag=",User.getPreference("kiwi_payer_flag_007"), "&page_size",
                    GameParameter.pageSize + "", "&season", season, "&challenge_id", challengeId);
            makeCallToServer(action, url, notifier, null, true);
        }

        public static void getTeamInviteDiff(GameServerNotifier notifier){
            if (!ServerConfig.SEND_ACTION_TO_SERVER)
                return;
            ServerAction action = ServerAction.SOCIAL_TEAM_INVITE_DIFF;

            String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP)+AssetConfig.getHDFlagExt(),"&payer_flag=",User.getPreference("kiwi_payer_flag_007"));
            makeCallToServer(action, url, notifier, null, true);
        }

		public static void getUserAssets(GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			// Uses only the first random neighbor, so randomUsers must already hold at least one
			// entry before this is called.
			String url = ServerConfig.USER_ASSETS + "user_id=" + RandomNeighbor.randomUsers[0].userId;
			singleOutUrlInBatch(action, url, notifier, null, true);
		}
		
		public static void newKiwiUser(SocialUser socialUser, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			String alias = "Default";
			String email = User.getUserPreferences().getPrimaryEmail();
			String deviceId = User.getUserPreferences().getDeviceId();
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			String url = getUrl(action, null, "name", socialUser.getNetworkUserNameForServer(), "alias", alias, "email", email, "device_id", deviceId, "level_xp", User.getLevel(DbResource.Resource.XP), "profile_pic_id", socialUser.picture, "network_source", socialUser.networkSource, "user_id", User.getUserId());
			// The two newKiwiUser overloads are the only calls in this class that pass false as
			// the final async argument.
			makeCallToServer(action, url, notifier, null, false);
		}
		
		public static void newKiwiUser(String name, String alias, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			String email = User.getUserPreferences().getPrimaryEmail();
			String deviceId = User.getUserPreferences().getDeviceId();
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			String url = getUrl(action, null, "name", name, "alias", alias, "email", email, "device_id", deviceId, "level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, false);
		}
		
		public static void getKiwiRecommendedFriends(String userId, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
			String url = getUrl(action, null, "user_id" ,User.getUserId(), "kiwi_user_id", userId, "level_xp", User.getLevel(DbResource.Resource.XP), "&payer_flag=",User.getPreference("kiwi_payer_flag_007"));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void respondToGiftRequest(PendingSocialGift pendingSocialGift, GameServerNotifier notifier, SocialGift socialGift,
				int expiryTime, Map<DbResource.Resource, Integer> resourceDifferences) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_GIFT_ACCEPT;
			// The accept or decline status is sent together with the gift's type, name and
			// quantity. The caller's resource differences are included in the same URL.
			String url = getUrl(action, resourceDifferences, "accepted", pendingSocialGift.getStatus().getValue(), "user_social_gift_id", pendingSocialGift.getSocialGiftReqId(), "network_source", pendingSocialGift.getRequestingNeighbor().networkSource, "expiry_time", expiryTime, "type", socialGift.type, "name", socialGift.name, "quantity", socialGift.quantity, "level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void respondToNbrHelperRequest(PendingSocialNbrHelper pendingSocialNbrHelper, GameServerNotifier notifier, 
				SocialNeighborHelper socialNeighborHelper, int expiryTime, Map<DbResource.Resource, Integer> resourceDifferences) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_NBR_HELPER_ACCEPT;
			// nbr_count is the current size of the full neighbor list at the moment the response
			// is sent.
			String url = getUrl(action, resourceDifferences, "from_user_id",pendingSocialNbrHelper.fromUserId,"accepted", pendingSocialNbrHelper.getStatus().value,
					"user_social_nbr_helper_id", pendingSocialNbrHelper.socialNbrHelperReqId, "expiry_time", expiryTime, "type", socialNeighborHelper.type, "name", 
					socialNeighborHelper.name, "quantity", socialNeighborHelper.quantity, "nbr_count", SocialNeighbor.getAllNeighbors().size());
			makeCallToServer(action, url, notifier, null, true);		
		}
		
		/**
		 * Wraps the single neighbor in a list and relies on removeNeighbors for the
		 * SEND_ACTION_TO_SERVER check and the encoding.
		 */
		public static void removeNeighbor(SocialNeighbor socialNeighbor, GameServerNotifier notifier) {
			List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
			neighbors.add(socialNeighbor);
			removeNeighbors(neighbors, notifier);
		}
		
		/**
		 * The maximum ids passed in are sent as given, together with the neighbor compression
		 * flag.
		 */
		public static void newSocialNotification(int maxGlobalNbrId, int maxSocialGiftId, GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			String url = getUrl(action, null, "max_global_nbrid",maxGlobalNbrId, "max_social_gift_id",maxSocialGiftId, "flag",SocialConfig.NeighBorCompressionFlag);
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void removeNeighbors(List<SocialNeighbor> socialNeighbors, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			String neighbors = "";
			for (SocialNeighbor socialNeighbor : socialNeighbors) {
				// Each neighbor is encoded as "userId,networkUserId,source" with the source
				// lower-cased, and entries are separated by ':'. Two neighbors give
				// "12,a,x:34,b,y" once the trailing ':' is trimmed below.
				neighbors += socialNeighbor.userId+","+socialNeighbor.networkUserId+","+socialNeighbor.networkSource.toLowerCase()+":";
			}
			// Drops only the final ':' after the loop. An empty list leaves the value as "", so
			// the request still goes out with an empty neighbors field.
			if (neighbors != null && !neighbors.equals("")) {
				String finalVal = neighbors.substring(0, neighbors.lastIndexOf(":"));
				neighbors = finalVal;
			}
			ServerAction action = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
			String url = getUrl(action, "neighbors", neighbors, "level_xp", User.getLevel(DbResource.Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007"));
			singleOutUrlInBatch(action, url, notifier, null, true);
		}
		public static void respondToNeighborRequest(PendingSocialNeighbor socialNeighbor,
				GameServerNotifier notifier, int status) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
			// The caller supplies the response status as is; the neighbor count and payer flag are
			// read fresh for each call.
			String url = getUrl(action, "request_response", status, "network_source", socialNeighbor.networkSource, "to_user_ids", socialNeighbor.userId, "level_xp", User.getLevel(DbResource.Resource.XP), "nbr_count", SocialNeighbor.getAllNeighbors().size(),"payer_flag",User.getPreference("kiwi_payer_flag_007"));
			singleOutUrlInBatch(action, url, notifier, null, true);
		}
		
		public static void registerUser(SocialUser socialUser)
		{
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
			String url = getUrl(action, "network_source", socialUser.networkSource, "network_user_id", socialUser.networkUserId, "network_user_name", socialUser.getNetworkUserNameForServer(), "level_xp", User.getLevel(DbResource.Resource.XP), "profile_pic_id", socialUser.picture, "email", User.getUserPreferences().getPrimaryEmail());
			// Registration passes no notifier, so the caller gets no callback from this request.
			makeCallToServer(action, url, null, null, true);
		}
		
		public static void registerUserReturnInvite(SocialUser socialUser, GameServerNotifier notifier)
		{
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
			String url = getUrl(action, "network_source", socialUser.networkSource, "network_user_id", socialUser.networkUserId, "network_user_name", socialUser.getNetworkUserNameForServer(), "profile_pic_id", socialUser.picture, "email", User.getUserPreferences().getPrimaryEmail(), "level_xp", User.getLevel(DbResource.Resource.XP), "flag", SocialConfig.NeighBorCompressionFlag);
			makeCallToServer(action, url, notifier, null, true);
		}

        public static void inviteTeamMemberForNeighbor(TeamChallenge.TeamMember teamMember, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
            ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
            // Packs the team member's network id and user id into one comma-separated value, for
            // example "n1,42", rather than listing several recipients.
            String url = getUrl(action, "network_source", teamMember.networkSource, "to_network_user_ids", teamMember.networkUserId + "," + teamMember.userId, "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(DbResource.Resource.XP));
            makeCallToServer(action, url, notifier, null, true);
        }

        /**
         * Sends only when GCM is enabled and server actions are on. Parameters are concatenated as
         * they are given, and the common fields are appended last.
         */
        public static void sendGCMNotification(String to_user_ids, String title, String message, String type, Long teamId, String challengeid){
			if(Config.GCM_ENABLED){
				if(ServerConfig.SEND_ACTION_TO_SERVER){
					ServerAction action = ServerAction.GCM_SEND_NOTIFICATION;
					String url = ServerConfig.GCM_SEND_NOTIFICATION_URL;
					url += "&user_ids="+to_user_ids+"&title="+title+"&message="+message+"&type="+type+"&team_id="+teamId+"&challengeid="+challengeid;
					url += appendCommonFields();
					makeCallToServer(action, url, null, null, true);
				}
			}
        }

        public static void inviteFriends(SocialUser fromSocialUser, Set<SocialFriend> toSocialFriends, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			CommaList<String> to_network_user_ids = new CommaList<String>();
			CommaList<Integer> installed_list = new CommaList<Integer>();
			// Fills both lists in the same pass, so the installed flags stay index-aligned with
			// the ids. For friends A (installed) and B (not installed) this sends "A,B" and "1,0".
			for (SocialFriend socialFriend : toSocialFriends) {
				to_network_user_ids.add(socialFriend.networkUserId);
				if (socialFriend.getInstalled())
					installed_list.add(1);
				else
					installed_list.add(0);
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
			String url = getUrl(action, "network_source", fromSocialUser.networkSource,
					"to_network_user_ids", to_network_user_ids,
					"installed", installed_list,
					"nbr_count", SocialNeighbor.getNeighborSize(),
					"level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void giftNeighbors(Set<SocialNeighbor> socialNeighbors, SocialGift socialGift, GameServerNotifier notifier, int status ) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			CommaList<Long> to_user_ids = new CommaList<Long>();
			CommaList<String> network_source = new CommaList<String>();
			// Ids and network sources are added in the same iteration, so position i in one list
			// matches position i in the other.
			for (SocialNeighbor socialNeighbor : socialNeighbors) {
				to_user_ids.add(socialNeighbor.userId);
				network_source.add(socialNeighbor.networkSource);
			}
			ServerAction action = ServerAction.SOCIAL_SEND_GIFTS;
			String url = getUrl(action, "to_users", to_user_ids, "network_source", network_source, "name", socialGift.name, "type", socialGift.type, "quantity", socialGift.quantity, "expiry_time", socialGift.expiryTime, "social_gift_status", status, "nbr_count", SocialNeighbor.getNeighborSize(), "level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void requestNeighborHelper(Set<SocialNeighbor> socialNeighbors, SocialNeighborHelper socialNeighborHelper, GameServerNotifier notifier, Asset asset, int status ) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			CommaList<Long> to_user_ids = new CommaList<Long>();
			for (SocialNeighbor socialNeighbor : socialNeighbors) {
				to_user_ids.add(socialNeighbor.userId);
			}
			ServerAction action = ServerAction.SOCIAL_REQUEST_NBR_HELPER;
			String url = getUrl(action, "to_users", to_user_ids, "name", socialNeighborHelper.name, "type", socialNeighborHelper.type, "quantity", socialNeighborHelper.quantity, "expiry_time", socialNeighborHelper.expiryTime, "asset_id", asset.id, "asset_category", asset.assetCategory.name, "social_nbr_helper_status", status, "nbr_count", SocialNeighbor.getAllNeighbors().size());
			makeCallToServer(action, url, notifier, null, true);
		}
		
		public static void inviteDefaultFriend(SocialUser myUser, SocialNeighbor defaultFriend, GameServerNotifier notifier)
		{
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
			// Always targets the KIWI network and always marks the friend as installed. The
			// request goes through makeAsyncCallToServer instead of makeCallToServer.
			String url = getUrl(action, "network_source", SocialNetworkName.KIWI.getName(), "to_network_user_ids", defaultFriend.networkUserId, "friend_ids", defaultFriend.userId, "from_network_user_id", myUser.networkUserId, "installed", 1, "from_network_user_name", myUser.getNetworkUserNameForServer(), "level_xp", User.getLevel(DbResource.Resource.XP));
			makeAsyncCallToServer(action, url, notifier);
		}
		
		public static void validateKiwiId(String kiwiID, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_VALIDATE_KIWIID;
			String url = getUrl(action, "kiwi_id", kiwiID);
			makeCallToServer(action, url, notifier, null, true);
		}

		public static void searchNeighbours(String kiwiID, String email, GameServerNotifier notifier) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			ServerAction action = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
			String url = getUrl(action, "kiwi_id", kiwiID, "email", email);
			makeCallToServer(action, url, notifier, null, true);
		}

		/**
		 * The resource differences are folded into the URL together with a timestamp. The async
		 * flag is passed straight through to makeCallToServer.
		 */
		public static void takeAction(ServerAction action,
				Map<DbResource.Resource, Integer> resourceDifferences,
				String neighborUserId, boolean async) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER)
				return;
			switch(action){
			default:
				break;
			}
			
			String url = finalUrlWithResourcesAndTimestamp("", action,
					resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}
	}
	
	/**
	 * Builds its requests the same way as the social calls, with the same SEND_ACTION_TO_SERVER
	 * guard.
	 */
	public static class PlayerSegmentationServerApi{
		public static void getUpdatedPlayerSegmentationData(GameServerNotifier notifier){
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.PLAYER_SEGMENTATION_GET_UPDATED_SEGMENTS;
			String url = getUrl(action, null, "user_id", User.getUserId());
			makeCallToServer(action, url, notifier, null, true);
		}
	}
	
	/**
	 * Level timing and sale window updates. Each call is skipped when SEND_ACTION_TO_SERVER is
	 * off.
	 */
	public static class SalesAndFeatureServerApi {
		public static void setLevelTimeStamp(int level, long timeStamp,
				GameServerNotifier notifier, Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			
			ServerAction action = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
			// Sends the given timestamp along with the player's current XP level.
			String url = getUrl(action, null, "level_reached_time", timeStamp,
					"level_xp", User.getLevel(DbResource.Resource.XP));
			makeCallToServer(action, url, notifier, null, true);
		}

		public static void getLevelTimeStamp(int level,
				GameServerNotifier notifier, Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
			String url = getUrl(action, null, "level", level);
			singleOutUrlInBatch(action, url, notifier, null, true);
		}

		public static void setSalestartTime(FeaturesAndSale fas,
				long startTimeDelta, GameServerNotifier notifier,
				Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
			// The start time is sent as a delta for the given feature id, not as an absolute time.
			String url = getUrl(action, null, "features_id", fas.id,
					"start_time_delta", startTimeDelta);

			makeCallToServer(action, url, notifier, null, true);
		}

		public static void setSaleEndTime(FeaturesAndSale fas,
				GameServerNotifier notifier, Map<String, String> extraParameters) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}

			ServerAction action = ServerAction.SALES_AND_FEATURE_SET_END_TIME;
			String url = getUrl(action, null, "features_id", fas.id,"user_id",User.getUserId());
			makeCallToServer(action, url, notifier, null, true);
		}
	}
	
	/**
	 * Joins elements with commas and no trailing comma, so a list of 12 and 34 prints "12,34". An
	 * empty list falls back to ArrayList's own form, "[]", rather than an empty string.
	 */
	private static class CommaList<T> extends ArrayList<T> {
		public String toString() {
			String listString = "";
			for (T s : this)
				listString += s + ",";
			if (listString.length() > 0)
				return listString.substring(0, listString.length() - 1);
			else
				return super.toString();
		}
	}
}
