/*
 * Maps daily_bonus_items rows to objects through ORMLite; BaseDaoEnabled lets a row read and write
 * itself once a DAO is attached.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One day of the daily bonus calendar.
 */
@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends BaseDaoEnabled<DailyBonusItem, Integer> {
	@DatabaseField(columnName = "daily_bonus_item_id", id = true)
	public int id;

	@DatabaseField
	public int day;

	/**
	 * ORMLite needs this no-argument constructor to build the rows it reads.
	 */
	public DailyBonusItem() {
	}
}
