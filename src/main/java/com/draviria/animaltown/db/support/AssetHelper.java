/*
 * Gives the rest of the game static, typed access to its content tables through ORMLite: one
 * getter per entity returns the DAO from the inherited getDao, and the query methods combine
 * QueryBuilder and Where clauses over assets, asset states, quests, plans, rewards, notifications,
 * features, sales and game parameters. Most query methods catch SQLException, print it and return
 * either null or an empty collection, so callers must check which of the two a given method uses.
 * Many loaded rows pass through verify, and rows of reward-like tables go through
 * updateValuesInDaoList, which rewrites their fields by reflection from the user's
 * SegmentationAction decisions. Several static caches are filled lazily on first use and emptied
 * by disposeOnFinish. Shop queries keep only asset ids starting with the current location's prefix
 * and, when that prefix is empty, drop ids starting with "loc_".
 */
package com.draviria.animaltown.db.support;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetFamily;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Critter;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.FamilyCitizen;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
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
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.user.User;
import com.draviria.db.PendingDownload;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.piebaker.PieBakerCollectable;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.db.ExchangePrice;
import com.draviria.db.MiscDownload;
import com.draviria.db.PlanPurchaseTransaction;
import java.util.HashSet;
import java.util.Set;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.core.assets.utils.StringUtils;
import java.util.Arrays;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.draviria.animaltown.backend.ServerSyncServiceTest;
import com.draviria.core.assets.AssetConfig;
import java.util.Collections;
import java.util.Comparator;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.SegmentationGenericInfoPopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.j256.ormlite.dao.CloseableIterator;
import com.draviria.animaltown.feature.Raid.Kraken;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Every member is static. DAOs and single-row lookups come from the inherited getDao and
 * getInstance; overloads that take a DbType choose which database is read, and the rest use
 * getDao's default. Besides column-name constants, the only state is the static caches declared
 * below.
 */
public class AssetHelper extends GenericDbHelper {

	/**
	 * Cache for isCollectableProducedFromAsset: key is the asset id, value is the reward
	 * collectable ids of all the asset's states, each followed by a comma, for example "a,b,".
	 * Stays null until the first call creates it.
	 */
	private static Map<String, String> assetCollectableRewardMap;
	/**
	 * Same layout, filled by isCollectableConsumedByAsset from the AssetStateCollectable rows of
	 * each state; also created lazily on first use.
	 */
	private static Map<String, String> assetCollectableConsumedMap;

	private static final String ASSET_COLUMN = "asset_id";
	private static final String ASSET_CATEGORY_COLUMN = "asset_category_id";
	private static final String ASSET_MIN_LEVEL_COLUMN = "min_level";
	private static final String ITEM_COLUMN = "itemid";
	private static final String PLAN_COLUMN = "plan_id";
	private static final String UNPROCESSED_PLAN_PURCHASE_COLUMN = "is_processed";
	private static final String ASSET_STATE_COLUMN = "asset_state_id";
	private static final String FAMILY_ID_COLUMN = "family_id";
	private static final String GROTTO_COLUMN = "grotto_id";
	private static final String GROTTO_LEVEL_ID = "grotto_level_id";
	private static final String LEVEL_COLUMN = "level_id";
	private static final String QUEST_COLUMN = "quest_id";
	private static final String QUEST_TASK_DISPLAY_ORDER = "display_order";
	private static final String DISPLAY_ORDER_COLUMN = "display_order";
    private static final String GRADE = "grade";
    private static final String DISCOUNT_COST = "discount_cost";
    private static final String QUANTITY = "quantity";
    private static final String FEATURED_REWARD_TYPE = "featureType";
    private static final String FEATURED_REWARD_ID = "feature_reward_id";
    private static final String EXCHANGE_COUNT = "exchange_count";
    private static final String TRADE_UNLOCK_LEVEL = "trade_unlock_level";

	/**
	 * Filters every Plan row in memory rather than in SQL. A plan is kept when its name contains
	 * "bundle" anywhere, its displayOrder is not negative, the user's XP level has reached
	 * plan.minLevel, and either the plan is marked isForPayer or the user has not paid in app. So
	 * a plan with isForPayer false is offered only to non-payers, while one with isForPayer true
	 * shows to everyone; a paying user at level 12 sees a bundle with minLevel 10 only when
	 * isForPayer is set.
	 */
	public static List<Plan> getAllBundlePlans() {
		List<Plan> plans = getAll(AssetHelper.getPlanDao());
		List<Plan> bundlePlans = new ArrayList<>();
		for (Plan plan : plans) {
			if (plan.name.contains("bundle") && plan.displayOrder >= 0 && (plan.isForPayer || !User.isInAppPayer()) && User.getLevel(DbResource.Resource.XP) >= plan.minLevel) {
				bundlePlans.add(plan);
			}
		}
		return bundlePlans;
	}


	/**
	 * Null and objects that do not implement IVerifiable pass without effect; an IVerifiable whose
	 * isVerified returns false is handed to KiwiGame.onSecurityError. Nothing is returned or
	 * thrown here, so the caller keeps the object afterwards and what follows depends on
	 * onSecurityError.
	 */
	public static <T> void verify(T object) {
		if(object == null) return;

		if(object instanceof IVerifiable) {
			IVerifiable verifiable = (IVerifiable)object;
			if(!verifiable.isVerified()) {
				KiwiGame.onSecurityError(verifiable);
			}
		}
	}

	/**
	 * Runs verify on each element in list order; a null list is ignored, and null elements are
	 * skipped by verify itself.
	 */
	public static <T> void verifyList(List<T> list) {
		if(list == null) return;

		for(T object : list) {
			verify(object);
		}
	}

	/**
	 * In SQL LIKE the underscore matches any single character, so this pattern matches any id
	 * ending in "minigame" with at least one character before it, not only ids with a literal
	 * underscore. getAllMiniGames passes the same text as a literal.
	 */
	private static final String MINI_GAME = "%_minigame";

    /**
     * Segmentation decisions per table name, filled by getUserSegmentBasedDecisions on the first
     * lookup of each table and returned as the same list afterwards until disposeOnFinish clears
     * it. A table whose query produced null keeps a null entry, which reads as a miss, so that
     * table is queried again next time.
     */
    public static Map<String, List<SegmentationAction>> decisionMapForTable = new HashMap<String, List<SegmentationAction>>();

    /**
     * Cached result of getValidFeaturesAndSale. An empty list means not loaded yet, so when no row
     * is valid the table is read again on every call. It is public, so other code can read or
     * replace it directly.
     */
    public static List<FeaturesAndSale> featuresAndSales = new ArrayList<>();

    private static List<String> tableAnnotationDbFieldMappingDone = new ArrayList<>();
    private static Map<String, Field> annotationDbFieldMapping = new HashMap<>();
    /**
     * Feature rewards per feature_type, already verified and segmentation-adjusted, filled by
     * getFeaturedRewards(String).
     */
    public static Map<String, List<FeatureReward>> featureRewardListMap = new HashMap<String, List<FeatureReward>>();
    /**
     * First state per asset id found by getFirstState. When an asset has no first state the stored
     * value is null, which get cannot tell apart from a missing key, so such assets are queried
     * again on each call.
     */
    private static Map<String, AssetState> assetFirstStateMap = new HashMap<>();


    /**
     * DAO getters: each returns the inherited getDao result for one entity class, typed with that
     * entity's id type. Getters without a DbType use getDao's default database; the ones that take
     * or pick a DbType name the database explicitly.
     */
    public static Dao<FeaturedAsset, Integer> getFeaturedAssetDao(){
        return getDao(FeaturedAsset.class);
    }
	public static Dao<Asset, String> getAssetDao(){

		return getDao(Asset.class);
	}
	
	public static Dao<SpriteAnimation, Integer> getSpriteAnimationDao(){
		
		return getDao(SpriteAnimation.class);
	}
	
	public static Dao<AssetCost, Integer> getAssetCostDao(){

		return getDao(AssetCost.class);
	}

	public static Dao<Activity, String> getActivityDao(){

		return getDao(Activity.class);
	}
	
	public static Dao<AssetState, Integer> getAssetStateDao(){
		
		return getDao(AssetState.class);
	}

	public static Dao<AssetPuzzle, Integer> getAssetPuzzleDao(){

		return getDao(AssetPuzzle.class);
	}

	public static Dao<AssetStateCost, Integer> getAssetStateCostDao(){

		return getDao(AssetStateCost.class);
	}
	
	public static Dao<AssetCategory, String> getAssetCategoriesDao(){
		
		return getDao(AssetCategory.class);
	}

	public static Dao<AssetSubCategory, String> getAssetSubCategoriesDao(){

		return getDao(AssetSubCategory.class);
	}

    public static Dao<DbResource, String> getResourceDao(){

		return getDao(DbResource.class);
	}
	
	public static Dao<AssetStateReward, Integer> getAssetStateRewardDao(){

		return getDao(AssetStateReward.class);
	}

	public static Dao<Plan, Integer> getPlanDao(){

		return getDao(Plan.class);
	}

	public static Dao<PlanItem, Integer> getPlanItemDao(){

		return getDao(PlanItem.class);
	}

	public static Dao<Collectable, String> getCollectableDao(){

		return getDao(Collectable.class);
	}

	public static Dao<ItemDependency, String> getItemDependencyDao(){

		return getDao(ItemDependency.class);
	}

	public static Dao<ItemCost, String> getItemCostDao(){

		return getDao(ItemCost.class);
	}

	public static Dao<ItemReward, String> getItemRewardsDao(){

		return getDao(ItemReward.class);
	}

	public static Dao<AssetStateCollectable, Integer> getAssetStateCollectableDao(){

		return getDao(AssetStateCollectable.class);
	}

	public static Dao<AssetStateRewardCollectable, Integer> getAssetStateRewardCollectableDao(){

		return getDao(AssetStateRewardCollectable.class);
	}

	public static Dao<Helper, String> getHelperDao(){

		return getDao(Helper.class);
	}

	/**
	 * Overload for callers that must read citizen links from a given database, such as
	 * getAssetCitizen and getAssetCitizens.
	 */
	public static Dao<AssetCitizen, String> getAssetCitizenDao(GenericDbHelper.DbType dbType){

		return getDao(dbType, AssetCitizen.class);
	}
	public static Dao<AssetCitizen, String> getAssetCitizenDao(){

		return getDao(AssetCitizen.class);
	}

	public static Dao<AssetFamily, String> getAssetFamilyDao(){

		return getDao(AssetFamily.class);
	}

	public static Dao<FamilyCitizen, String> getFamilyCitizenDao(){

		return getDao(FamilyCitizen.class);
	}

	public static Dao<AssetCritter, String> getAssetCritterDao(){

		return getDao(AssetCritter.class);
	}

	public static Dao<Citizen, String> getCitizenDao(){

		return getDao(Citizen.class);
	}

	public static Dao<Critter, String> getCritterDao(){

		return getDao(Critter.class);
	}

	public static Dao<Challenge, String> getChallengeDao(){

		return getDao(Challenge.class);
	}

	public static Dao<ChallengeReward, String> getChallengeRewardDao(){

		return getDao(ChallengeReward.class);
	}

	public static Dao<Quest, String> getQuestDao(){

		return getDao(Quest.class);
	}

	public static Dao<QuestTask, String> getQuestTaskDao(){

		return getDao(QuestTask.class);
	}

	public static Dao<ChallengeTask, String> getChallengeTaskDao(){

		return getDao(ChallengeTask.class);
	}

	public static Dao<UserRatingTier, String> getUserRatingTiersDao(){

		return getDao(UserRatingTier.class);
	}

	public static Dao<UserRatingTierReward, String> getUserRatingTierRewardDao(){

		return getDao(UserRatingTierReward.class);
	}

	public static Dao<Season, String> getSeasonsDao(){

		return getDao(Season.class);
	}

	/** Minigame **/
	public static Dao<SlotType, Integer> getSlotTypesDao(){

		return getDao(SlotType.class);
	}

	public static Dao<Option, Integer> getOptionDao(){

		return getDao(Option.class);
	}

	public static Dao<Question, Integer> getQuestionDao(){

		return getDao(Question.class);
	}

	public static Dao<Survey, Integer> getSurveyDao(){

		return getDao(Survey.class);
	}

	public static Dao<Bingo, Integer> getBingoDao(){

		return getDao(Bingo.class);
	}


	public static Dao<SlotAsset, Integer> getSlotAssetDao(){

		return getDao(SlotAsset.class);
	}

	public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao(){

		return getDao(AssetActivityTask.class);
	}

	public static Dao<AssetStateTask, Integer> getAssetStateTaskDao(){

		return getDao(AssetStateTask.class);
	}

	public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao(){

		return getDao(ResourceActivityTask.class);
	}

	public static Dao<ExplorationTask, Integer> getExplorationTaskDao(){

		return getDao(ExplorationTask.class);
	}

	public static Dao<CollectableActivityTask, Integer> getCollectableActivityTaskDao(){

		return getDao(CollectableActivityTask.class);
	}

	public static Dao<QuestReward, Integer> getQuestRewardDao(){

		return getDao(QuestReward.class);
	}

	public static Dao<QuestSpecialReward, Integer> getQuestSpecialRewardDao(){

		return getDao(QuestSpecialReward.class);
	}

	public static Dao<QuestDependency, Integer> getQuestDependencyDao(){

		return getDao(QuestDependency.class);
	}

	public static Dao<Level, Integer> getLevelDao(){

		return getDao(Level.class);
	}

	public static Dao<LevelReward, Integer> getLevelRewardDao(){

		return getDao(LevelReward.class);
	}

	public static Dao<LevelSpecialReward, Integer> getLevelSpecialRewardDao(){

		return getDao(LevelSpecialReward.class);
	}

	public static Dao<GameEventTask, Integer> getGameEventTaskDao(){

		return getDao(GameEventTask.class);
	}

	public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {

		return getDao(WidgetActivityTask.class);
	}

	public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {

		return getDao(CategoryActivityTask.class);
	}

	public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {

		return getDao(CategoryStateTask.class);
	}



	public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {

		return getDao(LevelUpTask.class);
	}



	public static Dao<GuidedTask, Integer> getGuidedTaskDao() {

		return getDao(GuidedTask.class);
	}


	public static Dao<GameParameter, String> getGameParametersDao(){

		return getDao(GameParameter.class);
	}

	public static Dao<Pattern, String> getPatternDao(){

		return getDao(Pattern.class);
	}


	public static Dao<ChallengeGrotto, String> getChallengeGrottoDao(){

		return getDao(ChallengeGrotto.class);
	}

	public static Dao<Grotto, String> getGrottoDao(){

		return getDao(Grotto.class);
	}

	public static Dao<GrottoLevel, String> getGrottoLevelDao(){

		return getDao(GrottoLevel.class);
	}

	public static Dao<StreakReward, String> getStreakRewardDao(){

		return getDao(StreakReward.class);
	}

