/*
 * Quest task row pairing an asset category with an activity, stored in category_activity_tasks.
 * getTarget and getAction resolve the foreign ids through AssetHelper on every call. The task
 * always starts at 0, activates with no side effects, and reports false on restore.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends BaseDaoEnabled<CategoryActivityTask, Integer> implements
		IActivityTask<AssetCategory, Activity> {
	@DatabaseField(id = true, columnName = "category_activity_task_id")
	private int id;

	/**
	 * Asset affected by activity
	 */
	@DatabaseField(foreign = true, columnName = "asset_category_id")
	private AssetCategory assetCategory;

	/**
	 * Activity to perform on asset
	 */
	@DatabaseField(foreign = true, columnName = "activity_id")
	private Activity activity;

	public CategoryActivityTask() {
	}

	public CategoryActivityTask(int id, AssetCategory assetCategory, Activity activity) {
		super();
		this.id = id;
		this.assetCategory = assetCategory;
		this.activity = activity;
	}

	@Override
	public AssetCategory getTarget() {
		return AssetHelper.getAssetCategory(assetCategory.id);
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activity.id);
	}

	@Override
	public QuestTask.TaskMap<AssetCategory, Activity> getNewTaskMap() {
		return new QuestTask.TaskMap<AssetCategory, Activity>();
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
		return activate(type, quantity);
	}

	/**
	 * When AssetHelper has no category for the id, an empty string is returned. getTarget runs
	 * twice: once for the null check and once for the id.
	 */
	@Override
	public String getTargetId() {

		return getTarget() != null ? getTarget().id : "";
	}

	@Override
	public void onVisitingNeighbor() {

	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		return true;
	}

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

	/**
	 * Always 0 for every type; assets already in the category add nothing at the start.
	 */
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		return 0;
	}

	@Override
	public void onReturningHome() {
		
	}
}
