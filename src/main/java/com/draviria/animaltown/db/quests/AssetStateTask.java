/*
 * Quest task that tracks assets reaching a given state, stored in asset_state_tasks. The count_all
 * column selects the mode: -1 counts only from zero, 0 also counts assets already in the state's
 * after states, and any other value counts the same way as 0. When the task is activated with the
 * EXPANSION kind, it asks ExpansionHandler to prioritize the state. activate records that kind in
 * isExpansion, and onFinish reads the flag to deprioritize, so onFinish depends on activate having
 * run on the same object.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

@DatabaseTable(tableName = "asset_state_tasks")
public class AssetStateTask extends BaseDaoEnabled<AssetStateTask, Integer> implements
		IActivityTask<Asset, AssetState> {

	private enum AssetStateTaskType {
		COUNT_NEW, // -1 : Count only new assets
		COUNT_ALL, // 0 : Count all time assets
		EXPANSION; // 1 : Count all time and prioritize asset expansion
	}

	@DatabaseField(id = true, columnName = "asset_state_task_id")
	private int id;

	@DatabaseField(foreign = true, columnName = "asset_state_id")
	private AssetState assetState;

	@DatabaseField(columnName = "count_all")
	private int countAll = 0;

	private boolean isExpansion = false;

	/**
	 * Maps count_all to a mode: -1 gives COUNT_NEW, 0 gives COUNT_ALL, and every other value (e.g.
	 * 3 or -2) gives EXPANSION.
	 */
	private AssetStateTaskType getType() {

		switch (countAll) {
		case -1:
			return AssetStateTaskType.COUNT_NEW;
		case 0:
			return AssetStateTaskType.COUNT_ALL;
		default:
			return AssetStateTaskType.EXPANSION;
		}
	}

	/**
	 * A foreign stub has only its id loaded, so a null name means it has not been resolved yet.
	 * The full AssetState from AssetHelper then replaces the field, and later calls reuse it.
	 */
	private AssetState getAssetState() {
		return assetState.name == null ? assetState = AssetHelper.getAssetState(assetState.id) : assetState;
	}

	@Override
	public Asset getTarget() {
		return getAssetState().getAsset();
	}

	@Override
	public AssetState getAction() {
		return getAssetState();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		// COUNT_ALL and EXPANSION sum UserAsset.getAssetStateCount over each state from
		// AssetState.getAfterStates, while COUNT_NEW starts at 0. Example: after states held by 2
		// and 1 user assets give 3.
		int count = 0;
		if (getType() == AssetStateTaskType.COUNT_ALL || getType() == AssetStateTaskType.EXPANSION) {
			for (AssetState state : AssetState.getAfterStates(getAssetState())) {
				count += UserAsset.getAssetStateCount(state);
			}
		}
		return count;
	}

	public boolean isCoutNewTask() {
		return getType() == AssetStateTaskType.COUNT_NEW;
	}

	@Override
	public QuestTask.TaskMap<Asset, AssetState> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, AssetState>();
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		// The flag is kept for onFinish, which deprioritizes only after an expansion activation.
		isExpansion = type == ActivityTaskType.EXPANSION;

		if (isExpansion) {
			// Replace zero or negative values with 1
			if (countAll <= 0)
				countAll = 1;

			// After the replacement above, countAll is at least 1; a stored -1 or 0 becomes 1.
			// Because the field itself is overwritten, getType reports EXPANSION for this object
			// from then on.
			ExpansionHandler.prioritize(getAction(), quantity, countAll);
		}
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
		isExpansion = type == ActivityTaskType.EXPANSION;
		if (isExpansion) {
			QuestStatus status = questTask.getQuest().getStatus();
			// Quests in READY_FOR_ACTUAL_EXPIRY or USER_EXPIRED skip prioritization, but
			// isExpansion stays true, so onFinish still calls deprioritize for them.
			switch (status) {
			case READY_FOR_ACTUAL_EXPIRY:
			case USER_EXPIRED:
				break;
			default:
				if (countAll <= 0)
					countAll = 1;
				ExpansionHandler.prioritize(getAction(), quantity, countAll);
				break;
			}
		}
		return true;
	}

	@Override
	public void onFinish(int quantity) {
		if (isExpansion)
			ExpansionHandler.deprioritize(getAction(), quantity);
	}

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	@Override
	public void onVisitingNeighbor() {

	}

	public int getCountAll() {
		return countAll;
	}

	/**
	 * Restoring re-runs the two-argument activate, so expansion priority is set again after a
	 * reload, without the quest-status check.
	 */
	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		return activate(type, quantity);
	}

	@Override
	public void onComplete(ActivityTaskType type) {
		
	}

	@Override
	public void onReturningHome() {
		
	}
}
