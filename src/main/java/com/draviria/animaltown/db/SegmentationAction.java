package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A change a player segment makes to a loaded row: in table stable_name, row (the row id, or
 * "0"/"all" for every row), column takes value; a numeric value of 0 instead multiplies the
 * stored number by multiplication_factor.
 */
@DatabaseTable(tableName = "segmentation_actions")
public class SegmentationAction extends BaseDaoEnabled<SegmentationAction, Integer> {
	@DatabaseField(columnName = "segmentation_action_id", id = true)
	public int id;

	@DatabaseField(columnName = "stable_name")
	public String stableName;

	@DatabaseField
	public String row;

	@DatabaseField
	public String column;

	@DatabaseField
	public String value;

	@DatabaseField(columnName = "multiplication_factor")
	public float multiplicationFactor;

	public SegmentationAction() {
	}
}
