package com.draviria.animaltown.db.quests;

/**
 * A quest task's row in its per-type table: what it targets, which action on the target counts,
 * and the hooks the quest system calls over the task's life.
 */
public interface IActivityTask<Target, Action> {
	Target getTarget();

	Action getAction();

	String getTargetId();

	int getInitialQuantity(ActivityTaskType type);

	QuestTask.TaskMap<Target, Action> getNewTaskMap();

	boolean activate(ActivityTaskType type, int quantity);

	boolean activate(ActivityTaskType type, int quantity, QuestTask questTask);

	boolean activateOnRestore(ActivityTaskType type, int quantity, QuestTask questTask);

	void onComplete(ActivityTaskType type);

	void onFinish(int quantity);

	void onVisitingNeighbor();

	void onReturningHome();
}
