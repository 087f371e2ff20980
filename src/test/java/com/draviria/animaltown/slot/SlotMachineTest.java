package com.draviria.animaltown.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.minigame.ResourceSlotReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.LinkedGame;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.user.User;

/**
 * A spin of the shipped slot hall below its popups (reels and lobby tiles are textures): the hall is a
 * MinigameActor asset of the market's Slots tab, its level-1 room holds one silver machine, a wager is drawn between
 * its minimum and maximum and taken as SlotReel.startSpin takes it, and the payout drawn is credited, scaled by
 * wager / minimum, and sent to the server when the reel stops.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotMachineTest {
	@Rule
	public final LinkedGame linked = new LinkedGame();

	@Before
	public void boot() throws Exception {
		ShippedGameDb.hudlessUi();
		ShippedGameDb.noResources();
		User.initializeResource(Resource.SILVER, 500);
	}

	@After
	public void release() {
		SlotProbabilityModel.disposeOnFinish();
	}

	@Test
	public void aSpinTakesTheWagerAndPaysTheDrawnPayoutScaledByIt() throws Exception {
		Asset hall = AssetHelper.getAsset("mg_slots");
		assertTrue(hall.isMinigameActor());
		List<SlotType> rooms = AssetHelper.getSlotTypes(1);
		assertEquals(1, rooms.size());
		SlotMachine machine = AssetHelper.getSlotMachineForSlotType(rooms.get(0).id).get(0);

		int wager = SlotProbabilityModel.getWagerAmount(machine);
		assertTrue("wager " + wager, wager >= 10 && wager <= 50);
		SlotReward reward = SlotProbabilityModel.getReward(machine, wager);
		Map<Resource, Integer> diff = User.getNewResourceDifferenceMap();
		diff.put(Resource.SILVER, -wager);
		User.updateResourceCount(diff);
		reward.update(wager, diff, machine);

		ResourceSlotReward paid = (ResourceSlotReward) reward;
		int base = "silver".equals(paid.getName()) ? 20 : 1;
		assertEquals(base * wager / 10, paid.getQuanity());
		int silver = 500 - wager + ("silver".equals(paid.getName()) ? paid.getQuanity() : 0);
		assertEquals(silver, User.getResourceCount(Resource.SILVER));
		String spin = linked.sent("/mgslots/spin?");
		assertTrue(spin, spin.contains("slotmachine=14101") && spin.contains("wager_quantity=" + wager)
				&& spin.contains("reward_quantity=" + paid.getQuanity()));
	}
}
