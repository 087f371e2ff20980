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

/**
 * Static access point for ORMLite DAOs over the game tables, plus a few cached lookups. Overloads
 * that take a DbType pick the database explicitly, while the others leave the choice to
 * getDao(Class).
 */
public class AssetHelper extends GenericDbHelper {

	/**
	 * Keyed by asset name, with the rewarded collectables joined by commas. This stays null until
	 * the first call to isCollectableProducedFromAsset.
	 */
	private static Map<String, String> assetCollectableRewardMap;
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
	 * Lists bundle plans the current user may be offered. A plan qualifies when its name contains
	 * "bundle", its display order is not negative, and the user's XP level is at least its minimum
	 * level. Payer-only plans are shown to everyone, while plans not marked for payers are shown
	 * only to users who have never paid in-app.
	 */
	public static List<Plan> getAllBundlePlans() {
		List<Plan> plans = getAll(AssetHelper.getPlanDao());
		List<Plan> bundlePlans = new ArrayList<>();
		for (Plan plan : plans) {
			// The level check is inclusive: a plan with min level 10 appears once the user reaches
			// level 10. A negative display order hides a plan even when every other condition
			// holds.
			if (plan.name.contains("bundle") && plan.displayOrder >= 0 && (plan.isForPayer || !User.isInAppPayer()) && User.getLevel(DbResource.Resource.XP) >= plan.minLevel) {
				bundlePlans.add(plan);
			}
		}
		return bundlePlans;
	}


	/**
	 * Null objects and objects that are not IVerifiable pass without any check. A failed check is
	 * reported to KiwiGame.onSecurityError and does not throw here, so the caller carries on
	 * unless that handler stops it.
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
	 * A null list is ignored. Every element is checked, including after an earlier one fails, so
	 * each failure is reported separately.
	 */
	public static <T> void verifyList(List<T> list) {
		if(list == null) return;

		for(T object : list) {
			verify(object);
		}
	}

	private static final String MINI_GAME = "%_minigame";

    /**
     * These public static collections are shared by the whole process and are never cleared in
     * this class. Whatever fills them owns their contents.
     */
    public static Map<String, List<SegmentationAction>> decisionMapForTable = new HashMap<String, List<SegmentationAction>>();

    public static List<FeaturesAndSale> featuresAndSales = new ArrayList<>();

    private static List<String> tableAnnotationDbFieldMappingDone = new ArrayList<>();
    private static Map<String, Field> annotationDbFieldMapping = new HashMap<>();
    public static Map<String, List<FeatureReward>> featureRewardListMap = new HashMap<String, List<FeatureReward>>();
    private static Map<String, AssetState> assetFirstStateMap = new HashMap<>();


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
	 * Use this overload when the citizen rows must come from a specific database rather than the
	 * one getDao(Class) selects.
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
	 * Pending downloads live in the game database in desktop mode and in the user tables database
	 * otherwise. When deviceApp is still null, the user tables database is used.
	 */
	public static Dao<PendingDownload, Integer> getPendingDownloadDao() {
		if(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
			return getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class);
		} else {
			return getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class);
		}
	}

	/**
	 * Returns true when any state of the asset rewards the collectable. A failed state or reward
	 * query counts as false, so callers cannot tell an error from a real "no".
	 */
	public static boolean isCollectableProducedFromAsset(String assetName, String collectable) {
		try {
			// The asset name is matched against the asset_id column, so callers must pass the
			// value stored there.
			List<AssetState> assetStates = getAssetStates(assetName);
			if (assetStates != null) {
				// The cache is created lazily and lives for the process. Entries are never
				// removed, so reward rows changed after the first lookup are not seen for that
				// asset.
				if (assetCollectableRewardMap == null) {
					assetCollectableRewardMap = new HashMap<>();
				}
				// Reward collectables are cached per asset as a comma-separated list
				if (!assetCollectableRewardMap.containsKey(assetName)) {
					StringBuilder stringBuilder = new StringBuilder();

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
				// This is a substring test on the cached comma-joined list, not a per-entry match.
				// The list holds only collectables that the asset's states reward, never ones they
				// consume.
				if (rewards != null && rewards.contains(collectable))
					return true;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null, not an empty list, when the query fails. Callers must check for null before
	 * iterating.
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
     * Selects downloads whose version is in the half-open range (previous, current]. For example,
     * previous 5 and current 8 yields versions 6, 7 and 8, and none when previous is at least
     * current. Rows are always read from the game database, whatever database getDownloadDao would
     * otherwise be given.
     */
    public static List<Download> getDownloadList(long previousMaxGameVersionInDb,long currentMaxGameVersionInDb){
        List<Download> downloads = null;
        try {
            QueryBuilder<Download, Integer> queryBuilder = AssetHelper.getDownloadDao(GenericDbHelper.DbType.GAME_DB).queryBuilder();
            Where<Download, Integer> secondLevelWhere = queryBuilder.where();
            // The lower bound is strict so that versions already handled by the previous maximum
            // are not fetched again.
            secondLevelWhere.gt("version", previousMaxGameVersionInDb);
            secondLevelWhere.and();
            secondLevelWhere.le("version", currentMaxGameVersionInDb);
            downloads = queryBuilder.query();
        } catch (SQLException e) {

            e.printStackTrace();
            // On failure this returns an empty list rather than null, so callers can iterate
            // directly. A failed query therefore looks the same as a range with nothing new.
            downloads = new ArrayList<Download>();
        }

        return downloads;
    }

	/**
	 * The caller chooses the database here. getDownloadList always passes GAME_DB.
	 */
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

}
