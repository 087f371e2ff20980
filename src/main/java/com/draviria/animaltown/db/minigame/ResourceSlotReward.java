/*
 * A slot reward of one resource. Its name and images come from the resource. update applies the
 * win locally, adds it to the spin's diff map, raises two quest game events and then sends the
 * spin, with its payout row, to the server.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

/**
 * Slot machine reward that grants a quantity of one resource.
 */
public class ResourceSlotReward implements SlotReward {
	public DbResource.Resource resource;
	public int quantity;
	/**
	 * Kept so it can be sent to the server along with the spin.
	 */
	SlotPayout payout;

	public ResourceSlotReward(SlotPayout payout, DbResource.Resource resource, int quantity) {
		this.payout = payout;
		this.resource = resource;
		this.quantity = quantity;
	}

	@Override
	public TextureAsset getImage() {
		// The first image is looked up by the lowercased resource name, the second by the resource
		// itself.
		return LobbyPopup.getImage(getName()).getAsset();
	}

	@Override
	public TextureAsset getImage2() {
		return LobbyPopup.getImage2(resource).getAsset();
	}

	@Override
	public float getX() {
		// Resource symbols are drawn with no horizontal offset.
		return 0;
	}

	@Override
	public int getQuanity() {
		return quantity;
	}

	@Override
	public String getName() {
		return Utility.toLowerCase(resource.name());
	}

	/**
	 * The won quantity is added to the user's resources and to resourceDiff, which already holds
	 * the wager, so the server gets the net change of the spin.
	 */
	@Override
	public void update(int wagerQuantity, Map<DbResource.Resource, Integer> resourceDiff, SlotMachine slotMachine) {
		Map<DbResource.Resource, Integer> won = User.getNewResourceDifferenceMap();
		// The map holds just this win, so updateResourceCount adds quantity of resource to the
		// player's stock.
		won.put(resource, quantity);
		User.updateResourceCount(won);
		Integer before = resourceDiff.get(resource);
		// A missing entry counts as 0. With -20 already stored for the wager and a win of 50, the
		// entry becomes 30; with no entry, it becomes 50.
		resourceDiff.put(resource, (before == null ? 0 : before) + quantity);
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin");
		// The event name carries the machine's resource, which may differ from the won resource: a
		// machine whose resource is GOLD gives mg_slots_spin_gold.
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin_" + Utility.toLowerCase(slotMachine.getResource().name()));
		// Runs after the diff is updated, so the server receives the net change that includes this
		// win.
		ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, slotMachine, wagerQuantity, this, quantity, resourceDiff, payout);
	}
}
