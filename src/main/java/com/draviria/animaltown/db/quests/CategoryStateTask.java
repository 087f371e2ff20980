/*
 * Quest task that counts assets of one category reaching a named state, stored in
 * category_state_tasks. The action is a state name rather than an AssetState, because each asset
 * resolves that name to its own state through AssetHelper.getStateFromStateName. The count_all
 * flag decides whether assets already at or past that state count toward the starting quantity.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

@DatabaseTable(tableName = "category_state_tasks")
public class CategoryStateTask extends BaseDaoEnabled<CategoryStateTask, Integer> implements
		IActivityTask<AssetCategory, String> {

	private enum CategoryStateTaskType {
		COUNT_NEW, // false : Count only new assets
		COUNT_ALL; // true : Count all time assets
	}

	@DatabaseField(id = true, columnName = "category_state_task_id")
	private int id;

	@DatabaseField(foreign = true, columnName = "asset_category_id")
	private AssetCategory assetCategory;

	@DatabaseField(columnName = "category_state_name")
	private String categoryStateName;

	/**
	 * The default true selects COUNT_ALL.
	 */
	@DatabaseField(columnName = "count_all")
	private boolean countAll = true;

	public CategoryStateTask() {
	}

	public CategoryStateTask(int id, AssetCategory assetCategory, String categoryStateName, boolean countAll) {
		super();
		this.id = id;
		this.assetCategory = assetCategory;
		this.categoryStateName = categoryStateName;
		this.countAll = countAll;
	}

	private CategoryStateTaskType getType() {
		return countAll ? CategoryStateTaskType.COUNT_ALL : CategoryStateTaskType.COUNT_NEW;
	}

	/**
	 * Re-fetches the category from AssetHelper on every call, using the id of the current field
	 * value, and overwrites the field with the result.
	 */
	private AssetCategory getAssetCategory() {
		return this.assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
	}

	@Override
	public AssetCategory getTarget() {
		return getAssetCategory();
	}

	@Override
	public String getAction() {
		return categoryStateName;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		// Only COUNT_ALL counts. Each user asset of the category counts once if its current state
		// isAfter the state that categoryStateName names for that asset; assets with no state are
		// skipped. Example: three assets, one with a null state and two past the named state, give
		// 2.
		int count = 0;
		if (getType() == CategoryStateTaskType.COUNT_ALL) {
			for (UserAsset asset : UserAsset.getUserAssetForCategory(getAssetCategory())) {
				AssetState state = asset.getState();
				if (state != null && state.isAfter(AssetHelper.getStateFromStateName(asset.getAsset(), categoryStateName), true)) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public QuestTask.TaskMap<AssetCategory, String> getNewTaskMap() {
		return new QuestTask.TaskMap<AssetCategory, String>();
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

	@Override
	public void onReturningHome() {
		
	}
}
