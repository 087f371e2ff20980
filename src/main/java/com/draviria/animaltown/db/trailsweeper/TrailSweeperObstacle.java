package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Something blocking a trail node. Clearing one unit takes the collectables of collectable_info
 * ("id:quantity,id:quantity"); biome_image is the ground drawn under it and file_name its image.
 */
@DatabaseTable(tableName = "trail_sweeper_obstacles")
public class TrailSweeperObstacle extends BaseDaoEnabled<TrailSweeperObstacle, String> {
	@DatabaseField(columnName = "obstacle_id", id = true)
	private String obstacleId;

	@DatabaseField
	private String name;

	@DatabaseField(columnName = "biome_image")
	private String biomeImage;

	@DatabaseField(columnName = "file_name")
	private String fileName;

	@DatabaseField(columnName = "collectable_info")
	private String collectableInfo;

	public TrailSweeperObstacle() {
	}

	public String getObstacleId() {
		return obstacleId;
	}

	public String getName() {
		return name;
	}

	public String getBiomeImage() {
		return biomeImage;
	}

	public String getFileName() {
		return fileName;
	}

	public String getCollectableInfo() {
		return collectableInfo;
	}
}
