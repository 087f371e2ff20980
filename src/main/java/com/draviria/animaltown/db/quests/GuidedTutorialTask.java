/*
 * Database row that pairs a tutorial text and an arrow-visibility flag with a sub-task, which is
 * resolved from a stored type name and index each time it is asked for.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.core.assets.utils.StringUtils;

@DatabaseTable(tableName = "guided_tutorial_tasks")
public class GuidedTutorialTask extends BaseDaoEnabled<GuidedTutorialTask, Integer>{

	@DatabaseField(columnName = "guided_tutorial_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "sub_activity_type")
	private String subActivityType;
	
	@DatabaseField(columnName = "sub_activity_task")
	private int subActivityTask;
	
	@DatabaseField(columnName = "tutorial_string")
	private String tutorialString;
	
	@DatabaseField(columnName = "is_arrow_visible")
	private boolean isArrowVisible;
	
	public GuidedTutorialTask() {
		
	}
	
	/**
	 * Parsed on every call, not cached; valueOf throws if the upper-cased name matches no
	 * constant.
	 */
	public ActivityTaskType getSubTaskType() {
		return ActivityTaskType.valueOf(StringUtils.toUpperCase(subActivityType));
	}
	
	/**
	 * Looks up the sub-task by its index within that type on each call.
	 */
	public IActivityTask getSubActivityTask() {
		return getSubTaskType().getActivityTask(subActivityTask);
	}

	public GuidedTutorialTask(int id, String subActivityType, int subActivityTaskId, String tutorialString, boolean isArrowVisible) {
		super();
		this.id = id;
		this.subActivityType = subActivityType;
		this.subActivityTask = subActivityTaskId;
		this.tutorialString = tutorialString;
		this.isArrowVisible = isArrowVisible;
	}

	public String getTutorialString() {
		return tutorialString;
	}

	public boolean isArrowVisible() {
		return isArrowVisible;
	}
}
