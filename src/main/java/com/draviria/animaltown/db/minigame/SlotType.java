package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

/**
 * A slot room of the lobby, open from a casino level on; endTime (a date, or null for no end)
 * closes a special room.
 */
@DatabaseTable(tableName = "slot_types")
public class SlotType extends BaseDaoEnabled<SlotType, Integer> {
	public static final String END_TIME = "endTime";

	@DatabaseField(columnName = "slot_type_id", id = true)
	public int id;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField
	private String name;

	@DatabaseField
	private String icon;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	private transient StringToEpochMap timesMap = new StringToEpochMap(this, END_TIME);

	public SlotType() {
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public long getSpecialTime(String name) {
		return timesMap.getValue(name);
	}

	public boolean isActive() {
		return endTime == null || getSpecialTime(END_TIME) > Utility.getCurrentEpochTimeOnServer();
	}
}
