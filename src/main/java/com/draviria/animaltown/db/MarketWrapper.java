/*
 * Holds one downloaded batch of game content as public arrays of ORMLite rows, one array per
 * table, and writes that batch into the database chosen by update. update records the target
 * database and counts the non-empty arrays for progress reporting. It then passes each array
 * through updateAll in a fixed order, running image and storage checks around some of them.
 * updateAll upserts every row through the DAO for the row's class; its two-argument form first
 * deletes the stored rows that share each incoming row's parent, so that parent's set is replaced.
 * When DSI is enabled, update then rewrites quest times and task quantities, and every write path
 * shares inFocusDB, the status counter read by getProgress and the flag update returns.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.CloudAssetTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ExplorationTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserDsiQuest;
import com.draviria.animaltown.user.UserDsiQuestTask;
import com.draviria.db.ExchangePrice;
import com.draviria.db.MiscDownload;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

/**
 * Filled from outside by setting its public arrays; a field left null or empty is skipped by
 * updateAll and is not counted towards progress.
 */
public class MarketWrapper {



	/*------------------------------- COMMON ----------------------------------------------*/
    public DbResource[]      resources;
    public Level[]      levels;
    public Plan[]       plans;

    /**
     * Written in the replacing form, so each plan's stored items are deleted before the items in
     * this array are stored.
     */
    public PlanItem[]   planItems;

    public LevelReward[] levelRewards;
    public LevelSpecialReward[] levelSpecialRewards;

    /*-------------------------------- Quest --------------------------------------------------*/
    public Quest[] quests;
    public QuestTask[] questTasks;
    /**
     * Also written in the replacing form, keyed by quest, so a quest's stored dependencies are
     * replaced by the ones in this batch.
     */
    public QuestDependency[] questDependencies;
    public QuestReward[] questRewards;
    public QuestSpecialReward[] questSpecialRewards;
    public QuestImage[] questImages;
    /*----------------------------------------------------------------------------------------*/

    /*------------------------------- Asset ----------------------------------------------------*/
    public AssetCategory[] assetCategories;
    public AssetSubCategory[] assetSubCategories;
    public AssetState[] assetStates;
    public AssetStateTask[] assetStateTasks;
    public AssetActivityTask[] assetActivityTasks;
    public LevelUpTask[] levelUpTasks;
    public ResourceActivityTask[] resourceActivityTasks;
    public GameEventTask[] gameEventTasks;
    public CategoryStateTask[] categoryStateTasks;
    public WidgetActivityTask[] widgetActivityTasks;
    public CategoryActivityTask[] categoryActivityTasks;
    public CollectableActivityTask[] collectableActivityTasks;
    public AssetInspectTask[] assetInspectTasks;
    public SocialActivityTask[] socialActivityTasks;
    public CloudAssetTask[] cloudAssetTasks;
    public ExplorationTask[] explorationTasks;
    public DailyNewsItem[] dailyNewsItems;
	
	/*------------------------------------------------------------------------------------------*/	
	
    /*-------------------------------Citizen ------------------------------------------------*/
    public Helper[] helpers;
    public Citizen[] citizens;
    public AssetCitizen[] assetCitizens;
    /*---------------------------------------------------------------------------------------*/

    /*---------------------------------- Citizen family -----------------------------------*/
    public Family[] families;
    public FamilyCitizen[] familyCitizens;
    public AssetFamily[] assetFamilies;
    /*----------------------------------------------------------------------------------*/

    /*--------------------------------- Critter ---------------------------------------*/
    public Critter[] critters;
    public AssetCritter[] assetCritters;
    /*-----------------------------------------------------------------------------*/

    /*--------------------- Asset Cost ---------------------------*/
    public AssetCost[] assetCosts;
    public AssetStateCost[] assetStateCosts;
    public AssetStateReward[] assetStateRewards;
    public AssetProperty[] assetProperties;
    /*------------------------------------------------------------*/

