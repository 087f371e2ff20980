package com.draviria.animaltown.db.support;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerSyncServiceTest;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Critter;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.core.assets.AssetConfig;
import com.draviria.db.PendingDownload;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AssetHelper extends GenericDbHelper {

	public static List<AssetCritter> getAssetCritters(Critter critter) {
		return getAll(getAssetCritterDao(), AssetCritter.CRITTER_COLUMN_NAME,
				critter.id);
	}

	public static AssetFamily getAssetFamily(Asset asset, int level) {
		AssetFamily assetFamily = getFirst(getAssetFamilyDao(),
				AssetFamily.COLUMN_ASSET_ID, asset.id,
				AssetFamily.COLUMN_LEVEL, Integer.toString(level));
		return assetFamily;
	}

	public static List<FamilyCitizen> getCitizensOfFamily(String familyId) {
		List<FamilyCitizen> familyCitizen = getAll(getFamilyCitizenDao(),
				FamilyCitizen.COLUMN_FAMILY_ID, familyId);
		return familyCitizen;
	}

	public static Citizen getCitizens(String citizenId) {
		Citizen citizen = getFirst(getCitizenDao(),
				Citizen.COLUMN_CITIZEN_ID, citizenId);
		return citizen;
	}

	public static List<QuestDependency> getQuestDependencies(String questId,
			DbType dbType) {
		return getAll(getDao(dbType, QuestDependency.class), "quest_id",
				questId);
	}

	public static List<QuestDependency> getQuestDependencies(String questId) {
		return getQuestDependencies(questId, DbType.GAME_DB);
	}

	/**
	 * Retrieves the quests that do not depend on any other quest.
	 */
	public static List<Quest> getFirstQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		try {
			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao()
					.queryBuilder();
			// Root quests are the dependency rows whose dependson_quest_id is NULL. Nothing is
			// deduplicated here, so a quest listed twice appears twice.
			qb.where().isNull("dependson_quest_id");
			List<QuestDependency> list = qb.query();
			for (QuestDependency d : list) {
				if (d.quest == null) {
					d.refresh();
				}
				Quest quest = getQuest(d.quest);
				if (quest != null)
					quests.add(quest);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}

	public static List<Quest> getQuestsStartWith(String questId) {
		List<Quest> quests = new ArrayList<Quest>();
		try {
			QueryBuilder<Quest, String> qb = getQuestDao().queryBuilder();
			// This is a SQL LIKE prefix match, so '%' or '_' inside questId act as wildcards. The
			// results are sorted by quest_id ascending.
			qb.where().like("quest_id", questId + "%");
			qb.orderBy("quest_id", true);
			quests = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}

	/**
	 * Retrieves dependent quests for the quest specified by {@code questId}.
	 */
	public static List<Quest> getDependentQuests(String questId) {
		List<Quest> quests = new ArrayList<Quest>();
		// -1 turns the LE chain filter off. Only the quest id checked below sets a start index, so
		// children of every other quest are never filtered this way.
		int leChainNo = -1;
		if (questId.equals("026_treasure_pleasure")) {
			try {
				// The parameter is read with "1" as its default. Any failure to read or parse it
				// leaves the filter off instead of aborting the lookup.
				leChainNo = Integer.parseInt(GameParameter.GameParam.LE_START_INDEX.getValue(1 + ""));
			} catch (Exception e) {
				if(Config.DEBUG) {
					e.printStackTrace();
				}
				leChainNo = -1;
			}
		}

		try {
			// The parent quest is loaded once, because its dsi decides which children may follow
			// it.
			Quest serviutQuest = getQuest(questId);
			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao()
					.queryBuilder();
			qb.where().eq("dependson_quest_id", questId);
			List<QuestDependency> list = qb.query();
			for (QuestDependency d : list) {
				// The quest field may not be loaded yet. The refresh reads it from the row before
				// it is used as a prefix test and a lookup key.
				if (d.quest == null) {
					d.refresh();
				}
				// Skip LE chain quests below the configured start index
				if (leChainNo >= 0 && d.quest.startsWith("LE") && Quest.getLeChainNumber(d.quest) < leChainNo)
					continue;
				Quest quest = getQuest(d.quest);
				// A child is dropped if it is already in the list. When dsi is enabled, the child
				// is also dropped if the parent quest is missing, or if the parent's dsi is 0 and
				// the child's is not. For example, a parent with dsi 0 keeps a child with dsi 0
				// but skips one with dsi 2.
				if (quest != null && !quests.contains(quest)
						&& (!GameParameter.dsiEnabled
								|| (GameParameter.dsiEnabled
										&& serviutQuest != null && (serviutQuest.dsi != 0 || quest.dsi == 0))))
					quests.add(quest);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}

	public static List<String> getDependsOnQuests(String questId) {
		// In test mode with no dependency DAO available, null is returned before any query is
		// attempted.
		if (ServerSyncServiceTest.performTest  && getQuestDependencyDao() == null) {
			return null;
		}
		// Null means the query failed, while an empty list means the quest has no prerequisites.
		List<String> quests = null;
		try { 
			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao()
					.queryBuilder();
			// Only this column is selected, so a row without it is refreshed to read the full
			// record.
			qb.selectColumns("dependson_quest_id");
			qb.where().eq("quest_id", questId);
			List<QuestDependency> list = qb.query();
			if (list != null) {
				quests = new ArrayList<String>();
				for (QuestDependency d : list) {
					if (d.getDependsOnQuestId() == null) {
						d.refresh();
					}
					// Rows whose dependency is still null after the refresh mark a root quest and
					// add nothing.
					if (d.getDependsOnQuestId() != null)
						quests.add(d.getDependsOnQuestId());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}

	public static Level getLevelObject(int level, DbResource.Resource res) {
		try {
			QueryBuilder<Level, Integer> qb = getLevelDao().queryBuilder();
			Where<Level, Integer> where = qb.where();
			where.eq("resource_id", res.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> list = qb.query();
			// Only the first match of resource and level is used. The result is null when there is
			// no match or the query fails.
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
/**
 * Same lookup as getLevelObject, but SQL errors are passed on to the caller.
 */
	public static Level getLevelObjectSanity(int level, DbResource.Resource res) throws SQLException {
		try {
			QueryBuilder<Level, Integer> qb = getLevelDao().queryBuilder();
			Where<Level, Integer> where = qb.where();
			where.eq("resource_id", res.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}else{
				return null;
			}
		} catch (SQLException e) {
			// Unlike the two-argument overload, SQL errors reach the caller here. An empty result
			// still returns null.
			throw e;
		}
	}
	public static Level getLevelObject(int level, DbResource.Resource res, boolean raiseException) {
		try {
			QueryBuilder<Level, Integer> qb = getLevelDao().queryBuilder();
			Where<Level, Integer> where = qb.where();
			where.eq("resource_id", res.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> list = qb.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (Exception e) {
			if (raiseException) {
				// The new exception carries the original stack trace but neither its message nor
				// its cause. This catch covers every Exception, including one raised by a null
				// resource.
				RuntimeException re = new RuntimeException();
				re.setStackTrace(e.getStackTrace());
				throw re;
			}
			e.printStackTrace();
		}
		return null;
	}
	public static int getDailyBonusCount() {
		GameParameter gameParameter = getGameParameter("daily_bonus_count");
		if (gameParameter != null)
			return Integer.parseInt(gameParameter.value);
		return 0;
	}

	public static double getSpeedUpPerHourCost(String source) {
		double perHourSpeedUpCost = 0;
		// The value is resolved per source with the configured default. A null result leaves the
		// cost at 0.
		String val = GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getValue(source, Config.DEFAULT_SPEEDUP_COST);
		if (val != null) {
			perHourSpeedUpCost = Double.parseDouble(val);
		}
		return perHourSpeedUpCost;
	}

	public static double getSpeedUpPerMinCost(String source) {
		double perMinSpeedUpCost = 0;
		String val = GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getValue(source, Config.DEFAULT_SPEEDUP_COST);
		if (val != null) {
			perMinSpeedUpCost = Double.parseDouble(val);
		}
		return perMinSpeedUpCost;
	}

	public static int getSpeedUpMinimumCost(String source) {
		int minimumSpeedUpCost = 1;
		// The minimum is 1 when no value resolves, and a non-numeric value throws
		// NumberFormatException.
		String val = GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getValue(source, Config.DEFAULT_SPEEDUP_COST);
		if (val != null) {
			minimumSpeedUpCost = Integer.parseInt(val);
		}
		return minimumSpeedUpCost;
	}

	public static String getEventNotificatonString() {
		GameParameter gameParameter = getGameParameter("notification_text");
		if (gameParameter != null)
			return gameParameter.value;

		return null;
	}

	public static int getDailyBonusNotificatonHour() {
		GameParameter gameParameter = getGameParameter("daily_bonus_notify_hour");
		if (gameParameter != null) {
			return Integer.parseInt(gameParameter.value);
		}
		return 0;
	}

	public static String getDailyBonusNotificatonString() {
		GameParameter gameParameter = getGameParameter("daily_bonus_notify_text");
		if (gameParameter != null)
			return gameParameter.value;

		return null;
	}

	public static int getGameReminderNotificationDelay() {
		GameParameter gameParameter = getGameParameter("game_reminder_delay");
		if (gameParameter != null) {
			return Integer.parseInt(gameParameter.value);
		}
		return 0;
	}

	public static String getGameReminderNotificationString() {
		GameParameter gameParameter = getGameParameter("game_reminder_text");
		if (gameParameter != null)
			return gameParameter.value;

		return null;
	}

	public static GameReminderNotification getRandomGameReminderNotification(int excludeNotificationId) {
		try {
			QueryBuilder<GameReminderNotification, String> qb = getGameReminderNotificationDao().queryBuilder();
			List<GameReminderNotification> list = qb.query();
			if (!list.isEmpty())
				Collections.shuffle(list);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			// Only a NullPointerException produces this fixed fallback notification. A SQL error
			// or an empty table returns null.
			return new GameReminderNotification("0", 120, "Claim the secrets of the Valley!");
		}
		return null;
	}

	public static List<PendingDownload> getAllPendingDownloads(long resource, long maxRows,
			int maxLevel) {
		// A negative maxLevel returns null rather than an empty list, and no query is run.
		if (maxLevel < 0) {
			return null;
		}
		List<PendingDownload> downloads = new ArrayList<PendingDownload>();
		try {
			QueryBuilder<PendingDownload, Integer> pendingDownloadQueryBuilder = getPendingDownloadDao().queryBuilder();
			Where<PendingDownload, Integer> wherePendingDownload = pendingDownloadQueryBuilder.where();
			wherePendingDownload.lt("updateTime", resource);
			wherePendingDownload.and();
			wherePendingDownload.le("minLevel", maxLevel);
			// Downloads are ordered by fewest attempts first, then lowest minLevel, then oldest
			// updateTime. Only rows updated strictly before the given cutoff and needed at or
			// below maxLevel are returned.
			downloads = pendingDownloadQueryBuilder
					.orderBy("downloadAttempts", true)
					.orderBy("minLevel", true)
					.orderBy("updateTime", true)
					.limit(maxRows)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Update the pending download list for HD if resolution is HD
		updatePendingDownloadListForHD(downloads);

		return downloads;
	}

    private static void updatePendingDownloadListForHD(List<PendingDownload> downloads) {
    	if (downloads == null || downloads.size() == 0) {
    		return;
    	}
		for (PendingDownload pendingDownload : downloads) {
			String urlTail = pendingDownload.urlTail;
			// A row is switched to its high-resolution path only on a high-resolution device, and
			// only when the high-resolution file is present on the CDN. Rows already on a
			// high-resolution path are left alone.
			if (AssetConfig.isHighResolution && !AssetConfig.isHighResPath(urlTail)) {
				String hdResPath = AssetConfig.getHighResFilePath(urlTail);
				if (AssetConfig.isHighresFilePresentOnCDN(hdResPath) ) {
					pendingDownload.urlTail = hdResPath;
					// The sub-folder goes through the same path mapping, so it stays consistent
					// with the new url tail.
					pendingDownload.subFolderName = AssetConfig.getHighResFilePath(pendingDownload.subFolderName);
					
					try {
						// The change is written back per row. If the write fails, the returned
						// object still holds the new paths.
						pendingDownload.update();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
    }

	public static void removePendingDownloads(List<Integer> downloadIdList) {
		try {
			DeleteBuilder<PendingDownload, Integer> db = getPendingDownloadDao().deleteBuilder();
			db.where().in("download_id", downloadIdList);
			db.delete();
		} catch (Exception e) {
			// Every failure, including one from a null list, is swallowed and nothing is reported.
			return;
		}
	}

	public static AssetActivityNotification getAssetActivityNotification(String assetId, String activityId) {
		try {
			QueryBuilder<AssetActivityNotification, Integer> assetActivityNotificationQueryBuilder = getAssetActivityNotificationDao().queryBuilder();
			Where<AssetActivityNotification, Integer> whereAssetActivityNotification = assetActivityNotificationQueryBuilder.where();
			whereAssetActivityNotification.eq("asset_id", assetId);
			whereAssetActivityNotification.and();
			whereAssetActivityNotification.eq("activity_id", activityId);
			List<AssetActivityNotification> list = assetActivityNotificationQueryBuilder.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static AssetStateNotification getAssetStateNotification(
			int assetStateId) {
		try {
			QueryBuilder<AssetStateNotification, Integer> assetStateNotificationQueryBuilder = getAssetStateNotificationDao().queryBuilder();
			assetStateNotificationQueryBuilder.where().eq("asset_state_id", assetStateId);
			List<AssetStateNotification> list = assetStateNotificationQueryBuilder.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static CategoryActivityNotification getCategoryActivityNotification(String categoryId, String activityId) {
		try {
			QueryBuilder<CategoryActivityNotification, Integer> categoryActivityNotificationQueryBuilder = getCategoryActivityNotificationDao().queryBuilder();
			Where<CategoryActivityNotification, Integer> whereCategoryActivityNotification = categoryActivityNotificationQueryBuilder.where();
			whereCategoryActivityNotification.eq("asset_category_id", categoryId);
			whereCategoryActivityNotification.and();
			whereCategoryActivityNotification.eq("activity_id", activityId);
			List<CategoryActivityNotification> list = categoryActivityNotificationQueryBuilder.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static CategoryStateNotification getCategoryStateNotification(String categoryId, String assetStateName) {
		try {
			QueryBuilder<CategoryStateNotification, Integer> categoryStateNotificationQueryBuilder = getCategoryStateNotificationDao().queryBuilder();
			Where<CategoryStateNotification, Integer> whereCategoryStateNotification = categoryStateNotificationQueryBuilder.where();
			whereCategoryStateNotification.eq("asset_category_id", categoryId);
			whereCategoryStateNotification.and();
			whereCategoryStateNotification.eq("asset_state_name", assetStateName);
			List<CategoryStateNotification> list = categoryStateNotificationQueryBuilder.query();
			if (!list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HelperActivityNotification getHelperActivityNotification(String assetId, String activityId, String helperId) {
		try {
			QueryBuilder<HelperActivityNotification, Integer> helperActivityNotificationQueryBuilder = getHelperActivityNotificationDao().queryBuilder();
			Where<HelperActivityNotification, Integer> whereHelperActivityNotification = helperActivityNotificationQueryBuilder.where();
			whereHelperActivityNotification.eq("asset_id", assetId);
			whereHelperActivityNotification.and();
			whereHelperActivityNotification.eq("activity_id", activityId);
			whereHelperActivityNotification.and();
			whereHelperActivityNotification.eq("helper_id", helperId);
			List<HelperActivityNotification> list = helperActivityNotificationQueryBuilder.query();
			if (!list.isEmpty()) {
				return list.get(0);
			} else {
				whereHelperActivityNotification.clear();
				whereHelperActivityNotification.eq("helper_id", helperId);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<Asset> getUnlockedAssets(int level) {
		List<Asset> unlockedAssets;
		try {
			QueryBuilder<AssetCategory, String> unlockedAssetCategoriesQb = getAssetCategoriesDao()
					.queryBuilder();
			unlockedAssetCategoriesQb.selectColumns("asset_category_id");
			unlockedAssetCategoriesQb.where().ne("display_order", -1);
			QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
			Where<Asset, String> where = qb.where();
			where.eq("min_level", "" + level);
			where.and();
			where.gt("display_order", 0);
			where.and();
			where.in("asset_category_id", unlockedAssetCategoriesQb);
			PreparedQuery<Asset> unlockedAssetsQuery = qb.prepare();
			unlockedAssets = getAssetDao().query(unlockedAssetsQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			// Null, not an empty list, tells the caller that the query failed.
			unlockedAssets = null;
		}
		return unlockedAssets;
	}

	public static int getGoldToSilverConversionRate() {
		GameParameter gameParameter = getGameParameter("gold_to_silver_conversion_rate");
		if (gameParameter != null) {
			return Integer.parseInt(gameParameter.value);
		}
		// A missing parameter falls back to a rate of 50. A non-numeric value throws
		// NumberFormatException instead.
		return 50;
	}
	
	public static int getAxeToSilverConversionRate() {
		GameParameter gameParameter = getGameParameter("axe_to_silver_conversion_rate");
		if (gameParameter != null) {
			return Integer.parseInt(gameParameter.value);
		}
		return 50;
	}

	/**
	 * Tells what percentage of value can player can get back from selling
	 * assets.
	 */
	public static int getSellPercentage() {
		return gameParamToInt(getGameParameter("sell_percentage"));
	}

	public static int getDollarToResourceConversionRate(DbResource.Resource resource) {
		switch (resource) {
		case GOLD:
			return getDollarToGoldConversionRate();
		case SILVER:
			return getDollarToSilverConversionRate();
		case CHEER:
			return getDollarToCheerConversionRate();
		case AXE:
			return getDollarToAxeConversionRate();
		case ENERGY:
			return getDollarToEnergyConversionRate();
		}
		// Resources without a case here have no conversion rate and return 0.
		return 0;
	}

	public static int getDollarToGoldConversionRate() {
		GameParameter gameParameter = getGameParameter("tapjoy_gold");
		return gameParamToInt(gameParameter);
	}
	
	public static int getDollarToSilverConversionRate() {
		GameParameter gameParameter = getGameParameter("tapjoy_silver");
		return gameParamToInt(gameParameter);
	}
	
	public static int getDollarToCheerConversionRate() {
		GameParameter param = getGameParameter("tapjoy_cheer");
		return gameParamToInt(param);
	}
	
	public static int getDollarToAxeConversionRate() {
		GameParameter param = getGameParameter("tapjoy_axe");
		return gameParamToInt(param);
	}
	
	public static int getDollarToEnergyConversionRate() {
		GameParameter param = getGameParameter("tapjoy_energy");
		return gameParamToInt(param);
	}
    /**
     * @return String quest_id
     */
	public static String getQuestIdForTapjoyWall() {
		GameParameter param = getGameParameter("quest_id_tapjoy_wall_display");
		if (param != null) {
			return param.value;
		}
		// A missing parameter gives an empty string, not null.
		return "";
	}
	
	// G+ SECTION START

	// G+ SECTION GETTERS
	public static int getGooglePlusPopupStartLevel() {
		int startLevel = gameParamToInt(getGameParameter("gplus_popup_start_level"));
		// A value of 0 from the parameter counts as unset and becomes level 6.
		if (startLevel == 0) {
			startLevel = 6;
		}
		return startLevel;
	}

	public static int getGooglePlusPopupRecurringLevel() {
		int recurrenceLevel = gameParamToInt(getGameParameter("gplus_popup_recurring_level"));
		// A value of 0 from the parameter counts as unset and becomes 1.
		if (recurrenceLevel == 0) {
			recurrenceLevel = 1;
		}
		return recurrenceLevel;
	}

	// G+ SECTION END

 	// RATE APP POP UP SECTION START

	/**
	 * @return Returns retain quest id's after which popup shows up.
	 */
	public static List<String> getRatePopupQuests() {
		GameParameter questsString = getGameParameter("rate_app_popup_quests");
		List<String> ratePopupQuestIdList = new ArrayList<String>();
		
		if (questsString != null && questsString.value.length() != 0) {
			// The split keeps surrounding spaces, so "a, b" yields the ids "a" and " b".
			String[] questIdArray = questsString.value.split(",");
			// With a value present, the result is a fixed-size list backed by the array, so add or
			// remove throws. When the value is missing, the result is an empty, modifiable
			// ArrayList.
			ratePopupQuestIdList = Arrays.asList(questIdArray);
		}
		return ratePopupQuestIdList;
	}
	
	public static List<Integer> getRatePopupForceLevels() {
		GameParameter levelsString = getGameParameter("rate_app_popup_force_level");
		List<Integer> ratePopupLevelList = new ArrayList<Integer>();
		if (levelsString != null && levelsString.value.length() != 0) {
			String[] levelArray = levelsString.value.split(",");
			for(String level : levelArray) {
				try {
					// Entries that fail to parse are dropped without notice, and no trimming is
					// done. For example, "10, 20" yields only [10], because " 20" does not parse.
					ratePopupLevelList.add(Integer.parseInt(level));
				} catch(Exception e) {
					
				}
			}
		}
		return ratePopupLevelList;
	}

	public static String getRatePopupRewardString() {
		GameParameter rewardString = getGameParameter("rate_app_popup_reward");
		if (rewardString != null) {
			return rewardString.value;
		}
		return null;
	}

	public static int getRatePopupStartLevel() {
		int startLevel = gameParamToInt(getGameParameter("rate_app_popup_start_level"));
		// A value of 0 from the parameter counts as unset and becomes level 5.
		if (startLevel == 0) {
			startLevel = 5;
		}
		return startLevel;
	}

	public static int getRatePopupRecurringLevel() {
		int recurrenceLevel = gameParamToInt(getGameParameter("rate_app_popup_recurring_level"));
		// A value of 0 from the parameter counts as unset and becomes 2.
		if (recurrenceLevel == 0) {
			recurrenceLevel = 2;
		}
		return recurrenceLevel;
	}

	public static String getRatePopupAggressiveBooleans() {
		String boolString = "false,false";
		int gameParamValue = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));
		// This reads the same parameter as getRatePopupType, so its case values must match that
		// method. Value 2 gives "false,true", value 3 gives "true,true", and anything else gives
		// "false,false".
		switch (gameParamValue) {
		case 2:
			boolString = "false,true";
			break;
		case 3:
			boolString = "true,true";
			break;
		default:
			boolString = "false,false";
			break;
		}
		return boolString;
	}
	
	public static String getRatePopupType() {
		String retVal = "not_aggressive";
		int gameParamValue = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));
		// Value 2 maps to "little_aggressive" and value 3 to "aggressive", matching
		// getRatePopupAggressiveBooleans.
		switch (gameParamValue) {
		case 2:
			retVal = "little_aggressive";
			break;
		case 3:
			retVal = "aggressive";
			break;
		default:
			retVal = "not_aggressive";
			break;
		}
		return retVal;
	}

	public static int getInternalRatePopupThresoldRating() {
		// Values outside 1..5 fall back to 1
		int thresoldRating = gameParamToInt(getGameParameter("rate_app_internal_thresold_rating"));
		if (thresoldRating <= 0 || thresoldRating > 5) {
			thresoldRating = 1;
		}
		return thresoldRating;
	}
	
	// RATE APP POP UP SECTION END

	
	public static long getBonusProgressiveTimer() {
		GameParameter gameParameter = getGameParameter("daily_bonus_progressive_timer");
		if (gameParameter != null) {
			// Long.valueOf throws NumberFormatException on a non-numeric value. Only a missing
			// parameter yields 0.
			return Long.valueOf(gameParameter.value);
		}
		return 0;
	}
	
	public static int getDailyBonusWagonX() {
		return getIntKey("daily_bonus_wagon_x");
	}

	public static int getDailyBonusWagonY() {
		return getIntKey("daily_bonus_wagon_y");
	}
	
	public static int getSleighX() {
		return getIntKey("wt_sleigh_x"); 
	}

	public static boolean showSleigh() {
		return getBooleanKey("showSleigh"); 
	}
	
	public static boolean expandArenaIfAssetMisplaced() {
		return getBooleanKey("expandArenaIfAssetMisplaced"); 
	}
		
}
