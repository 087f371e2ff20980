/*
 * Quest task that counts named game events against the fixed target TARGET, stored in
 * game_event_tasks. notifyAction reports each event as one GAME_EVENT unit, with TARGET as the
 * target and the event name as the action. Because a task's action is its gameEvent, tasks match
 * events by name.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask<String,String>{
	
	@DatabaseField(columnName = "game_event_task_id", id = true)
	private int id;

	/**
	 * Shared by every instance and by notifyAction; getTarget and getTargetId both return it.
	 */
	public static String TARGET = "KiwiGame";
	
	@DatabaseField(columnName = "game_event")
	private String gameEvent;

	@DatabaseField
    private int version;
	
	public GameEventTask(){}
	
	public GameEventTask(int id, String gameEvent) {
		this.id = id;
		this.gameEvent = gameEvent;
	}

	@Override
    public String getTarget() {
		return TARGET;
	}

	@Override
	public String getAction() {
		return gameEvent;
	}

	@Override
	public QuestTask.TaskMap<String, String> getNewTaskMap() {
		return new QuestTask.TaskMap<String,String>();
	}

	public static void notifyAction(String gameEvent) {
		// Each call counts as a quantity of one.
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, TARGET, gameEvent, 1);
	}
	
	@Override
	public boolean activate(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		return activate(type, quantity);
	}

	@Override
	public String getTargetId() {
		return this.getTarget();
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
	public int getInitialQuantity(ActivityTaskType type) {
		// Always starts at zero.
		return 0;
	}
	@Override
	public void onFinish(int amount) {
	}
	@Override
	public void onComplete(ActivityTaskType type) {
	}
	@Override
	public void onReturningHome() {
	}
	
	@Override
	public void onVisitingNeighbor() {
	}
}
