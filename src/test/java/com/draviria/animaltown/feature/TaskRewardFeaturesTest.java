package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterModel;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterPopUp;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterTakUI;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeModel;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.NoGpu;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Features whose quest tasks pay rewards when claimed, each task's state kept with the server: the Bonus
 * Center (BonusCenterModel; quest invisible_bonus_center_q1: shed task 5 gold, wheat task nothing) and an
 * Individual Challenge (IndividualChallengeModel; challenge individual_challenge_s2: shed task 30 silver and 10
 * points, wheat task 30 points). Rows in KiwiGame.sql (their live features_and_sales rows); their popups and HUD
 * icons are textures.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRewardFeaturesTest {
	private static final String BONUS = "invisible_bonus_center_q1", CHALLENGE = "individual_challenge_s2_q01",
			SHED = CHALLENGE + ":individual_challenge_s2_shed";
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.questUi();
		ShippedGameDb.noResources();
	}

	@After
	public void release() throws Exception {
		linked.unlink();
		SaleSystem.disposeOnFinish();
		BonusCenterModel.isForceActvated = false;
		User.userFeatureMetaDatas = null;
		BonusCenterModel.populateFeatureMetaData();
		IndividualChallengeModel.populateFeatureMetaData();
		UserChallenge.disposeOnFinish();
		Quest.disposeOnFinish();
		QuestTask.disposeOnFinish();
		SNLPopupTest.FontlessSkin.uninstall();
		PopupGroup.disposeOnFinish(false);
	}

	/** The task's state goes 0 -> 1 (done) -> 2 (claimed); a task without a reward ends at 4, never claimable. */
	@Test
	public void aDoneBonusCenterTaskIsClaimedForItsRewardOnce() throws Exception {
		live("bonus_center", BONUS);
		BonusCenterModel.populateFeatureMetaData();
		Quest quest = liveQuest(BONUS);
		BonusCenterModel model = new BonusCenterModel();
		assertEquals(0, model.getProgress());
		linked.sent("", "bonus_center_sub_type=" + BONUS + ":bc_q1_shed", "value=0");
		linked.sent("", "bonus_center_sub_type=" + BONUS + ":bc_q1_wheat", "value=-1");

		QuestTask.notifyAssetStateAction(AssetHelper.getAsset("shed"), AssetHelper.getAssetState((short) 102));
		assertEquals("the HUD icon's count", 1, model.getClaimRewardCount());
		assertEquals(50, model.getProgress());
		QuestTask shed = quest.getQuestTasks().get(0);
		// BonusCenterPopUp's claim
		model.onClaimReward(shed);
		assertEquals(5, User.getResourceCount(Resource.GOLD));
		assertTrue(model.isClaimed(shed));
		assertEquals(0, model.getClaimRewardCount());
		linked.sent("", "/feature/mini_game_resource_update?", "gold=5");
		linked.sent("", "bonus_center_sub_type=" + BONUS + ":bc_q1_shed", "value=2");

		QuestTask wheat = quest.getQuestTasks().get(1);
		QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, AssetHelper.getAsset("wheat"), Activity.findActivity(Config.ActivityName.HARVEST));
		assertFalse(model.isToBeclaimed(wheat));
		assertTrue(model.isClaimed(wheat));
		assertEquals(100, model.getProgress());
		model.onClaimReward(wheat);
		assertEquals(5, User.getResourceCount(Resource.GOLD));
	}

	/** BonusCenterPopUp.checkandActivate: unclaimed rewards of quests no longer in the center are paid, their rows dropped. */
	@Test
	public void aNewBonusCenterPaysTheOldUnclaimedRewards() throws Exception {
		User.userFeatureMetaDatas = new UserFeatureMetaData[] { stored("bonus_center", BONUS + ":bc_q1_shed", "1"),
				stored("bonus_center", BONUS + ":bc_q1_wheat", "0") };
		live("bonus_center", BONUS);
		// the center moved on to another quest
		SaleSystem.FeatureClass.bonus_center.setExtraInfo("invisible_bonus_center_q2");
		BonusCenterModel.populateFeatureMetaData();

		new BonusCenterModel().forceClaimRewardForOldTasks(SaleSystem.FeatureClass.bonus_center.getExtraInfo().split(","));

		assertEquals(5, User.getResourceCount(Resource.GOLD));
		assertTrue(BonusCenterModel.userBonusFeatureDataMap.isEmpty());
		linked.sent("", "bonus_center_sub_type=" + BONUS + ":bc_q1_shed", "value=3");
		linked.sent("", "/bonuscenter/remove_bonus_center_data?", "feature_sub_id=" + BONUS + ":bc_q1_wheat");
	}

	/** BonusCenterPopUp.check after the center ended: open tasks expire, a done one can still be claimed. */
	@Test
	public void anEndedBonusCenterExpiresTheOpenTasks() {
		User.userFeatureMetaDatas = new UserFeatureMetaData[] { stored("bonus_center", BONUS + ":bc_q1_shed", "1"),
				stored("bonus_center", BONUS + ":bc_q1_wheat", "-1") };
		BonusCenterModel.populateFeatureMetaData();
		// the quest is over: the model takes its tasks from the stored rows
		BonusCenterModel model = new BonusCenterModel();
		BonusCenterModel.isForceActvated = true;

		assertEquals(1, model.getClaimRewardCount());
		List<QuestTask> tasks = model.mBonusCenterQuests.get(0).getQuestTasks();
		assertFalse(model.isExpired(tasks.get(0)));
		assertTrue(model.isExpired(tasks.get(1)));
		assertEquals(100, model.getProgress());
		model.onClaimReward(tasks.get(0));
		assertEquals(5, User.getResourceCount(Resource.GOLD));
	}

	/** A claim pays the task's resources, adds its points to the challenge's progress and tells the server both. */
	@Test
	public void aDoneChallengeTaskPaysItsResourcesAndPoints() throws Exception {
		live("individual_challenge", "individual_challenge_s2");
		IndividualChallengeModel.populateFeatureMetaData();
		Quest quest = liveQuest(CHALLENGE);
		IndividualChallengeModel model = new IndividualChallengeModel();
		assertEquals(Arrays.asList(quest), model.mActiveChallengeQuests);
		assertEquals(40, model.getTotalRatingRewardsInCurrentChallenge());
		assertEquals(0, model.getProgress());
		linked.sent("", "/individualchallenge/update_user_feature_meta_data?", "individual_challenge_sub_type=" + SHED, "value=0");

		QuestTask.notifyAssetStateAction(AssetHelper.getAsset("shed"), AssetHelper.getAssetState((short) 102));
		assertEquals(1, model.getClaimRewardCount());
		QuestTask shed = quest.getQuestTasks().get(0);
		// IndividualChallengePopUp.rewardClaimed
		model.onClaimReward(shed);

		assertEquals(30, User.getResourceCount(Resource.SILVER));
		assertTrue(model.isClaimed(shed));
		assertEquals(0, model.getClaimRewardCount());
		assertEquals("10 of 40 points", 25, model.getProgress());
		assertEquals(IndividualChallengeModel.parseRewardString("silver=30,rating=10"),
				IndividualChallengeModel.parseRewardString(UserChallenge.getUserChallengebyId("individual_challenge_q01").rewards));
		linked.sent("", "individual_challenge_sub_type=" + SHED, "value=2", "rating_given=10", "challenge_id=individual_challenge_q01");
	}

	/** IndividualChallengePopUp.check: a done but unclaimed task of an older challenge is paid before its row is dropped. */
	@Test
	public void aNewChallengePaysTheOldUnclaimedReward() throws Exception {
		User.userFeatureMetaDatas = new UserFeatureMetaData[] { stored("individual_challenge", SHED, "1") };
		IndividualChallengeModel.populateFeatureMetaData();

		new IndividualChallengeModel().forceClaimRewardForOldTasks("individual_challenge_s3");

		assertEquals(30, User.getResourceCount(Resource.SILVER));
		linked.sent("", "feature_sub_id=" + SHED);
	}

	/** BonusCenterTakUI: the Go on the back of a task linked to the market (the shed's) stashes the center and opens the market at the shed. */
	@Test
	public void aBonusCenterTasksGoOpensTheMarketAtItsTarget() throws Exception {
		live("bonus_center", BONUS);
		BonusCenterModel.populateFeatureMetaData();
		liveQuest(BONUS);
		SNLPopupTest.FontlessSkin.install();
		SeenMarket market = SeenMarket.unbuilt();
		KiwiGame.uiStage.market = market;
		BonusCenterPopUp center = new BonusCenterPopUp(new BonusCenterModel());
		// the UI stage's HUD groups, empty, which a closing popup shows again
		for (String group : new String[] { "hudGroup", "activeModeGroup" }) {
			Field field = FixedStage.class.getDeclaredField(group);
			field.setAccessible(true);
			field.set(KiwiGame.uiStage, KiwiGame.uiStage.new FixedStageGroup());
		}
		new Stage(800, 480, false, NoGpu.batch()).addActor(PopupGroup.getInstance());
		PopupGroup.getInstance().addPopUp(center);
		BonusCenterTakUI row = (BonusCenterTakUI) center.findActor("bc_q1_shed");
		row.flip();
		for (InputEvent.Type type : Arrays.asList(InputEvent.Type.touchDown, InputEvent.Type.touchUp)) {
			InputEvent touch = new InputEvent();
			touch.setType(type);
			row.findActor(WidgetId.QUEST_ICON_MARKET.getName()).fire(touch);
		}
		assertEquals(AssetHelper.getAsset("shed"), market.at);
		assertNull(PopupGroup.getInstance().findPopUp(WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP));
	}

	/** The market, unbuilt (textures, not shown): where it is opened. */
	private static class SeenMarket extends Shop {
		Asset at;

		static SeenMarket unbuilt() throws Exception {
			SeenMarket market = ShippedGameDb.unbuilt(SeenMarket.class);
			market.widgetId = WidgetId.SHOP_POPUP;
			return market;
		}

		@Override
		public boolean canDisplay() {
			return false;
		}

		@Override
		public void openShopView(WidgetId widgetId, Asset asset) {
			at = asset;
		}
	}

	/** The feature's shipped features_and_sales row (extra_info: its quests), switched on now as the QA console does. */
	private static void live(String feature, String extraInfo) throws Exception {
		FeaturesAndSale row = AssetHelper.getFeaturesAndSaleByFeatureName(feature);
		assertEquals(extraInfo, row.extraInfo);
		long now = Utility.getCurrentEpochTimeOnServer();
		SaleSystem.setFeatureClassProperties(row, now - 3600, now + 3600);
	}

	/** The quest (running till 2099) activated; its HUD icon and popups (textures) answer nothing. */
	private static Quest liveQuest(String id) throws Exception {
		Quest quest = ShippedGameDb.quiet(AssetHelper.getQuest(id));
		assertTrue(quest.activate(false, true, true));
		return quest;
	}

	/** A task's row as the server gives it with the player's data. */
	private static UserFeatureMetaData stored(String feature, String subType, String status) {
		UserFeatureMetaData data = new UserFeatureMetaData();
		data.setFeatureType(feature);
		data.setFeatureSubType(subType);
		data.setValue(status);
		return data;
	}
}
