package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.groups.TileGroup;
import com.draviria.workers.CustomRunnable;

/**
 * Animal helpers at work (and an activity's abandon), in a 12 by 12 town with two beavers: a job that needs a helper goes to the nearest
 * free one, which stays busy until the job ends; with none free the job is refused; while the town loads, helpers
 * still to be placed are held back. The helpers are off screen, so they go to their jobs at once (walking is
 * animation).
 */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	private TileGroup town;
	private HelperActor near, far;

	@Before
	public void townWithTwoBeavers() throws Exception {
		// a fresh start: no work left queued for the render thread by earlier tests
		CustomRunnable.isGameExited = true;
		CustomRunnable.runQ();
		CustomRunnable.isGameExited = false;
		ShippedGameDb.loadedTown();
		town = ShippedGameDb.landTiles(12);
		ShippedGameDb.playerOne();
		ShippedGameDb.levelTwoPlayer();
		User.initializeResource(Resource.SILVER, 500);
		near = beaver(1, 1, 1);
		far = beaver(2, 10, 10);
	}

	@After
	public void release() {
		UserAssetRenderer.numberOfMoreHelperRequired = 0;
	}

	@Test
	public void theNearestFreeBeaverTakesTheJobAndIsFreeAgainWhenItEnds() throws Exception {
		ContractActor mill = mill(3, 3);
		// a contract (60 s) needs a helper: the next frame sends the nearest free one
		mill.checkAndStartSpecifiedStateTransition(1);
		CustomRunnable.runQ();
		assertSame(mill, Helper.assignedHelpers.get(near));
		assertTrue("the beaver is at the mill: the contract runs", mill.isTransitioning);
		assertTrue(near.getBasePrimaryTile().distanceFrom(mill.getBasePrimaryTile()) < 3);
		assertEquals("its place is kept for the server", near.getBasePrimaryTile().isoX, near.getUserAnimalHelper().xpos);

		ContractActor second = mill(9, 7);
		second.checkAndStartSpecifiedStateTransition(1);
		CustomRunnable.runQ();
		assertSame("the busy beaver is passed over", second, Helper.assignedHelpers.get(far));

		mill.completeStateTransition();
		assertSame(near, Helper.getFreeHelper());
	}

	@Test(expected = Helper.HelperUnavailableException.class)
	public void withEveryBeaverBusyTheJobIsRefused() throws Exception {
		Helper.assignHelper(near, mill(3, 3));
		Helper.assignHelper(far, mill(9, 7));
		assertNull(Helper.getFreeHelper());
		Helper.actWithNearestFreeHelper(mill(6, 1));
	}

	@Test
	public void whileTheTownLoadsBeaversStillToBePlacedAreHeldBack() throws Exception {
		KiwiGame.gameStage.gameAssetLoadingComplete = false;
		Helper.assignHelper(near, mill(3, 3));
		UserAssetRenderer.numberOfMoreHelperRequired = 1;
		assertNull("one free, one still to be placed", Helper.getFreeHelper());
		UserAssetRenderer.numberOfMoreHelperRequired = 0;
		assertSame(far, Helper.getFreeHelper());
	}

	@Test
	public void aTendingAbandonedFreesItsHelperAndThePatchWaitsToBeTendedAgain() throws Exception {
		// pumpkins: a manual activity (tend, 60 s), so a tap sends the nearest free helper
		UserAsset ua = new UserAsset(AssetHelper.getAsset("pumpkins").getFirstState(), 2, 2);
		PlaceableActor patch = new PlaceableActor("pumpkins", null, null, ua, (TileActor) town.getTileAt(2, 2), false);
		patch.setViewportVisible(false);
		patch.initializeStateTransitions();
		assertTrue(patch.checkPreConditionsAndStartStateTransition(true));
		CustomRunnable.runQ();
		assertSame(patch, Helper.assignedHelpers.get(near));
		assertTrue("the beaver tends it", patch.isTransitioning);

		// SpeedUpPopup's abandon: AbandonTaskPopup cancels the activity
		patch.cancelStateTransition(null);
		assertFalse(patch.isTransitioning);
		assertEquals(11001, ua.getState().id);
		assertSame("the beaver is free again", near, Helper.getFreeHelper());
	}

	@Test
	public void aHelpersOwnLookIsItsDefaultOutfitAndItsOverallsAreAnotherHelper() {
		// the wardrobe lists each helper's outfits: beaver is outfit 1 (the default), beaver_2 outfit 2
		assertEquals(String.valueOf(com.draviria.animaltown.Config.DEFAULT_OUTFIT_ID), Helper.getOutfitIdFromHelperId("beaver"));
		assertEquals("2", Helper.getOutfitIdFromHelperId("beaver_2"));
		assertEquals("beaver", Helper.normalizeHelperId("beaver_2"));
		// a loaded helper wearing outfit 2 is the helper beaver_2 (User.initializeUserHelpers)
		assertEquals("beaver_2", AssetHelper.getHelper("beaver_2").id);
	}

	/** A beaver as the town's load makes it, standing on (x,y), off screen. */
	private HelperActor beaver(long id, int x, int y) {
		HelperActor helper = new HelperActor(AssetHelper.getHelper("beaver"), null, null, (TileActor) town.getTileAt(x, y), false);
		helper.setUserAnimalHelper(new UserAnimalHelper(id));
		helper.setViewportVisible(false);
		Helper.allHelpers.add(helper);
		return helper;
	}

	/** An idle level 1 mill on (x,y), off screen. */
	private ContractActor mill(int x, int y) {
		UserAsset ua = new UserAsset(AssetHelper.getAssetState((short) 502), x, y);
		ContractActor mill = new ContractActor("mill", null, null, ua, (TileActor) town.getTileAt(x, y), false);
		mill.setViewportVisible(false);
		mill.initializeStateTransitions();
		return mill;
	}
}
