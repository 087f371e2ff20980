/*
 * Links a quest task to an asset whose placed instance is driven by a SinkActor. The action is the
 * Activity of the asset state named by rewardState, cached after the first lookup.
 * activateWithQuestData finds the user's only placed instance of the asset, caches its actor and
 * passes it the raw sink, cost, reward and reward-state strings along with the task. onFinish,
 * onVisitingNeighbor and onReturningHome clear that cache so the next call looks the actor up
 * again. onComplete resets the cached actor's sink parameters.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.List;

@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends BaseDaoEnabled<SinkActivityTask, Integer> implements IActivityTask<Asset, Activity> {

	@DatabaseField (columnName = "sink_activity_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;
	
	@DatabaseField(columnName = "sink_state")
	private String sinkState;
	/**
	 * cost and rewards are not parsed here; they go to the actor unchanged.
	 */
	@DatabaseField
	private String cost;
	@DatabaseField
	private String rewards;
	@DatabaseField(columnName = "reward_state")
	private String rewardState;

	private SinkActor backedActor = null;
	private Activity activity = null;

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(asset.id);
	}

	@Override
	public Activity getAction() {
		if (activity == null) {
			// rewardState must name a state of the target asset; the result is cached.
			activity = AssetHelper.getAssetStateFromState(getTarget(), rewardState).getActivity();
		}
		return activity;
	}

	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity) {
		return true;
	}

	@Override
	public QuestTask.TaskMap<Asset, Activity> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, Activity>();
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		return false;
	}

	public boolean activateWithQuestData(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		// Lookup runs only when no actor is cached.
		if (backedActor == null) {
			List<UserAsset> losWorkshopAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
			// With no placed instance the call returns false; with more than one it prints a stack
			// trace and returns false, so exactly one instance must exist.
			if (losWorkshopAssets.size() == 0) {
				return false;
			} else if (losWorkshopAssets.size() > 1) {

				try {
					throw new IllegalStateException("Maximum number of " + asset.id + "s allowed is 1");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
			UserAsset userAsset = losWorkshopAssets.get(0);
			// The cast expects the instance's associated actor to be a SinkActor.
			backedActor = (SinkActor)userAsset.associatedActor;
		}
		// A completed task does not push parameters again, but the method still returns true.
		if (backedActor != null && !task.isCompleted()) {
			backedActor.populateSinkParams(sinkState, cost, rewards, rewardState, task);
		}
		return true;
	}
	
	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		// Delegates to the two-argument form, which always returns true; it does not call
		// activateWithQuestData.
		return activate(type, updatedQuantity);
	}	
	
	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		return 0;
	}	
	
	@Override
	public void onFinish(int updatedQuantity) {
		backedActor = null;

	}	

	@Override
	public void onComplete(ActivityTaskType type) {
		if (backedActor != null) {
			backedActor.initializeSinkParams();
		}
	}

	@Override
	public void onVisitingNeighbor() {
		backedActor = null;
	}

	@Override
	public void onReturningHome() {
		backedActor = null;
	}

	@Override
	public String getTargetId() {
		// The asset id is returned as stored, without changing case.
		return getTarget().id;
	}

	public String getCost() {
		return cost;
	}
}