    public Asset[] assets;
    public SpriteAnimation[] spriteAnimations;

    /*---------- Game Parameter ------------------------*/
    public GameParameter[] gameParams;
    public ProfilePic[] profilePics;
    public MoreGame[] moreGames;
    /*--------------------------------------------------*/

    /*---------------------- Notification ---------------*/
    public GameReminderNotification[] gameReminderNotifications;
    public AssetStateNotification[] assetStateNotifications;
    public AssetActivityNotification[] assetActivityNotifications;
    public CategoryStateNotification[] categoryStateNotifications;
    public CategoryActivityNotification[] categoryActivityNotifications;
    public SpecialReminderNotification[] specialReminderNotifications;
    /*---------------------------------------------------*/

    public Collectable[] collectables;
    public AssetStateCollectable[] assetStateCollectables;
    public AssetStateRewardCollectable[] assetStateRewardCollectables;
    public FeaturedAsset[] featuredAssets;
    public DailyBonusItem[] dailyBonusItems;


    public Activity[] activities;
    /*-------------------- Segmentation ---------------------*/
    public AutoGenerationProbability[] autoGenerationProbabilities;
    /*-------------------------------------------------------*/

    /*----------------------- PopUp Definition --------------*/
    public PopupDefinition[] popupDefinitions;
    /*-------------------------------------------------------*/

    /*------------------------- Social -----------------------*/
    public SocialGift[] socialGifts;
    public SocialNeighborHelper[] socialNbrHelpers;
    /*---------------------------------------------------------*/

    public SinkActivityTask[] sinkActivityTasks;

    /* ---------------------- PROPERTY PROFILE --------------- */
    public AssetStateProperty[] assetStateProperties;;
    
    /* ------------------ CRAFTING --------------------- */
    public Craftitem[] craftitems;
    public AssetCraftitem[] assetCraftitems;
    
    /* ------------------ MINI GAME --------------------- */
    public SlotMachine[] slotMachines;
    public SlotPayout[] slotPayouts;
    public SlotType[] slotTypes;
    public SlotAsset[] slotAssets;
    public AssetPuzzle[] assetPuzzles;
    public Option[] options;
    public Question[] questions;
    public Survey[] surveys;
	
    /* ------------------ REPLAY HUB --------------------- */
    public Season[] seasons;
    public ContentBundle[] contentBundles;
    public FeatureReward[] featureRewards;

    public Challenge[] challenges;

    public QuestStatusTask[] questStatusTasks;

    public MiniGameActivityTask[] miniGameActivityTasks;
    
    public FeaturesAndSale[] featuresAndSales;

    public FeatureMetaData[] featureMetaDatas;

    /* ------------------ SEGMENTATION NEW FRAMEWORK --------------------- */
    public SegmentationAction[] segmentationActions;
    public SegmentPlan[] segmentPlans;
    
    public ChallengeReward[] challengeRewards;
    public PopupDescTask[] popupDescTasks;
    
    /* ------------------ INTERNATIONALIZATION --------------------- */
    public IntlTranslation[] intlTranslations;
  
    /* -------- Trail Sweeper ------ */
    public TrailSweeperObstacle[] trailSweeperObstacles;
    public TrailSweeperMap[] trailSweeperMaps;
    public TrailSweeperNode[] trailSweeperNodes;
    public TrailSweeperMapGroup[] trailSweeperMapGroups;

    public MiscDownload[] miscDownloads;

    /* ------------------ Achievements --------------------- */
    public Achievement[] achievements;

    /* ----------------- User Rating --------------- */
    public UserRatingTier[] userRatingTiers;
    public UserRatingTierReward[] userRatingTierRewards;
  
    /* ----------------- Exchange Prices --------------- */
    public ExchangePrice[] exchangePrices;

    public GuidedTask[] guidedTasks;
    /**
     * Database that updateAll and the DSI methods write to. It defaults to GAME_DB and is replaced
     * at the start of each update call, so a direct updateAll call before any update targets
     * GAME_DB.
     */
    private GenericDbHelper.DbType inFocusDB = GenericDbHelper.DbType.GAME_DB;

