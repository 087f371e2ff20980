/*
 * Quest task row pairing one asset with one activity, persisted through ORMLite in
 * asset_activity_tasks. The foreign fields carry only ids, so getTarget and getAction fetch the
 * full Asset and Activity from AssetHelper on every call. Activation always reports true with no
 * side effects, and restoring reports false.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer> implements IActivityTask<Asset, Activity> {
	@DatabaseField(id = true, columnName = "asset_activity_task_id")
	private int id;

	/**
	 * Asset affected by activity
	 */
	@DatabaseField(foreign = true, columnName = "asset_id")
	private Asset asset;

	/**
	 * Activity to perform on asset
	 */
	@DatabaseField(foreign = true, columnName = "activity_id")
	private Activity activity;

	public AssetActivityTask() {
	}

	public AssetActivityTask(int id, Asset asset, Activity activity) {
		super();
		this.id = id;
		this.asset = asset;
		this.activity = activity;
	}

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(asset.id);
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activity.id);
	}

	/**
	 * The starting count is the number of helper actors on the Helper linked to this asset's id.
	 * It is 0 when AssetHelper has no Helper for it, whatever the type.
	 */
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		Helper helper = AssetHelper.getHelper(asset.id);
		return helper != null ? helper.countHelperActors() : 0;
	}

	@Override
	public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, Activity>();
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
		return activate(type, quantity);
	}

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	@Override
	public void onVisitingNeighbor() {

	}

	/**
	 * Reports true for every type and quantity and changes no state.
	 */
	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		return true;
	}

	/**
	 * Unlike activate, reports false when a quest is restored.
	 */
	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		return false;
	}

	@Override
	public void onComplete(ActivityTaskType type) {
		
	}

	@Override
	public void onFinish(int quantity) {
		
	}

	@Override
	public void onReturningHome() {
		
	}
}
