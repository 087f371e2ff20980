package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.core.assets.TextureAsset;

/**
 * An item (item_type "collectable", "resource" or "asset", named by item_id) granted on completing
 * a quest.
 */
@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward extends VerifiableDaoEnabled<QuestSpecialReward, Integer> {
	@DatabaseField(columnName = "quest_special_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_id", foreign = true)
	private Quest quest;

	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	public int quantity;

	public QuestSpecialReward() {
	}

	public boolean isAsset() {
		return "asset".equalsIgnoreCase(itemType);
	}

	/**
	 * The market image of an asset reward; null for other rewards or an unknown asset.
	 */
	public TextureAsset getImage() {
		Asset asset = isAsset() ? AssetHelper.getAsset(itemId) : null;
		return asset == null ? null : asset.getMarketTextureAsset();
	}

	@Override
	public String getMD5HashString() {
		return id + "" + quest.id + itemType + itemId + quantity;
	}
}
