package com.draviria.animaltown.minigame.threehats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.GamingBoatCitizenProducerActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.NoGpu;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

/**
 * How the boat's and the HUD's mini-games open: the shipped features_and_sales rows switch the boat's games
 * on through SaleSystem as the game's start check does, the QA console's pick the HUD's; the boat (a river asset)
 * spans its own games' windows, tickets of an earlier window are
 * wiped, old hat tickets move to the new id, the memory game waits for level 3; and hat tickets are bought with
 * the three_hats plan (ThreeHatsChoicePopup's buy button, below its hats, which are textures).
 */
@RunWith(RobolectricTestRunner.class)
public class BoatGamesGatingTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() throws Exception {
		SaleSystem.disposeOnFinish();
		GamingBoatIntroPopup.disposeOnFinish();
		ShippedGameDb.hudlessUi();
		ShippedGameDb.levelTwoPlayer();
		User.setPreference(Config.APP_CREATION_TIME, "1600000000");
		// the player's last session was before every window below opened
		UserDailyBonus.lastAppPlayedTimeOnServer = 1500000000L;
	}

	@After
	public void release() {
		UserDailyBonus.lastAppPlayedTimeOnServer = 0;
		// the HUD icons the games queued for the next frame (textures), their tiles in the offers hub and the hub
		CustomRunnable.disposeOnFinish();
		PopupAgg.disposeOnFinish(false);
		PopupGroup.disposeOnFinish(false);
		SaleSystem.disposeOnFinish();
		GamingBoatIntroPopup.disposeOnFinish();
	}

	/** The game start's live check (SaleSystem) over the shipped features_and_sales rows. */
	private static void startGame() {
		for (FeaturesAndSale row : AssetHelper.getValidFeaturesAndSaleForLiveOps(User.getLevel(Resource.XP)))
			SaleSystem.checkAndActivateFeature(row);
	}

	@Test
	public void theShippedBoatGamesAreLiveAndTheHudGamesArePickedInTheQaConsole() {
		startGame();
		assertTrue(FeatureClass.three_hats.isFeatureOn());
		assertTrue(FeatureClass.dice_game.isFeatureOn());
		GamingBoatIntroPopup.updateBoatStartAndEndTime();
		assertTrue(GamingBoatIntroPopup.isGamingBoatOn());
		assertEquals(FeatureClass.three_hats.getStartTime(), GamingBoatIntroPopup.gamingBoatStartTime);
		assertEquals(FeatureClass.three_hats.getEndTime(), GamingBoatIntroPopup.gamingBoatEndTime);
		// the boat's tiles build each game's popup from what it registered; the boat is a river asset
		assertEquals("Dice_game", FeatureClass.dice_game.getArgumentListForConstructor()[2]);
		assertEquals("Three_hats_game", FeatureClass.three_hats.getArgumentListForConstructor()[2]);
		assertEquals(TileActor.TileType.RIVER, GamingBoatCitizenProducerActor.getAsset().getTileType());

		FeatureClass[] hudGames = { FeatureClass.memory_mini_game, FeatureClass.crystal_ball, FeatureClass.punch_mini_game,
				FeatureClass.flick_n_win_mini_game, FeatureClass.scratchoff_ticket_sale };
		for (FeatureClass hudGame : hudGames)
			assertFalse(hudGame.name(), hudGame.isFeatureOn());
		SaleSystem.forceActivateFromQAConsole(Arrays.asList(14003, 14004, 14005, 14006, 14007));
		for (FeatureClass hudGame : hudGames)
			assertTrue(hudGame.name(), hudGame.isFeatureOn());
	}

	@Test
	public void oldHatTicketsMoveToTheNewIdAndExpireWithTheirWindow() {
		User.getCollectables().put(Config.THREE_HATS_COLLECTABLE_ID_OLD, 2);
		User.getCollectables().put(Config.THREE_HATS_COLLECTABLE_ID, 1);
		UserDailyBonus.lastAppPlayedTimeOnServer = Utility.getCurrentEpochTimeOnServer();
		startGame();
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
		SaleSystem.forceActivateFromQAConsole(Arrays.asList(14004, 14005));
		assertEquals(0, User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID));
		assertEquals(0, User.getCollectableCount("punchplayticketcollectable"));
		assertEquals(0, User.getCollectableCount("punchticketcollectable"));
	}

	@Test
	public void theMemoryGameWaitsForLevelThree() {
		FeatureClass.memory_mini_game.setArgumentListForConstructor(null);
		SaleSystem.forceActivateFromQAConsole(Arrays.asList(14003));
		assertTrue(FeatureClass.memory_mini_game.isFeatureOn());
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
