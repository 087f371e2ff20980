/*
 * Robolectric tests for RollOver, a named counter with a period and a cap that keeps its state in
 * the user's preferences, with its period start under name + "_time". They also cover
 * RandomNeighbor picking visit targets through a RollOver. Each test starts AndroidGame so that
 * User reads the device preferences as user 42.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.goldrush.AndroidGame;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RollOverTest {
	private static final long DAY = 24 * 60 * 60;

	@BeforeClass
	public static void withoutNatives() {
		// This lets the game start under the JVM test runner without libGDX loading its native
		// libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void startGame() {
		Robolectric.buildActivity(AndroidGame.class).create();
		User.setUserPreferences(KiwiGame.deviceApp.getPreference());
		User.setPreference("kiwi_user_id_007", "42");
	}

	/**
	 * Random town visits go to players not yet visited, at most `max` a day; the limit holds across restarts
	 * (kept in the preferences) and lifts once the day is over.
	 */
	@Test
	public void randomVisitsStopAtTheDailyLimit() {
		User.userDataWrapper = new UserDataWrapper();
		// Each entry reads "<id>_aka_<name>". The asserts show the player's own first entry is
		// never picked, while "900006_aka_", with its empty name, still is.
		User.userDataWrapper.randomUsers = new String[] { User.getUserId() + "_aka_Me", "900005_aka_Bob", "900006_aka_",
				"900007_aka_Cy" };
		RandomNeighbor.initialize();
		assertEquals(900005, RandomNeighbor.getRandomUser(new RollOver("t4visit", DAY, 2)).userId);
		RollOver rollOver = new RollOver("t4visit", DAY, 2);
		assertEquals(900006, RandomNeighbor.getRandomUser(rollOver).userId);
		// The cap of 2 is reached through two separate RollOvers, so the count must be read back
		// from preferences.
		assertTrue(rollOver.isLimitReached());
		assertNull(RandomNeighbor.getRandomUser(new RollOver("t4visit", DAY, 2)));
		// Moving the period start back by a day and a second ends the period, and the next pick
		// skips the two users already visited.
		User.setPreference("t4visit_time", "" + (Utility.getCurrentEpochTimeOnServer() - DAY - 1));
		assertEquals(900007, RandomNeighbor.getRandomUser(new RollOver("t4visit", DAY, 2)).userId);
	}

	/** A counter's cap is drawn from its limit at each new period, and holds within the period. */
	@Test
	public void capIsRedrawnAtEachPeriod() {
		// The three RollOvers below use up the three caps 1, 1 and 3, in that order.
		final int[] caps = { 1, 1, 3 };
		final int[] draws = { 0 };
		RollOverLimit limit = new RollOverLimit() {
			@Override
			public int getMaxValue() {
				return caps[draws[0]++];
			}
		};
		RollOver rollOver = new RollOver("t4cap", DAY, limit);
		rollOver.incr();
		assertTrue(rollOver.isLimitReached());
		// A start DAY - 2 seconds ago is still inside the period, so the stored count of 1 still
		// meets the cap.
		User.setPreference("t4cap_time", "" + (Utility.getCurrentEpochTimeOnServer() - DAY + 2));
		assertTrue(new RollOver("t4cap", DAY, limit).isLimitReached());
		// A start DAY + 2 seconds ago ends the period; the cap drawn is now 3, so two increments
		// stay under it.
		User.setPreference("t4cap_time", "" + (Utility.getCurrentEpochTimeOnServer() - DAY - 2));
		rollOver = new RollOver("t4cap", DAY, limit);
		rollOver.incr();
		rollOver.incr();
		assertFalse(rollOver.isLimitReached());
		assertEquals(3, draws[0]);
	}
}
