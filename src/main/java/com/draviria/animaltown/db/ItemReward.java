package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What an item pays: item_reward_name (a resource or collectable id) raised by the addition and
 * multiplication factors. For milestone items item_quantity is the points threshold.
 */
@DatabaseTable(tableName = "item_rewards")
public class ItemReward extends BaseDaoEnabled<ItemReward, String> {
	@DatabaseField(columnName = "item_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "itemid")
	public String itemid;

	@DatabaseField(columnName = "item_quantity")
	public int itemQuantity;

	@DatabaseField(columnName = "item_reward_name")
	public String itemRewardName;

	@DatabaseField(columnName = "reward_addition_factor")
	public int rewardAdditionFactor;

	@DatabaseField(columnName = "reward_multiplication_factor")
	public int rewardMultiplicationFactor;

	public ItemReward() {
	}

	public String getRewardName() {
		return itemRewardName;
	}

	public int getRewardAdditionFactor() {
		return rewardAdditionFactor;
	}

	public int getRewardMultiplicationFactor() {
		return rewardMultiplicationFactor;
	}
}