    public ItemDependency[] itemDependencies;
    public ItemCost[] itemCosts;
    public ItemReward[] itemRewards;

    public Pattern[] patterns;
    
    /*----------------- Grotto --------------------*/
    public ChallengeGrotto[] challengeGrottos;
    public Grotto[] grottos;
    public GrottoLevel[] grottoLevels;
    
    /*----------------- Streak Quest --------------------*/    

    public StreakReward[] streakRewards;
    
    public Kraken[] krakens;
    
    /*-------------DSI QUESTS----------------------*/
    public UserDsiQuest[] dsiQuests;
    /**
     * Applied by updateDsiRequiredQuantity after the regular tables, while dsiQuests above go to
     * updateDsiTimers.
     */
    public UserDsiQuestTask[] dsiQuestTasks;
    
    /* ------------- BINGO ----------- */
	public Bingo[] bingos;

	/**
	 * Logs ids and names of a few tables (resources, levels, level rewards, plans, categories,
	 * assets, quests, quest tasks) only when Config.DEBUG is set. Null arrays are skipped, and
	 * nothing is written to the database.
	 */
	public void display() {
		if (Config.DEBUG) {
			if (resources != null) {

				for (DbResource resource : resources) {
					EventLogger.GENERAL.debug("[Resource: id: " + resource.id + ", name: " + resource.getName() + " ]");
				}
			}

			if (levels != null) {
				for (Level level : levels) {
					EventLogger.GENERAL.debug("[Level: id: " + level.id + ", name: " + level.name + " ]");
				}
			}

			if (levelRewards != null) {
				for (LevelReward reward : levelRewards) {
					EventLogger.GENERAL.debug("[LevelReward: id: " + reward.id + ", resource: " + reward.getResource() + ", quantity: " + reward.quantity + " ]");
				}
			}
			if (levelSpecialRewards != null) {
				for (LevelSpecialReward reward : levelSpecialRewards) {
					EventLogger.GENERAL.debug("[LevelRewardExtra: id: " + reward.id + ", itemType: " + reward.itemType + ", itemId: " + reward.itemId + ", quantity: " + reward.quantity + " ]");
				}
			}

			if (plans != null) {
				for (Plan plan : plans) {
					EventLogger.GENERAL.debug(plan.toString());
				}
			}

			if (planItems != null) {
				for (PlanItem item : planItems) {
					EventLogger.GENERAL.debug(item.toString());
				}
			}

			if (assetCategories != null) {
				for (AssetCategory ac : assetCategories) {
					EventLogger.GENERAL.debug("[AssetCategory: id:" + ac.id + ", name: " + ac.name + " ]");
				}
			}

			if (assets != null) {
				for (Asset asset : assets) {
					EventLogger.GENERAL.debug("[Asset: id:" + asset.id + ", name:" + asset.name + " ]");
				}
			}
			if (quests != null) {
				for (Quest quest : quests) {
					EventLogger.GENERAL.debug("\n\n [Quest: id:" + quest.id + ", name:" + quest.name + " ]");
				}
			}

			if (questTasks != null) {
				for (QuestTask questTask : questTasks) {
					EventLogger.GENERAL.debug("\n\n [QuestTask: description: " + questTask.frontDescription + " ]");
				}
			}
		}
	}
 
	/**
	 * For each incoming quest, unless a stored quest already has the same user end time, rewrites
	 * start and end times with one raw SQL update over the id's prefix family. A null or empty
	 * array returns early, restoring the cache setting and leaving status unchanged.
	 */
	public void updateDsiTimers(UserDsiQuest[] quests) {
		Dao questsDao = AssetHelper.getDao(inFocusDB, Quest.class);
		// For the static database, checkAndSetDaoCache is called with false before the writes and
		// with true again before a normal return.
		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(questsDao, false);
		}
		try {
			if(quests == null ||quests.length == 0){
				if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
					GenericDbHelper.checkAndSetDaoCache(questsDao, true);
				}
				return;
			}
			
