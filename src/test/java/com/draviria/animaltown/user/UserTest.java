package com.draviria.animaltown.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.OpenGameDb;

/** Levelling up: the player's levels and the thresholds after them, as the game reads them from the shipped levels. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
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

	@Test
	public void aCottageBringsItsFarmerWhenItsRentIsCollected() {
		// CitizenProducerActor: a house's citizen comes once the state before it had the trigger activity (harvest)
		Asset cottage = AssetHelper.getAsset("cottage");
		assertTrue(cottage.isCountableHouse());
		Citizen farmer = Citizen.getCitizen(cottage);
		assertEquals("farmer", farmer.id);
		AssetState rent = AssetHelper.getAssetState((short) 11042);
		assertTrue(Activity.findActivity(com.draviria.animaltown.Config.CITIZEN_TRIGGER_ACTIVITY).isNextActivity(rent));
		assertEquals("citizens/farmer/waving.txt", SpriteAnimation.getAnimation(farmer, ActionType.WAVING).getSpritePath());
	}

	@Test
	public void aSessionWithSegmentActionsEndsCleanly() {
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userSegmentAction = new Integer[] { 3 };
		User.updateUserSegmentData();
		User.disposeOnFinish();
		assertTrue(User.userSegmentAction.isEmpty());
	}
}
