package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The asset an asset payout grants; the payout's quantity holds this row's id.
 */
@DatabaseTable(tableName = "slot_assets")
public class SlotAsset extends BaseDaoEnabled<SlotAsset, Integer> {
	@DatabaseField(columnName = "slot_asset_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String asset;

	public SlotAsset() {
	}
}
