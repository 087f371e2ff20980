/*
 * Holds a user's state in public fields, one array or value per user table or server setting,
 * which the json-io JsonWriter and JsonReader map by field name, as main shows with an empty
 * wrapper. update writes the data through MarketWrapper's update for a given database using this
 * object's version, then applies each A/B test wrapper the same way and stores the test ids in
 * user preferences. display prints resources and assets in debug builds. If an update fails on a
 * non-desktop device, it logs whether the database file exists, clears the application database
 * and rethrows.
 */
package com.draviria.animaltown.db;

import com.cedarsoftware.util.io.android.JsonReader;
import com.cedarsoftware.util.io.android.JsonWriter;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.bingo.BingoWinner;
import com.draviria.animaltown.bingo.UserBingoTicket;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAnimalHelpersProperties;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.events.UserDetail;
import com.draviria.social.UserSocialData;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.SocialUser;
import com.draviria.social.data.TownVisit;

import java.io.File;

public class UserDataWrapper extends MarketWrapper {
	public UserAsset[] userAssets;
	public UserCollectable[] userCollectables;
	public UserExpansion[] userExpansions;
	public UserResource[] userResources;
	public UserChallenge[] userChallenges;
	public UserAnimalHelper[] userAnimalHelpers;
	public UserAnimalHelpersProperties[] userAnimalHelpersProperties;
	public UserQuest[] userQuests;
	public UserQuestTask[] userQuestTasks;
	public UserValue[] userValues;
	public UserSocialGift[] userSocialGifts;
	public UserNeighborGift[] userNeighborGifts;
	public Reward[] rewards;
	public BingoWinner[] bingoWinners;
	public UserBingoTicket[] userBingoTickets;
	public PendingSocialGift[] pendingSocialGifts;
	public AllNeighborsDetail[] userAllNeighborDetails;
	
	
	public Integer[] userSegmentAction;
	public int segmentEndTime = 1420721405;
	
	public SocialUser[] userSocialProfiles;
	public UserSocialData userSocialData;
	public UserSeason[] userSeasons;
	public int userRating = 0;
	public String userLevels;
	public String neighborLevel;
	public String neighborStat;
	public TeamPlayerRank[] aroundMe;
	public UserChallengeRank[] userChallengeRanks;
	public long neighborRank;
	public int neighborRating;
	public String userShard;
	public String userSocialShard;
	public String userAnimalCitizens;
	public int trophiesForMyTier;
	public int trophiesForAboveTier;
	
	public SellAsset[] sellAssets;
	public UserTeamInvite[] userTeamInvites;
	public TeamChallenge[] teamChallenges;
	public long userAssetVersion;
	public long userAssetVersionCS;
	public long maxUserTeamIdOnServer;
	public int hackerFlag;
	public long maxUserAssetIdOnServer;
	public String payerFlag;

	public TownVisit[] pendingAcknowledgedTownVisits;
	public PendingSocialNbrHelper[] pendingSocialNbrHelpers;
	/**
	 * The same version number is passed to the base update and to every A/B test update.
	 */
	public int version;
	public UserFeatureMetaData [] userFeatureMetaDatas;
	public UserDailyBonus userDailyBonus;
	public UserDetail userDetail;
	public UserRequestLog userRequestLog;
	public Long serverEpochTimeAtSessionStart;
	public String userCreationtime;
	/**
	 * Each entry is a MarketWrapper of its own, applied after the base data, so its rows are
	 * written after the base rows for the same tables.
	 */
	public MarketWrapper[] abTestData;
	public String abTestIds;
	public UserFeaturesAndSale[] userFeaturesAndSales;
	public String[] randomUsers;

	public long daysSincePayment;
	
	public static void main(String[] a) {
		UserDataWrapper userGameWrapper = new UserDataWrapper();

		
		// Serializes the wrapper with all its default field values, such as userRating 0 and null
		// arrays.
		String data = JsonWriter.toJson(userGameWrapper);
		EventLogger.GENERAL.debug(data);
		EventLogger.GENERAL.debug(" Another Example ");

		UserDataWrapper emptyWrapper = (UserDataWrapper) JsonReader.toJava("{}", Config.DEBUG);
		// The null check only logs; a null result is not treated as an error.
		if (emptyWrapper == null)
			EventLogger.GENERAL.debug("market wrapper is null");
	}
	
	@Override
	public void display() {
		super.display();
		// Nothing prints unless debug is on and userResources is non-null, and the asset listing
		// sits inside the same block, so a null userResources also hides the assets.
		if(Config.DEBUG && userResources != null){
			for (UserResource userResource : userResources) {
				System.out.println("[UserResource: resource: " + userResource.id + ", quantity: " + userResource.quantity);
			}
		
			super.display();
			if(userAssets != null){
				for (UserAsset userAsset : userAssets) {
					// Assets whose getAsset() returns null are left out of the output.
					if(userAsset.getAsset() != null){
						System.out.println("[UserAsset: asset: " + userAsset.getAsset().id + ", state: " + 
								userAsset.id + " , xpos:" + (int)userAsset.x+ ", ypos:" + (int)userAsset.y +  " count::: " + userAsset.getRegenerateCount()+" maxcount:: "+userAsset.getMaxRegenerateCount()+" ]" );
					}
				}
			}
		}
	}
	

	/**
	 * A non-static inner class, so each instance keeps a reference to its enclosing
	 * UserDataWrapper.
	 */
	public class UserChallengeRank{
		public String challengeId;
		public int rank;
	}
	
	/**
	 * Returns true if the base update or any A/B test update returned true, and false when a
	 * failure is caught on desktop.
	 */
	public boolean update(GenericDbHelper.DbType dbType) {
		try{
			boolean val = super.update(dbType, version);
			// Apply A/B test data, if any, and save it into db.
			if (abTestData != null && abTestData.length > 0 && !com.draviria.animaltown.backend.ServerConfig.COPY_DATABASE_TO_SDCARD) {
				for (MarketWrapper abTest : abTestData) {
					boolean tempVal = abTest.update(dbType, version);
					// tempVal is computed before the OR, so every test is applied even after val
					// becomes true; for example, base false, first test true and second false
					// gives true.
					val = (val || tempVal) ? true : false;
				}
				User.getUserPreferences().put("ab_test_ids", abTestIds);
			}
			return val;
		}catch (Exception e) {
			// Only non-desktop modes log the database path and whether its file exists, clear the
			// application database and rethrow as a RuntimeException; desktop returns false.
			if(!(KiwiGame.deviceApp.getGameMode() == Config.GameMode.DESKTOP)){
				String msg = (new File(KiwiGame.deviceApp.getGameDatabasePath())).exists() ? "DB Exists : " : "DB Doesn't Exists : ";
				
				AndroidCustomLogger.getInstance().log(msg+ KiwiGame.deviceApp.getGameDatabasePath());
				AndroidCustomLogger.getInstance().log(msg+ KiwiGame.deviceApp.getGameDatabasePath());
				AndroidCustomLogger.getInstance().handleException(e);
				// The database is cleared before the rethrow, so the caller gets the exception
				// after the data is already gone.
				KiwiGame.deviceApp.clearApplicationDataBase();
				throw new RuntimeException(e);
			}
			return false;
		}
	}
}
