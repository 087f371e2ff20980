/*
 * Maps level_special_rewards rows through ORMLite and gives VerifiableDaoEnabled the string it
 * hashes, built from the row's stored fields.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A non-resource item (item_type "collectable", ...) granted on reaching a level.
 */
@DatabaseTable(tableName = "level_special_rewards")
public class LevelSpecialReward extends VerifiableDaoEnabled<LevelSpecialReward, Integer> {
	@DatabaseField(columnName = "level_special_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "level_id", foreign = true)
	private Level level;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	public int quantity;

	public LevelSpecialReward() {
	}

	@Override
	public String getMD5HashString() {
		// The leading "" makes the numbers join as text instead of adding up: id 7, level 3,
		// "collectable", "hat" and quantity 2 give "73collectablehat2". The level must be set,
		// because level.id is read.
		return id + "" + level.id + itemType + itemId + quantity;
	}
}