	/**
	 * Pending downloads live in GAME_DB when the app runs in DESKTOP game mode and in
	 * USER_TABLES_DB otherwise, including while KiwiGame.deviceApp is still null.
	 * getAllPendingDownloads, the HD rewrite and removePendingDownloads all go through here, so
	 * they always address the same table.
	 */
	public static Dao<PendingDownload, Integer> getPendingDownloadDao() {
		if(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
			return getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class);
		} else {
			return getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class);
		}
	}

	/**
	 * Answers whether any state of the asset rewards the given collectable. The first call per
	 * asset runs one AssetStateRewardCollectable query per state and caches the ids joined by
	 * commas; later calls only test the cached text. The entry is not refreshed until
	 * disposeOnFinish, so reward rows added later are not seen.
	 */
	public static boolean isCollectableProducedFromAsset(String assetName, String collectable) {
		try {
			List<AssetState> assetStates = getAssetStates(assetName);
			if (assetStates != null) {
				if (assetCollectableRewardMap == null) {
					assetCollectableRewardMap = new HashMap<>();
				}
				// Reward collectables are cached per asset as a comma-separated list
				if (!assetCollectableRewardMap.containsKey(assetName)) {
					StringBuilder stringBuilder = new StringBuilder();

					// An asset with states but no reward rows caches an empty string; it still
					// counts as cached, so later calls skip the queries and answer false.
					for (AssetState assetState : assetStates) {
						QueryBuilder<AssetStateRewardCollectable, Integer> stmt = AssetHelper.getAssetStateRewardCollectableDao().queryBuilder();
						stmt.where().eq(ASSET_STATE_COLUMN, assetState.id);
						for (AssetStateRewardCollectable asrc : stmt.query()) {
							stringBuilder.append(asrc.getCollectable() + ",");
						}
					}
					assetCollectableRewardMap.put(assetName, stringBuilder.toString());
				}
				String rewards = assetCollectableRewardMap.get(assetName);
				// Membership is a String.contains test on the joined text: with the cache
				// "berry_col,nut_col," asking for "nut_col" answers true.
				if (rewards != null && rewards.contains(collectable))
					return true;
			}
		} catch (SQLException e1) {
			// An SQLException while building the text leaves no entry for the asset, so the next
			// call tries again; this call answers false.
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null rather than an empty list on SQL error; both collectable checks treat null as
	 * "no states" and answer false.
	 */
	private static List<AssetState> getAssetStates(String assetId) {
		try {
			QueryBuilder<AssetState, Integer> stmt = AssetHelper.getAssetStateDao().queryBuilder();
			stmt.where().eq(ASSET_COLUMN, assetId);
			return stmt.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Selects GAME_DB Download rows whose version lies in the half-open window (previous,
     * current]: for previous 10 and current 12 it returns versions 11 and 12, and for equal bounds
     * nothing. An SQL error yields an empty list, never null.
     */
    public static List<Download> getDownloadList(long previousMaxGameVersionInDb,long currentMaxGameVersionInDb){
        List<Download> downloads = null;
        try {
            QueryBuilder<Download, Integer> queryBuilder = AssetHelper.getDownloadDao(GenericDbHelper.DbType.GAME_DB).queryBuilder();
            Where<Download, Integer> secondLevelWhere = queryBuilder.where();
            secondLevelWhere.gt("version", previousMaxGameVersionInDb);
            secondLevelWhere.and();
            secondLevelWhere.le("version", currentMaxGameVersionInDb);
            downloads = queryBuilder.query();
        } catch (SQLException e) {

            e.printStackTrace();
            downloads = new ArrayList<Download>();
        }

        return downloads;
    }

	public static Dao<Download, Integer> getDownloadDao(GenericDbHelper.DbType dbType) {
		return getDao(dbType, Download.class);
	}

	public static Dao<MarketVersion, String> getMarketVersionDao() {
		return getDao(MarketVersion.class);
	}

	public static Dao<GameReminderNotification, String> getGameReminderNotificationDao(){
		return getDao(GameReminderNotification.class);
	}

	public static Dao<AssetActivityNotification, Integer> getAssetActivityNotificationDao(){
		return getDao(AssetActivityNotification.class);
	}

	public static Dao<AssetStateNotification, Integer> getAssetStateNotificationDao(){
		return getDao(AssetStateNotification.class);
	}

	public static Dao<CategoryActivityNotification, Integer> getCategoryActivityNotificationDao(){
		return getDao(CategoryActivityNotification.class);
	}

	public static Dao<CategoryStateNotification, Integer> getCategoryStateNotificationDao(){
		return getDao(CategoryStateNotification.class);
	}

	public static Dao<HelperActivityNotification, Integer> getHelperActivityNotificationDao(){
		return getDao(HelperActivityNotification.class);
	}

	public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
		return getDao(AssetInspectTask.class);
	}

    public static Dao<SinkActivityTask, Integer> getSinkActivityTaskDao() {
        return getDao(SinkActivityTask.class);
    }


    public static Dao<SocialActivityTask, Integer> getSocialActivityTaskDao() {
		return getDao(SocialActivityTask.class);
	}


    public static Dao<CloudAssetTask, Integer> getCloudAssetTaskDao() {
		return getDao(CloudAssetTask.class);
	}

    public static Dao<FeaturesAndSale, Integer> getFeaturesAndSaleDao() {
        return getDao(FeaturesAndSale.class);
    }


    public static Dao<QuestStatusTask, Integer> getQuestStatusTaskDao() {
        return getDao(QuestStatusTask.class);
    }



    public static Dao<MiniGameActivityTask, Integer> getMiniGameActivityTaskDao() {
		return getDao(MiniGameActivityTask.class);
	}

	public static Dao<PopupDescTask, Integer> getPopupDescTaskDao(){
		return getDao(PopupDescTask.class);
	}

	public static Dao<DailyBonusItem, Integer> getDailyBonusItemDao(){
		return getDao(DailyBonusItem.class);
	}

	public static Dao<DailyNewsItem, String>getDailyNewsItemDao(){
		return getDao(DailyNewsItem.class);
	}

	public static Dao<QuestImage, Integer>getQuestImageDao(){
		return getDao(QuestImage.class);
	}


    public static Dao<MoreGame, Integer> getMoreGameDao() {
        return getDao(MoreGame.class);
    }

    public static Dao<FeatureReward, Integer> getFeaturedRewardDao() {
        return getDao(FeatureReward.class);
    }

    public static Dao<FeatureMetaData, Integer> getFeatureMetaDataDao() {
        return getDao(FeatureMetaData.class);
    }

    public static Dao<TrailSweeperObstacle, String> getTrailSweeperObstacleDao() {
    	return getDao(TrailSweeperObstacle.class);
    }

    public static Dao<TrailSweeperMap, String> getTrailSweeperMapDao() {
    	return getDao(TrailSweeperMap.class);
    }

    public static Dao<TrailSweeperNode, String> getTrailSweeperNodeDao() {
    	return getDao(TrailSweeperNode.class);
    }

    public static Dao<TrailSweeperMapGroup, String> getTrailSweeperMapGroupDao() {
    	return getDao(TrailSweeperMapGroup.class);
    }

    public static Dao<Achievement, Integer> getAchievementDao() {
        return getDao(Achievement.class);
    }

    public static Dao<SegmentPlan, Integer> getSegmentPlanDao() {
        return getDao(SegmentPlan.class);
    }

    public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao() {
        return getDao(AutoGenerationProbability.class);
    }
    
    public static Dao<MiscDownload, Integer> getMiscDownloadDao() {
        return getDao(MiscDownload.class);
    }
    
    /**
     * Same database choice as getPendingDownloadDao: GAME_DB in DESKTOP mode, USER_TABLES_DB
     * otherwise or while deviceApp is null.
     */
    public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
    	if(KiwiGame.deviceApp!=null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
    		return getDao(DbType.GAME_DB,PlanPurchaseTransaction.class);
    	}
    	else {
    		return getDao(DbType.USER_TABLES_DB,PlanPurchaseTransaction.class);
    	}
    }

    public static Dao<SocialGift, Integer> getSocialGiftDao() {
        return getDao(SocialGift.class);
    }

    public static Dao<SocialNeighborHelper, Integer> getSocialNbrHeplerDao() {
        return getDao(SocialNeighborHelper.class);
    }

    public static Dao<PopupDefinition, String> getPopupDefinition() {
        return getDao(PopupDefinition.class);
    }

    public static Dao<SpecialReminderNotification, String> getSpecialReminderNotificationDao() {
        return getDao(SpecialReminderNotification.class);
    }

    public static Dao<AssetStateProperty, Integer> getAssetStatePropertyDao() {
    	return getDao(AssetStateProperty.class);
    }

    public static Dao<AssetProperty, Integer> getAssetPropertyDao() {
    	return getDao(AssetProperty.class);
    }

    public static Dao<AssetCraftitem, Integer> getAssetCraftitemDao() {
    	return getDao(AssetCraftitem.class);
    }

    public static Dao<Craftitem, String> getCraftitemDao() {
    	return getDao(Craftitem.class);
    }

    public static Dao<SlotMachine, Integer> getSlotMachineDao() {
    	return getDao(SlotMachine.class);
    }

    public static Dao<SlotPayout, Integer> getSlotPayoutDao() {
    	return getDao(SlotPayout.class);
    }

    public static Dao<ContentBundle, String> getContentBundleDao() {
        return getDao(ContentBundle.class);
    }

    public static  Dao<SegmentationAction, Integer> getSegmentBasedDecisionDao() {
        return getDao(SegmentationAction.class);
    }

    public static Dao<ProfilePic, String> getProfilePicDao() {
    	return getDao(ProfilePic.class);
	}
    
    public static  Dao<ExchangePrice, Float> getExchangePriceDao() {
        return getDao(ExchangePrice.class);
    }

    public static Asset getAsset(String asset_id) {
        return getInstance(Asset.class, asset_id);
    }
    public static Asset getAsset(GenericDbHelper.DbType type, String asset_id) {
        return getInstance(type, Asset.class, asset_id, true);
    }

    public static Activity getActivity(String activity_id) {
        return getInstance(Activity.class, activity_id);
    }
    public static AssetSubCategory getAssetSubCategory(String subCategoryId) {
        return getInstance(AssetSubCategory.class, subCategoryId);
    }

    /**
     * Looks up the MarketVersion row whose id is this build's Config.VERSION_STRING.
     */
    public static MarketVersion getMarketVersion() {
        return getInstance(MarketVersion.class,Config.VERSION_STRING);
    }
    
    public static Level getLevel(int level) {
        return getInstance(Level.class, level);
    }

    public static AssetState getAssetState(DbType type,int asset_state_id)  {
        return getInstance(type,AssetState.class, asset_state_id);
    }
    public static AssetState getAssetState(short asset_state_id)  {
        return getInstance(AssetState.class, asset_state_id);
    }
    public static AssetPuzzle getAssetPuzzle(int asset_puzzle_id) {
        return getInstance(AssetPuzzle.class,asset_puzzle_id);
    }
    

    public static ContentBundle getContentBundle(String content_bundle_id) {
        return getInstance(ContentBundle.class,content_bundle_id);
    }

    /**
     * First AssetState of the asset whose activity column matches. The query has no ORDER BY, so
     * with several matches the database's row order decides which one is returned; null when
     * nothing matches or the query fails.
     */
    public static  AssetState getAssetState(String assetId, String activityId) {
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.ACTIVITY_COLUMN_NAME, activityId);
            List<AssetState> states = queryBuilder.query();
            if(!states.isEmpty()) return states.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getAssetState(assetId, activityId) but matches the state's name column instead of
     * its activity.
     */
    public static  AssetState getAssetStateFromName(String assetId, String name) {
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.NAME_COLUMN_NAME, name);
            List<AssetState> states = queryBuilder.query();
            if(!states.isEmpty()) return states.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns every asset whose id starts with assetPrefix, or null on SQL error. The prefix goes
     * into LIKE as it is, so a % or _ inside it acts as a wildcard.
     */
    public static List<Asset> getLeQuestChain(String assetPrefix) {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
        QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
        Where<Asset, String> where = queryBuilder.where();
        try {
           where.like("asset_id", assetPrefix+"%");
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * States of the first-border assets for the current location: in DEFAULT the asset id must
     * start with Config.FIRST_BORDER_NAME, elsewhere with the location prefix followed by that
     * name. Null on SQL error.
     */
    public static List<AssetState> getAssetStateForFirstBorder() {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
        	if(gameLocation.equals(GameLocation.DEFAULT)) {
        		where.like(AssetState.ASSET_COLUMN_NAME, Config.FIRST_BORDER_NAME + "%");
        	}
        	else {
        		where.like(AssetState.ASSET_COLUMN_NAME, gameLocation.getPrefix() + Config.FIRST_BORDER_NAME + "%");
        	}
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the first border asset id as the border name followed by "0001", with the location
     * prefix in front outside DEFAULT, and loads that one row.
     */
    public static Asset getAssetForFirstBorder() {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
    	if(gameLocation.equals(GameLocation.DEFAULT)) {
    		return getAsset(Config.FIRST_BORDER_NAME + "0001");
    	}
    	else {
    		return getAsset(gameLocation.getPrefix() + Config.FIRST_BORDER_NAME + "0001");
    	}
    }
    
    /**
     * Same selection as getAssetStateForFirstBorder, but for the assets named after
     * Config.STATIC_FIRST_BORDER_NAME.
     */
    public static List<AssetState> getAssetStateForStaticBorder() {
        GameLocation gameLocation = Config.CURRENT_LOCATION;
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
        	if(gameLocation.equals(GameLocation.DEFAULT)) {
        		where.like(AssetState.ASSET_COLUMN_NAME, Config.STATIC_FIRST_BORDER_NAME + "%");
        	}
        	else {
        		where.like(AssetState.ASSET_COLUMN_NAME, gameLocation.getPrefix() + Config.STATIC_FIRST_BORDER_NAME + "%");
        	}
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static Collectable getCollectableById(String collectableId) {
        return getInstance(Collectable.class,collectableId);
    }

    public static PieBakerCollectable getPieBakerCollectableById(String collectableId) {
        return getInstance(PieBakerCollectable.class, collectableId);
    }

    /**
     * Grade is matched as a string here; getAllCollectablesByGrade further down takes an int grade
     * and adds a level or exchange filter.
     */
    public static List<Collectable> getCollectableFromGrade(String grade) {
    	QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
        Where<Collectable,String> where = queryBuilder.where();
        try {
            where.eq("grade", grade);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * This and the cost and reward lookups below return every row whose itemid equals the item, an
     * empty list for an unknown item, and null when the query fails.
     */
    public static  List<ItemDependency> getDependencyForItem(String itemId) {
    	QueryBuilder<ItemDependency, String> queryBuilder = getItemDependencyDao().queryBuilder();
        Where<ItemDependency, String> where = queryBuilder.where();
        try {
        	where.eq("itemid", itemId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static  List<ItemCost> getCostForItem(String itemId) {
    	QueryBuilder<ItemCost, String> queryBuilder = getItemCostDao().queryBuilder();
        Where<ItemCost, String> where = queryBuilder.where();
        try {
        	where.eq("itemid", itemId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<ItemReward> getRewardForItem(String itemId) {
    	QueryBuilder<ItemReward, String> queryBuilder = getItemRewardsDao().queryBuilder();
        Where<ItemReward, String> where = queryBuilder.where();
        try {
        	where.eq("itemid", itemId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Challenge getChallengeById(String challengeId){
        return getInstance(Challenge.class, challengeId);
    }
    
    /**
     * Special rewards of one quest matched exactly on quest_id; null on SQL error.
     */
    public static  List<QuestSpecialReward> getQuestSpecialRewardsByQuestId(String questId) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = queryBuilder.where();
            where.eq("quest_id", questId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Same for every quest whose id starts with the prefix, through LIKE with a trailing %.
     */
    public static  List<QuestSpecialReward> getQuestSpecialRewardsWithQuestPrefix(String questIdPrefix) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = queryBuilder.where();
            where.like("quest_id", questIdPrefix+"%");
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Collectable getCollectableById(DbType type, String collectableId) {
        return getInstance(type, Collectable.class, collectableId, true);
    }

    public static AssetCategory getAssetCategory(DbType type, String categoryId) {
        return getInstance(type, AssetCategory.class, categoryId, true);
    }

    public static AssetCategory getAssetCategory(String categoryId) { return getInstance(AssetCategory.class,categoryId); }

    public static Helper getHelper(String name) {
        return getInstance(Helper.class,name);
    }

    public static Helper getHelper(DbType type, String name) {
        return getInstance(type, Helper.class, name, true);
    }

    /**
     * Quests loaded here get setSpecialQuest called before they are returned, so every path that
     * loads quests through this method, including the dependency helpers further down, sees that
     * state already set.
     */
    public static Quest getQuest(String quest_id) {
    	Quest quest = getInstance(Quest.class,quest_id);
        if(quest!=null)quest.setSpecialQuest();
        return quest;

    }


    public static QuestTask getQuestTask(String questTaskId) {
        return getInstance(QuestTask.class,questTaskId);
    }

    /**
     * Forces the GAME_DB copy of the quest; otherwise the same as getQuest, including
     * setSpecialQuest.
     */
    public static Quest getQuestFromDB(String quest_id) {
    	Quest quest = getInstance(DbType.GAME_DB, Quest.class, quest_id, true);
        if(quest!=null)quest.setSpecialQuest();
        return quest;
    }

    public static AssetActivityTask getAssetStateActivity(int activityTaskId) {
        return getInstance(AssetActivityTask.class,activityTaskId);
    }

    /**
     * Every parameter-based getter in this class goes through here, so each parameter row is
     * verified before its value is read; a missing parameter comes back as null.
     */
    public static GameParameter getGameParameter(String parameterName) {
        GameParameter gameParameter = getInstance(GameParameter.class,parameterName);
        verify(gameParameter);
        return  gameParameter;
    }

    public static Citizen getCitizen(String citizenId) {
        return getInstance(Citizen.class,citizenId);
    }
    public static Critter getCritter(String critterId) {
        return getInstance(Critter.class,critterId);
    }

    public static Citizen getCitizen(DbType type, String citizenId) {
        return getInstance(type,Citizen.class,citizenId, true);
    }
    public static Critter getCritter(DbType type, String critterId) {
        return getInstance(type, Critter.class, critterId, true);
    }

    public static  DbResource getDbResource(String resourceId) {
         return  getInstance(DbResource.class, resourceId);
    }

    public static  Plan getPlan(int planId) {
        return getInstance(Plan.class, planId);
    }

    public static Craftitem getCraftitem(String craftitemId){
    	return getInstance(Craftitem.class, craftitemId);
    }

    public static SlotMachine getSlotMachine(int slotMachineid) {
    	return getInstance(SlotMachine.class, slotMachineid);
    }

    /**
     * Reads the asset's properties whose names start with Config.ALTERNATE_COST_PREFIX and maps
     * each to a resource cost. The resource id is the text between the first and second underscore
     * of the property name, so for a name "a_SILVER" the key is DbResource.findById("SILVER"), and
     * the value must parse as an int. A name without an underscore makes split(...)[1] throw; two
     * properties naming the same resource keep the later one.
     */
    public static Map<IGameItem, Integer> getAlternateAssetCostFC(Asset asset) {
        Map<IGameItem,Integer> alternateCosts = new HashMap<IGameItem, Integer>();
        List<AssetProperty> property = AssetProperty.getValues(asset.id, Config.ALTERNATE_COST_PREFIX);
        for(AssetProperty pro : property) {
            String resourceId = pro.getName().split("_")[1];
            alternateCosts.put(DbResource.findById(resourceId),Integer.parseInt(pro.value));
        }
        return alternateCosts;
    }

    /**
     * Maps each AutoGenerationProbability asset id matching "%_minigame" to its probability; an
     * asset id listed twice keeps the value of the row read last.
     */
    public static Map<String, Integer> getAllMiniGames() {
        Map<String, Integer> miniGameProbabilityMap = new HashMap<String, Integer>();
        List<AutoGenerationProbability> autoGenerationProbabilities = AssetHelper.getValuesByPattern("%_minigame");
        for(AutoGenerationProbability autoGenerationProbability :autoGenerationProbabilities){
            miniGameProbabilityMap.put(autoGenerationProbability.getAssetId(),autoGenerationProbability.getProbability());
        }
        return miniGameProbabilityMap;
    }

    /**
     * Applies LIKE to the asset id column of AutoGenerationProbability, so the argument may be a
     * pattern or an exact id; null on SQL error.
     */
    public static List<AutoGenerationProbability> getValuesByPattern(String patternOrName) {
        QueryBuilder<AutoGenerationProbability, Integer> queruBuilder = getAutoGenerationProbabilityDao().queryBuilder();
        Where<AutoGenerationProbability, Integer> where = queruBuilder.where();
        try {
            where.like(AssetState.ASSET_COLUMN_NAME, patternOrName);
            return queruBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only cost rows with quantity above zero are returned, so zero-quantity rows never show up as
     * costs; null on SQL error.
     */
    public static List<AssetCost> getAssetCostFC(Asset asset) {
        try {
            QueryBuilder<AssetCost, Integer> queryBuilder = getAssetCostDao().queryBuilder();
            Where<AssetCost, Integer> where = queryBuilder.where();
            where.eq("asset_id", asset.id);
            where.and();
            where.gt("quantity", 0);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Costs of one state at one level, again dropping rows whose quantity is not positive; null on
     * SQL error.
     */
    public static List<AssetStateCost> getAssetStateCostFC(AssetState assetState,int level) {
        try {
            QueryBuilder<AssetStateCost, Integer> queryBuilder = getAssetStateCostDao().queryBuilder();
            Where<AssetStateCost, Integer> where = queryBuilder.where();
            where.eq("asset_state_id", assetState.id);
            where.and();
            where.eq("level", level);
            where.and();
            where.gt("quantity", 0);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the categories whose id is in the list with one IN query; an SQL error gives an empty
     * list.
     */
    public static List<AssetCategory> getAllAssetCategories(List<String> assetCategoryIds){
    	try {
    		QueryBuilder<AssetCategory, String> builder = getAssetCategoriesDao().queryBuilder();
			Where<AssetCategory, String> where = builder.where();
			where.in(Asset.ASSET_CATEGORY_COLUMN, assetCategoryIds);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return new ArrayList<AssetCategory>();
    }
    
    /**
     * Fetches the positive-quantity rewards of many states at one level with a single IN query and
     * groups them per state. Each state is first put into the map with an empty list, so states
     * without rewards still appear: for states 5 and 7 where only state 5 has a reward r, the
     * result is {5: [r], 7: []}. On SQL error a new empty map is returned instead of the
     * pre-filled one.
     */
    public static  Map<AssetState,List<AssetStateReward>> getRewardsForAssetStates(List<AssetState> assetStateIds, int level, DbType type){
    	Map<AssetState,List<AssetStateReward>> assetStateRewardsMap = new HashMap<AssetState, List<AssetStateReward>>();
		int index = 0;
		Short[] assetStateIdsInt = new Short[assetStateIds.size()];
		for(AssetState assetState : assetStateIds){
			assetStateIdsInt[index++] = assetState.id;
			assetStateRewardsMap.put(assetState, new ArrayList<AssetStateReward>());
		}
		try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(type, AssetStateReward.class).queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.in("asset_state_id", assetStateIdsInt);
			where.and();
			where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt("quantity", 0);
            List<AssetStateReward> list = queryBuilder.query();
			
            for(AssetStateReward assetStateReward : list){
            	// Grouping relies on each reward's assetState being equal, as a map key, to one of
            	// the states passed in; otherwise get returns null and the add throws
            	// NullPointerException.
            	assetStateRewardsMap.get(assetStateReward.assetState).add(assetStateReward);
            }
            return assetStateRewardsMap;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new HashMap<AssetState, List<AssetStateReward>>();
    }
    
    /**
     * Positive-quantity rewards of one state at one level from the chosen database; an SQL error
     * gives an empty list rather than null.
     */
    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level, DbType type){
    	try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(type, AssetStateReward.class).queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.eq("asset_state_id", assetState.id);
			where.and();
			where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt("quantity", 0);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return new ArrayList<AssetStateReward>();
    }




    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level) {
        return getAssetStateRewardFC(assetState, level, DbType.GAME_DB);
    }

    /**
     * The id is cast to int and turned into text because getAll compares string values: state id
     * 12 becomes "12".
     */
    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState) {
        return getAll(getAssetStateCollectableDao(), "asset_state_id", "" + (int) assetState.id);
    }

    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level) {
        return getAssetStateCollectables(assetState, level, DbType.GAME_DB);
    }

    /**
     * Adds the level, also as text, to the match and reads from the given database.
     */
    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level, DbType dbType) {
        return getAll(getDao(dbType, AssetStateCollectable.class), "asset_state_id", "" + (int) assetState.id, "level", "" + level);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState) {
        return getAll(getAssetStateRewardCollectableDao(), "asset_state_id", ""+ (int) assetState.id);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level, DbType dbType) {
        return getAll(getDao(dbType, AssetStateRewardCollectable.class), "asset_state_id", "" + (int) assetState.id, "level", "" + level);
    }

    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level) {
        return getAssetStateRewardCollectables(assetState, level, DbType.GAME_DB);
    }

    /**
     * Finds the assets that can craft a collectable: first the Craftitem rows whose item column
     * equals it, then for each one the AssetCraftitem rows pointing at that craftitem, and finally
     * each link's asset. An asset linked through several craftitems appears once per link, and an
     * SQL error returns whatever assets were gathered before it.
     */
    public static List<Asset> getCraftAssetCollectableSource(String collectable) {
        getAll(getDao(DbType.GAME_DB, Craftitem.class), Craftitem.ITEM, collectable);
        List<AssetCraftitem> assetCraftitems = new ArrayList<AssetCraftitem>();
        List<Asset> asset = new ArrayList<Asset>();
        try {
            QueryBuilder<Craftitem, String> craftItemQueryBuilder = getCraftitemDao().queryBuilder();
            craftItemQueryBuilder.where().eq(Craftitem.ITEM, collectable);
            List<Craftitem> queriedcraftitems = craftItemQueryBuilder.query();
            for (Craftitem itemToSave : queriedcraftitems) {
                QueryBuilder<AssetCraftitem, Integer> assetCraftitemQueryBuilder = getAssetCraftitemDao().queryBuilder();
                assetCraftitemQueryBuilder.where().eq(Craftitem.CRAFTITEM_ID, itemToSave.id);
                assetCraftitems.addAll(assetCraftitemQueryBuilder.query());
            }
            for (AssetCraftitem crafts : assetCraftitems) {
                asset.add(crafts.getAsset());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return asset;
    }

    /**
     * All state reward rows whose collectable column equals the collectable's id, from the default
     * database.
     */
    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(Collectable collectable) {
        return getAll(getAssetStateRewardCollectableDao(), "collectable", collectable.id);
    }

    /**
     * Same match by raw collectable id, always against GAME_DB.
     */
    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(String collectablId) {
        return getAll(getDao(DbType.GAME_DB, AssetStateRewardCollectable.class), "collectable", collectablId);
    }


    /**
     * Mirror of isCollectableProducedFromAsset for the collectables an asset's states consume: the
     * first call per asset joins the AssetStateCollectable ids of all states into one
     * comma-terminated string cached in assetCollectableConsumedMap, and later calls only test
     * that text with contains.
     */
    public static boolean isCollectableConsumedByAsset(String assetId, String collectable) {
        try {
            List<AssetState> assetStates = getAssetStates(assetId);
            if (assetStates != null) {
                if (assetCollectableConsumedMap == null) {
                    assetCollectableConsumedMap = new HashMap<String, String>();
                }
                // Comma-separated ids of the collectables consumed by each asset, cached per asset
                if (!assetCollectableConsumedMap.containsKey(assetId)) {
                    StringBuilder allCollectableString = new StringBuilder();
                    for (AssetState state : assetStates) {
                        QueryBuilder<AssetStateCollectable, Integer> qB = getAssetStateCollectableDao().queryBuilder();
                        qB.where().eq("asset_state_id", state.id);
                        List<AssetStateCollectable> statecollectables = qB.query();
                        for (AssetStateCollectable collectables : statecollectables) {
                            allCollectableString.append(collectables.getCollectableId() + ",");
                        }
                    }
                    assetCollectableConsumedMap.put(assetId, allCollectableString.toString());
                }
                String consumedCollectables = assetCollectableConsumedMap.get(assetId);
                if (consumedCollectables != null && consumedCollectables.contains(collectable))
                    return true;

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<SpecialReminderNotification> getSpecialReminderNotifications() {
        return getAll(getSpecialReminderNotificationDao());
    }

    public static List<Plan> getPlans() {
        return getAll(getPlanDao());
    }

    /**
     * Plans with a positive discount_cost, null on SQL error. getNoDiscountPlans below selects
     * discount_cost equal to zero, so a plan with a negative discount_cost is in neither list.
     */
    public static List<Plan> getDiscountPlans() {
        try {
            QueryBuilder<Plan, Integer> qB = getPlanDao().queryBuilder();
            qB.where().gt("discount_cost", 0);
            List<Plan> plans = qB.query();
            return plans;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Plan> getNoDiscountPlans() {
        try {
            QueryBuilder<Plan, Integer> qB = getPlanDao().queryBuilder();
            qB.where().eq("discount_cost", 0);
            List<Plan> plans = qB.query();
            return plans;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rewards of one level are verified, then adjusted by the user's segmentation decisions for
     * the "LevelReward" table. The adjustment writes into the loaded objects, so values reaching
     * the caller are already segmented; on SQL error null is returned and no adjustment runs.
     */
    public static List<LevelReward> getLevelRewardFC(Level level) {
        List<LevelReward> levelRewards = null;
        try {
            QueryBuilder<LevelReward, Integer> qB = getLevelRewardDao().queryBuilder();
            qB.where().eq("level_id", level.id);
            levelRewards = qB.query();
            verifyList(levelRewards);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (levelRewards != null) {
            updateValuesInDaoList(levelRewards, "LevelReward");
        }
        return levelRewards;
    }

    public static List<LevelSpecialReward> getLevelSpecialRewardFC(Level level) {
        try {
            QueryBuilder<LevelSpecialReward, Integer> qB = getLevelSpecialRewardDao().queryBuilder();
            qB.where().eq("level_id", level.id);
            return qB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<FamilyCitizen> getFamilyCitizens(String familyId, DbType type) {
        try {
            QueryBuilder<FamilyCitizen, ?> qB = getDao(type, FamilyCitizen.class).queryBuilder();
            qB.where().eq("family_id", familyId);
            return qB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plan items are verified before they are returned; the DbType lets purchase code read the
     * items from another database. Null on SQL error.
     */
    public static List<PlanItem> getPlanItemFC(Plan plan, DbType type) {
        try {
            QueryBuilder<PlanItem, ?> qB = getDao(type, PlanItem.class).queryBuilder();
            qB.where().eq("plan_id", plan.id);
            List<PlanItem> planItems = qB.query();
            verifyList(planItems);
            return planItems;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the plan name column, not the id, and returns every plan with that name, verified;
     * null on SQL error.
     */
    public static List<Plan> getPlanByID(String planName, DbType type) {
        try {
            QueryBuilder<Plan, ?> qB = getDao(type, Plan.class).queryBuilder();
            qB.where().eq("name", planName);
            List<Plan> plans = qB.query();
            verifyList(plans);
            return plans;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PlanItem> getPlanItemFC(Plan plan) {
        return getPlanItemFC(plan, DbType.GAME_DB);
    }

    /**
     * Quest rewards are verified and then rewritten by the "QuestReward" segmentation decisions,
     * the same two steps getLevelRewardFC applies to level rewards.
     */
    public static List<QuestReward> getQuestRewardFC(Quest quest) {
        List<QuestReward> questRewards = null;
        try {
            QueryBuilder<QuestReward, Integer> qB = getQuestRewardDao().queryBuilder();
            qB.where().eq("quest_id", quest.id);
            questRewards = qB.query();
            verifyList(questRewards);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (questRewards != null) {
            updateValuesInDaoList(questRewards, "QuestReward");
        }
        return questRewards;
    }

    public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> qB = getQuestSpecialRewardDao().queryBuilder();
            qB.where().eq("quest_id", quest.id);
            return qB.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the quest's tasks ordered by display_order ascending. setObjectCache turns ORMLite's
     * object cache on or off for the shared QuestTask DAO itself, so the choice also holds for
     * every later query through that DAO until a caller changes it again.
     */
    public static List<QuestTask> getQuestTaskFC(Quest quest, boolean cacheEnabled) {
        try {
            Dao<QuestTask, String> questTaskDao = getQuestTaskDao();
            QueryBuilder<QuestTask, String> qB = questTaskDao.queryBuilder();

            questTaskDao.setObjectCache(cacheEnabled);
            qB.where().eq("quest_id", quest.id);
            qB.orderBy("display_order", true);
            return qB.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same as getQuestTaskFC for challenge tasks keyed by a quest id string. The rows are copied
     * into a List<QuestTask>, which compiles because ChallengeTask is a QuestTask, so callers
     * handle both task kinds alike.
     */
    public static List<QuestTask> getChallengeTaskFC(String quest, boolean cacheEnabled) {
        try {
            Dao<ChallengeTask, String> questTaskDao = getChallengeTaskDao();
            QueryBuilder<ChallengeTask, String> qB = questTaskDao.queryBuilder();

            questTaskDao.setObjectCache(cacheEnabled);
            qB.where().eq("quest_id", quest);
            qB.orderBy("display_order", true);
            List<ChallengeTask> questTasks = qB.query();
            List<QuestTask> list = new ArrayList<QuestTask>();
            list.addAll(questTasks);
            return list;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Border assets of the current location: ids starting with the location prefix followed by
     * "thicket"; with the empty prefix any id starting with "thicket" matches.
     */
    public static List<Asset> getBorderAssets() {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            qB.where().like("asset_id", Config.CURRENT_LOCATION.getPrefix() + "thicket%");
            return qB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * LIKE without a wildcard, so this matches the category id returned for STATIC_BGS at the
     * current location exactly, unless that id itself holds % or _.
     */
    public static List<Asset> getFinalBorderAssets() {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            qB.where().like("asset_category_id", AssetCategory.getAssetCategoryByLocation(Config.AssetCategoryName.STATIC_BGS.getName()));
            return qB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Purchases not yet marked processed. Returns null both when there are none and on SQL error,
     * never an empty list, so callers must check for null.
     */
    public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
        try {
            QueryBuilder<PlanPurchaseTransaction, String> qB = getPlanPurchaseTransacionDao().queryBuilder();
            qB.where().eq("is_processed", false);
            List<PlanPurchaseTransaction> transactions = qB.query();
            if (!transactions.isEmpty()) {
                return transactions;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Assets unlocking strictly above the given level, lowest min_level first; null when none
     * exist or the query fails.
     */
    public static List<Asset> getAssetsAboveLevel(int level) {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            qB.where().gt("min_level", level);
            qB.orderBy("min_level", true);
            List<Asset> assets = qB.query();
            if (!assets.isEmpty()) {
                return assets;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Helpers whose min_level is above the level; unlike getAssetsAboveLevel this returns an empty
     * list when none match or the query fails.
     */
    public static List<Helper> getHelpersAboveLevel(int level) {
        try {
            QueryBuilder<Helper, String> qB = getHelperDao().queryBuilder();
            qB.where().gt("min_level", level);
            List<Helper> helpers = qB.query();
            if (!helpers.isEmpty()) {
                return helpers;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<Helper>();
    }

    /**
     * Runs one AssetCitizen query per asset, then resolves each link's citizen; a failing query
     * skips only that asset. The result is a HashSet, so a citizen shared by several assets is
     * kept once as far as Citizen's equality allows.
     */
    public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
        List<AssetCitizen> assetCitizens = new ArrayList<AssetCitizen>();
        Set<Citizen> citizens = new HashSet<Citizen>();
        for (Asset asset : assets) {
            try {
                QueryBuilder<AssetCitizen, String> qB = getAssetCitizenDao().queryBuilder();
                qB.where().eq("asset_id", asset.id);
                List<AssetCitizen> assetCitizens2 = qB.query();
                if (!assetCitizens2.isEmpty()) {
                    assetCitizens.addAll(assetCitizens2);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        for (AssetCitizen asset : assetCitizens) {
            citizens.add(asset.getCitizen());
        }

        return citizens;
    }

    /**
     * Unions, per asset and per state, the collectables a state consumes and the collectable
     * rewards it gives; the HashSet drops repeats according to Collectable's equality.
     */
    public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {
        Set<Collectable> collectables = new HashSet<Collectable>();
        for (Asset asset : assets) {
            List<AssetState> assetStates = getAssetStatesForAsset(asset);
            for (AssetState state : assetStates) {
                collectables.addAll(getCollectablesForAssetState(state));
            }
        }
        return collectables;
    }

    public static List<AssetState> getAssetStatesForAsset(Asset asset) {
        QueryBuilder<AssetState, Integer> qB = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = qB.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            return qB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<AssetState>();
    }

    /**
     * Two independent queries: the state's consumed collectables, then its reward rows. Each has
     * its own try, so a failure in the first still lets the second add its results.
     */
    public static List<Collectable> getCollectablesForAssetState(AssetState assetState) {
        List<Collectable> collectables = new ArrayList<Collectable>();
        QueryBuilder<AssetStateCollectable, Integer> qB = getAssetStateCollectableDao().queryBuilder();
        Where<AssetStateCollectable, Integer> where = qB.where();
        try {
            where.eq("asset_state_id", assetState.id);
            List<AssetStateCollectable> collectablesForState = qB.query();
            for (AssetStateCollectable c : collectablesForState) {
                collectables.add(c.getCollectable());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        QueryBuilder<AssetStateRewardCollectable, Integer> qB2 = getAssetStateRewardCollectableDao().queryBuilder();
        Where<AssetStateRewardCollectable, Integer> where2 = qB2.where();
        try {
            where2.eq("asset_state_id", assetState.id);
            List<AssetStateRewardCollectable> assetStateRewards = qB2.query();
            for (AssetStateRewardCollectable c : assetStateRewards) {
                Object r = c.getReward();
                // Reward rows can hold rewards of other kinds; only rewards that are Collectable
                // instances are added.
                if (r instanceof Collectable) {
                    collectables.add((Collectable) r);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return collectables;
    }

    public static List<MiscDownload> getMiscDownload() {
        return getAll(getMiscDownloadDao());
    }

    /**
     * Assets of the "boundhelpers" category shown in the market, that is with display_order above
     * 0; null when none exist or the query fails.
     */
    public static List<Asset> getHelpersInMarket() {
        try {
            QueryBuilder<Asset, String> qB = getAssetDao().queryBuilder();
            Where<Asset, String> where = qB.where();
            where.gt("display_order", 0);
            where.and();
            where.eq("asset_category_id", "boundhelpers");
            List<Asset> helpers = qB.query();
            if (!helpers.isEmpty()) {
                return helpers;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds an asset's starting state: a state of the asset that no other state of the same asset
     * names as its next state and whose activity is not "upgrade", taking the lowest id when
     * several qualify. For states 10, 11, 12 chained in that order plus 20 with activity
     * "upgrade", 11 and 12 drop out as successors, 20 by its activity, and 10 is returned. The
     * result is cached per asset id.
     */
    public static AssetState getFirstState(Asset asset) {
        AssetState state = assetFirstStateMap.get(asset.id);
        if (state != null)
            return state;
        AssetState firstAssetSateInTheList = null;
        try {
            QueryBuilder<AssetState, Integer> qB = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where = qB.where();
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);

            // States of this asset that some other state points to as its next state
            QueryBuilder<AssetState, Integer> qB1 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where1 = qB1.where();
            where1.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            qB1.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            // Null next-state ids are kept out of the subquery because SQL NOT IN against a list
            // holding NULL is never true, which would leave no first state at all.
            where1.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);

            where.and().notIn(AssetState.ID_COLUMN_NAME, qB1);
            where.and().ne(AssetState.ACTIVITY_COLUMN_NAME, "upgrade");
            qB.orderBy(AssetState.ID_COLUMN_NAME, true);

            qB.query();

            // queryForFirst gives the lowest id thanks to the ascending order above, or null when
            // every state is a successor or an upgrade.
            firstAssetSateInTheList = qB.queryForFirst();
            assetFirstStateMap.put(asset.id, firstAssetSateInTheList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return firstAssetSateInTheList;
    }

    /**
     * Same successor exclusion as getFirstState but keeps upgrade states and returns every root
     * state by id; for 10 leading to 11 plus an unlinked upgrade state 20 the result is [10, 20].
     * Empty list on error.
     */
    public static List<AssetState> getIndependentStates(Asset asset) {
        try {
            QueryBuilder<AssetState, Integer> qB = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where = qB.where();
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);


            QueryBuilder<AssetState, Integer> qB1 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where1 = qB1.where();
            where1.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            qB1.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            where1.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);

            where.and().notIn(AssetState.ID_COLUMN_NAME, qB1);


            qB.orderBy(AssetState.ID_COLUMN_NAME, true);

            return qB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<AssetState>();
    }

    /**
     * First state of the asset whose name column equals stateName, verified by getFirst; null if
     * none.
     */
    public static AssetState getStateFromStateName(Asset asset, String stateName) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.NAME_COLUMN_NAME, stateName);
    }

    /**
     * Same lookup on the state column instead of the name column.
     */
    public static AssetState getAssetStateFromState(Asset asset, String state) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.STATE_COLUMN_NAME, state);
    }


    /**
     * Categories shown in the market: any display_order other than -1, sorted ascending; empty
     * list on error.
     */
    public static List<AssetCategory> getAllAssetCategoriesForMarket() {
        try {
            QueryBuilder<AssetCategory, String> categories = getAssetCategoriesDao().queryBuilder();
            Where<AssetCategory, String> where = categories.where();
            where.not().eq(Asset.DISPLAY_ORDER_COLUMN, -1);
            categories.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return categories.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<AssetCategory>();
    }

    /**
     * Every sub-category ordered by display_order ascending; empty list on error.
     */
    public static List<AssetSubCategory> getAllAssetSubCategories() {
        try {
            QueryBuilder<AssetSubCategory, String> categories = getAssetSubCategoriesDao().queryBuilder();
            categories.orderBy("display_order", true);
            return categories.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<AssetSubCategory>();
    }

    /**
     * Fixed list mixing types: positions 0 to 3 hold the XP, SILVER, CHEER and HAPPINESS resources
     * and positions 4 to 6 the water, clean and construct activities, so callers must check each
     * element's class.
     */
    public static List<Object> getAllBoostTypes() {
        List<Object> list = new ArrayList<Object>();
        list.add(DbResource.findByResourceId("XP"));
        list.add(DbResource.findByResourceId("SILVER"));
        list.add(DbResource.findByResourceId("CHEER"));
        list.add(DbResource.findByResourceId("HAPPINESS"));

        list.add(AssetHelper.getActivity("water"));
        list.add(AssetHelper.getActivity("clean"));
        list.add(AssetHelper.getActivity("construct"));
        return list;
    }

    public static List<ContentBundle> getAllContentBundles() {
        return getAll(getContentBundleDao());
    }



	/**
	 * Sale assets unlocked at or below the level, in display order; unlike getFeaturedAssets this
	 * ignores the location prefix.
	 */
	@Deprecated
	public static List<Asset> getAllSaleAssets(int currentLevel) {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset,String> asset =  queryBuilder.where();
			asset.gt(Asset.SALE_COLUMN, 0);
			asset.and();
			asset.le("min_level", currentLevel);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * Featured entries for the current location with display_order above 0, sorted ascending. With
	 * an empty prefix, not() negates the following like, keeping every asset id that does not
	 * start with "loc_"; otherwise only ids starting with the prefix pass.
	 */
	public static List<FeaturedAsset> getFeaturedItems() {
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<FeaturedAsset, Integer> queryBuilder = getFeaturedAssetDao().queryBuilder();
			Where<FeaturedAsset,Integer> where =  queryBuilder.where();
			if(prefix.equals(""))
			{
				where.not();
				where.like("asset_id", "loc_%");
			}
			else
			{
				where.like("asset_id", prefix + '%');
			}
			where.and();
			where.gt(FeaturedAsset.DISPLAY_ORDER, 0);
			queryBuilder.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<FeaturedAsset>();
	}

	public static List<Achievement> getAllAchievements(){

		try {
			QueryBuilder<Achievement, Integer> queryBuilder = getAchievementDao().queryBuilder();
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Achievement>();
	}

	public static List<AssetPuzzle> getAllAssetPuzzles() {
		try {
			QueryBuilder<AssetPuzzle, Integer> assetPuzzleQuery = getAssetPuzzleDao().queryBuilder();
			return assetPuzzleQuery.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetPuzzle>();
	}

	/**
	 * Builds the shop's featured list from up to four sources, each gated by a SaleSystem switch
	 * and filtered to the current location: golden seed assets, one silver seed asset, the holiday
	 * featured list passed in, and assets on sale. Level-bounded sources keep assets with
	 * min_level in (levelStartAt, levelEndAt]. The concatenated list is de-duplicated keeping
	 * first occurrences, then the quest assets of every active ASSeries series are appended if not
	 * already present, so source order decides display order.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssetsList, int levelStartAt, int levelEndAt) {
		List<Asset> featuredAssets = new ArrayList<Asset>();
		List<String> featuredAssetIds = new ArrayList<String>();
		for(FeaturedAsset featuredAsset : featuredAssetsList){
			featuredAssetIds.add(featuredAsset.asset.id);
		}
		String prefix = Config.CURRENT_LOCATION.getPrefix();

		// Golden seed assets come from every game parameter whose id starts with the golden seed
		// prefix; each parameter value is a comma-separated list of asset ids, merged and then
		// matched against the asset table.
		if(SaleSystem.isGoldenSeedSaleOn()){
			QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
			try {
				Where<GameParameter, String> gameParameterwhere = queryBuilder.where();
				gameParameterwhere.like(GameParameter.ID_COLUMN, GoldenSeedActor.GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX + "%");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			List<GameParameter> gameParams = null;
			try {
				gameParams = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			List<String> goldenSeedAssets = new ArrayList<String>();
			for(GameParameter gameParam : gameParams){
				// A value "a,b" contributes both ids; nothing is trimmed, so entries must not
				// carry spaces around the commas.
				goldenSeedAssets.addAll(Arrays.asList(gameParam.value.split(",")));
			}

			try {
				QueryBuilder<Asset,String> AssetqueryBuilder =  getAssetDao().queryBuilder();
				Where<Asset, String> where = AssetqueryBuilder.where();	
				if(prefix.equals(""))
				{
					where.not();
					where.like("asset_id", "loc_%");
				}
				else
				{
					where.like("asset_id", prefix + '%');
				}
				where.and();
				where.in("asset_id", goldenSeedAssets);
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);	
				List<Asset> list = AssetqueryBuilder.query();			
				featuredAssets.addAll(list);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

		// Silver seed sale: the same parameter scheme as golden seeds, but only one asset is
		// featured, picked by the user's level.
		if (SaleSystem.isSilverSeedSaleOn()) {
			QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
			try {
				Where<GameParameter, String> gameParameterwhere = queryBuilder.where();
				gameParameterwhere.like(GameParameter.ID_COLUMN, SilverSeedActor.GAMEPARAM_SILVER_SEED_ASSETS_PREFIX + "%");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<GameParameter> gameParams = null;
			try {
				gameParams = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			List<String> silverSeedAssets = new ArrayList<String>();
			for (GameParameter gameParam : gameParams) {
				silverSeedAssets.addAll(Arrays.asList(gameParam.value.split(",")));
			}
			// The level recorded when the silver seed event started is read from user preferences
			// with "0" as default; zero means nothing was recorded, so the current XP level is
			// used instead.
			int userLevelAtEventEnable = Integer.parseInt(User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0"));
			String featuredSilverSeed = null;
			if( userLevelAtEventEnable == 0){
				userLevelAtEventEnable = User.getLevel(DbResource.Resource.XP);
			}
			// Picks the first listed asset whose crop level range holds that level, bounds
			// inclusive: at level 14 with ranges a 1–9, b 10–20 and c 12–30 the choice is b. The
			// asset query below adds no level bounds.
			for (String asset : silverSeedAssets) {
				if (userLevelAtEventEnable >= GameParameter.getSilverSeedMinCropLevel(asset) && userLevelAtEventEnable <= GameParameter.getSilverSeedMaxCropLevel(asset)) {
					featuredSilverSeed = asset;
					break;
				}
			}
			try {
				QueryBuilder<Asset, String> AssetqueryBuilder = getAssetDao().queryBuilder();
				Where<Asset, String> where = AssetqueryBuilder.where();
				if (prefix.equals("")) {
					where.not();
					where.like("asset_id", "loc_%");
				} else {
					where.like("asset_id", prefix + '%');
				}
				where.and();
				where.in("asset_id", featuredSilverSeed);	
				List<Asset> list = AssetqueryBuilder.query();
				featuredAssets.addAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Holiday source: the assets of the FeaturedAsset rows passed in, restricted to the level
		// window and ordered by display_order; skipped when that list is empty.
		if(SaleSystem.isHolidayOn())
		{
			if(featuredAssetIds.size()>0)
			{
				try{
					QueryBuilder<Asset,String> AssetqueryBuilder =  getAssetDao().queryBuilder();
					Where<Asset, String> where = AssetqueryBuilder.where();
					if(prefix.equals(""))
					{
						where.not();
						where.like("asset_id", "loc_%");
					}
					else
					{
						where.like("asset_id", prefix + '%');
					}
					if(!featuredAssetIds.isEmpty()){
						where.and();
						where.in("asset_id", featuredAssetIds);
					}
					where.and();
					where.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
					where.and();
					where.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);
					AssetqueryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);	
					List<Asset> list  = AssetqueryBuilder.query(); 
					featuredAssets.addAll(list);
					}
				 catch(Exception e){
					 e.printStackTrace();
				}
			}
		}

		// Asset sale source: every location asset with a positive sale value inside the level
		// window, in display order.
		if (SaleSystem.isAssetSaleOn()) {
			try {
				QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
				Where<Asset, String> whereClause = where.where();
				if(prefix.equals(""))
				{
					whereClause.not();
					whereClause.like("asset_id", "loc_%");
				}
				else
				{
					whereClause.like("asset_id", prefix + '%');
				}
				whereClause.and();
				whereClause.gt(Asset.SALE_COLUMN, 0);
				whereClause.and();
				whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
				whereClause.and();
				whereClause.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);	
				where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
				featuredAssets.addAll(where.query());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// List.contains uses Asset.equals, so repeats across sources are removed by a quadratic
		// scan that keeps the first position each asset reached.
		List<Asset> uniquefeaturedAssets = new ArrayList<Asset>();
		for(Asset asset : featuredAssets){
			if(uniquefeaturedAssets.contains(asset)){
				continue;
			}
			uniquefeaturedAssets.add(asset);
		}
		// Quest assets of the active ASSeries series go last, each added once, so they follow
		// every sale source.
		for(String seriesId : ASSeries.getActiveASSeries()){
			List<ASSeries.QuestAssetPair> questAssetPairList = ASSeries.getQuestAssetPairList(seriesId);
			for(ASSeries.QuestAssetPair pair : questAssetPairList){
				if(uniquefeaturedAssets.contains(pair.asset)){
					continue;
				}
				uniquefeaturedAssets.add(pair.asset);
			}
		}
		return uniquefeaturedAssets;
	}


	/**
	 * Market assets of one category for the current location, visible (display_order above 0) and
	 * unlocking in (levelStartAt, levelEndAt]. A null or empty subCategory leaves sub-categories
	 * unfiltered; empty list on error.
	 */
	public static List<Asset> getCategoryAssets(String assetType, String subCategory, int levelStartAt, int levelEndAt) {
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
			Where<Asset, String> whereClause = where.where();
			if(prefix.equals(""))
			{
				whereClause.not();
				whereClause.like("asset_id", "loc_%");
			}
			else
			{
				whereClause.like("asset_id", prefix + '%');
			}
			whereClause.and();
			whereClause.eq(Asset.ASSET_CATEGORY_COLUMN, assetType);
			whereClause.and();
			whereClause.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			whereClause.and();
			whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelStartAt);
			whereClause.and();
			whereClause.le(Asset.MIN_LEVEL_COLUMN,levelEndAt);		
			if (subCategory != null && !subCategory.equals("")) {
				whereClause.and();
				whereClause.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
			}
			where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	
	/**
	 * Same filters as getCategoryAssets for several categories at once through an IN clause. An
	 * empty or inverted level range returns an empty list before querying: for 5 and 5 no
	 * min_level can be above 5 and at most 5.
	 */
	public static List<Asset> getCategoryAssetsWithinLevel(List<String> assetTypes, int levelGreaterThan, int levelLessThan){

		if(levelLessThan <= levelGreaterThan){
			return new ArrayList<Asset>();
		}
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
			Where<Asset, String> whereClause = where.where();
			if(prefix.equals(""))
			{
				whereClause.not();
				whereClause.like("asset_id", "loc_%");
			}
			else
			{
				whereClause.like("asset_id", prefix + '%');
			}
			whereClause.and();
			whereClause.in(Asset.ASSET_CATEGORY_COLUMN, assetTypes);
			whereClause.and();
			whereClause.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			whereClause.and();
			whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelGreaterThan);
			whereClause.and();
			whereClause.le(Asset.MIN_LEVEL_COLUMN,levelLessThan);
			where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	
	/**
	 * Single-category form of the method above, with the same early return for an empty range.
	 */
	public static List<Asset> getCategoryAssetsWithinLevel(String assetType, int levelGreaterThan, int levelLessThan){

		if(levelLessThan <= levelGreaterThan){
			return new ArrayList<Asset>();
		}
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> where = getAssetDao().queryBuilder();
			Where<Asset, String> whereClause = where.where();
			if(prefix.equals(""))
			{
				whereClause.not();
				whereClause.like("asset_id", "loc_%");
			}
			else
			{
				whereClause.like("asset_id", prefix + '%');
			}
			whereClause.and();
			whereClause.eq(Asset.ASSET_CATEGORY_COLUMN, assetType);
			whereClause.and();
			whereClause.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			whereClause.and();
			whereClause.gt(Asset.MIN_LEVEL_COLUMN,levelGreaterThan);
			whereClause.and();
			whereClause.le(Asset.MIN_LEVEL_COLUMN,levelLessThan);
			where.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * All assets of a category for the current location with display_order 0 or more, so unlike
	 * the market queries above, assets with order 0 are included; empty list on error.
	 */
	public static List<Asset> getAssetsForCategory(String categoenyId) {
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try{
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}
			assetwhereClause.and();
			assetwhereClause.ge(Asset.DISPLAY_ORDER_COLUMN,0);
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();

		}catch(SQLException e)
		{
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	/**
	 * Adds an exact sub-category match that is always part of the filter, unlike
	 * getCategoryAssets, which skips an empty sub-category.
	 */
	public static List<Asset> getAssetsForCategory(String categoenyId,String subCategory) {
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try{
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}
			assetwhereClause.and();
			assetwhereClause.ge(Asset.DISPLAY_ORDER_COLUMN,0);
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();

		}catch(SQLException e)
		{
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	/**
	 * Every asset of the category for the location with no display_order filter, so hidden assets
	 * are included. An SQLException is rethrown as a RuntimeException carrying the SQL exception's
	 * stack trace, which lets callers choose between failing and the empty-list fallback of
	 * getAllAssetsForCategory.
	 */
	public static List<Asset> getAllAssetsOrderedForCategoryWithException(String categoenyId){
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}

			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException runTimeException = new RuntimeException();
			runTimeException.setStackTrace(e.getStackTrace());
			throw runTimeException;
		}
	}

	/**
	 * Like the method above, with an optional exact sub-category and no ordering.
	 */
	public static List<Asset> getAllAssetsForCategoryWithException(String categoenyId, String subCategory){
		String prefix = Config.CURRENT_LOCATION.getPrefix();
		try {
			QueryBuilder<Asset,String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> assetwhereClause = queryBuilder.where();
			if(prefix.equals(""))
			{
				assetwhereClause.not();
				assetwhereClause.like("asset_id", "loc_%");
			}
			else
			{
				assetwhereClause.like("asset_id", prefix + '%');
			}
			assetwhereClause.and();
			assetwhereClause.eq(Asset.ASSET_CATEGORY_COLUMN, categoenyId);
			if (subCategory != null && !subCategory.equals("")) {
				assetwhereClause.and();
				assetwhereClause.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategory);
			}
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException runTimeException = new RuntimeException();
			runTimeException.setStackTrace(e.getStackTrace());
			throw runTimeException;
		}
	}

	/**
	 * Sub-categories belonging to one category, matched on the asset category column; empty list
	 * on error.
	 */
	public static List<AssetSubCategory> getAllAssetsSubCategories(String catgId)
	{
		try {
			QueryBuilder<AssetSubCategory, String> queryBuilder = getAssetSubCategoriesDao().queryBuilder();
			queryBuilder.where().eq(Asset.ASSET_CATEGORY_COLUMN, catgId);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetSubCategory>();
	}

	/**
	 * Wraps getAllAssetsForCategoryWithException, turning its RuntimeException into a printed
	 * trace and an empty list; the two-argument form below does the same with a sub-category.
	 */
	public static List<Asset> getAllAssetsForCategory(String categoenyId) {
		List<Asset> assets = new ArrayList<Asset>();
		try {
			assets = getAllAssetsForCategoryWithException(categoenyId, null);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return assets;
	}

	public static List<Asset> getAllAssetsForCategory(String categoenyId, String subCategory) {
		List<Asset> assets = new ArrayList<Asset>();
		try {
			assets = getAllAssetsForCategoryWithException(categoenyId, subCategory);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return assets;
	}

	/**
	 * Plans sharing a name ordered by cost, cheapest first; the next method returns the same rows
	 * most expensive first. Null on SQL error.
	 */
	public static List<Plan> getPlansWithName(String name)
	{
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			queryBuilder.orderBy("cost", true);
			where.eq("name", name);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static List<Plan> getPlansWithNameDesc(String name)
	{
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			queryBuilder.orderBy("cost", false);
			where.eq("name", name);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Finds the plan for a store product id; every match is verified but only the first is
	 * returned, null if none.
	 */
	public static Plan getPlansWithProductId(String productId)
	{
		try
		{
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			where.eq("product_identification_number", productId);
			List<Plan> plans = queryBuilder.query();
			verifyList(plans);
			if(!plans.isEmpty())
			{
				return plans.get(0);
			} 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// equalQuery holds column/value pairs that are joined with AND
	private static <T, S> QueryBuilder<T, S> getQueryBuilder(Dao<T, S> dao, String... equalQuery)
	{
		try {
			QueryBuilder<T, S> queryBuilder = dao.queryBuilder();
	
			// With no pairs there is no WHERE clause, so getAll and getFirst then read the whole
			// table.
			if (equalQuery.length == 0) return queryBuilder;

			Where<T, S> where = queryBuilder.where();
			
			// Arguments alternate column and value and must come in pairs: ("type", "idle",
			// "target", "a1") becomes type = 'idle' AND target = 'a1'. An odd count makes
			// equalQuery[i + 1] run past the end.
			for (int i = 0; i < equalQuery.length; i = i + 2) {
				where.eq(equalQuery[i], equalQuery[i + 1]);

				// and() goes only between pairs, never after the last one.
				if (i < (equalQuery.length - 2)) {
					where.and();
				}
			}

			return queryBuilder;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Null tells getAll and getFirst that the builder could not be made.
		return null;
	}
	

	/**
	 * Public entry that resolves the class's default DAO and delegates to the private getAll.
	 */
	public static <T> List<T> getAll(Class<T> clazz, String... equalQuery)
	{
		return getAll(getDao(clazz), equalQuery);
	}


	/**
	 * Always returns a list: empty when the builder or the query fails, otherwise the verified
	 * rows.
	 */
	private static <T, S> List<T> getAll(Dao<T, S> dao, String... equalQuery)
	{
		QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, equalQuery);

		List<T> assets = new ArrayList<T>();

		if (queryBuilder != null) {
			try {
				assets = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (assets != null) {
				verifyList(assets);
				return assets;
			} else {
				return new ArrayList<T>();
			}
		}

		return assets;
	} 


	/**
	 * Returns the first matching row, verified, or null when nothing matches or building the query
	 * fails.
	 */
	private static <T, S> T getFirst(Dao<T, S> dao, String... equalQuery)
	{
		QueryBuilder<T, S> queryBuilder;
		try {
			queryBuilder = getQueryBuilder(dao, equalQuery);
			T asset = null;

			if (queryBuilder != null) {
				asset = queryBuilder.queryForFirst();

				verify(asset);
			}

			return asset;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Animations for one type, asset and activity; the enum constant's name is lower-cased to
	 * match the stored type text.
	 */
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String assetId, String activity, int uiLevel){
		return getAll(getSpriteAnimationDao(), "type", StringUtils.toLowerCase(type.name()), "target", assetId, "activity", activity);
	}

	/**
	 * First animation matching the same three columns, or null.
	 */
	public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String assetId, String activity) {
		return getFirst(getSpriteAnimationDao(), "type", StringUtils.toLowerCase(type.name()), "target", assetId, "activity", activity);
	}

	/**
	 * This overload matches ui_level, passed as text, instead of activity, and reads the chosen
	 * database.
	 */
	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String assetId, DbType dbType, int uiLevel) {
		return getAll(getDao(dbType, SpriteAnimation.class), "type", StringUtils.toLowerCase(type.name()), "target", assetId, "ui_level", "" + uiLevel);
	}

	public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String assetId, int uiLevel) {
		return getSpriteAnimations(type, assetId, DbType.GAME_DB, uiLevel);
	}

	/**
	 * The citizen link of an asset from the chosen database, first match only.
	 */
	public static AssetCitizen getAssetCitizen(GenericDbHelper.DbType dbType, Asset asset) {
		return getFirst(getAssetCitizenDao(dbType), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
	}

	public static List<AssetCitizen> getAssetCitizens(DbType dbType, Citizen citizen) {
		return getAll(getAssetCitizenDao(dbType), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
	}
	public static List<AssetCritter> getAssetCritter(Asset asset) {
		return getAll(getAssetCritterDao(), AssetCritter.ASSET_COLUMN_NAME, asset.id);
	}


	public static List<AssetCritter> getAssetCritters(Critter critter) {
		return getAll(getAssetCritterDao(), AssetCritter.CRITTER_COLUMN_NAME,
				critter.id);
	}

	/**
	 * Family of an asset at one level; the level is compared as text, for example "3".
	 */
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
			// A dependency row whose dependson_quest_id is NULL marks a quest with no
			// prerequisite.
			qb.where().isNull("dependson_quest_id");
			List<QuestDependency> list = qb.query();
			for (QuestDependency d : list) {
				// refresh reloads the row when its quest field came back empty; getQuest then
				// applies setSpecialQuest, and quests no longer present are skipped. A quest with
				// several such rows is added once per row.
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
		int leChainNo = -1;
		// Only for this one quest id, dependents whose ids start with "LE" are limited by the
		// LE_START_INDEX game parameter; a missing or unparsable value leaves leChainNo at -1,
		// which turns the limit off.
		if (questId.equals("026_treasure_pleasure")) {
			try {
				leChainNo = Integer.parseInt(GameParameter.GameParam.LE_START_INDEX.getValue(1 + ""));
			} catch (Exception e) {
				if(Config.DEBUG) {
					e.printStackTrace();
				}
				leChainNo = -1;
			}
		}

		try {
			Quest serviutQuest = getQuest(questId);
			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao()
					.queryBuilder();
			// Each dependency row found here names a quest that requires questId.
			qb.where().eq("dependson_quest_id", questId);
			List<QuestDependency> list = qb.query();
			for (QuestDependency d : list) {
				if (d.quest == null) {
					d.refresh();
				}
				// Skip LE chain quests below the configured start index
				if (leChainNo >= 0 && d.quest.startsWith("LE") && Quest.getLeChainNumber(d.quest) < leChainNo)
					continue;
				Quest quest = getQuest(d.quest);
				// A dependent is added once, and with dsiEnabled only when the parent quest exists
				// and either the parent's dsi is not zero or the dependent's dsi is zero: a parent
				// with dsi 0 keeps out a dependent with dsi 3. With dsiEnabled off every existing
				// dependent passes.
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

	/**
	 * Returns the ids of the quests questId depends on, never including null. In test mode without
	 * a DAO it returns null at once; if the query itself fails it returns null, and a later
	 * failure returns the ids gathered so far.
	 */
	public static List<String> getDependsOnQuests(String questId) {
		if (ServerSyncServiceTest.performTest  && getQuestDependencyDao() == null) {
			return null;
		}
		List<String> quests = null;
		try { 
			QueryBuilder<QuestDependency, Integer> qb = getQuestDependencyDao()
					.queryBuilder();
			// Only the dependson column is selected, so the loaded objects are partial; refresh
			// loads the full row when that column came back empty.
			qb.selectColumns("dependson_quest_id");
			qb.where().eq("quest_id", questId);
			List<QuestDependency> list = qb.query();
			if (list != null) {
				quests = new ArrayList<String>();
				for (QuestDependency d : list) {
					if (d.getDependsOnQuestId() == null) {
						d.refresh();
					}
					if (d.getDependsOnQuestId() != null)
						quests.add(d.getDependsOnQuestId());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}

	/**
	 * A level row is keyed by resource and number: getLevelObject(5, XP) matches resource_id equal
	 * to XP's absolute name and level 5. First match, or null when missing or on error.
	 */
	public static Level getLevelObject(int level, DbResource.Resource res) {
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
			throw e;
		}
	}
	/**
	 * raiseException chooses between throwing a RuntimeException with the failure's stack trace
	 * and printing it and returning null. Every Exception is caught here, not only SQL ones.
	 */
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
				RuntimeException re = new RuntimeException();
				re.setStackTrace(e.getStackTrace());
				throw re;
			}
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * A missing parameter returns 0; unlike gameParamToInt, a non-numeric value makes parseInt
	 * throw.
	 */
	public static int getDailyBonusCount() {
		GameParameter gameParameter = getGameParameter("daily_bonus_count");
		if (gameParameter != null)
			return Integer.parseInt(gameParameter.value);
		return 0;
	}

	/**
	 * The value for the source comes from GameParam.getValue with Config.DEFAULT_SPEEDUP_COST as
	 * second argument; only a null result leaves the cost at 0. The per-minute and minimum-cost
	 * getters below follow the same pattern, the minimum starting from 1.
	 */
	public static double getSpeedUpPerHourCost(String source) {
		double perHourSpeedUpCost = 0;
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

	/**
	 * Shuffles the whole reminder table and returns its first row, so each reminder is equally
	 * likely; null when the table is empty or the query fails. A NullPointerException raised
	 * inside yields a built-in reminder with id "0", 120 and a fixed text instead.
	 */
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
			return new GameReminderNotification("0", 120, "Claim the secrets of the Valley!");
		}
		return null;
	}

	/**
	 * Returns at most maxRows pending downloads whose updateTime is below the value passed as
	 * resource and whose minLevel is at most maxLevel, ordered by fewest attempts, then lowest
	 * minLevel, then oldest updateTime. A negative maxLevel returns null before any query; an SQL
	 * error returns an empty list. The list then goes through the HD rewrite, which may save
	 * changes.
	 */
	public static List<PendingDownload> getAllPendingDownloads(long resource, long maxRows,
			int maxLevel) {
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

    /**
     * When the game runs at high resolution, each download still pointing at a non-HD path is
     * redirected to the HD file if that file is reported present on the CDN: urlTail and
     * subFolderName are both rewritten and the row saved with update(), so later reads return the
     * HD path. A failed save is printed and the loop goes on.
     */
    private static void updatePendingDownloadListForHD(List<PendingDownload> downloads) {
    	if (downloads == null || downloads.size() == 0) {
    		return;
    	}
		for (PendingDownload pendingDownload : downloads) {
			String urlTail = pendingDownload.urlTail;
			if (AssetConfig.isHighResolution && !AssetConfig.isHighResPath(urlTail)) {
				String hdResPath = AssetConfig.getHighResFilePath(urlTail);
				if (AssetConfig.isHighresFilePresentOnCDN(hdResPath) ) {
					pendingDownload.urlTail = hdResPath;
					pendingDownload.subFolderName = AssetConfig.getHighResFilePath(pendingDownload.subFolderName);
					
					try {
						pendingDownload.update();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}
    }

	/**
	 * Deletes pending downloads by id in one IN statement; every exception is swallowed, so
	 * callers get no sign when nothing was removed.
	 */
	public static void removePendingDownloads(List<Integer> downloadIdList) {
		try {
			DeleteBuilder<PendingDownload, Integer> db = getPendingDownloadDao().deleteBuilder();
			db.where().in("download_id", downloadIdList);
			db.delete();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * The notification lookups below each return the first row matching all given columns, or null
	 * when none matches or the query fails.
	 */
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

	/**
	 * Asset, activity and helper must all match; without an exact match the result is null.
	 */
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

	/**
	 * Assets that unlock exactly at this level: min_level equal to it (compared as text),
	 * display_order above 0, and a category whose display_order is not -1, checked through an IN
	 * subquery on the category table. For level 7 only assets first available at 7 come back. Null
	 * on SQL error.
	 */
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
			unlockedAssets = null;
		}
		return unlockedAssets;
	}

	/**
	 * A missing parameter gives 50, the same fallback as the axe rate below; a non-numeric value
	 * makes parseInt throw.
	 */
	public static int getGoldToSilverConversionRate() {
		GameParameter gameParameter = getGameParameter("gold_to_silver_conversion_rate");
		if (gameParameter != null) {
			return Integer.parseInt(gameParameter.value);
		}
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
		// Through gameParamToInt a missing or non-numeric parameter gives 0 percent.
		return gameParamToInt(getGameParameter("sell_percentage"));
	}

	/**
	 * Dispatches to the per-resource rate getter; any other resource yields 0.
	 */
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
		return 0;
	}

	/**
	 * The five dollar-rate getters each read one parameter and turn a missing or invalid value
	 * into 0.
	 */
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
		// Returns the empty string, not null, when the parameter is missing.
		GameParameter param = getGameParameter("quest_id_tapjoy_wall_display");
		if (param != null) {
			return param.value;
		}
		return "";
	}
	
	// G+ SECTION START

	// G+ SECTION GETTERS
	public static int getGooglePlusPopupStartLevel() {
		int startLevel = gameParamToInt(getGameParameter("gplus_popup_start_level"));
		// Zero, whether configured or coming from a missing or invalid value, falls back to 6; the
		// recurring level below falls back to 1 the same way, so neither can be set to 0.
		if (startLevel == 0) {
			startLevel = 6;
		}
		return startLevel;
	}

	public static int getGooglePlusPopupRecurringLevel() {
		int recurrenceLevel = gameParamToInt(getGameParameter("gplus_popup_recurring_level"));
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
		
		// A missing or empty parameter gives a modifiable empty ArrayList; otherwise Arrays.asList
		// returns a fixed-size list backed by the split array, so callers cannot add or remove
		// entries.
		if (questsString != null && questsString.value.length() != 0) {
			String[] questIdArray = questsString.value.split(",");
			ratePopupQuestIdList = Arrays.asList(questIdArray);
		}
		return ratePopupQuestIdList;
	}
	
	/**
	 * Parses a comma list of levels and skips entries that are not plain integers: "5,10,x" gives
	 * [5, 10], and "5, 10" gives [5] because parseInt rejects the leading space.
	 */
	public static List<Integer> getRatePopupForceLevels() {
		GameParameter levelsString = getGameParameter("rate_app_popup_force_level");
		List<Integer> ratePopupLevelList = new ArrayList<Integer>();
		if (levelsString != null && levelsString.value.length() != 0) {
			String[] levelArray = levelsString.value.split(",");
			for(String level : levelArray) {
				try {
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

	/**
	 * Zero falls back to 5 as the start level; the recurring interval below falls back to 2.
	 */
	public static int getRatePopupStartLevel() {
		int startLevel = gameParamToInt(getGameParameter("rate_app_popup_start_level"));
		if (startLevel == 0) {
			startLevel = 5;
		}
		return startLevel;
	}

	public static int getRatePopupRecurringLevel() {
		int recurrenceLevel = gameParamToInt(getGameParameter("rate_app_popup_recurring_level"));
		if (recurrenceLevel == 0) {
			recurrenceLevel = 2;
		}
		return recurrenceLevel;
	}

	/**
	 * Reads the same parameter as getRatePopupType and maps it to two booleans as text: 2 gives
	 * "false,true", 3 gives "true,true", and any other value, including 0 for a missing parameter,
	 * "false,false".
	 */
	public static String getRatePopupAggressiveBooleans() {
		String boolString = "false,false";
		int gameParamValue = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));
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
	
	/**
	 * 2 gives "little_aggressive", 3 "aggressive", anything else "not_aggressive".
	 */
	public static String getRatePopupType() {
		String retVal = "not_aggressive";
		int gameParamValue = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));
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
			// Long.valueOf throws on a non-numeric value; a missing parameter returns 0.
			return Long.valueOf(gameParameter.value);
		}
		return 0;
	}
	
	public static int getDailyBonusWagonX() {
		// Coordinates are read through getIntKey, so a missing or invalid value returns 0.
		return getIntKey("daily_bonus_wagon_x");
	}

	public static int getDailyBonusWagonY() {
		return getIntKey("daily_bonus_wagon_y");
	}
	
	public static int getSleighX() {
		return getIntKey("wt_sleigh_x"); 
	}

	public static boolean showSleigh() {
		// Boolean.parseBoolean is true only for "true" in any letter case; a missing parameter
		// gives false.
		return getBooleanKey("showSleigh"); 
	}
	
	public static boolean expandArenaIfAssetMisplaced() {
		return getBooleanKey("expandArenaIfAssetMisplaced"); 
	}
		
    public static int getSleighY() {
        return getIntKey("wt_sleigh_y");
    }

    public static int getGamingBoatX() {
        return getIntKey(Config.GAMING_BOAT_X);
    }

    public static int getGamingBoatY() {
        return getIntKey(Config.GAMING_BOAT_Y);
    }

    private static int getIntKey(String key) {
        return gameParamToInt(getGameParameter(key));
    }

    private static boolean getBooleanKey(String key) {
        return gameParamToBoolean(getGameParameter(key));
    }

    /**
     * Shared int conversion: a null parameter raises NullPointerException and a null or
     * non-numeric value NumberFormatException, both caught and turned into 0. "12" gives 12, while
     * "abc" and a missing row both give 0, so callers cannot tell 0 from absent.
     */
    public static int gameParamToInt(GameParameter gameParameter) {
        int w = 0;
        try {
            w = Integer.parseInt(gameParameter.value);
        } catch (NullPointerException npe) {
        } catch (NumberFormatException nfe) {
        }
        return w;
    }

    /**
     * A null parameter throws NullPointerException, caught as false; any value other than "true"
     * ignoring case gives false too.
     */
    public static boolean gameParamToBoolean(GameParameter gameParameter) {
        boolean w = false;
        try {
            w = Boolean.parseBoolean(gameParameter.value);
        } catch (Exception nfe) {
        }
        return w;
    }

    /**
     * Every daily news row, unfiltered; null on SQL error.
     */
    public static List<DailyNewsItem> getAllDailyNewsItems() {
        try {
            return getDailyNewsItemDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every feature reward ordered by feature_reward_id; empty list on SQL error. Unlike the
     * per-type overload further down, nothing is cached or segmented here.
     */
    public static List<FeatureReward> getFeaturedRewards() {
        try {
            QueryBuilder<FeatureReward, Integer> qb = getFeaturedRewardDao().queryBuilder();
            qb.orderBy("feature_reward_id", true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<FeatureReward>();
        }
    }

    /**
     * Live-ops features and sales open to the user: min_level at most the given level and both
     * start_time and end_time set, highest priority first. Rows whose feature_name is not exactly
     * the name of a SaleSystem.FeatureClass constant are dropped, so a name in other letter case
     * is ignored. Empty list on error.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSaleForLiveOps(int safeUserLevel) {
        try {
            ArrayList<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> fwhere = queryBuilder.where();
            fwhere.le("min_level", safeUserLevel);
            fwhere.and();
            fwhere.isNotNull("start_time");
            fwhere.and();
            fwhere.isNotNull("end_time");
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    valid.add(featuresAndSale);
                }
            }
            return valid;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    /**
     * Same as the live-ops query with the extra rule activate_for_both = 1.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSaleForAll(int safeUserLevel) {
        try {
            ArrayList<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> fwhere = queryBuilder.where();
            fwhere.le("min_level", safeUserLevel);
            fwhere.and();
            fwhere.isNotNull("start_time");
            fwhere.and();
            fwhere.isNotNull("end_time");
            fwhere.and();
            fwhere.eq("activate_for_both", 1);
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    valid.add(featuresAndSale);
                }
            }
            return valid;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    /**
     * Pre-programmed features whose trigger_level equals the trigger, compared as text; the
     * FeatureClass name filter and priority order are the same as above.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSaleForPreProgram(int currentTrigger) {
        try {
            ArrayList<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> fwhere = queryBuilder.where();
            fwhere.eq("trigger_level", currentTrigger + "");
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    valid.add(featuresAndSale);
                }
            }
            return valid;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    public static FeaturesAndSale getFeaturesAndSale(int pId) {
        return getInstance(FeaturesAndSale.class, pId);
    }

    /**
     * Daily bonus entries in ascending order of day, verified; an SQL error leaves an empty list.
     */
    public static List<DailyBonusItem> getDailyBonusItems() {
        List<DailyBonusItem> dailyBonus = new ArrayList<DailyBonusItem>();
        try {
            QueryBuilder<DailyBonusItem, Integer> qb = getDailyBonusItemDao().queryBuilder();
            qb.orderBy("day", true);
            dailyBonus = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (dailyBonus != null)
            verifyList(dailyBonus);
        return dailyBonus;
    }
    
    /**
     * Returns every feature or sale row whose name is a FeatureClass, highest priority first,
     * cached in featuresAndSales. A row missing its start or end time is marked pre-programmed
     * before it is kept. "FeaturesAndSale" segmentation is applied and the list sorted again,
     * because a decision can change priority after SQL ordered the rows: priorities 3 and 9 end as
     * 9, 3.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSale() {
    	// A non-empty cache returns at once; an empty one is reloaded on every call.
    	if(featuresAndSales.size() > 0){
    		return featuresAndSales;
    	}
        List<FeaturesAndSale> valid = new ArrayList<FeaturesAndSale>();
        try {
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> vt = queryBuilder.query();
            List<String> featureClasses = new ArrayList<String>();
            for (SaleSystem.FeatureClass ft : SaleSystem.FeatureClass.values()) {
                featureClasses.add(ft.name());
            }
            for (FeaturesAndSale featuresAndSale : vt) {
                if (featureClasses.contains(featuresAndSale.featureName)) {
                    if (featuresAndSale.startTime == null || featuresAndSale.endTime == null) {
                        featuresAndSale.setPreProgrammed();
                    }
                    valid.add(featuresAndSale);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        updateValuesInDaoList(valid, "FeaturesAndSale");
        // The comparator returns rhs minus lhs, so the higher priority comes first.
        Collections.sort(valid, new Comparator<FeaturesAndSale>() {
            @Override
            public int compare(FeaturesAndSale lhs, FeaturesAndSale rhs) {
                return (rhs.priority - lhs.priority);
            }
        });
        featuresAndSales = valid;
        return valid;
    }

    /**
     * First row with that feature_name, or null.
     */
    public static FeaturesAndSale getFeaturesAndSaleByFeatureName(String featureName) {
        try {
            QueryBuilder<FeaturesAndSale, Integer> qb = getFeaturesAndSaleDao().queryBuilder();
            qb.where().eq("feature_name", featureName);
            List<FeaturesAndSale> valid =  qb.query();
            if(valid != null && valid.size() > 0)
                return valid.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<FeaturesAndSale> getFeaturesAndSale() {
        try {
            return getFeaturesAndSaleDao().queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

    /**
     * Meta data rows for one feature type and identifier; null on SQL error.
     */
    public static List<FeatureMetaData> getFeatureMetaData(String feature_type, int feature_identifier) {
        try {
            QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", feature_type);
            where.and();
            where.eq("feature_identifier", feature_identifier);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Single meta data row also matched on sub-type; with no match, get(0) throws
     * IndexOutOfBoundsException, which the SQLException handler does not catch.
     */
    public static FeatureMetaData getFeatureMetaDataWithFeatureSubtype(String feature_type, int feature_identifier, String feature_sub_type) {
        try {
            QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", feature_type);
            where.and();
            where.eq("feature_identifier", feature_identifier);
            where.and();
            where.eq("feature_sub_type", feature_sub_type);
            return queryBuilder.query().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cheapest plan with the given name; with no such plan results.get(0) throws
     * IndexOutOfBoundsException outside the SQLException catch.
     */
    public static Plan getMinimumBundle(String resource) {
        try {
            QueryBuilder<Plan, Integer> qb = getPlanDao().queryBuilder();
            qb.where().eq("name", resource);
            qb.orderBy("cost", true);
            List<Plan> results = qb.query();
            return results.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The parameter holds seconds and is turned into milliseconds: 300 gives 300000. A missing
     * parameter uses Config.AUTO_GENERATION_DEFAULT_INTERVAL, also read as seconds; a non-numeric
     * value makes Integer.valueOf throw. The special debris interval further down works the same
     * way.
     */
    public static long getAutoGenIntervalInMillis() {
        long defaultValue = Config.AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter gameParameter = getGameParameter("debris_generation_interval");
        long seconds = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return (seconds * 1000L);
    }

    /**
     * The parameter is a whole percentage turned into a fraction: 25 gives 0.25. The other ratio
     * getters below use the same conversion.
     */
    public static float getAutoGenActorMaxRatio() {
        int defaultValue = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter gameParameter = getGameParameter("max_debris_percentage");
        int percentage = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return percentage * 0.01f;
    }

    public static float getAutoGenSpecialActorMaxRatio() {
        int defaultValue = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_PERCENTAGE;
        GameParameter gameParameter = getGameParameter("max_special_debris_percentage");
        int percentage = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return percentage * 0.01f;
    }

    /**
     * Counts and batch sizes below return the parameter as an int, or the matching Config default
     * when the row is missing.
     */
    public static int getAutoGenActorMaxCount() {
        int defaultValue = Config.AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParameter = getGameParameter("max_debris_count");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }

    public static int getAutoGenSpecialActorMaxCount() {
        int defaultValue = Config.SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParameter = getGameParameter("max_special_debris_count");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }

    public static int getAutoGenBatchSize() {
        int defaultValue = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter gameParameter = getGameParameter("debris_batch_size");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }

    public static int getAutoGenSpecialBatchSize() {
        int defaultValue = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_BATCH_SIZE;
        GameParameter gameParameter = getGameParameter("special_debris_batch_size");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }

    public static long getSpecialDebrisAutoGenIntervalInMillis() {
        long defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter gameParameter = getGameParameter("special_debris_generation_interval_tc");
        long seconds = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return (seconds * 1000L);
    }

    public static float getSpecialDebrisAutoGenActorMaxRatio() {
        int defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter gameParameter = getGameParameter("max_special_debris_percentage_tc");
        int percentage = gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
        return percentage * 0.01f;
    }

    public static int getSpecialDebrisAutoGenActorMaxCount() {
        int defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter gameParameter = getGameParameter("max_special_debris_count_tc");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }

    public static int getSpecialDebrisAutoGenBatchSize() {
        int defaultValue = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter gameParameter = getGameParameter("special_debris_batch_size_tc");
        return gameParameter != null ? Integer.valueOf(gameParameter.value) : defaultValue;
    }
    
    /**
     * Returns {min, max} for the expansion actor; the parameters replace the defaults only when
     * both exist, so one configured limit alone is ignored.
     */
    public static int[] getExpansionActorModelParams(){
    	int minLimit = Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT;
    	int maxLimit = Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT;
	    int[] values = new int[] {minLimit, maxLimit };
	    GameParameter minLimitParam = getGameParameter("expansion_actor_min_limit");
	    GameParameter maxLimitParam = getGameParameter("expansion_actor_max_limit");
	    if(minLimitParam != null && maxLimitParam != null){
	    	minLimit = Integer.valueOf(minLimitParam.value);
	    	maxLimit = Integer.valueOf(maxLimitParam.value);
	    	values[0] = minLimit;
	    	values[1] = maxLimit;
	    }
	    return values;
	}

    /**
     * Every probability row of one asset; null on SQL error.
     */
    public static List<AutoGenerationProbability> getAutoGenerationProbabilityModel(Asset asset) {
        QueryBuilder<AutoGenerationProbability, Integer> queryBuilder;
        try {
            queryBuilder = getAutoGenerationProbabilityDao().queryBuilder();
            queryBuilder.where().eq("asset_id", asset.id);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one probability per asset in input order, each starting at 0. An asset with at least
     * one model row takes its first row's probability; assets without rows, or whose lookup throws
     * (a null list from an SQL error makes isEmpty throw), keep 0, and the index still advances so
     * positions stay aligned.
     */
    public static List<Float> getAssetGenerationProbability(List<Asset> assetsList) {
        List<Float> generationProbabilitylist = new ArrayList<Float>();
        for (int i = 0; i < assetsList.size(); i++) {
            generationProbabilitylist.add(0f);
        }
        int i = 0;
        for (Asset asset : assetsList) {
            try {
                List<AutoGenerationProbability> autoGenerationProbabilityModel = getAutoGenerationProbabilityModel(asset);
                if (!autoGenerationProbabilityModel.isEmpty()) {
                    generationProbabilitylist.set(i, (float) autoGenerationProbabilityModel.get(0).getProbability());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return generationProbabilitylist;
    }

    /**
     * Bundles and resources are available everywhere and bound helpers nowhere; any other category
     * counts as supported when at least one of its assets has an id starting with the location
     * prefix and a display_order other than -1. With the empty prefix any asset of the category
     * qualifies.
     */
    public static boolean isSupporedByLocation(AssetCategory category, GameLocation location) {
        if (category.equals(Config.AssetCategoryName.BUNDLES, false)) {
            return true;
        } else if (category.equals(Config.AssetCategoryName.RESOURCES, false)) {
            return true;
        }
        String assetPrefix = location.getPrefix();
        if (category.equals(Config.AssetCategoryName.BOUNDHELPERS, false)) {
            return false;
        }
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> w = qb.where();
            w.like("asset_id", assetPrefix + "%");
            w.and();
            w.eq("asset_category_id", category.id);
            w.and();
            w.ne("display_order", -1);
            List<Asset> assets = qb.query();
            if (!assets.isEmpty()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Craft links of an asset id from the default database; the Asset overloads below read GAME_DB
     * unless told otherwise. Null on SQL error.
     */
    public static List<AssetCraftitem> getAssetCraftitems(String asset_id) {
        try {
            QueryBuilder<AssetCraftitem, Integer> makesqb = getAssetCraftitemDao().queryBuilder();
            makesqb.where().eq("asset_id", asset_id);
            return makesqb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<AssetCraftitem> getAssetCraftitems(Asset asset, DbType dbType) {
        try {
            QueryBuilder<AssetCraftitem, ?> makesqb = getDao(dbType, AssetCraftitem.class).queryBuilder();
            makesqb.where().eq("asset_id", asset.id);
            return makesqb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AssetCraftitem> getAssetCraftitems(Asset asset) {
    	return getAssetCraftitems(asset, DbType.GAME_DB);
    }

    /**
     * First Craftitem producing the named item, or null.
     */
    public static Craftitem getCraftitemByItemName(String itemName) {
        try {
            QueryBuilder<Craftitem, String> makesqb = getCraftitemDao().queryBuilder();
            makesqb.where().eq("item", itemName);
            List<Craftitem> makesList = makesqb.query();
            if (!makesList.isEmpty())
                return makesList.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Payouts of one slot machine, verified; null on SQL error.
     */
    public static List<SlotPayout> getSlotPayoutsForMachine(int slotMachineId) {
        try {
            QueryBuilder<SlotPayout, Integer> qb = getSlotPayoutDao().queryBuilder();
            qb.where().eq("slot_machine_id", slotMachineId);
            List<SlotPayout> ret = qb.query();
            verifyList(ret);
            return ret;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SlotAsset getSlotAsset(int id) {
        try {
            QueryBuilder<SlotAsset, Integer> qb = getSlotAssetDao().queryBuilder();
            qb.where().eq("slot_asset_id", id);
            List<SlotAsset> slotAssets = qb.query();
            if (slotAssets != null && slotAssets.size() > 0) {
                return slotAssets.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Slot machines of a type with display_order 0 or more, in display order, verified.
     */
    public static List<SlotMachine> getSlotMachineForSlotType(int slot_type) {
        try {
            QueryBuilder<SlotMachine, Integer> qb = getSlotMachineDao().queryBuilder();
            Where<SlotMachine, Integer> where = qb.where();
            where.eq("slot_type", slot_type);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            List<SlotMachine> retList = qb.query();
            verifyList(retList);
            return retList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Questions of a survey, and in the next method options of a template, with display_order 0 or
     * more, in display order; null on SQL error.
     */
    public static List<Question> getQuestionsForSurvey(int survey_id) {
        try {
            QueryBuilder<Question, Integer> qb = getQuestionDao().queryBuilder();
            Where<Question, Integer> where = qb.where();
            where.eq("survey", survey_id);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Option> getOptionsForTemplate(int question_template) {
        try {
            QueryBuilder<Option, Integer> qb = getOptionDao().queryBuilder();
            Where<Option, Integer> where = qb.where();
            where.eq("template", question_template);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            qb.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gathers the ids of the visible machines of this slot type, then returns their payouts that
     * give the named reward with probablity above zero, so outcomes that can never occur are left
     * out. Null on SQL error.
     */
    public static List<SlotPayout> getRewardsForSlotType(String resource, int slot_type) {
        try {
            List<SlotMachine> slotMachines = getSlotMachineForSlotType(slot_type);
            List<Integer> smachines = new ArrayList<Integer>();
            for (SlotMachine sm : slotMachines) {
                smachines.add(sm.id);
            }
            QueryBuilder<SlotPayout, Integer> qb = getSlotPayoutDao().queryBuilder();
            Where<SlotPayout, Integer> where = qb.where();
            where.in("slot_machine_id", smachines);
            where.and();
            where.eq("reward", resource);
            where.and();
            where.gt("probablity", 0);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

/**
 * Query and lookup helpers for game data such as collectables, plans, rewards, seasons and
 * trail sweeper maps, plus helpers that apply segmentation decisions to loaded database objects.
 */




    public static List<Collectable> getAllCollectablesByGrade(int grade, int level) {
        try {
            // Collectables of a grade that become tradeable at or below the level; empty list on
            // error.
            QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
            Where<Collectable, String> where = queryBuilder.where();
            where.eq("grade", grade);
            where.and();
            where.le("trade_unlock_level", level);

            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<Collectable>();
        }
    }

    /**
     * Visible neighbor gift assets: category "neighbor_gifts" and display_order not -1; null on
     * error.
     */
    public static List<Asset> getNeighborGiftAssets() {
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.eq("asset_category_id","neighbor_gifts");
            where.and();
            where.ne("display_order",-1);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Collectables of a grade; removeZeroCollectables keeps only a positive exchange_count and
     * sortByExchangeCount orders ascending by it. Empty list on error.
     */
    public static List<Collectable> getAllCollectablesByGrade(int grade, boolean removeZeroCollectables, boolean sortByExchangeCount) {
        try {
            QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
            Where<Collectable, String> where = queryBuilder.where();
            where.eq("grade", grade);
            if(removeZeroCollectables){
                where.and();
                where.gt("exchange_count", 0);
            }
            if(sortByExchangeCount){
                queryBuilder.orderBy("exchange_count",true);
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<Collectable>();
        }
    }

    /**
     * Game parameters whose id starts with the value; empty list on error.
     */
    public static List<GameParameter> getGameParameterWithPattern(String value) {
        try {
            QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
            queryBuilder.where().like("game_param_id", value + '%');
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<GameParameter>();
        }
    }

    /**
     * Plans whose backed_plan column points at the given resource plan; null on error.
     */
    public static List<Plan> getDealsForResourcePlan(Plan resourcePlan) {
        try {
            QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
            queryBuilder.where().eq("backed_plan", resourcePlan.id);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<ProfilePic> getProfilePics() {
        try {
            QueryBuilder<ProfilePic, String> queryBuilder = getProfilePicDao().queryBuilder();
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

     public static ProfilePic  getProfilePic(String id) {
        return getInstance(ProfilePic.class, id);
    }

    /**
     * Gender of a profile picture, or null if the id is unknown or the query fails.
     */
    public static String getGenderFromProfilePic(String profile_pic) {
        try {
            QueryBuilder<ProfilePic, String> queryBuilder = getProfilePicDao().queryBuilder();
            queryBuilder.where().eq("profile_pic_id", profile_pic);
            List<ProfilePic> result = queryBuilder.query();
            if (result != null && result.size() > 0)
                return result.get(0).gender;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<MoreGame> getMoreGames() {
        try {
            QueryBuilder<MoreGame, Integer> queryBuilder = getMoreGameDao().queryBuilder();
            queryBuilder.orderBy(MoreGame.DISPLAY_ORDER_COLUMN, true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Translation rows for an English prefix; only locale_en and the column named by locale are
     * selected, so other fields of the returned objects stay unset. Apostrophes in the prefix are
     * doubled before matching. Any exception returns null and is logged only in debug builds.
     */
    public static List<IntlTranslation> getTranslations(String English_Prefix, String locale) {
        try {
            QueryBuilder<IntlTranslation, String> queryBuilder = getDao(IntlTranslation.class).queryBuilder();
            queryBuilder.selectColumns("locale_en", locale);
            queryBuilder.where().eq("en_prefix", English_Prefix.replace("'", "''"));
            return queryBuilder.query();
        } catch (Exception e) {
            if (Config.DEBUG) {
                EventLogger.DATABASE.error("Error in Translation : <" + English_Prefix +"> for locale : " + locale, e);
            }
        }
        return null;
    }

    /**
     * Same partial select keyed by identifier, first row only.
     */
    public static IntlTranslation getTranslationID(String id, String locale) {
        try {
            QueryBuilder<IntlTranslation, String> queryBuilder = getDao(IntlTranslation.class).queryBuilder();
            queryBuilder.selectColumns("locale_en", locale);
            queryBuilder.where().eq("identifier", id);
            return queryBuilder.queryForFirst();
        } catch (Exception e) {
            if (Config.DEBUG) {
                EventLogger.DATABASE.error("Error in ID Translation : <" + id +"> for locale : " + locale, e);
            }
        }
        return null;
    }


    /**
     * Feature rewards of one type, cached: the first call verifies the rows and applies
     * "FeatureReward" segmentation, later calls return the same list instance, so a change one
     * caller makes to it is seen by every later caller until disposeOnFinish. A type without rows
     * caches an empty list.
     */
    public static List<FeatureReward> getFeaturedRewards(String type) {
        try {
            List<FeatureReward> rid= null;
            if( featureRewardListMap.get(type) != null ) {
                rid = featureRewardListMap.get(type);
                return rid;
            }
            QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
            queryBuilder.where().eq("feature_type", type);
            rid = queryBuilder.query();
            verifyList(rid);
            if(rid != null){
                updateValuesInDaoList(rid, "FeatureReward");
            }
            featureRewardListMap.put(type,rid);
            return rid;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefix match on feature_type, neither cached nor segmented.
     */
    public static List<FeatureReward> getFeaturedRewardsByPrefix(String type_prefix) {
        try {
            QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
            queryBuilder.where().like("feature_type", type_prefix + "%");
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Segment plans under a parent plan in one category; null on SQL error, with the trace printed
     * only in debug builds.
     */
    public static List<SegmentPlan> getChildPlans(String parentPlan, String category) {
        try {
            QueryBuilder<SegmentPlan, Integer> queryBuilder = getSegmentPlanDao().queryBuilder();
            Where<SegmentPlan, Integer> where = queryBuilder.where();
            where.eq("parent_plan", parentPlan);
            where.and();
            where.eq("category", category);
            return queryBuilder.query();
        } catch (SQLException e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns the SegmentationAction rows of a table whose ids are among the user's segment
     * actions, cached per table. If the user's list is empty it is refreshed through
     * User.updateUserSegmentData, unless User.userDataWrapper or its list is null, in which case
     * null is returned without caching. An SQL error is ignored and caches null.
     */
    public static List<SegmentationAction> getUserSegmentBasedDecisions(String tableName) {

        if( decisionMapForTable.get(tableName) != null) {
            return decisionMapForTable.get(tableName);
        }

        List<SegmentationAction> ret = null;
        if (User.userSegmentAction == null || User.userSegmentAction.isEmpty()) {
            if (User.userDataWrapper == null || User.userDataWrapper.userSegmentAction == null)
                return ret;
            User.updateUserSegmentData();
        }

        if (User.userSegmentAction != null && !User.userSegmentAction.isEmpty()) {

            try {
                QueryBuilder<SegmentationAction, Integer> queryBuilder = getSegmentBasedDecisionDao().queryBuilder();
                Where<SegmentationAction, Integer> where = queryBuilder.where();
                where.eq("stable_name", tableName);
                where.and();
                where.in("segmentation_action_id", User.userSegmentAction);
                ret = queryBuilder.query();
            } catch (SQLException e) {

            }
            decisionMapForTable.put(tableName , ret);
        }

        return ret;
    }

    /**
     * Applies every decision for the table to each object. A decision whose row is "0" or "all"
     * applies to all objects; otherwise only to the object whose id, as text, equals row, so row
     * "12" touches the object with id 12. The list must hold BaseDaoEnabled objects for the cast
     * in the loop.
     */
    public static void updateValuesInDaoList(List<?> daoObjects, String tableName) {
        if (daoObjects == null || daoObjects.size() == 0) {
            return;
        }

        List<SegmentationAction> decisions = getUserSegmentBasedDecisions(tableName);

        if (decisions == null) {
            return;
        }
        for (SegmentationAction decision : decisions) {
            boolean forceFully = false;
            if (decision.row.equals("0") || decision.row.equals("all")) {
                forceFully = true;
            }
            for (BaseDaoEnabled<?, ?> dbObj : (List<BaseDaoEnabled<?, ?>>) daoObjects) {
                updateDecisionValueInDao(dbObj, decision, forceFully);
            }
        }
    }

    /**
     * Single-object form with the same row matching.
     */
    public static void updateValuesInDaoObject(BaseDaoEnabled<?, ?> dbObj, String tableName) {
        if (dbObj == null)
            return;
        List<SegmentationAction> decisions = getUserSegmentBasedDecisions(tableName);

        if (decisions == null) {
            return;
        }
        for (SegmentationAction decision : decisions) {
            boolean forceFully = false;
            if (decision.row.equals("0") || decision.row.equals("all")) {
                forceFully = true;
            }
            updateDecisionValueInDao(dbObj, decision, forceFully);
        }
    }

    private static void updateDecisionValueInDao(BaseDaoEnabled<?, ?> baseDaoObj, SegmentationAction decision, boolean forceFully) {
        try {
            if (forceFully || decision.row.equals("" + baseDaoObj.extractId())) {

                Field decField = null;

                // The first object of each class builds the column-to-field index for that class;
                // fields without a non-empty columnName are not indexed.
                if(!tableAnnotationDbFieldMappingDone.contains(baseDaoObj.getClass().toString()) )
                {
                    tableAnnotationDbFieldMappingDone.add(baseDaoObj.getClass().toString());
                    for (Field field : baseDaoObj.getClass().getDeclaredFields()) {
                        DatabaseField annotations = field.getAnnotation(DatabaseField.class);
                        if(annotations != null && annotations.columnName() != null && !annotations.columnName().equals("") )
                        {
                            annotationDbFieldMapping.put(baseDaoObj.getClass().toString()+"."+annotations.columnName(), field);
                        }
                    }
                }
                decField = annotationDbFieldMapping.get(baseDaoObj.getClass().toString()+"."+ decision.column);
                // No indexed column of that name: fall back to a Java field named decision.column,
                // which throws NoSuchFieldException if absent.
                if(decField == null) {
                    decField = baseDaoObj.getClass().getDeclaredField(decision.column);
                }

                // a zero value means: scale the current value by the multiplication factor
                if (decField.getType().isAssignableFrom(String.class)) {
                    decField.set(baseDaoObj, decision.value);
                } else if (decField.getType().isAssignableFrom(int.class)) {
                    int value = Integer.parseInt(decision.value);
                    if (value == 0) {
                        int fieldValue = decField.getInt(baseDaoObj);
                        // A field holding 100 with multiplicationFactor 1.5 becomes 150; 10 × 0.33
                        // = 3.3 is truncated to 3 by the int cast.
                        value = (int) (fieldValue * decision.multiplicationFactor);
                    }
                    decField.setInt(baseDaoObj, value);
                } else if (decField.getType().isAssignableFrom(float.class)) {
                    // Float fields scale without truncation: 10 × 0.33 stays 3.3.
                    float value = Float.parseFloat(decision.value);
                    if (value == 0) {
                        float multFactor = decision.multiplicationFactor;
                        float val = decField.getFloat(baseDaoObj);
                        value = val * multFactor;
                    }
                    decField.setFloat(baseDaoObj, value);
                }
            }
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the segmentation info popup only for a positive factor. Title and text come from the
     * UiText entries named after the upper-cased table name plus _INFO_TITLE and _INFO_DESC, so
     * both entries must exist for that table.
     */
    public static void showSegmentationInfoPopup(String stableName, float multiplicationFactor) {
        if (multiplicationFactor > 0) {
            String Name = UiText.valueOf(Utility.toUpperCase(stableName) + "_INFO_TITLE").getText();
            String Desc = UiText.valueOf(Utility.toUpperCase(stableName) + "_INFO_DESC").getText();
            PopupGroup.getInstance().addPopUp(new SegmentationGenericInfoPopup(Name, Desc, User.segmentEndTime, multiplicationFactor));
        }
    }

    /**
     * Ids containing Config.COLLECTABLE_SUFFIX resolve to collectables, all others to resources.
     */
    public static IGameItem getIGameItem(String itemId) {
        if (itemId.contains(Config.COLLECTABLE_SUFFIX)) {
            return getCollectableById(itemId);
        } else {
            return getDbResource(itemId);
        }
    }

    /**
     * All rewards of a challenge with "ChallengeReward" segmentation applied; null on SQL error.
     */
    public static List<ChallengeReward> getChallegneRewards(String challengeId) {
        try {
            QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
            queryBuilder.where().eq("challengeid", challengeId);
            List<ChallengeReward> rewards = queryBuilder.query();

            if (rewards != null) {
                updateValuesInDaoList(rewards, "ChallengeReward");
            }
            return rewards;
        } catch (SQLException e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static List<UserRatingTier> getUserRatingTiers() {
        return getAll(getUserRatingTiersDao());
    }

    public static UserRatingTier getUserRatingTier(String  id) {
        return getInstance(UserRatingTier.class, id);
    }


    public static List<Season> getAllSeasons() {
        return getAll(getSeasonsDao());
    }

    public static List<Survey> getAllSurveys() {
        return getAll(getSurveyDao());
    }

    public static List<Bingo> getAllBingos() {
        return getAll(getBingoDao());
    }

    public static List<PopupDefinition> getPopupDefinitionByTitle(String title) {
        try {
            QueryBuilder<PopupDefinition, String> queryBuilder = getPopupDefinition().queryBuilder();
            queryBuilder.where().eq("title", title);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<PopupDefinition>();
        }
    }

    /**
     * Tiers of a season ordered by start_rank ascending; empty list on error.
     */
    public static List<UserRatingTier> getUserRatingTiersBySeason(String seasonId) {
        try {
            QueryBuilder<UserRatingTier, String> queryBuilder = getUserRatingTiersDao().queryBuilder();
            queryBuilder.where().eq("season", seasonId);
            queryBuilder.orderBy("start_rank",true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<UserRatingTier>();
        }
    }

    /**
     * Name of the first tier whose inclusive rank range holds the rank: with tiers 1–10 and 11–50,
     * rank 10 gives the first and 11 the second; null when no tier covers it.
     */
    public static String getTierNameBasedOnRankAndSeason(String seasonId, long rank){
        List<UserRatingTier> ratingTiers = getUserRatingTiersBySeason(seasonId);
        for(UserRatingTier tier : ratingTiers){
            if(tier.startRank<=rank && tier.endRank>=rank){
                return tier.tierName;
            }
        }
        return null;
    }

    /**
     * The trail sweeper lookups print only the exception message and return null on failure.
     */
    public static List<TrailSweeperObstacle> getTrailSweeeperObstacles(){
        try {
            QueryBuilder<TrailSweeperObstacle, String> sweeperQueryBuilder = getTrailSweeperObstacleDao().queryBuilder();
            return sweeperQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public static List<TrailSweeperMap> getTrailSweeperMaps(){
        try {
            QueryBuilder<TrailSweeperMap, String> sweeperMapQueryBuilder = getTrailSweeperMapDao().queryBuilder();
            sweeperMapQueryBuilder.orderBy("display_order",true);
            return sweeperMapQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public  static List<TrailSweeperMapGroup>  getTrailSweeperMapGroups(){
        try {
            QueryBuilder<TrailSweeperMapGroup, String> mapGroupQueryBuilder = getTrailSweeperMapGroupDao().queryBuilder();
            mapGroupQueryBuilder.orderBy("display_order",true);
            return mapGroupQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    /**
     * Returns challenge rewards only after the user's end time for that quest has passed; before
     * that, or for an unknown quest, the result is an empty list. Rows must belong to the
     * challenge with start_rank ≤ rank ≤ end_rank; a non-empty filter adds a LIKE on reward.
     * amountToBulk picks the duration test: negative skips it, 0 keeps durations within the
     * elapsed hours, positive keeps longer ones. Results get "ChallengeReward" segmentation.
     */
    public static List<ChallengeReward> getChallegneRewardStartWith(String challengeId, long rank, String filter, int amountToBulk) {
        try {
            Quest quest = getQuest(challengeId);
            if(quest == null) {
                return new ArrayList<ChallengeReward>();
            }
            if( Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime") > 0) {
                QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
                Where<ChallengeReward, String> where = queryBuilder.where();
                where.eq("challengeid", challengeId);

                where.and();
                where.le("start_rank", rank);
                where.and();
                where.ge("end_rank", rank);
                where.and();
                if (!filter.equals("")) {
                    where.like("reward", filter);
                    where.and();
                }

                // duration is compared in hours since the user's end time
                if(amountToBulk>=0){
                    // With the end 7200 seconds ago the elapsed value is 2: 0 keeps duration ≤ 2,
                    // a positive amountToBulk keeps duration > 2.
                    if(amountToBulk==0){
                        where.le("duration", (Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime"))/3600);
                    }else{
                        where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime"))/3600);
                    }

                }

                List<ChallengeReward> rewards = queryBuilder.query();

                if (rewards != null) {
                    updateValuesInDaoList(rewards, "ChallengeReward");
                }
                return rewards;
            }
        } catch (SQLException e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
        }
        return new ArrayList<ChallengeReward>();
    }

    /**
     * Rewards of one tier and reward type; empty list on error.
     */
    public static List<UserRatingTierReward> getUserRatingTierRewards(String tier, String rewardType) {
        try {
            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tier);
            where.and();
            where.eq("reward_type", rewardType);
            return queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return new ArrayList<UserRatingTierReward>();
        }
    }

    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId) {
        try {
            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tierId);
            return queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return new ArrayList<UserRatingTierReward>();
        }
    }

    /**
     * Rewards of the tier whose duration in hours still exceeds the time since the season's
     * endTime: with the season ended 50 hours ago only durations above 50 remain. An unknown tier
     * or season raises NullPointerException, which is not caught here.
     */
    public static List<UserRatingTierReward> getUnExpiredUserRatingTierRewards(String tierId, String rewardType){
        try {
            UserRatingTier tier = getUserRatingTier(tierId);
            Season season = AssetHelper.getSeasonById(tier.season);

            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tierId);
            where.and();
            where.eq("reward_type", rewardType);
            where.and();
            where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - season.getSpecialTime("endTime"))/3600);
            return queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return new ArrayList<UserRatingTierReward>();
        }
    }

    /**
     * First tier of the season whose inclusive rank range holds the rank, or null.
     */
    public static UserRatingTier getUserRatingTierForRank(String seasonId, long rank) {
        try {
            QueryBuilder<UserRatingTier, String> queryBuilder = getUserRatingTiersDao().queryBuilder();
            Where<UserRatingTier, String> where = queryBuilder.where();
            where.eq("season", seasonId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<UserRatingTier> result = queryBuilder.query();
            if (result != null && result.size() > 0)
                return result.get(0);
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * First reward of the challenge for the rank, segmented as a single object; null when none or
     * on error.
     */
    public static ChallengeReward getChallegneRewardForRank(String challengeId, long rank) {
        try {
            QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
            Where<ChallengeReward, String> where = queryBuilder.where();
            where.eq("challengeid", challengeId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<ChallengeReward> result = queryBuilder.query();
            if (result != null && result.size() > 0){
                ChallengeReward reward = result.get(0);
                if (reward != null) {
                    updateValuesInDaoObject(reward, "ChallengeReward");
                }
                return reward;
            }

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static Season getSeasonById(String id) {
        return getInstance(Season.class, id);
    }

    public static List<Challenge> getChallengesBySeasonId(String seasonId){
        try {
            QueryBuilder<Challenge, String> challengeQueryBuilder = getChallengeDao().queryBuilder();
            challengeQueryBuilder.where().eq("season", seasonId);
            return challengeQueryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<Challenge>();
    }


    /**
     * Comparator for the TreeSets of getCategoryAssetsWithinLevel: -1 when o1 has the smaller
     * displayOrder, 0 when the ids are equal, 1 otherwise. A TreeSet treats two assets as one
     * element only when this returns 0, which never happens for different ids, so every distinct
     * asset is kept.
     */
    public static class ShopAssetComparator implements Comparator<Asset> {
        @Override
        public int compare(Asset o1, Asset o2) {
            if(o1.displayOrder<o2.displayOrder){
                return -1;
            }
            if(o1.id.equals(o2.id))
            {
                return 0;
            }
            return 1;

        };
    }


    /**
     * Groups, per requested category, the assets that became available when the level cap moved
     * from that category's old end level to newEndLevel. One pass over the whole asset table keeps
     * assets with min_level in (old, new], display_order above 0 and an id valid for the location.
     * For {decor: 5} and newEndLevel 8, decor assets unlocking at 6, 7 or 8 come back, sorted by
     * ShopAssetComparator.
     */
    public static Map<String, SortedSet<Asset>> getCategoryAssetsWithinLevel(Map<String, Integer> catIdOldLevel, int newEndLevel) {
        Map<String, SortedSet<Asset>> retValue = new HashMap<String, SortedSet<Asset>>();

        ShopAssetComparator shopAssetComp = new ShopAssetComparator();

        // Every requested category gets a set up front, so categories without new assets still map
        // to an empty set.
        for (String categoryId : catIdOldLevel.keySet()) {
            retValue.put(categoryId, new TreeSet<Asset>(shopAssetComp));
        }

        String locPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            // Iterating reads each asset once for all categories; closing the iterator in finally
            // releases the underlying cursor even when a row fails.
            CloseableIterator<Asset> iterator = getAssetDao().iterator();
            try {
                while (iterator.hasNext()) {
                    Asset asset = iterator.next();
                    String categoryId = asset.assetCategory.id;
                    if (catIdOldLevel.get(categoryId) == null) {
                        continue;
                    }
                    int oldEndLevel = catIdOldLevel.get(categoryId).intValue();
                    if (catIdOldLevel.get(categoryId) != null && asset.minLevel > oldEndLevel && asset.minLevel <= newEndLevel && asset.displayOrder > 0) {
                        // without a location prefix, location assets are skipped; otherwise only assets of this location are kept
                        boolean isValidLocationAsset = !((locPrefix.equals("") && asset.id.startsWith("loc_")) || !asset.id.startsWith(locPrefix));
                        if (isValidLocationAsset) {
                            retValue.get(categoryId).add(asset);
                        }
                    }
                }
            } finally {
                iterator.close();
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // On SQL error every category is reset to an empty set, dropping assets gathered
            // before the failure.
            for (String categoryId : catIdOldLevel.keySet()) {
                retValue.put(categoryId, new TreeSet<Asset>(shopAssetComp));
            }
        }

        return retValue;
    }

    /**
     * Resources whose id column is in the list; empty list on error.
     */
    public static List<DbResource> getAllDBResources(List<String> dbResourceIdList) {
        try {
            Where<DbResource, String> where = getResourceDao().queryBuilder().where();
            where.in(DbResource.RESOURCEID_COLUMN_NAME, dbResourceIdList);
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<DbResource>();
    }

    /**
     * Scans the whole state table once and, for each requested asset, keeps its states whose name
     * is in stateNames. A later state whose name matches a kept one ignoring case is dropped, so
     * the first in table order wins. Every requested asset gets a list, possibly empty; any
     * exception returns an empty map.
     */
    public static Map<String, List<AssetState>> getStateListFromStateNameAndAssets(List<String> assetIdList, List<String> stateNames) {
        // A sorted set gives logarithmic lookups for each state met during the scan.
        SortedSet<String> assetIdSet = new TreeSet<String>();
        assetIdSet.addAll(assetIdList);
        Map<String, List<AssetState>> retMap = new HashMap<String, List<AssetState>>();
        try {
            for (String assetId : assetIdList) {
                retMap.put(assetId, new ArrayList<AssetState>());
            }
            CloseableIterator<AssetState> iterator = getAssetStateDao().iterator();
            try {
                while (iterator.hasNext()) {
                    AssetState as = iterator.next();
                    if (assetIdSet.contains(as.asset.id)) {
                        if (stateNames.contains(as.name)) {
                            List<AssetState> assetStates = retMap.get(as.asset.id);
                            if (assetStates != null) {
                                boolean toAdd = true;
                                for (AssetState oldAs : assetStates) {
                                    if (as.name.equalsIgnoreCase(oldAs.name)) {
                                        toAdd = false;
                                        break;
                                    }
                                }

                                if (toAdd) {   // considering all state names are different
                                    assetStates.add(as);
                                }
                            }
                        }
                    }
                }
            } finally {
                iterator.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<String, List<AssetState>>();
        }

        return retMap;
    }

    /**
     * The map goes from state id to a pair (result key, resource id). Scanning every state reward,
     * each is verified, and one whose state is in the map and whose resource id equals the pair's
     * second value ignoring case is stored under the pair's first value. The scan stops after as
     * many matches as map keys. For {12: ("a", "SILVER")} the first silver reward of state 12
     * yields {"a": reward}. An SQL error gives an empty map.
     */
    public static Map<String, AssetStateReward> getMainRewardFromAssetStateAndResource(Map<Short, Asset.Pair<String, String>> map) {
        Map<String, AssetStateReward> retMap = new HashMap<String, AssetStateReward>();
        if (map == null) {
            return retMap;
        }
        int rewardsNeeded = map.keySet().size();
        int retCount = 0;
        try {
            CloseableIterator<AssetStateReward> iterator = getAssetStateRewardDao().iterator();
            try {
                while (iterator.hasNext()) {
                    AssetStateReward asr = iterator.next();
                    verify(asr);
                    Asset.Pair<String, String> pair = map.get(asr.assetState.id);
                    if (pair != null && pair.second.equalsIgnoreCase(asr.getResourceId())) {
                        retCount++;
                        retMap.put(pair.first, asr);
                        if (retCount >= rewardsNeeded) {
                            break;
                        }
                    }
                }
            } finally {
                iterator.close();
            }

        } catch (SQLException exception) {
            return new HashMap<String, AssetStateReward>();
        }
        return retMap;
    }

    /**
     * Levels of a grotto in ascending grotto_level_id; null on error.
     */
    public static List<GrottoLevel> getGrottoLevelFC(Grotto grotto) {
        List<GrottoLevel> retValue;
        try {
            QueryBuilder<GrottoLevel, String> queryBuilder = getGrottoLevelDao().queryBuilder();
            queryBuilder.where().eq("grotto_id", grotto.id);
            queryBuilder.orderBy("grotto_level_id", true);
            retValue = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    /**
     * Same ordering for the rows whose grotto_id is -1.
     */
    public static List<GrottoLevel> getGrottoLevelFCNew() {
        List<GrottoLevel> retValue;
        try {
            QueryBuilder<GrottoLevel, String> queryBuilder = getGrottoLevelDao().queryBuilder();
            queryBuilder.where().eq("grotto_id", -1);
            queryBuilder.orderBy("grotto_level_id", true);
            retValue = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    /**
     * Slot types of one level with display_order 0 or more; null on error.
     */
    public static List<SlotType> getSlotTypes(int level) {
        List<SlotType> retValue;
        try {
            QueryBuilder<SlotType, Integer> builder = getSlotTypesDao().queryBuilder();
            Where<SlotType, Integer> where = builder.where();
            where.eq("level", level);
            where.and();
            where.ge("display_order", 0);

            retValue = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    public static GrottoLevel getGrottoLevel(Integer val) {
        return getInstance(GrottoLevel.class, val);
    }

    /**
     * Streak rewards of a challenge grotto for every streak up to streakCount; getStreakReward
     * below matches one streak exactly.
     */
    public static List<StreakReward> getStreakRewards(String str, int streakCount) {
        QueryBuilder<StreakReward, String> queryBuilder = getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.le("streak", streakCount);
            where.and();
            where.eq("challenge_grottoid", str);

            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static StreakReward getStreakReward(String str, int streakCount) {
        QueryBuilder<StreakReward, String> queryBuilder = getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.eq("streak", streakCount);
            where.and();
            where.eq("challenge_grottoid", str);

            List<StreakReward> retList = queryBuilder.query();
            if (retList.size() > 0) {
                return retList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<StreakReward> getAllStreakRewards(String str) {
        QueryBuilder<StreakReward, String> queryBuilder = getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.eq("challenge_grottoid", str);

            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SlotType getSlotType(int str) {
        try {
            QueryBuilder<SlotType, Integer> queryBuilder = getSlotTypesDao().queryBuilder();
            queryBuilder.where().eq("slot_type_id", str);
            List<SlotType> slotTypesList = queryBuilder.query();
            if (slotTypesList.size() > 0) {
                return slotTypesList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static Survey getSurvey(int str) {
        try {
            QueryBuilder<Survey, Integer> queryBuilder = getSurveyDao().queryBuilder();
            queryBuilder.where().eq("survey_id", str);
            List<Survey> slotTypesList = queryBuilder.query();
            if (slotTypesList.size() > 0) {
                return slotTypesList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Question getQuestion(int str) {
        try {
            QueryBuilder<Question, Integer> queryBuilder = getQuestionDao().queryBuilder();
            queryBuilder.where().eq(Question.NAME + "_id", str);
            List<Question> slotTypesList = queryBuilder.query();
            if (slotTypesList.size() > 0) {
                return slotTypesList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Highest streak configured for the challenge, read with a raw MAX query using a bound
     * parameter; 25 is kept when the query fails.
     */
    public static int getMaxStreak(String challengeId) {
        int streak = 25;
        try {
            try {
                streak = (int) getStreakRewardDao().queryRawValue("select max(streak) from streak_rewards where challenge_grottoid = ?", challengeId);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return streak;
    }

    /**
     * Item rewards whose itemid starts with the text, smallest item_quantity first; null on error.
     */
    public static List<ItemReward> getItemRewards(String str) {
        try {
            QueryBuilder<ItemReward, String> builder = getItemRewardsDao().queryBuilder();
            Where<ItemReward, String> where = builder.where();
            where.like("itemid", (str + "%"));
            builder.orderBy("item_quantity", true);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Challenge grotto by primary key; null when missing or on error.
     */
    public static ChallengeGrotto getChallengeGrotto(String str) {
        ChallengeGrotto retValue = null;
        try {
            retValue = getChallengeGrottoDao().queryForId(str);
        } catch (SQLException e) {
            return null;
        }
        return retValue;
    }

    // returns sorted list
    public static List<Grotto> getGrottoForChallenge(String str) {
        List<Grotto> retValue = null;
        ChallengeGrotto challengeGrotto = getChallengeGrotto(str);
        if (challengeGrotto != null) {
            retValue = getGrottoInRange(challengeGrotto.startGrottoid, challengeGrotto.endGrottoid);
        }
        return retValue;
    }

    /**
     * BETWEEN includes both ends: ids 3 to 6 give grottos 3, 4, 5 and 6 in ascending id order, the
     * order getGrottoForChallenge passes on.
     */
    public static List<Grotto> getGrottoInRange(int startId, int endId) {
        List<Grotto> retValue;
        try {
            QueryBuilder<Grotto, String> queryBuilder = getGrottoDao().queryBuilder();
            queryBuilder.where().between("grotto_id", startId, endId);
            queryBuilder.orderBy("grotto_id", true);
            retValue = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return retValue;
    }

    public static Grotto getGrotto(Integer val) {
        return getInstance(Grotto.class, val);
    }

    public static void resetConnection() {
    }

    /**
     * Empties the caches filled by the lookups above so later calls read the database again; the
     * reward collectable cache is reset to null and recreated on its next use.
     */
    public static void disposeOnFinish() {
        assetFirstStateMap.clear();
        if (assetCollectableRewardMap != null) {
            assetCollectableRewardMap.clear();
            assetCollectableRewardMap = null;
        }
        decisionMapForTable.clear();
        tableAnnotationDbFieldMappingDone.clear();
        annotationDbFieldMapping.clear();
        featuresAndSales.clear();
        if (assetCollectableRewardMap != null) {
            assetCollectableRewardMap.clear();
            assetCollectableRewardMap = null;
        }
        featureRewardListMap.clear();
    }

    /**
     * Turns the challenge reward grade at a rank into a 1-based tier: grade 0 gives 1, grade 2
     * gives 3. With no reward rows, including before the user's end time, the answer is -1.
     */
    public static int getRankTier(String challengeId, int rank) {
        List<ChallengeReward> challegneRewardStartWith = getChallegneRewardStartWith(challengeId, rank, "", -1);
        int rankTier = -1;
        if (challegneRewardStartWith.size() > 0) {
            rankTier = challegneRewardStartWith.get(0).getGrade();
        }
        return rankTier >= 0 ? rankTier + 1 : rankTier;
    }

    public static Kraken getKrakenById(String krakenId) {
        return getInstance(Kraken.class, krakenId);
    }

    public static TrailSweeperObstacle getTrailSweeeperObstacle(String key) {
        return getInstance(TrailSweeperObstacle.class, key);
    }

    /**
     * Maps that name the given map as prerequisite, in display order; null on failure.
     */
    public static List<TrailSweeperMap> getDependentTrailSweeperMaps(String prerequisite_map) {
        try {
            Dao<TrailSweeperMap, String> trailSweeperMapDao = getTrailSweeperMapDao();
            QueryBuilder<TrailSweeperMap, String> qb = trailSweeperMapDao.queryBuilder();
            qb.where().eq("prerequisit_map", prerequisite_map);
            qb.orderBy("display_order", true);

            return qb.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }

        return null;
    }

    public static List<TrailSweeperNode> getTrailSweeperAllNodes() {
        try {
            Dao<TrailSweeperNode, String> trailSweeperNodeDao = getTrailSweeperNodeDao();
            QueryBuilder<TrailSweeperNode, String> qb = trailSweeperNodeDao.queryBuilder();
            return qb.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Nodes of one map; any exception, not only SQL errors, returns null.
     */
    public static List<TrailSweeperNode> getTrailSweeperAllNodes(String mapId) {
        try {
            Dao<TrailSweeperNode, String> trailSweeperNodeDao = getTrailSweeperNodeDao();
            QueryBuilder<TrailSweeperNode, String> qb = trailSweeperNodeDao.queryBuilder();
            qb.where().eq("map", mapId);
            return qb.query();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static TrailSweeperNode getTrailSweeperNode(String nodeId) {
        return getInstance(GenericDbHelper.DbType.GAME_DB, TrailSweeperNode.class, nodeId, false);
    }

    public static List<ExchangePrice> getExchangePrices() {
        try {
            return getExchangePriceDao().queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static FeaturesAndSale getFeaturesAndSaleById(int id) {
        return getInstance(FeaturesAndSale.class, Integer.valueOf(id));
    }

    public static String getTapjoyFUECompletePpaMapString() {
        return "";
    }

    public static String getTapjoyLevelPpaMapString() {
        return "";
    }

    /**
     * Social gifting and neighbor-help settings read from game parameters, where a missing or
     * invalid value gives 0, plus lookups of the gift and helper rows behind a collectable.
     */
    public static class SocialHelper {
        private static String SOCIAL_GIFT_SEND_EXPIRY_KEY = "social_gift_send_expiry";
        private static String SOCIAL_GIFT_REQUEST_EXPIRY_KEY = "social_gift_request_expiry";
        private static String SOCIAL_GIFT_SEND_WINDOW = "social_gift_send_window";
        private static String SOCIAL_GIFT_REQUEST_WINDOW = "social_gift_request_window";
        private static String SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY = "social_max_gifts_per_neighbor";
        private static String SOCIAL_MAX_GIFTS_KEY = "social_max_gifts";
        private static String SOCIAL_MAX_ACCEPTS = "social_max_accepts";
        private static String SOCIAL_NBR_HELPER_SEND_EXPIRY_KEY = "social_nbr_helper_send_expiry";
        private static String SOCIAL_NBR_HELPER_REQUEST_EXPIRY_KEY = "social_nbr_helper_request_expiry";
        private static String SOCIAL_NBR_HELPER_SEND_WINDOW = "social_nbr_helper_send_window";
        private static String SOCIAL_NBR_HELPER_REQUEST_WINDOW = "social_nbr_helper_request_window";
        private static String SOCIAL_PENDING_NBR_HELP_EXPIRY_KEY = "social_pending_nbr_help_timeout";

        private static int getIntKey(String key) {
            return gameParamToInt(getGameParameter(key));
        }

        public static int getGiftSendExpiryTime() {
            return getIntKey(SOCIAL_GIFT_SEND_EXPIRY_KEY);
        }

        public static int getGiftRequestExpiryTime() {
            return getIntKey(SOCIAL_GIFT_REQUEST_EXPIRY_KEY);
        }

        public static int getGiftRequestTimeWindow() {
            return getIntKey(SOCIAL_GIFT_REQUEST_WINDOW);
        }

        public static int getGiftSendTimeWindow() {
            return getIntKey(SOCIAL_GIFT_SEND_WINDOW);
        }

        public static int getMaxGiftsPerNeighbor() {
            return getIntKey(SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY);
        }

        public static int getMaxGifts() {
            return getIntKey(SOCIAL_MAX_GIFTS_KEY);
        }

        public static int getMaxAccepts() {
            return getIntKey(SOCIAL_MAX_ACCEPTS);
        }

        public static List<SocialGift> getSocialGifts() {
            return getAll(getSocialGiftDao());
        }

        /**
         * The SocialGift whose name is the collectable's id and whose type is the COLLECTABLE type
         * name; null if none.
         */
        public static SocialGift getSocialGift(Collectable socialGiftCol) {
            return getFirst(getSocialGiftDao(), "name", socialGiftCol.id, "type", SocialGift.SocialGiftType.COLLECTABLE.getName());
        }

        public static int getNeighborHelperSendExpiryTime() {
            return getIntKey(SOCIAL_NBR_HELPER_SEND_EXPIRY_KEY);
        }

        public static int getNeighborHelperRequestExpiryTime() {
            return getIntKey(SOCIAL_NBR_HELPER_REQUEST_EXPIRY_KEY);
        }

        public static int getNeighborHelperRequestTimeWindow() {
            return getIntKey(SOCIAL_NBR_HELPER_REQUEST_WINDOW);
        }

        public static int getNeighborHelperSendTimeWindow() {
            return getIntKey(SOCIAL_NBR_HELPER_SEND_WINDOW);
        }

        public static int getPendingNeighborHelperExpiryTime() {
            return getIntKey(SOCIAL_PENDING_NBR_HELP_EXPIRY_KEY);
        }

        /**
         * Same lookup for neighbor helpers by collectable id and COLLECTABLE type.
         */
        public static SocialNeighborHelper getSocialNbrHelper(Collectable helper) {

            return getFirst(getSocialNbrHeplerDao(), "name", helper.id, "type", SocialNeighborHelper.SocialNbrHelperType.COLLECTABLE.getName());
        }
    }

    /**
     * Payouts whose type equals the slot name; null on error.
     */
    public static List<SlotPayout> getSlotPayoutsForType(String slotName) {
        try {
            QueryBuilder<SlotPayout, Integer> builder = getSlotPayoutDao().queryBuilder();
            builder.where().eq("type", slotName);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AssetStateCost getAssetStateCost(String assetStateId) {
        return null;
    }

    public static List<ChallengeReward> getChallegneRewardStartWith(String val, long st, String additionaNotEqulCriteria) {
        return null;
    }
}
