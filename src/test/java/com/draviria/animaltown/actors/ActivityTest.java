package com.draviria.animaltown.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GameDBTransactionCallable;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.json.JsonWrapper;
import com.j256.ormlite.misc.TransactionManager;

/**
 * A placed shed's activities through its actor's rules: construct, harvest and regrow and the speed-up
 * price of a running one; the forge's limited harvests. Starting and completing them pops doobers and
 * status callouts (textures).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
		// as the user's load does: no generator boosts bought
		GeneratorBoostModel.populatDataFromUserFeatureMetaData();
	}

	@Test
	public void theShedBuildsThenPaysEachHarvestAndRegrows() throws Exception {
		PlaceableActor shed = placed(101);
		UserAsset ua = shed.userAsset;
		assertEquals(10, shed.getActivityDuration());
		assertTrue(ua.getNextActivity().isAuto());
		assertEquals(rewards("xp", 5, "happiness", 5), rewardsOf(shed));

		ua.moveToNextState();
		assertEquals(102, ua.getState().id);
		assertEquals("harvest", ua.getNextActivity().id);
		assertEquals(rewards("silver", 20, "xp", 2), rewardsOf(shed));

		ua.moveToNextState();
		assertEquals(103, ua.getState().id);
		assertEquals(60, shed.getActivityDuration());
		ua.moveToNextState();
		assertEquals("regrown, ready to harvest again", 102, ua.getState().id);
		assertEquals(1, UserAsset.getAssetStateCount(ua.getState()));
	}

	@Test
	public void speedingUpCostsByTheTimeLeft() throws Exception {
		// the prices as a server load diff sets them (the shipped DB keeps the code's default 1)
		UserDataWrapper diff = JsonWrapper.getInstance().fromJson("{\"version\":2,\"gameParams\":[{\"id\":\"speed_up_per_min_cost\","
				+ "\"value\":\"4\"},{\"id\":\"speed_up_minimum_cost\",\"value\":\"3\"}]}", UserDataWrapper.class);
		TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.GAME_DB),
				new GameDBTransactionCallable(diff));
		UserAsset regrowing = placed(103).userAsset;
		assertEquals("60 s left at 4 a minute", 4, regrowing.getSpeedCost(0));
		assertEquals("under a minute left: the minimum", 3, regrowing.getSpeedCost(30));
		assertEquals("finished", 0, regrowing.getSpeedCost(60));
	}

	@Test
	public void theForgeMakesItsSwordThenWaitsForARefill() throws Exception {
		PlaceableActor forge = placed(11022);
		assertEquals("one harvest, then a refill", 1, forge.userAsset.getAsset().maxRegenerateCount);
		assertEquals(Collections.singletonMap("axe", 1), rewardsOf(forge));
		// once it is spent, a tap offers the axe_refill plans (ReFillPopup): 1, 3 or 5 more harvests
		List<Plan> plans = AssetHelper.getPlansWithName("axe_refill");
		assertEquals(3, plans.size());
		assertEquals(5, plans.get(2).getPlanItems().get(0).getQuantity());
	}

	/**
	 * The gift a visitor finds in a neighbour's town (UserNeighborGift places each neighbour gift asset the game
	 * finds) is there to harvest (NeighborGiftActor draws it and takes taps), pays silver, then waits unseen (an
	 * automatic activity) until it is there again.
	 */
	@Test
	public void aNeighboursGiftIsHarvestedThenWaitsUnseen() throws Exception {
		List<Asset> gifts = AssetHelper.getNeighborGiftAssets();
		assertEquals(1, gifts.size());
		PlaceableActor gift = placed(gifts.get(0).getFirstState().id);
		assertFalse(gift.userAsset.getNextActivity().isAuto());
		assertEquals(rewards("silver", 10, "xp", 1), rewardsOf(gift));
		gift.userAsset.moveToNextState();
		assertTrue(gift.userAsset.getNextActivity().isAuto());
	}

	/** A shed in the town; its actor made without textures, holding only the user asset its rules read. */
	private static PlaceableActor placed(int stateId) throws Exception {
		PlaceableActor actor = ShippedGameDb.unbuilt(PlaceableActor.class);
		actor.userAsset = new UserAsset(AssetHelper.getAssetState((short) stateId), 10, 12);
		actor.userAsset.setAssociatedActor(actor);
		return actor;
	}

	private static Map<String, Integer> rewardsOf(PlaceableActor actor) {
		Map<String, Integer> paid = new HashMap<String, Integer>();
		for (Map.Entry<IGameItem, Integer> reward : actor.getAllStateRewards(actor.userAsset.getState(), actor.getLevel()).entrySet())
			paid.put(((DbResource) reward.getKey()).getResource().getAbsoluteName(), reward.getValue());
		return paid;
	}

	private static Map<String, Integer> rewards(String a, int qa, String b, int qb) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(a, qa);
		map.put(b, qb);
		return map;
	}
}
