package com.draviria.animaltown.minigame.threehats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.NoGpu;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.goldrush.AndroidGame;
import com.draviria.workers.CustomRunnable;

/**
 * How the boat's and the HUD's mini-games open (J28-J33): a live features_and_sales row switches each on through
 * SaleSystem as the game's check does; the boat spans its own games' windows, tickets of an earlier window are
 * wiped, old hat tickets move to the new id, the memory game waits for level 3; and hat tickets are bought with
 * the three_hats plan (ThreeHatsChoicePopup's buy button, below its hats, which are textures).
 */
@RunWith(RobolectricTestRunner.class)
public class BoatGamesGatingTest {
	private static final String FROM = "2020/01/01 00:00:00", TO = "2099/12/31 23:59:59";
	private AndroidGame game;

	@Before
	public void boot() throws Exception {
		game = ShippedGameDb.open();
		SaleSystem.disposeOnFinish();
		GamingBoatIntroPopup.disposeOnFinish();
		KiwiGame.uiStage = ShippedGameDb.hudlessUiStage();
		com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,2";
		User.initializeUserLevels();
		User.setPreference(Config.APP_CREATION_TIME, "1600000000");
		for (Resource res : Resource.values())
			User.initializeResource(res, 0);
		// the player's last session was before every window below opened
		UserDailyBonus.lastAppPlayedTimeOnServer = 1500000000L;
	}

	@After
	public void release() {
		UserDailyBonus.lastAppPlayedTimeOnServer = 0;
		// the HUD icons the games queued for the next frame (textures)
		CustomRunnable.disposeOnFinish();
		SaleSystem.disposeOnFinish();
		GamingBoatIntroPopup.disposeOnFinish();
		KiwiGame.uiStage = null;
		User.getCollectables().clear();
		User.userDataWrapper = null;
		User.disposeOnFinish();
		ShippedGameDb.close(game);
	}

	private static void open(String feature, String start, String end) {
		FeaturesAndSale row = new FeaturesAndSale();
		row.featureName = feature;
		row.startTime = start;
		row.endTime = end;
		row.minLevel = 2;
		row.isPayer = 1;
		row.activateForBoth = 1;
		row.appVersion = "";
		row.name = "";
		SaleSystem.checkAndActivateFeature(row);
		assertTrue(feature, FeatureClass.valueOf(feature).isFeatureOn());
	}

	@Test
	public void theBoatIsOpenForTheWindowsOfItsOwnGames() {
		open("three_hats", FROM, TO);
		open("dice_game", "2021/01/01 00:00:00", "2098/12/31 23:59:59");
		// a HUD game (features_and_sales_for_gaming_boat lists the dice and the hats only)
		open("crystal_ball", "2019/01/01 00:00:00", TO);

		GamingBoatIntroPopup.updateBoatStartAndEndTime();
		assertTrue(GamingBoatIntroPopup.isGamingBoatOn());
		assertEquals(FeatureClass.three_hats.getStartTime(), GamingBoatIntroPopup.gamingBoatStartTime);
		assertEquals(FeatureClass.three_hats.getEndTime(), GamingBoatIntroPopup.gamingBoatEndTime);
		// the boat's tiles build each game's popup from what it registered
		assertEquals("Dice_game", FeatureClass.dice_game.getArgumentListForConstructor()[2]);
		assertEquals("Three_hats_game", FeatureClass.three_hats.getArgumentListForConstructor()[2]);
	}

	@Test
	public void oldHatTicketsMoveToTheNewIdAndExpireWithTheirWindow() {
		User.getCollectables().put(Config.THREE_HATS_COLLECTABLE_ID_OLD, 2);
		User.getCollectables().put(Config.THREE_HATS_COLLECTABLE_ID, 1);
		UserDailyBonus.lastAppPlayedTimeOnServer = Utility.getCurrentEpochTimeOnServer();
		open("three_hats", FROM, TO);
		assertEquals(3, User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID));
		assertEquals(0, User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID_OLD));

		// a start whose last session was before this window: the tickets are an earlier window's
		UserDailyBonus.lastAppPlayedTimeOnServer = 1500000000L;
		ThreeHatsChoicePopup.checkandActivate();
		assertEquals(0, User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID));
	}

	@Test
	public void fortuneAndPunchTicketsOfAnEarlierWindowAreWiped() {
		User.getCollectables().put(Config.CRYSTALBALL_COLLECTABLE_ID, 4);
		User.getCollectables().put("punchplayticketcollectable", 2);
		User.getCollectables().put("punchticketcollectable", 3);
		open("crystal_ball", FROM, TO);
		open("punch_mini_game", FROM, TO);
		assertEquals(0, User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID));
		assertEquals(0, User.getCollectableCount("punchplayticketcollectable"));
		assertEquals(0, User.getCollectableCount("punchticketcollectable"));
	}

	@Test
	public void theMemoryGameWaitsForLevelThree() {
		FeatureClass.memory_mini_game.setArgumentListForConstructor(null);
		open("memory_mini_game", FROM, TO);
		assertNull(FeatureClass.memory_mini_game.getArgumentListForConstructor());

		User.userDataWrapper.userLevels = "1,3";
		User.initializeUserLevels();
		// shown a moment ago: the game registers its HUD icon but waits before popping up again
		User.setPreference("memory_last_shown", Long.toString(Utility.getCurrentEpochTimeOnServer()));
		MemoryGameIntroPopUp.checkandActivate();
		assertEquals("memory_game", FeatureClass.memory_mini_game.getArgumentListForConstructor()[2]);
	}

	@Test
	public void hatTicketsAreBoughtForThePlansGold() throws Exception {
		User.initializeResource(Resource.GOLD, 12);
		ThreeHatsChoicePopup hats = ShippedGameDb.unbuilt(ThreeHatsChoicePopup.class);
		hats.ticketCountLabel = new Label("", new Label.LabelStyle(NoGpu.font(), Color.WHITE));
		// what the constructor does before its layout
		Method load = ThreeHatsChoicePopup.class.getDeclaredMethod("initializeDataModel");
		load.setAccessible(true);
		load.invoke(hats);

		hats.click(WidgetId.THREE_HATS_BUY_TICKET);
		hats.click(WidgetId.THREE_HATS_BUY_TICKET);
		assertEquals(2, User.getResourceCount(Resource.GOLD));
		assertEquals(4, User.getCollectableCount(Config.THREE_HATS_COLLECTABLE_ID));
		assertEquals("4 Plays Remaining", hats.ticketCountLabel.getText().toString());
	}
}
