/*
 * Plays the memory popup through every round by advancing its timers in fixed steps and tapping
 * each answer tile, then finds the reward popup it opens and reads its private fields. Game
 * parameters must be loaded before the round count is read, and the HUD and font skin set up
 * before the popup is built. After each test the static skin, runnable queue and popup group are
 * cleared so nothing carries over to the next test.
 */
package com.draviria.animaltown.minigame.memory;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.snl.SNLPopupTest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

/** The shipped game plays six rounds; each won round goes on to the next, bigger grid, and the sixth ends the game with its chest. */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameMainPopUpTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@After
	public void release() throws Exception {
		SNLPopupTest.FontlessSkin.uninstall();
		CustomRunnable.disposeOnFinish();
		PopupGroup.disposeOnFinish(false);
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, so a field declared on a
	 * superclass throws NoSuchFieldException.
	 */
	private static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	/** The game's timers run for ten seconds (a countdown, the grid shown and hidden, or a won round's end). */
	private static void play(MemoryGameMainPopUp game) {
		for (int i = 0; i < 100; i++)
			game.act(0.1f);
	}

	@Test
	public void eachWonRoundGoesOnToTheNextUntilTheLastEndsWithItsChest() throws Exception {
		GameParameter.initializeOnCreate();
		ShippedGameDb.hudlessUi();
		SNLPopupTest.FontlessSkin.install();
		MemoryGameMainPopUp game = new MemoryGameMainPopUp(WidgetId.MG_MEMORY_GAME_POPUP, new MemoryGameUIResource(), "memory_game", "hud");
		// Expected tile count per round, indexed by round - 1: round 1 has 16 tiles and round 6
		// has 42, so a seventh round would overrun the array.
		int[] tiles = { 16, 20, 25, 30, 36, 42 };
		for (int round = 1; round <= GameParameter.memoryMiniGamePlayableGrids; round++) {
			play(game);
			MemoryBlock[] grid = (MemoryBlock[]) field(game, "givenSquares");
			// The label counts round + 4 treasures, so round 1 announces 5.
			assertEquals("  ROUND " + round + "\n " + (round + 4) + " TREASURES", game.nextRoundLabel.getText().toString());
			assertEquals(tiles[round - 1], grid.length);
			for (MemoryBlock tile : grid)
				if (tile.isAnswerSquare()) {
					InputEvent tap = new InputEvent();
					tap.setListenerActor(tile);
					game.numberClickListener.clicked(tap, 0, 0);
				}
		}
		// Ten more seconds after the last round's taps let that round's end timer run before the
		// chest popup is looked up.
		play(game);
		Object chest = PopupGroup.getInstance().findPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP);
		// roundsCompleted is a long, so the expected value must be 6L: an int 6 boxes to an
		// Integer, which never equals a Long.
		assertEquals(6L, field(chest, "roundsCompleted"));
		assertEquals(10, ((FeatureReward) field(chest, "rewardUserGot")).quantity);
	}
}
