/*
 * Quest task that completes when the player inspects one asset; it is stored in
 * asset_inspect_tasks together with narration text and an image flag. Activation hands the task to
 * InspectableAssetPopup. An inspection elsewhere is reported through notifyAction, which forwards
 * an ASSET_INSPECT event with the fixed INSPECT action to QuestTask. For portal assets the initial
 * quantity can already be 1, either from a stored click flag or because the current location is
 * the portal's location.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.user.User;

@DatabaseTable(tableName = "asset_inspect_tasks")
public class AssetInspectTask extends BaseDaoEnabled<AssetInspectTask, Integer> implements IActivityTask<Asset, String> {

	/**
	 * The single action of every inspect task.
	 */
	public static final String ACTION = "INSPECT";
	
	
	@DatabaseField(id = true, columnName = "asset_inspect_task_id")
	private int id;

	/**
	 * Asset affected by activity
	 */
	@DatabaseField(foreign = true, columnName = "asset_id")
	private Asset asset;
	
	/**
	 * Narration fields are public because code outside this class reads and writes them directly.
	 */
	@DatabaseField(columnName = "narration_title")
	public String narrationTitle;
	
	@DatabaseField(columnName = "narration_text", dataType = DataType.LONG_STRING)
	public String narrationText;
	
	@DatabaseField(columnName = "narrator_name")
	public String narrator;
	
	@DatabaseField(columnName= "has_image")
	public boolean hasImage = false;
	
	public AssetInspectTask() {
		
	}

	@Deprecated
	public AssetInspectTask(int id, Asset asset, String narrationTitle, String narrationText, String narrator, boolean hasImage) {
		super();
		this.id = id;
		this.asset = asset;
		this.narrationTitle = narrationTitle;
		this.narrationText = narrationText;
		this.narrator = narrator;
		this.hasImage = hasImage;
	}

	public Asset getTarget() {
		return AssetHelper.getAsset(asset.id);
	}

	/**
	 * Only portals can start with progress. A stored portal-clicked preference for this asset id
	 * gives 1, and the flag is reset to false so it counts only once. Otherwise being in the
	 * portal's location gives 1. Non-portals, and portals matching neither condition, start at 0.
	 */
	public int getInitialQuantity(ActivityTaskType type) {
		Asset target = getTarget();
		if(target.isPortal()){
			if(User.getUserPreferences().getBoolean(PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id)){
				User.getUserPreferences().put(PortalActor.PORTAL_CLICKED_PREF_STRING + asset.id, false);
				return 1;
			}
			else if(Config.CURRENT_LOCATION == GameLocation.getPortalLocation(target)){
				return 1;
			}
		}
		return 0;
	}

	@Override
	public QuestTask.TaskMap<Asset, String> getNewTaskMap() {
		return new QuestTask.TaskMap<Asset, String>();
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity, QuestTask questTask) {
		return activate(type, quantity);
	}

	/**
	 * Passes this task to InspectableAssetPopup, then calls convertMessageMaptoString, in that
	 * order, before reporting true; both calls run for any type and quantity.
	 */
	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		InspectableAssetPopup.add(this);
		InspectableAssetPopup.convertMessageMaptoString();
		return true;
	}

	/**
	 * Entry point for an inspection. Reports the inspected asset with the INSPECT action under
	 * ASSET_INSPECT and returns whatever QuestTask.notifyAction returns.
	 */
	public static boolean notifyAction(Asset inspectedAsset) {
		return QuestTask.notifyAction(ActivityTaskType.ASSET_INSPECT, inspectedAsset, AssetInspectTask.ACTION);
	}

	public int getTaskId() {
		return id;
	}

	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	@Override
	public void onVisitingNeighbor() {
		
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		return false;
	}

	/**
	 * Every inspect task has the same action, so matching relies on the target asset alone.
	 */
	@Override
	public String getAction() {
		return ACTION;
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
