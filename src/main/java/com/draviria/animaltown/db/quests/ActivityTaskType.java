/*
 * Enumerates the kinds of quest activity tasks and maps each kind to the DAO that stores its task
 * rows. A caller with a kind and a numeric task id calls getActivityTask, which loads the matching
 * task through the DAO that AssetHelper exposes for that kind. Several kinds share one DAO, so the
 * kind is later passed back into the loaded task (for example AssetStateTask.activate checks for
 * EXPANSION). Database failures are swallowed and show up as a null result.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.utils.StringUtils;

import java.sql.SQLException;

public enum ActivityTaskType {

	ASSET_ACTIVITY, 
	ASSET_STATE, 
	EXPANSION, 
	EXPLORATION_TASK, 
	RESOURCE_ACTIVITY, 
	COLLECTABLE_ACTIVITY, 
	GAME_EVENT, 
	LEVEL_UP, 
	SPEED_UP, 
	ASSET_MOVE, 
	WIDGET_ACTIVITY,
	CATEGORY_ACTIVITY, 
	CATEGORY_STATE, 
	GUIDED, 
	UNLOCK_ASSET_TASK, 
	ASSET_INSPECT,
	SINK_ACTIVITY, 
	SOCIAL_ACTIVITY, 
	CLOUD_ASSET, 
	QUEST_STATUS,
	MINI_GAME_ACTIVITY,
	POPUP_DESC;

	/**
	 * Lower-cased form of the constant name via StringUtils, e.g. for CATEGORY_STATE.
	 */
	public String getName() {
		return StringUtils.toLowerCase(name());
	}

	/**
	 * Picks the DAO for this kind and loads the row with taskId; the cast is unchecked because
	 * each DAO returns its own task class. The result is null when no row has that id (ORMLite's
	 * queryForId returns null then) or when the query throws SQLException.
	 */
	public IActivityTask getActivityTask(int taskId) {
		try {
			switch (this) {
			// ASSET_MOVE, SPEED_UP and ASSET_ACTIVITY all read through the asset activity DAO, so
			// the three kinds share one id space.
			case ASSET_MOVE:
			case SPEED_UP:
			case ASSET_ACTIVITY:
				return (IActivityTask) AssetHelper.getAssetActivityTaskDao().queryForId(taskId);
			case EXPLORATION_TASK:
			case UNLOCK_ASSET_TASK:
				return (IActivityTask) AssetHelper.getExplorationTaskDao().queryForId(taskId);
			case LEVEL_UP:
				return (IActivityTask) AssetHelper.getLevelUpTaskDao().queryForId(taskId);
			// ASSET_STATE and EXPANSION share the asset state DAO; the loaded AssetStateTask tells
			// them apart by the type given to activate.
			case ASSET_STATE:
			case EXPANSION:
				return (IActivityTask) AssetHelper.getAssetStateTaskDao().queryForId(taskId);
			case GAME_EVENT:
				return (IActivityTask) AssetHelper.getGameEventTaskDao().queryForId(taskId);
			case COLLECTABLE_ACTIVITY:
				return (IActivityTask) AssetHelper.getCollectableActivityTaskDao().queryForId(taskId);
			case RESOURCE_ACTIVITY:
				return (IActivityTask) AssetHelper.getResourceActivityTaskDao().queryForId(taskId);
			case WIDGET_ACTIVITY:
				return (IActivityTask) AssetHelper.getWidgetActivityTaskDao().queryForId(taskId);
			case GUIDED:
				return (IActivityTask) AssetHelper.getGuidedTaskDao().queryForId(taskId);
			case CATEGORY_ACTIVITY:
				return (IActivityTask) AssetHelper.getCategoryActivityTaskDao().queryForId(taskId);
			case CATEGORY_STATE:
				return (IActivityTask) AssetHelper.getCategoryStateTaskDao().queryForId(taskId);
			case ASSET_INSPECT:
				return (IActivityTask) AssetHelper.getAssetInspectTaskDao().queryForId(taskId);
			case SINK_ACTIVITY:
				return (IActivityTask) AssetHelper.getSinkActivityTaskDao().queryForId(taskId);
			case SOCIAL_ACTIVITY:
				return (IActivityTask) AssetHelper.getSocialActivityTaskDao().queryForId(taskId);
			case CLOUD_ASSET:
				return (IActivityTask) AssetHelper.getCloudAssetTaskDao().queryForId(taskId);
			case QUEST_STATUS:
				return (IActivityTask) AssetHelper.getQuestStatusTaskDao().queryForId(taskId);
			case MINI_GAME_ACTIVITY:
				return (IActivityTask) AssetHelper.getMiniGameActivityTaskDao().queryForId(taskId);
			case POPUP_DESC:
				return (IActivityTask)AssetHelper.getPopupDescTaskDao().queryForId(taskId);
			}
		} catch (SQLException e) {
			// The error is logged only when Config.DEBUG is set; otherwise the failure is silent
			// and the caller just receives null.
			if (Config.DEBUG)
				EventLogger.QUESTS.error("Failed to get activity task", e);
		}

		// Every constant has a case above, so this line is reached only after a caught
		// SQLException.
		return null;
	}

}
