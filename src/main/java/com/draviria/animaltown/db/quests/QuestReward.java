/*
 * Maps quest_rewards rows through ORMLite, links a quest and a DbResource by foreign id, and
 * builds the string VerifiableDaoEnabled hashes.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource paid on completing a quest.
 */
@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends VerifiableDaoEnabled<QuestReward, Integer> {
	@DatabaseField(columnName = "quest_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest quest;

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	@DatabaseField
	public int quantity;

	public QuestReward() {
	}

	public DbResource.Resource getResource() {
		// Replaces the id-only stub with the full row from AssetHelper; each later call repeats
		// the lookup.
		resource = AssetHelper.getDbResource(resource.id);
		return resource.getResource();
	}

	@Override
	public String getMD5HashString() {
		// Reads only the ids, which the foreign stubs already hold, so hashing needs no lookup.
		return id + "" + quest.id + resource.id + quantity;
	}
}
