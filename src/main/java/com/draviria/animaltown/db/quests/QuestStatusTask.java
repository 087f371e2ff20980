/*
 * Quest task keyed on a quest status. The target is always the fixed string quest, and the action
 * is the stored status, parsed once. It starts at 0, activates without setup, and gives no target
 * id.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "quest_status_tasks")
public class QuestStatusTask extends BaseDaoEnabled<QuestStatusTask, Integer> implements IActivityTask<String, QuestStatus>{
	
	@DatabaseField(columnName = "quest_status_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "quest_status")
	private String questStatus;
	
	@DatabaseField(columnName = "count_all")
	private Integer countAll;
	
	/**
	 * Public and non-final, so a change here alters the target of every instance.
	 */
	public static String DEFAULT_TARGET = "quest";
	
	private QuestStatus status;
	
	public QuestStatusTask() {
		
	}

	@Override
	public String getTarget() {
		return DEFAULT_TARGET;
	}

	public QuestStatus getQuestStatus() {
		if (status == null) {
			// Cached after the first parse; valueOf throws if the upper-cased text matches no
			// status.
			this.status = QuestStatus.valueOf(Utility.toUpperCase(questStatus));
		}
		return status;
	}

	@Override
	public QuestStatus getAction() {
		return getQuestStatus();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// The count always starts at 0, whatever type is passed.
		return 0;
	}

	@Override
	public QuestTask.TaskMap<String, QuestStatus> getNewTaskMap() {
		return new QuestTask.TaskMap<String, QuestStatus>();
	}

	@Override
	public void onFinish(int quantity) {
		
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activateQuantity, QuestTask questTask) {
		return activate(activityTaskType, activateQuantity);
	}
	
	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activateQuantity) {
		return true;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int activateQuantity, QuestTask questTask) {
		return false;
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {

	}

	@Override
	public String getTargetId() {
		// Callers get null, since this task has no target id.
		return null;
	}

	@Override
	public void onVisitingNeighbor() {
	}

	@Override
	public void onReturningHome() {
	}

}