			for (UserDsiQuest quest : quests) {
				// A quest that is not stored yet is still updated, since the raw update can match
				// other quests sharing its prefix; only a stored quest whose end time already
				// equals uet is skipped.
				Quest existingQuest = AssetHelper.getQuest(quest.qId);
				
				if(existingQuest != null && existingQuest.userEndTime.equals(quest.uet)){
					continue;
				}
				 // Applies to every quest sharing the id prefix, except trail sweeper and v2 quests
				 String updateQueryString = "" +  "update quests set actual_start_time = ?, user_start_time = ?, user_end_time = ? " + "where (quest_id = ? or quest_id like ? escape '\\')" + " and quest_id not like 'LE%_trail_sweeper_%'" + " and quest_id not like 'LE%_v2%';" ;
     	         // The prefix is the id up to its first underscore, so every quest that is that
     	         // prefix or starts with it and an underscore gets these times. For example, qId
     	         // "Q12_a" gives "Q12" and "Q12\_%", which match "Q12_b" but not "Q123_c". An id
     	         // with no underscore uses the whole id as the prefix. In LIKE, each '_' in the two
     	         // exclusion patterns matches any single character.
     	         AssetHelper.getQuestDao().updateRaw(updateQueryString, String.valueOf(quest.ast), String.valueOf(quest.ust), String.valueOf(quest.uet), quest.qId.split("_")[0], quest.qId.split("_")[0] + "\\_%");
     	         // Set for every quest that reaches the raw update, even when the statement
     	         // matches no row, because the returned row count is not checked.
     	         isDBUpdatedWithAnyContent = true;
     	      }
	     	AssetHelper.getQuestDao().clearObjectCache();
		} catch (SQLException e) {
		    // The try wraps the whole loop, so a failing statement ends it. Outside production it
		    // is rethrown and stops the update; in production the remaining quests are skipped and
		    // the method still restores the cache setting and advances status.
		    e.printStackTrace();
		    if (! ServerConfig.isProduction()) {
		        throw new RuntimeException(e);
		    }
		}

		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(questsDao, true);
	    }
		// Counts as one progress step, like one updateAll call.
		status++;
	}

	/**
	 * Sets the required quantity of each stored quest task to the value sent in the batch, then
	 * clears the task DAO's object cache. It follows the same cache, error and progress handling
	 * as updateDsiTimers: a null or empty array returns early without a progress step.
	 */
	public void updateDsiRequiredQuantity(UserDsiQuestTask[] tasks) {
		Dao questTasksDao = AssetHelper.getDao(inFocusDB, QuestTask.class);
		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(questTasksDao, false);
		}
		try {
			if (tasks == null || tasks.length == 0) {
				if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
					GenericDbHelper
							.checkAndSetDaoCache(questTasksDao, true);
				}
				return;
			}

			for (UserDsiQuestTask task : tasks) {
				QuestTask existingTask = AssetHelper.getQuestTask(task.qtId);

				// Tasks not yet stored are skipped, unlike quests in updateDsiTimers, and an
				// unchanged quantity causes no write. For example, a stored quantity of 10 with rq
				// 15 stores 15 and marks the batch as having content.
				if (existingTask == null
						|| existingTask.requiredQuantity == task.rq) {
					continue;
				}
				existingTask.requiredQuantity = task.rq;
				// BaseDaoEnabled.update writes the entity through the DAO attached to it, not
				// through questTasksDao.
				existingTask.update();
				isDBUpdatedWithAnyContent = true;
			}

			// The quest DAO's cache is cleared for the same reason above: updateRaw changes rows
			// without touching the ORMLite object cache, so cached objects would otherwise keep
			// the old values.
			AssetHelper.getQuestTaskDao().clearObjectCache();
		} catch (SQLException e) {
			e.printStackTrace();
			if (!ServerConfig.isProduction()) {
				throw new RuntimeException(e);
			}
		}

		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(questTasksDao, true);
		}
		status++;
	}
    
    /**
     * Set by updateAll and the DSI methods whenever a write goes through without a SQL error. It
     * is reset at the start of update and returned by it.
     */
    boolean isDBUpdatedWithAnyContent = false;
    /**
     * Writes this whole batch into db and reports whether any row was written; storeVersionCode is
     * passed on to the download and image checks. Tables go one array at a time: plans before
     * planItems, asset states before their costs and rewards, and quests before their
     * dependencies, rewards and tasks. The old-data deletes in updateAll look rows up by those
     * parents. Exceptions from the helper calls are not caught here and reach the caller.
     */
    public boolean update(GenericDbHelper.DbType db, long storeVersionCode) throws Exception {
    	EventLogger.LOADING.debug("Diff data update to DB:Start:" + System.currentTimeMillis());
    	isDBUpdatedWithAnyContent = false;
        inFocusDB = db;
        // Must run after inFocusDB is set and before any updateAll, because it resets status to
        // zero and fixes the denominator used by getProgress.
        setTotalFieldsCount();

        // Misc downloads are checked before their rows are stored. The image checks for quest
        // images, assets, helpers, citizens and collectables likewise run before those arrays are
        // written.
        UserDownloads.checkAndInitMiscDownloads(inFocusDB, miscDownloads, true, storeVersionCode);
        updateAll(miscDownloads);
        updateAll(moreGames);
        UserDownloads.checkAndGetNewImages(inFocusDB, questImages, storeVersionCode);
        updateAll(questImages);
        updateAll(gameParams);

        updateAll(profilePics);

        updateAll(activities);

        updateAll(resources);
        updateAll(plans);

        // Seven arrays use the replacing form: plan items, asset state rewards, quest
        // dependencies, family citizens, state collectables, reward collectables and craft items.
        // Stored rows whose parent appears in this batch but which are absent from it are removed.
        updateAll(planItems, true);

        updateAll(levels);
        updateAll(assetCategories);
        updateAll(assetSubCategories);
        updateAll(assetCosts);
        updateAll(assetStates);
        updateAll(assetStateCosts);
        updateAll(assetStateRewards, true);
        UserDownloads.checkAndGetNewImages(inFocusDB, assets, true, storeVersionCode);
        updateAll(assets);
        updateAll(quests);
        updateAll(questDependencies, true);
        updateAll(questRewards);
        updateAll(questSpecialRewards);
        updateAll(questTasks);
        updateAll(assetActivityTasks);
        updateAll(resourceActivityTasks);
        updateAll(assetStateTasks);
        updateAll(levelUpTasks);
        updateAll(gameEventTasks);
        updateAll(guidedTasks);
        updateAll(widgetActivityTasks);
        updateAll(categoryActivityTasks);
        updateAll(categoryStateTasks);
        updateAll(collectableActivityTasks);
        updateAll(assetInspectTasks);
        updateAll(socialActivityTasks);
        updateAll(cloudAssetTasks);
        updateAll(explorationTasks);
        

        updateAll(levelRewards);
        updateAll(levelSpecialRewards);

        UserDownloads.checkAndGetNewImages(inFocusDB, helpers, true, storeVersionCode);
        updateAll(helpers);

        UserDownloads.checkAndGetNewImages(inFocusDB, citizens, true, storeVersionCode);
        updateAll(citizens);
        updateAll(assetCitizens);
        updateAll(families);
        updateAll(familyCitizens, true);
        updateAll(assetFamilies);

        updateAll(critters);
        updateAll(assetCritters);
        updateAll(spriteAnimations);

        updateAll(gameReminderNotifications);
        updateAll(assetStateNotifications);
        updateAll(assetActivityNotifications);
        updateAll(categoryStateNotifications);
        updateAll(categoryActivityNotifications);
        
        UserDownloads.checkAndGetNewImages(inFocusDB, collectables, true, storeVersionCode);
        updateAll(collectables);
        updateAll(assetStateCollectables, true);
        updateAll(assetStateRewardCollectables, true);

        updateAll(featuredAssets);
        updateAll(dailyBonusItems);
        updateAll(dailyNewsItems);
        updateAll(autoGenerationProbabilities);
        updateAll(popupDefinitions);
        updateAll(socialGifts);
        updateAll(socialNbrHelpers);
        updateAll(sinkActivityTasks);
        updateAll(specialReminderNotifications);
        updateAll(assetStateProperties);
        updateAll(assetProperties);
        updateAll(craftitems);
        updateAll(assetCraftitems, true);
        updateAll(slotMachines);
        updateAll(slotPayouts);
        updateAll(slotTypes);
        updateAll(slotAssets);
        updateAll(assetPuzzles);
        updateAll(options);
        updateAll(questions);
        updateAll(surveys);
        updateAll(seasons);
        updateAll(contentBundles);
        updateAll(featureRewards);
        updateAll(challenges);
        updateAll(questStatusTasks);
        updateAll(miniGameActivityTasks);
        updateAll(featuresAndSales);
        updateAll(featureMetaDatas);
        updateAll(segmentPlans);
        updateAll(challengeRewards);
        updateAll(popupDescTasks);
        updateAll(segmentationActions);
        // Translations go through updateTranslations so each row is preprocessed before it is
        // stored.
        updateTranslations(intlTranslations);
        updateAll(trailSweeperObstacles);
        updateAll(trailSweeperMaps);
        updateAll(trailSweeperNodes);
        updateAll(trailSweeperMapGroups);
        // Download Obstacle and trail sweeper map images
        UserDownloads.checkAndGetNewImages(trailSweeperMaps, true, storeVersionCode);
        UserDownloads.checkAndGetNewImages(trailSweeperObstacles, storeVersionCode);
        //Checking whether we have modified nodes or trails present for any map stored in storage file.
        TrailSweeper.deleteModifiedMapFromTrailStorageFile(trailSweeperNodes);
        updateAll(achievements);
		updateAll(userRatingTiers);
		updateAll(userRatingTierRewards);
		if(Config.DEBUG) {
            EventLogger.LOADING.debug("Diff data update to DB:End:" + System.currentTimeMillis());
        }
        //Generic Item Dependency Table			    
        updateAll(itemDependencies);
        //Generic Item Cost Table			    
        updateAll(itemCosts);
        //Generic Item Reward Table			
        updateAll(itemRewards);
        
        updateAll(patterns);
		updateAll(challengeGrottos);
		updateAll(grottos);
		updateAll(grottoLevels);
       
		updateAll(streakRewards);

        updateAll(krakens);
		
		updateAll(exchangePrices);
		updateAll(bingos);
		// The DSI overrides run last, after quests and quest tasks from this batch are stored, so
		// the times and quantities they set are the ones left in the database.
		if(GameParameter.dsiEnabled)
        {
		//updates actual start, user start and user end times of the quests.
			updateDsiTimers(dsiQuests);
		//updates the required quantity of task_requirements
			updateDsiRequiredQuantity(dsiQuestTasks);
        }
        Gdx.app.debug("MARKET_WRAPPER_TAG", "Update END");

        // True if any upsert or DSI write went through, even when the stored values did not
        // change.
        return isDBUpdatedWithAnyContent;
    }

	/**
	 * Runs preProcess on each translation before the batch upsert. A null array returns at once,
	 * and an empty one reaches updateAll, which returns without work.
	 */
	private void updateTranslations(IntlTranslation[] intlTranslations) {

		if(intlTranslations == null){
			return;
		}

		for (int i = 0; i < intlTranslations.length; i++) {
			intlTranslations[i].preProcess();
		}
		updateAll(intlTranslations);
	}

	/**
	 * Upserts every row of arr through the DAO that inFocusDB has for the class of the first
	 * element, so all elements are expected to share that class. A null or empty array returns
	 * before the DAO lookup and does not advance status.
	 */
	public void updateAll(final BaseDaoEnabled[] arr) {
		if (arr == null) {
			return;
		}
		if (arr.length == 0) {
			return;
		}
		Dao setDao = AssetHelper.getDao(inFocusDB, arr[0].getClass());

		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(setDao, false);
		}

		for (BaseDaoEnabled obj : arr) {
			try {
			    // Verifiable rows get their verifier recomputed just before they are written, so
			    // the stored verifier is built from the values being stored.
			    if (obj instanceof VerifiableDaoEnabled) {
			        VerifiableDaoEnabled daoEnabled = (VerifiableDaoEnabled)obj;
			        daoEnabled.createOrUpdateVerifier();
			    }
				// createOrUpdate inserts a row whose id is not stored and updates it otherwise, so
				// two rows with the same id leave the later one's values.
				setDao.createOrUpdate(obj);
				isDBUpdatedWithAnyContent = true;
			} catch (SQLException e) {
				// A failing row is printed. In production the loop goes on with the next row;
				// otherwise the RuntimeException ends the whole update before the cache setting is
				// restored.
				e.printStackTrace();
				if (! ServerConfig.isProduction()) {
	                throw new RuntimeException(e);
	            }
			}
		}

		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(setDao, true);
		}
		// One progress step per non-empty array, matching what setTotalFieldsCount counted.
		status++;
		return;
	}
	
	
	/**
	 * With deleteOldData, first deletes, for each incoming row, the stored rows of the same
	 * parent, then upserts the whole array through updateAll. All deletes finish before any
	 * insert, so two incoming rows with the same parent do not wipe each other; the second delete
	 * finds those rows already gone. A class with no branch below gets no delete, and with
	 * deleteOldData false this equals updateAll(arr).
	 */
	public void updateAll(BaseDaoEnabled[] arr, boolean deleteOldData) { 
		if (arr == null) {
			return;
		}
		if (arr.length == 0) {
			return;
		}
		Dao dao = AssetHelper.getDao(inFocusDB, arr[0].getClass());
		
		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(dao, false);
		}
		if (deleteOldData) {
			for (BaseDaoEnabled baseObj : arr) {
				try {
					if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
						GenericDbHelper.checkAndSetDaoCache(dao, false);
					}
					// Parent key per class: the quest for dependencies; asset state and level for
					// state costs, collectables and rewards; the asset for craft items; the plan
					// for plan items; and the family id for family citizens.
					if (baseObj.getClass().equals(QuestDependency.class)) {
						dao.delete(AssetHelper.getQuestDependencies( ((QuestDependency) baseObj).quest, inFocusDB));
					}

					// State costs with no asset state skip the delete and are only upserted.
					if (baseObj.getClass().equals(AssetStateCost.class) 
					        && ((AssetStateCost) baseObj).getAssetState() != null) {
						dao.delete(AssetHelper.getAssetStateCostFC(((AssetStateCost) baseObj).getAssetState(), ((AssetStateCost) baseObj).getLevel()));
					}

					if (baseObj.getClass().equals(AssetStateCollectable.class)) {
						dao.delete(AssetHelper.getAssetStateCollectables(((AssetStateCollectable) baseObj).getAssetState(inFocusDB), ((AssetStateCollectable) baseObj).getLevel(), inFocusDB));
					}

					if (baseObj.getClass().equals(AssetStateRewardCollectable.class)) {
						dao.delete(AssetHelper.getAssetStateRewardCollectables(((AssetStateRewardCollectable) baseObj).getAssetState(inFocusDB), ((AssetStateRewardCollectable) baseObj).getLevel(), inFocusDB));
					}
					
					if (baseObj.getClass().equals(AssetStateReward.class)) {
						// A missing asset state is only logged, and only in debug builds; the
						// delete is still attempted with it.
						if(((AssetStateReward) baseObj).getAssetState(inFocusDB) == null && Config.DEBUG) {
							EventLogger.DATABASE.error("Asset State is NUll for asset state reward, AssetState:" + ((AssetStateReward) baseObj).assetState, new NullPointerException());
						}
						dao.delete(AssetHelper.getAssetStateRewardFC(((AssetStateReward) baseObj).getAssetState(inFocusDB), ((AssetStateReward) baseObj).getLevel(), inFocusDB));
					}
					
					if (baseObj.getClass().equals(AssetCraftitem.class)) {
						dao.delete(AssetHelper.getAssetCraftitems(((AssetCraftitem) baseObj).getAsset(inFocusDB)));
					}

					if (baseObj.getClass().equals(PlanItem.class)) {
						dao.delete(AssetHelper.getPlanItemFC(((PlanItem) baseObj).getPlan(), inFocusDB));
					}
					
					if (baseObj.getClass().equals(FamilyCitizen.class)) {
						dao.delete(AssetHelper.getFamilyCitizens(((FamilyCitizen) baseObj).getFamilyId(), inFocusDB));
					}
					// Clears cached objects after each row's delete so removed rows are not served
					// from the cache.
					dao.clearObjectCache();
				} catch (SQLException e) {
					e.printStackTrace();
					if (! ServerConfig.isProduction()) {
		                throw new RuntimeException(e);
		            }
				} finally {
					// The cache setting is restored after every row, failed ones included, and set
					// to false again at the start of the next row and by updateAll.
					if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
						GenericDbHelper.checkAndSetDaoCache(dao, true);
					}
				}
			}
		}
		updateAll(arr);
		return;
	}

	public DbResource[] getResources() {
		return resources;
	}

	public void setResources(DbResource[] resources) {
		this.resources = resources;
	}

	public AssetCategory[] getAssetCategories() {
		return assetCategories;
	}

	public void setAssetCategories(AssetCategory[] assetCategories) {
		this.assetCategories = assetCategories;
	}

	/**
	 * Incremented once per non-empty array written and once per DSI method run with data; reset by
	 * setTotalFieldsCount.
	 */
	public int status = 0;
	/**
	 * Number of non-empty row arrays counted at the start of update; the divisor in getProgress.
	 */
	private int totalFields = 0;

	/**
	 * Percentage of counted arrays written, using integer division: status 3 of 7 gives 300/7 =
	 * 42. With nothing counted it returns 100 instead of dividing by zero.
	 */
	public int getProgress() {
		if (totalFields == 0)  {
		    return 100;
		}
		return status * 100/totalFields;
	}

	/**
	 * Reads fields through getFields, which sees only public fields of this class and its
	 * supertypes, so a private row array would not be counted.
	 */
	private void setTotalFieldsCount() {
		status = 0;
		totalFields = 0;
		Field[] fields = this.getClass().getFields();
		for (Field field : fields) {
			try {
				// A null field is not an instance of any type, so only non-empty arrays present in
				// this diff are counted.
				Object value = field.get(this);
				if(value instanceof BaseDaoEnabled[] && ((BaseDaoEnabled[]) value).length > 0) {
					totalFields++;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * Recomputes and stores the verifier of every row in targetDao that is a VerifiableDaoEnabled;
     * other rows are read but left untouched. It uses only the given DAO, not inFocusDB.
     */
    public static <T,ID> void computeVerifier(Dao<T, ID> targetDao)
    {
        try 
        {
            // All rows are loaded at once, and any exception is printed and ends the pass, so rows
            // after a failing one keep their old verifier.
            List<T> res = targetDao.queryForAll();
            for (T data : res) 
            {
                if(data instanceof VerifiableDaoEnabled) 
                {
                    VerifiableDaoEnabled verifiableData = ((VerifiableDaoEnabled)data);
                    verifiableData.createOrUpdateVerifier();
                    targetDao.createOrUpdate(data);
                }
            }
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }

}
