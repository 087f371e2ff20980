/*
 * Pairs a game item with a count for a raid payout; both fields are public and mutable.
 */
package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.crafting.IGameItem;

public class RaidReward {
	public IGameItem igameItem;
	public int quantity;

	public RaidReward(IGameItem igameItem, int quantity) {
		this.igameItem = igameItem;
		this.quantity = quantity;
	}
}
