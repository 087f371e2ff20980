/*
 * Stores a quest task aimed at a UI widget and an action on it, CLICK by default. Both columns are
 * parsed into enums on first use and cached. activate handles one case specially: at the player's
 * own village, the return-home button task gets an initial quantity of 1 and activation is
 * refused. Every other target is accepted and keeps an initial quantity of 0. Restore activation
 * is always declined and the lifecycle hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.utils.StringUtils;

@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask<WidgetId, WidgetActivity> {
	@DatabaseField(columnName = "widget_activity_task_id", id = true)
	private int id;
	@DatabaseField(columnName = "widget_index")
	private String widgetIndex;
	@DatabaseField(columnName = "widget_activity")
	private String widgetActivity = WidgetActivity.CLICK.name();
	
	private WidgetId widgetId;
	private WidgetActivity activity;
	/**
	 * Not persisted; only activate changes it, so getInitialQuantity reports 1 only after such an
	 * activate call.
	 */
	private int initialQuantity = 0;
	
	public WidgetActivityTask() {
		super();
	}

	public WidgetActivityTask(int id, String widgetId, String action ) {
		super();
		this.id = id;
		this.widgetIndex = widgetId;
		if (action != null) {
			// A null action keeps the CLICK default.
			widgetActivity = action;
        }
	}	
	
	public WidgetId getWidgetId() {
		if (widgetId == null) {
			// valueOf throws IllegalArgumentException if the name matches no WidgetId.
			widgetId = WidgetId.valueOf(StringUtils.toUpperCase(widgetIndex));
		}
		return widgetId;
	}
	public WidgetActivity getWidgetActivity() {
		if (activity == null) {
			activity = WidgetActivity.valueOf(StringUtils.toUpperCase(widgetActivity));
		}
		return activity;
	}	
	
	@Override
	public WidgetId getTarget() {
		return getWidgetId();
	}

	@Override
	public WidgetActivity getAction() {
		return getWidgetActivity();
	}

	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity) {
		// At home both flags are false, so this sets initialQuantity to 1 and returns false; while
		// visiting a neighbor, it returns true.
		if (WidgetId.HUD_RETURN_HOME_BUTTON.equals(getTarget()) && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
			this.initialQuantity = 1;
			return false;
		}
		return true;
	}

	@Override
	public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap() {
		return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		return false;
	}

	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		return activate(type, updatedQuantity);
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		return initialQuantity;
	}

	@Override
	public String getTargetId() {
		// The target id is the enum name in lower case.
		return StringUtils.toLowerCase(getTarget().name());
	}

	@Override
	public void onVisitingNeighbor() {
	
	}
	
	@Override
	public void onReturningHome() {

	}	

	@Override
	public void onFinish(int updatedQuantity) {
	}	

	@Override
	public void onComplete(ActivityTaskType type) {
    }
}
