/*
 * Chooses slot-machine wagers and payouts. getWagerAmount lazily builds, per machine, a
 * probability model over the payout list, keeping both in static maps with matching indexes.
 * getReward(SlotMachine, int) draws an index from that model and turns the payout into an asset or
 * resource reward; it throws unless the cache is built. The id- and type-based getReward overloads
 * skip the cache and build a fresh model on each call. isGreatReward keeps the result of the last
 * machine roll, and disposeOnFinish clears the cache so the next wager call rebuilds it.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetSlotReward;
import com.draviria.animaltown.db.minigame.ResourceSlotReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SlotProbabilityModel {
	static Map<SlotMachine, DistributedProbabilityModel> slotMachineModelMap;
	static Map<SlotMachine, List<SlotPayout>> slotMachinePayoutMap;
	private static boolean isInitialized;
	public static boolean isGreatReward;

	public static void disposeOnFinish() {
		isInitialized = false;
		slotMachineModelMap = null;
		slotMachinePayoutMap = null;
	}

	private static void initialize() {
		if (!isInitialized) {
			slotMachineModelMap = new HashMap<SlotMachine, DistributedProbabilityModel>();
			slotMachinePayoutMap = new HashMap<SlotMachine, List<SlotPayout>>();
			List<SlotMachine> machines = SlotMachine.getAllSlotMachines();
			for (SlotMachine machine : machines) {
				// The maps were just created, so a model already exists only when the machine list
				// repeats an equal machine; the repeat keeps the first model.
				DistributedProbabilityModel model = slotMachineModelMap.get(machine);
				if (model == null) {
					List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForMachine(machine.id);
					slotMachinePayoutMap.put(machine, payouts);
					// probs.get(i) belongs to payouts.get(i), and getReward relies on that
					// alignment to map a drawn index back to a payout.
					List<Float> probs = new ArrayList<Float>();
					for (SlotPayout payout : payouts) {
						probs.add(payout.probablity);
					}
					model = new DistributedProbabilityModel(probs, true);
					slotMachineModelMap.put(machine, model);
				}
			}
			isInitialized = true;
		}
	}

	/**
	 * The candidates are the minimum and maximum wagers, plus one random amount. Up to three
	 * percentage amounts of the player's balance of the machine's resource are also added, but
	 * only when each falls strictly between the limits.
	 */
	private static List<Integer> getWagerList(SlotMachine slotMachine) {
		List<Integer> wagerList = new ArrayList<Integer>();
		wagerList.add((int) slotMachine.minimumWager);
		wagerList.add((int) slotMachine.maximumWager);
		if (slotMachine.otherWager != 0 || slotMachine.percentageWager1 != 0 || slotMachine.percentageWager2 != 0) {
			float q = User.getResourceCount(slotMachine.getResource());
			int amount = (int) (slotMachine.otherWager / 100 * q);
			if (amount > slotMachine.minimumWager && amount < slotMachine.maximumWager) {
				wagerList.add(amount);
			}
			amount = (int) ((slotMachine.percentageWager1 / 100) * q);
			if (amount > slotMachine.minimumWager && amount < slotMachine.maximumWager) {
				wagerList.add(amount);
			}
			amount = (int) ((slotMachine.percentageWager2 / 100) * q);
			if (amount > slotMachine.minimumWager && amount < slotMachine.maximumWager) {
				wagerList.add(amount);
			}
		}
		Random rand = new Random();
		// nextInt needs a positive bound, so the maximum minus the minimum must be at least 2.
		// With 10 and 100 the bound is 89, giving 0..88, which shifts to 11..99, strictly inside
		// the limits.
		int delta = (int) (slotMachine.maximumWager - slotMachine.minimumWager - 1);
		int amount = rand.nextInt(delta);
		amount += (int) slotMachine.minimumWager + 1;
		wagerList.add(amount);
		return wagerList;
	}

	public static int getWagerAmount(SlotMachine slotMachine) {
		if (!isInitialized) {
			initialize();
		}
		List<Integer> wagerList = getWagerList(slotMachine);
		Random rand = new Random();
		// Each list entry is equally likely, so an amount that appears twice is twice as likely.
		return wagerList.get(rand.nextInt(wagerList.size()));
	}

	/**
	 * Builds an uncached model on each call and returns null if the drawn index falls outside the
	 * payout list.
	 */
	public static SlotPayout getReward(int slotMachineId) {
		List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForMachine(slotMachineId);
		List<Float> probs = new ArrayList<Float>();
		for (SlotPayout payout : payouts) {
			probs.add(payout.probablity);
		}
		DistributedProbabilityModel model = new DistributedProbabilityModel(probs, true);
		int index = model.getNextIndex();
		if (index >= 0 && index < payouts.size()) {
			return payouts.get(index);
		}
		return null;
	}

	/**
	 * Same draw as the id overload, but over the payouts for a machine type.
	 */
	public static SlotPayout getReward(String machineType) {
		List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForType(machineType);
		List<Float> probs = new ArrayList<Float>();
		for (SlotPayout payout : payouts) {
			probs.add(payout.probablity);
		}
		DistributedProbabilityModel model = new DistributedProbabilityModel(probs, true);
		int index = model.getNextIndex();
		if (index >= 0 && index < payouts.size()) {
			return payouts.get(index);
		}
		return null;
	}

	public static SlotReward getReward(SlotMachine slotMachine, int wagerAmount) {
		if (!isInitialized) {
			throw new RuntimeException("Cannot call getReward if wager amount was not calculated using the model");
		}
		// Reset first so the flag never carries over from an earlier roll.
		isGreatReward = false;
		int index = slotMachineModelMap.get(slotMachine).getNextIndex();
		SlotPayout payout = slotMachinePayoutMap.get(slotMachine).get(index);
		if (payout.isAsset()) {
			Asset asset = payout.getAsset();
			// An asset payout counts as great even when its asset lookup returns null; in that
			// case the payout falls through to the resource check.
			isGreatReward = true;

			if (asset != null) {
				return new AssetSlotReward(payout, asset, 1);
			}
		}
		if (payout.isResource()) {
			DbResource.Resource res = DbResource.findByResourceId(payout.reward);
			// Scales the payout by the wager over the minimum wager: quantity 5, wager 40 and
			// minimum 10 give 5 * 4 = 20.
			int quantity = (int) (payout.quantity * (wagerAmount / slotMachine.minimumWager));
			isGreatReward = 	isGreatReward(slotMachine.getResource(), wagerAmount, res, quantity);
			return new ResourceSlotReward(payout, res, quantity);
		}
		// Exhausted all possibilities no reward
		return null;
	}

	/**
	 * Fixed per-unit values used to compare a wager with a reward; any resource not listed counts
	 * as 0.
	 */
	public static long getValue(DbResource.Resource res) {
		switch (res) {
		case AXE:
			return 216000;
		case ENERGY:
			return 1080000;
		case CHEER:
			return 900;
		case GOLD:
			return 135000;
		case SILVER:
			return 48;
		default:
			return 0;
		}
	}

	/**
	 * Some wager and reward pairs are great regardless of amount, for example a SILVER wager paid
	 * in GOLD. Otherwise the reward is great only when its value times its quantity exceeds the
	 * wager's value times its amount. A SILVER wager of 100 is worth 4800, so 6 CHEER (5400) is
	 * great and 5 CHEER (4500) is not.
	 */
	public static boolean isGreatReward(DbResource.Resource wager, int wagerAmount, DbResource.Resource reward, int rewardQuantity) {
		switch (wager) {
		case SILVER:
			switch (reward) {
			case GOLD:
				return true;
			case AXE:
				return true;
			case ENERGY:
				return true;
			}
			break;
		case GOLD:
			switch (reward) {

			case AXE:
				return true;
			case ENERGY:
				return true;
			}
			break;
		case CHEER:
			switch (reward) {

			case GOLD:
				return true;
			case AXE:
				return true;
			case ENERGY:
				return true;
			}
			break;
		case AXE:
			switch (reward) {

			case ENERGY:
				return true;
			}
			break;
		}
		long rewardValue = getValue(reward) * rewardQuantity;
		long wagerValue = getValue(wager) * wagerAmount;
		if (rewardValue > wagerValue) {
			return true;
		}
		return false;
	}

}
