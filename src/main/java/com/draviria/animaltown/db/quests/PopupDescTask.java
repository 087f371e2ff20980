/*
 * Quest task for acting on a UI widget. The target widget and the action, which is CLICK unless
 * the row says otherwise, are parsed lazily from stored strings. On completion it can open a popup
 * named by popupClass, with comma-separated arguments. Activation reports true in every case
 * except the return-home button outside neighbor areas.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

@DatabaseTable(tableName = "popup_desc_tasks")
public class PopupDescTask extends BaseDaoEnabled<PopupDescTask, Integer> implements IActivityTask<WidgetId, WidgetActivity> {

	@DatabaseField(columnName = "popup_desc_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "popup_class")
	public String popupClass;

	@DatabaseField(columnName = "popup_args")
	public String popupArgs;

	@DatabaseField(columnName = "widget_index")
	private String widgetIndex;

	@DatabaseField(columnName = "widget_activity")
	private String widgetActivity = WidgetActivity.CLICK.name();

	@DatabaseField(columnName = "highlighted_widgets")
	public String highlightedWidgets;

	@DatabaseField(columnName = "pointed_widgets")
	public String pointedWidgets;

	private WidgetId widgetId;

	private WidgetActivity activity;

	/**
	 * Starting count handed to QuestTask; it stays 0 unless activate sets it to 1.
	 */
	private int initialQuantity = 0;

	public WidgetId getWidgetId() {
		if (widgetId == null) {
			// Cached after the first parse; valueOf throws if the upper-cased index names no
			// WidgetId.
			this.widgetId = WidgetId.valueOf(Utility.toUpperCase(widgetIndex));
		}
		return widgetId;
	}

	public WidgetActivity getWidgetActivity() {
		if (activity == null) {
			this.activity = WidgetActivity.valueOf(Utility.toUpperCase(widgetActivity));			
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
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return initialQuantity;
	}

	@Override
	public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap() {
		return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
	}
	
	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activateQuantity) {
		// For the return-home button when the player is neither visiting a neighbor nor in a
		// neighbor village, the starting count is set to 1 and activation reports false. Every
		// other case reports true and changes nothing.
		if(WidgetId.HUD_RETURN_HOME_BUTTON.equals(getTarget()) && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
			initialQuantity = 1;
			return false;
		}
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activateQuantity, QuestTask questTask) {
		return activate(activityTaskType, activateQuantity);
	}	

	@Override
	public void onFinish(int quantity) {

	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
		// Arguments default to an empty array; for example, a,b becomes two arguments. No popup is
		// created when the class is null, empty or the literal background.
		String popupArgs[] = new String[0];
		if (this.popupArgs != null && !this.popupArgs.equals("")) {
			popupArgs = this.popupArgs.split(",");
		}
		if ((popupClass != null && !popupClass.equals("")) && (!(popupClass.equals("background")))) {
			PopupGroup.createPopup(popupClass,popupArgs);
		}
	}

	@Override
	public String getTargetId() {
		return Utility.toLowerCase(getTarget().name());
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int activateQuantity, QuestTask questTask) {
		return false;
	}

	@Override
	public void onVisitingNeighbor() {

	}

	@Override
	public void onReturningHome() {

	}

}
