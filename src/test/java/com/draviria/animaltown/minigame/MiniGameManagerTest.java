/*
 * Checks two parts of a finished chest's mini-game with the shipped reward tables and resources
 * cleared. The first is MiniGameManager's private random choice of which game to open. The second
 * is how SpinTheWheelMiniGamePopup credits the slot the wheel stops on. Both the private draw and
 * the popup's id and source fields are reached by reflection, because the popup comes from
 * ShippedGameDb.unbuilt rather than being opened. Each credit is checked in User's counts and in
 * the request sent to the server.
 */
package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;

/**
 * A finished treasure chest's mini-game: which game the chest draws (the shipped *_minigame weights) and
 * what the spin-the-wheel credits for the slot it stops on (its wheel and doober are textures).
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameManagerTest {
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
	}

	@Test
	public void theChestDrawsTheScratchOffOrTheWheelNeverTheTreasureHunt() throws Exception {
		// showRandomMiniGame's draw (the popups it then opens are textures); the two weigh alike, the treasure hunt 0
		Method draw = MiniGameManager.class.getDeclaredMethod("getRandomMiniGameName");
		draw.setAccessible(true);
		Set<Object> drawn = new HashSet<Object>();
		// The two games weigh alike, so the chance that 60 draws miss one of them is 2 × 0.5^60.
		// The set must equal both names exactly, so a single treasure-hunt draw fails the test.
		for (int i = 0; i < 60; i++)
			drawn.add(draw.invoke(null));
		assertEquals(new HashSet<Object>(Arrays.asList(MiniGameManager.MiniGame.SCRATCH_THE_TICKET.getText(),
				MiniGameManager.MiniGame.SPIN_THE_WHEEL.getText())), drawn);
	}

	@Test
	public void theWheelCreditsTheResourceOrTicketItStopsOn() throws Exception {
		// Without these fields the logged minigame_id and minigame_source, checked at the end,
		// would not be set.
		SpinTheWheelMiniGamePopup wheel = ShippedGameDb.unbuilt(SpinTheWheelMiniGamePopup.class);
		set(wheel, "mini_game_id", MiniGameManager.MiniGame.SPIN_THE_WHEEL.getText());
		set(wheel, "mini_game_source", "treasurechest");
		List<FeatureReward> slots = AssetHelper.getFeaturedRewards("spinthewheel_minigame");

		// SpinTheWheelWidget's collect, by the slot's reward_type
		wheel.logBiEventsAndUpdateUserResources(slots.get(0));
		wheel.logBiEventsAndUpdateUserCollectables(slots.get(1));
		assertEquals(40, User.getResourceCount(Resource.SILVER));
		assertEquals(1, User.getCollectableCount(Config.CRYSTALBALL_COLLECTABLE_ID));

		// The first request is the resource update carrying silver=40. The second is the
		// collectable update for the single crystal ball ticket.
		String silver = linked.sent("/feature/mini_game_resource_update?"), ticket = linked.sent("/minigamecollectables/");
		assertTrue(silver, silver.contains("silver=40") && silver.contains("minigame_id=spinthewheel_minigame"));
		assertTrue(ticket, ticket.contains("count=1&diff_count=1") && ticket.contains("minigame_source=treasurechest"));
	}

	private static void set(Object popup, String name, String value) throws Exception {
		// getDeclaredField does not search superclasses, so the field is looked up on
		// GenericMiniGamePopup, where it is declared, not on the wheel popup's own class.
		Field field = GenericMiniGamePopup.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(popup, value);
	}
}
