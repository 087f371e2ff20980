/*
 * Applies the game database's schema changes one version at a time. Each public static method adds
 * columns, indexes or tables for its version, using raw SQL on ORMLite DAOs taken from AssetHelper
 * or the table-creation helpers. Whenever a column is added to a table,
 * MarketWrapper.computeVerifier is then called with that table's DAO. No method returns a status:
 * each exception is caught and its stack trace printed, so a caller cannot tell whether a step
 * ran. How far a method gets after a failure depends on its try blocks. Later statements in the
 * same block are skipped, while separate blocks still run.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.db.ExchangePrice;

import java.sql.SQLException;

/**
 * The methods share no state; each one fetches its DAOs or connection source afresh when it runs.
 */
public class SchemaUpdates {


	public static void gameDbSchemaUpdateForVersion7(){
		//upgrade game database
		try {
			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			planDao.executeRaw("ALTER TABLE `more_games` ADD COLUMN display_order int(11) DEFAULT 0;");
			// computeVerifier is reached only when the ALTER above succeeds, because a failed
			// ALTER jumps straight to the catch; the same holds for every ALTER and
			// computeVerifier pair in this class.
			MarketWrapper.computeVerifier(planDao);
		} catch (Exception e){
			e.printStackTrace();
		}

		try {
			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			planDao.executeRaw("ALTER TABLE `more_games` ADD COLUMN display_order int(11) DEFAULT 0;");
			MarketWrapper.computeVerifier(planDao);
		} catch (Exception e){
			e.printStackTrace();
		}

		try {
			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			// Kept in its own try block, so it runs even when the more_games change before it
			// fails, for example because the column already exists.
			planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN is_disabled_via_ab_testing tinyint(1) DEFAULT 0;");
			MarketWrapper.computeVerifier(planDao);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Creates the table for FeaturesAndSale if it is missing; versions 5, 6, 14 and 15 later add
	 * columns to features_and_sales through its DAO.
	 */
	public static void gameDbSchemaUpdateForVersion2() {
		try {
			GenericDbHelper.createTableIfNotExists(FeaturesAndSale.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion5(){
		//upgrade game database
		try {
			Dao<PlanItem, Integer> planItemDao = AssetHelper.getPlanItemDao();
			// Existing rows get preprog_sale_percentage 0 from the default rather than NULL.
			planItemDao.executeRaw("ALTER TABLE `plan_items` ADD COLUMN preprog_sale_percentage INTEGER DEFAULT 0;");
			MarketWrapper.computeVerifier(planItemDao);

			// Shares one try block with the plan_items change, so if that ALTER fails, none of the
			// four features_and_sales columns are added and neither verifier call runs.
			Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			// notification_enabled, notification_title and notification_string have no default, so
			// existing rows read NULL; only notification_delay defaults to 0.
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_enabled VARCHAR;");
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_delay INTEGER DEFAULT 0;");
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_title VARCHAR;");
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_string VARCHAR;");
			MarketWrapper.computeVerifier(featuresAndSaleDao);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion6(){
		//upgrade game database
		try {
			Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			// The default of 1 gives every existing row is_payer 1, not 0 as with most columns
			// added here.
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN is_payer INTEGER DEFAULT 1;");
			MarketWrapper.computeVerifier(featuresAndSaleDao);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion8(){
		//upgrade game database
		try {
			// Adds a hash_verifier text column to nineteen tables in turn, each followed by
			// computeVerifier on that table's DAO. All nineteen pairs share one try block, so the
			// first failure leaves that table and every later one without the column. If
			// asset_costs fails, for instance, the other eighteen tables after assets are left
			// unchanged.
			Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
			assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetDao);

			Dao<AssetCost, Integer> assetCostDao = AssetHelper.getAssetCostDao();
			assetCostDao.executeRaw("ALTER TABLE `asset_costs` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetCostDao);

			Dao<AssetProperty, Integer> assetPropertyDao = AssetHelper.getAssetPropertyDao();
			assetPropertyDao.executeRaw("ALTER TABLE `asset_properties` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetPropertyDao);

			Dao<AssetStateCollectable, Integer> assetStateCollectableDao = AssetHelper.getAssetStateCollectableDao();
			assetStateCollectableDao.executeRaw("ALTER TABLE `asset_state_collectables` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateCollectableDao);

			Dao<AssetStateCost, Integer> assetStateCostDao = AssetHelper.getAssetStateCostDao();
			assetStateCostDao.executeRaw("ALTER TABLE `asset_state_costs` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateCostDao);

			Dao<AssetStateProperty, Integer> assetStatePropertyDao = AssetHelper.getAssetStatePropertyDao();
			assetStatePropertyDao.executeRaw("ALTER TABLE `asset_state_properties` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStatePropertyDao);

			Dao<AssetStateReward, Integer> assetStateRewardDao = AssetHelper.getAssetStateRewardDao();
			assetStateRewardDao.executeRaw("ALTER TABLE `asset_state_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateRewardDao);

			Dao<AssetStateRewardCollectable, Integer> assetStateRewardCollectableDao = AssetHelper.getAssetStateRewardCollectableDao();
			assetStateRewardCollectableDao.executeRaw("ALTER TABLE `asset_state_reward_collectables` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateRewardCollectableDao);

			Dao<GameParameter, String> gameParametersDao = AssetHelper.getGameParametersDao();
			gameParametersDao.executeRaw("ALTER TABLE `game_params` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(gameParametersDao);

			Dao<Level, Integer> levelDao = AssetHelper.getLevelDao();
			levelDao.executeRaw("ALTER TABLE `levels` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(levelDao);

			Dao<LevelReward, Integer> levelRewardDao = AssetHelper.getLevelRewardDao();
			levelRewardDao.executeRaw("ALTER TABLE `level_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(levelRewardDao);

			Dao<LevelSpecialReward, Integer> levelSpecialRewardDao = AssetHelper.getLevelSpecialRewardDao();
			levelSpecialRewardDao.executeRaw("ALTER TABLE `level_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(levelSpecialRewardDao);

			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(planDao);

			Dao<PlanItem, Integer> planItemDao = AssetHelper.getPlanItemDao();
			planItemDao.executeRaw("ALTER TABLE `plan_items` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(planItemDao);

			Dao<QuestReward, Integer> questRewardDao = AssetHelper.getQuestRewardDao();
			questRewardDao.executeRaw("ALTER TABLE `quest_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(questRewardDao);

			Dao<QuestSpecialReward, Integer> questSpecialRewardDao = AssetHelper.getQuestSpecialRewardDao();
			questSpecialRewardDao.executeRaw("ALTER TABLE `quest_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(questSpecialRewardDao);

			Dao<SlotMachine, Integer> slotMachineDao = AssetHelper.getSlotMachineDao();
			slotMachineDao.executeRaw("ALTER TABLE `slot_machines` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(slotMachineDao);

			Dao<SlotPayout, Integer> slotPayoutDao = AssetHelper.getSlotPayoutDao();
			slotPayoutDao.executeRaw("ALTER TABLE `slot_payouts` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(slotPayoutDao);

			Dao<SocialGift, Integer> socialGiftDao = AssetHelper.getSocialGiftDao();
			socialGiftDao.executeRaw("ALTER TABLE `social_gifts` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(socialGiftDao);

		} catch (Exception e){
			e.printStackTrace();
		}
	}


	public static void gameDbSchemaUpdateForVersion9()  {
		try {
			GenericDbHelper.createTableIfNotExists(Download.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void gameDbSchemaUpdateForVersion10(){
		// The outer catch sees only what the inner SQLException handlers let through, such as
		// unchecked exceptions.
		try {

			try {
				// ORMLite's TableUtils.createTableIfNotExists builds the table from the class's
				// annotations on the GAME_DB connection source and leaves an existing table alone.
				// Each table has its own try, so one failure does not stop the others.
				TableUtils.createTableIfNotExists(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),TrailSweeperObstacle.class);
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
			try {
				TableUtils.createTableIfNotExists(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),TrailSweeperMap.class);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				TableUtils.createTableIfNotExists(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),TrailSweeperNode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				TableUtils.createTableIfNotExists(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),TrailSweeperMapGroup.class);
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
			try {
				// Goes through GenericDbHelper instead of TableUtils, and its handler catches any
				// Exception rather than only SQLException.
				GenericDbHelper.createTableIfNotExists(MiniGameActivityTask.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion11(){
		try {
			Dao<AssetCost, Integer> assetCostDao = AssetHelper.getAssetCostDao();
			// CREATE INDEX has no IF NOT EXISTS here, so it fails on a database that already holds
			// the index. Each index therefore gets its own try block, so that failure leaves the
			// other indexes and the FeatureMetaData table unaffected. No columns change, so no
			// verifier call follows.
			assetCostDao.executeRaw("CREATE INDEX asset_cost_asset_id_index on asset_costs (asset_id);");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AssetHelper.getAssetStateDao().executeRaw("CREATE INDEX asset_states_asset_id_index on asset_states (asset_id);");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Dao<AssetStateCollectable, Integer> assetStateCollectableDao = AssetHelper.getAssetStateCollectableDao();
			assetStateCollectableDao.executeRaw("CREATE INDEX asset_state_collectables_asset_state_id_index on asset_state_collectables (asset_state_id);");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			GenericDbHelper.createTableIfNotExists(FeatureMetaData.class);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public static void gameDbSchemaUpdateForVersion110(){
		try {
			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			// Existing plans rows get cost_axe 0. The FeatureReward creation in this block is
			// skipped if the ALTER fails, but the separate block below runs regardless.
			planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_axe int(11) DEFAULT 0;");
			MarketWrapper.computeVerifier(planDao);
			GenericDbHelper.createTableIfNotExists(FeatureReward.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			GenericDbHelper.createTableIfNotExists(FeatureReward.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
			// Existing assets rows get flags 0, and the verifier runs on the asset DAO only after
			// the column exists.
			assetDao.executeRaw("ALTER TABLE `assets`ADD COLUMN flags int(11) DEFAULT 0;");
			MarketWrapper.computeVerifier(assetDao);
			GenericDbHelper.createTableIfNotExists(FeatureReward.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void gameDbSchemaUpdateForVersion12(){
		//upgrade game database

		try {
			GenericDbHelper.createTableIfNotExists(Achievement.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void gameDbSchemaUpdateForVersion13(){
		//upgrade game database

		try {
			GenericDbHelper.createTableIfNotExists(Achievement.class);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


	public static void gameDbSchemaUpdateForVersion15() {
		try {
			Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN supported_location varchar(255) DEFAULT NULL;");
			// The nested try lets computeVerifier still run when only activate_for_both fails, for
			// instance because version 14 already added it. A failure on supported_location skips
			// both the nested step and computeVerifier.
			try {
				featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN activate_for_both INTEGER DEFAULT 0;");
			} catch (Exception e) {
				e.printStackTrace();
			}
			MarketWrapper.computeVerifier(featuresAndSaleDao);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}


	public static void gameDbSchemaUpdateForVersion14()  {
		try {

			/*create new table for ratings*/

			GenericDbHelper.createTableIfNotExists(UserRatingTier.class);
			// Seven table creations share this block, so an exception on any of them skips the
			// remaining creations and all column changes below.
			GenericDbHelper.createTableIfNotExists(Season.class);
			GenericDbHelper.createTableIfNotExists(UserRatingTierReward.class);
			GenericDbHelper.createTableIfNotExists(ChallengeReward.class);
			GenericDbHelper.createTableIfNotExists(Challenge.class);
			GenericDbHelper.createTableIfNotExists(PopupDescTask.class);
			GenericDbHelper.createTableIfNotExists(QuestStatusTask.class);

			Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			// activate_for_both is added here as int(1) with no default, so existing rows read
			// NULL. Version 15 adds it with DEFAULT 0 only when it is not already present.
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN activate_for_both int(1);");
			MarketWrapper.computeVerifier(featuresAndSaleDao);

			Dao<AutoGenerationProbability, Integer> autoGenerationProbabilityDao = AssetHelper.getAutoGenerationProbabilityDao();
			// Neither column has a default. If the first ALTER fails, the second one and
			// computeVerifier are skipped.
			autoGenerationProbabilityDao.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN available_space_fraction_inverse int(11);");
			autoGenerationProbabilityDao.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN auto_generation_time_interval int(11);");
			MarketWrapper.computeVerifier(autoGenerationProbabilityDao);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}


	public static void gameDbSchemaUpdateForVersion16(){

		// An exception while creating ItemDependency, ItemCost or ItemReward skips the whole
		// method. Failures inside the inner try blocks are contained, so the table creations after
		// them still run.
		try{
			/*creating new table for items*/
			GenericDbHelper.createTableIfNotExists(ItemDependency.class);
			GenericDbHelper.createTableIfNotExists(ItemCost.class);
			GenericDbHelper.createTableIfNotExists(ItemReward.class);

			/*add column to collectables, popup_desc_tasks and plans*/
			try {
				Dao<Collectable, String> collectableDao = AssetHelper.getCollectableDao();
				// Existing collectables rows get display_order -1. The three column additions
				// share one try, so a failure on collectables skips popup_desc_tasks and plans.
				collectableDao.executeRaw("ALTER TABLE `collectables` ADD COLUMN display_order int(11) DEFAULT -1;");
				MarketWrapper.computeVerifier(collectableDao);

				Dao<PopupDescTask, Integer> popupDescTaskDao = AssetHelper.getPopupDescTaskDao();
				popupDescTaskDao.executeRaw("ALTER TABLE `popup_desc_tasks` ADD COLUMN pointed_widgets varchar(255);");
				MarketWrapper.computeVerifier(popupDescTaskDao);

				Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
				planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_energy int(11) DEFAULT 0;");
				MarketWrapper.computeVerifier(planDao);

			}catch(Exception e){
				e.printStackTrace();
			}

			/*creating new tables for grottos*/
			GenericDbHelper.createTableIfNotExists(Pattern.class);
			GenericDbHelper.createTableIfNotExists(ChallengeGrotto.class);
			GenericDbHelper.createTableIfNotExists(Grotto.class);
			GenericDbHelper.createTableIfNotExists(GrottoLevel.class);

            /*creating new table for new streak features*/
			GenericDbHelper.createTableIfNotExists(StreakReward.class);
			GenericDbHelper.createTableIfNotExists(FeatureMetaData.class);

			try{
				// In its own try, so a failure adding payload does not block the feature_rewards
				// and levels changes below.
				AssetHelper.getChallengeDao().executeRaw("ALTER TABLE `challenges` ADD COLUMN payload varchar(511);");
			}catch(Exception e){
				e.printStackTrace();
			}

			try{

				Dao<FeatureReward, Integer> featureRewardDao = AssetHelper.getFeaturedRewardDao();
				featureRewardDao.executeRaw("ALTER TABLE `feature_rewards` ADD COLUMN hash_verifier VARCHAR;");
				MarketWrapper.computeVerifier(featureRewardDao);

				Dao<LevelReward, Integer> levelRewardDao = AssetHelper.getLevelRewardDao();
				// computeVerifier runs on level_rewards with no column change in this version.
				MarketWrapper.computeVerifier(levelRewardDao);

				Dao<Level, Integer> levelDao = AssetHelper.getLevelDao();
				// A composite index on level then resource_id. Like the version 11 indexes, it
				// fails if it already exists, and it runs only after both verifier calls above
				// succeed.
				levelDao.executeRaw("CREATE INDEX level_level_id_resource_id_index on levels (level,resource_id);");

			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion22(){
		try {
			GenericDbHelper.createTableIfNotExists(ExchangePrice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion23(){
		//upgrade game db for raids
		try {
			// The Kraken and SegmentationAction tables are created first. If either creation
			// throws, neither column below is added.
			GenericDbHelper.createTableIfNotExists(Kraken.class);

			GenericDbHelper.createTableIfNotExists(SegmentationAction.class);


			/*add column to quest_tasks and item_rewards*/
			Dao<QuestTask, String> questTaskDao = AssetHelper.getQuestTaskDao();
			questTaskDao.executeRaw("ALTER TABLE `quest_tasks` ADD COLUMN extra_dependencies VARCHAR DEFAULT NULL;");
			MarketWrapper.computeVerifier(questTaskDao);


			Dao<ItemReward, String> itemRewardsDao = AssetHelper.getItemRewardsDao();
			// Keyword case does not matter to SQL. Existing item_rewards rows get item_quantity 0,
			// but only if the quest_tasks change above succeeded.
			itemRewardsDao.executeRaw("alter table item_rewards add column item_quantity int(11) default 0;");
			MarketWrapper.computeVerifier(itemRewardsDao);



		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion24(){
		try {

			Dao<Quest,String> questDao = AssetHelper.getQuestDao();
			// Existing quests rows get dsi 0, and computeVerifier runs only if the ALTER succeeds.
			questDao.executeRaw("ALTER TABLE `quests` ADD COLUMN `dsi` int(11) default 0;");
			MarketWrapper.computeVerifier(questDao);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
