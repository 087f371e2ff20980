package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.goldrush.AndroidGame;

/** Levelling up (J24): the player's levels and the thresholds after them, as the game reads them from the shipped levels. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	private AndroidGame game;

	@Before
	public void boot() {
		game = ShippedGameDb.open();
	}

	@After
	public void release() {
		User.userDataWrapper = null;
		User.disposeOnFinish();
		ShippedGameDb.close(game);
	}

	@Test
	public void levelThresholdsAndRewardsComeFromTheShippedLevels() {
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,1";
		User.initializeUserLevels();
		assertEquals(1, User.getLevel(Resource.XP));
		assertEquals("happiness level 1 allows 2 houses", 2, User.getCurrentMaxHouseCount());
		assertEquals(100, User.nextLevelMap.get(Resource.HAPPINESS).minQuantity);

		// the XP each next level needs, walked as checkLevelUp walks it; the last level has no next
		List<Integer> xpNeeded = new ArrayList<Integer>();
		for (Level next = User.nextLevelMap.get(Resource.XP); next != null; next = next.getNextLevel())
			xpNeeded.add(next.minQuantity);
		assertEquals(Arrays.asList(10, 60, 150, 300, 500, 1000000), xpNeeded);

		// what the level-up popup pays for level 2
		Level two = User.nextLevelMap.get(Resource.XP);
		assertEquals(2, two.getReward(Resource.GOLD).quantity);
		assertTrue(two.getSpecialRewards().isEmpty());
	}
}
