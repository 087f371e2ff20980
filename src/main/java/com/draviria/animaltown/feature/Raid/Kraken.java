package com.draviria.animaltown.feature.Raid;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A kraken the raid can turn up: how long it stays (minutes), how much it must be fed, how many
 * players may see it, and its rewards as "id:count" (top feeder, everyone who fed).
 */
@DatabaseTable(tableName = "krakens")
public class Kraken extends BaseDaoEnabled<Kraken, String> {

	@DatabaseField(columnName = "kraken_id", id = true)
	public String id;

	@DatabaseField
	public int age;

	@DatabaseField
	public int appetite;

	@DatabaseField(columnName = "max_users")
	public int maxUsers;

	@DatabaseField(columnName = "reward_all")
	public String rewardAll;

	@DatabaseField(columnName = "reward_top")
	public String rewardTop;
}
