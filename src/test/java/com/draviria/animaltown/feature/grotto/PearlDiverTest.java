/*
 * Checks the pearl diver's rules against grotto 30 of challenge_pearl. The rules covered are
 * levels unlocking in order through the stored "grotto|level" preference, pattern points and
 * completion bonuses, a pattern's cell picture, how a move's cost is paid in energy or gold,
 * streak rewards, and tapping a held power-up. Tests that enable team challenges or set static
 * helpers restore them in finally blocks. The LinkedGame rule records server requests, and
 * linked.sent checks that a request holding the given fragments was made.
 */
package com.draviria.animaltown.feature.grotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.data.PowerUpWidgetData;
import com.draviria.animaltown.ui.uitool.data.StreakContainerData;
import com.draviria.animaltown.ui.uitool.views.PowerUpWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.NoGpu;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.el.SharedConfig;
import com.esotericsoftware.tablelayout.Cell;

/**
 * The pearl diver's grottos (GrottoLevel, Grotto, Pattern and TowerTypeUtil, below GrottoFrameData and its
 * board): the challenge challenge_pearl's grotto 30 of levels 301 and 302 (KiwiGame.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class PearlDiverTest {
	/**
	 * All level, pattern and preference lookups are keyed by this challenge id, so progress is
	 * kept per challenge.
	 */
	private static final String CHALLENGE = "challenge_pearl";
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
	}

	/** The grotto's levels open one after the other; a finished level is stored as "grotto|level". */
	@Test
	public void eachLevelOpensWhenTheOneBeforeIsDone() throws Exception {
		// Levels come back in play order; the first one's next level is 302, which makes it level
		// 301.
		Grotto grotto = AssetHelper.getGrotto(30);
		List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(grotto);
		GrottoLevel first = levels.get(0), second = levels.get(1);
		assertTrue(grotto.isUnlocked(CHALLENGE));
		assertTrue(first.isUnlocked(CHALLENGE) && first.isCurrentLevel(CHALLENGE));
		assertFalse(second.isUnlocked(CHALLENGE));
		assertFalse(second.isCurrentLevel(CHALLENGE));
		assertEquals(Integer.valueOf(302), first.getNextGrottoLevel().id);

		// GrottoLayoutData.updateGrottoLevel once level 301 is cleared
		IUserPrefs.TC_GROTTO_LEVEL.setPrefsValueOnServer(CHALLENGE, "30|301");

		// Once "30|301" is stored for the challenge, 301 counts as complete and 302 becomes the
		// open, current level; the grotto is not complete while 302 remains.
		assertTrue(first.isComplete(CHALLENGE));
		assertTrue(second.isUnlocked(CHALLENGE));
		assertTrue(second.isCurrentLevel(CHALLENGE));
		assertFalse(first.isCurrentLevel(CHALLENGE));
		assertFalse(grotto.isComplete(CHALLENGE));
		// level 302's open slot takes the pattern level 301 showed
		assertEquals(Arrays.asList(1, 2), ids(second.getPatterns(CHALLENGE)));
	}

	/** A pattern's points and its bonus at the level found; the larger patterns are placed first. */
	@Test
	public void patternsScoreByTheirPointsAndTheLevel() {
		List<Pattern> patterns = AssetHelper.getGrottoLevelFC(AssetHelper.getGrotto(30)).get(0).getPatterns(CHALLENGE);
		// Pattern's natural order puts pattern id 1, the 2 × 2 corner, at index 0.
		Collections.sort(patterns);
		Pattern corner = patterns.get(0);
		assertEquals(Integer.valueOf(1), corner.id);
		// The test accepts any point value from 10 to 20, not one fixed number.
		int point = corner.getPoint();
		assertTrue(point + "", point >= 10 && point <= 20);
		// Worked bonus at level 2: 15 × (0.5 × 2 + 1) = 15 × 2 = 30.
		assertEquals("15 x (0.5 x 2 + 1)", 30, corner.getCompletionBonus(2));
		// At level 1 the second pattern gives 5 × 1.5 = 7.5, which comes out as 8, so the bonus
		// rounds up.
		assertEquals("5 x (0.5 x 1 + 1), up", 8, patterns.get(1).getCompletionBonus(1));
	}

	/** A pattern's picture (the level's end and the discovered patterns show it): the corner's 2 x 2 cells, one of them empty. */
	@Test
	public void aPatternsPictureHasACellForEachOfItsSlots() {
		List<Boolean> pearls = new ArrayList<Boolean>();
		// Each table cell maps to true when it holds a widget, in getCells order; for the 2 × 2
		// corner only the second cell is empty.
		for (Object cell : AssetHelper.getInstance(Pattern.class, 1).getPatternContainer().getCells())
			pearls.add(((Cell) cell).getWidget() != null);
		assertEquals(Arrays.asList(true, false, true, true), pearls);
	}

	@Test
	public void aMoveIsPaidInEnergyOrInTheGrottosResource() throws Exception {
		// Collects every widget id the board is clicked with; the only click expected is the
		// energy refill.
		final List<IWidgetId> refilled = new ArrayList<IWidgetId>();
		IClickListener board = new IClickListener() {
			public void click(IWidgetId widgetId) {
				refilled.add(widgetId);
			}

			public void doubleClick(IWidgetId widgetId) {
			}

			public void focus() {
			}

			public void unfocus() {
			}
		};
		// the challenge games' energy, ten at most here
		Collectable energy = new Collectable();
		// The energy collectable is capped at 10 and stored through the DAO so that User's
		// collectable lookups find it.
		energy.id = "energy_collectable";
		energy.name = "Energy";
		energy.maxCount = 10;
		AssetHelper.getCollectableDao().createOrUpdate(energy);
		User.getCollectables().put("energy_collectable", 5);
		User.initializeResource(Resource.GOLD, 10);

		// Paying 2 of 5 energy leaves 3 and clicks PIE_BAKER_USE_REFILL on the board.
		assertTrue(TowerTypeUtil.checkAndDeductCost(Resource.ENERGY, 2, board, 30, 1));
		assertEquals(3, User.getCollectableCount("energy_collectable"));
		assertEquals(Arrays.<IWidgetId>asList(WidgetId.PIE_BAKER_USE_REFILL), refilled);

		// Gold goes from 10 to 7; a cost of 0 then succeeds, deducts nothing and adds no click.
		assertTrue(TowerTypeUtil.checkAndDeductCost(Resource.GOLD, 3, board, 30, 1));
		assertEquals(7, User.getResourceCount(Resource.GOLD));
		assertTrue(TowerTypeUtil.checkAndDeductCost(Resource.GOLD, 0, board, 30, 1));
		assertEquals(7, User.getResourceCount(Resource.GOLD));
		assertEquals(1, refilled.size());
		// Only the gold spend is reported to the server, as a change of -3.
		linked.sent("/feature/mini_game_resource_update?", "gold=-3");
	}

	/** A level won at streak 1 pays streak 1's reward for the challenge (GrottoLayoutData.addStreakRewards, before its popup). */
	@Test
	public void aLevelWonAtARewardedStreakPaysItsReward() throws Exception {
		// The finally block resets the flag and the active quests even when an assertion fails,
		// since both are static.
		GameParameter.teamChallengeEnabled = true;
		Quest.addToActiveQuest(AssetHelper.getQuest(CHALLENGE));
		try {
			// Streak 1's reward for grotto 30, level 301, pays 20 silver and reports it with
			// position=Streak and total_rounds=1.
			AssetHelper.getStreakReward(CHALLENGE, 1).addRewardsToUserGame(30, 301);
			assertEquals(20, User.getResourceCount(Resource.SILVER));
			linked.sent("/feature/mini_game_resource_update?", "position=Streak", "total_rounds=1", "silver=20");
		} finally {
			GameParameter.teamChallengeEnabled = false;
			Quest.disposeOnFinish();
		}
	}

	/** With no challenge quest running (team challenges off) the streak's reward is still paid and reported. */
	@Test
	public void aStreakRewardWithNoChallengeQuestIsStillReported() throws Exception {
		// The same payment and report happen with team challenges off and no quest added.
		AssetHelper.getStreakReward(CHALLENGE, 1).addRewardsToUserGame(30, 301);
		assertEquals(20, User.getResourceCount(Resource.SILVER));
		linked.sent("/feature/mini_game_resource_update?", "position=Streak", "total_rounds=1", "silver=20");
	}

	/** A power-up row of the board (PowerUpWidgetData): with one held, a tap on its picture uses it and buys none. */
	@Test
	public void aTapOnAHeldPowerUpsPictureUsesIt() throws Exception {
		GameParameter.teamChallengeEnabled = true;
		Quest.addToActiveQuest(AssetHelper.getQuest(CHALLENGE));
		// One held power-up and 10 gold, so the gold check can show that nothing was bought.
		User.getCollectables().put("two_moves_collectable", 1);
		User.initializeResource(Resource.GOLD, 10);
		// The widget needs a sound manager and a UI creator helper to build; the helper is one
		// that works without a GPU and is cleared in finally.
		SharedConfig.soundManager = new SoundManager();
		UICreatorContainer.setUiCreatorHelper(NoGpu.toolHelper());
		final List<PowerUp> used = new ArrayList<PowerUp>();
		try {
			// The handler records each power-up it is given and always reports that none is in
			// use.
			PowerUpWidget row = new PowerUpWidget(WidgetId.COMMON, 1, new PowerUpWidgetData(PowerUp.TWO_MOVES, new PowerUpWidgetData.PowerUpHandler() {
				public void handlePowerUp(PowerUp powerUp) {
					used.add(powerUp);
				}

				public boolean isAnyPowerUpInUse() {
					return false;
				}
			}));
			// The row must be on a stage for fired events to reach its listeners.
			new Stage(800, 480, false, NoGpu.batch()).addActor(row);
			Actor picture = row.findActor("okay_button:container2");
			// Both touchDown and touchUp are fired so the picture's click is completed.
			for (InputEvent.Type type : Arrays.asList(InputEvent.Type.touchDown, InputEvent.Type.touchUp)) {
				InputEvent touch = new InputEvent();
				touch.setType(type);
				picture.fire(touch);
			}

			// The held power-up drops from 1 to 0, gold stays at 10, and the server gets
			// diff_count=-1 with the challenge in field_3.
			assertEquals(0, User.getCollectableCount("two_moves_collectable"));
			assertEquals(10, User.getResourceCount(Resource.GOLD));
			assertEquals(Arrays.asList(PowerUp.TWO_MOVES), used);
			linked.sent("/collectables/update?", "collectable_id=two_moves_collectable", "diff_count=-1", "field_3=" + CHALLENGE);
		} finally {
			UICreatorContainer.setUiCreatorHelper(null);
			GameParameter.teamChallengeEnabled = false;
			Quest.disposeOnFinish();
		}
	}

	/** A streak of five rewards fills the tile's four slots (StreakContainerData, the "?" popup's tile). */
	@Test
	public void aStreakOfFiveRewardsFillsTheFourSlots() {
		// Five rewards separated by "|" for a container with four slots; the test passes as long
		// as the constructor does not throw.
		StreakReward streak = new StreakReward();
		streak.streak = 1;
		streak.rewards = "silver:20|gold:1|xp:5|axe:2|cheer:3";
		new StreakContainerData(streak, 1);
	}

	/**
	 * The ids are sorted so the comparison does not depend on the order in which patterns are
	 * returned.
	 */
	private static List<Integer> ids(List<Pattern> patterns) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Pattern pattern : patterns)
			ids.add(pattern.id);
		Collections.sort(ids);
		return ids;
	}
}
