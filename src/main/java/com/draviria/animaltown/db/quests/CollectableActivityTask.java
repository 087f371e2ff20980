/*
 * Quest task that tracks a Collectable, stored in collectable_activity_tasks, with its kind kept
 * as a string column and parsed into a ResourceActivityTaskType on demand. That parsed type serves
 * as the task's action and also sets the starting count. POSSESS starts from how many of the
 * collectable the user already holds, and every other type starts from zero.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;

@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask, Integer> implements IActivityTask<Collectable, ResourceActivityTaskType>{

	@DatabaseField(columnName = "collectable_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "collectable_id", foreign=true)
	private Collectable collectable;

	/**
	 * Defaults to EARN; the constructor keeps this default when it is given a null type.
	 */
	@DatabaseField(columnName = "type")
	private String type = ResourceActivityTaskType.EARN.name();

	private ResourceActivityTaskType collectableActivityTaskType = null;
	
	public CollectableActivityTask(){}
	
	@Override
	public Collectable getTarget() {
		return getCollectable();
	}

    /**
     * Parses lazily and caches the result. The string is upper-cased before valueOf, so "possess"
     * maps to POSSESS, while a name with no matching enum constant makes valueOf throw
     * IllegalArgumentException.
     */
    public ResourceActivityTaskType getType() {
        if (collectableActivityTaskType == null)
            collectableActivityTaskType = ResourceActivityTaskType.valueOf(StringUtils.toUpperCase(type));
        return collectableActivityTaskType;
    }
    
	public CollectableActivityTask(int id, Collectable resource, String type) {
		this.id = id;
		this.collectable = resource;
        if (type != null)
           this.type = type;
	}
	
    /**
     * Fetches the collectable again by id through AssetHelper on each call.
     */
    private Collectable getCollectable() {
		return AssetHelper.getCollectableById(collectable.id);
    }
    
	@Override
	public QuestTask.TaskMap<Collectable, ResourceActivityTaskType> getNewTaskMap() {
		return new QuestTask.TaskMap<Collectable, ResourceActivityTaskType>();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
        // Switches on the stored type, not on the type argument passed in.
        switch (getType()) {
			case POSSESS:
            return User.getCollectableCount(getCollectable().id);
            default:return 0;
        }
	}

	@Override
	public boolean activate(ActivityTaskType type, int quantity) {
		// Always reports success, since this task has nothing to set up.
		return true;
	}
	
	@Override
	public boolean activate(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		return activate(type, quantity);
	}

	@Override
	public String getTargetId() {
		return this.getTarget().id;
	}
	@Override
	public boolean activateOnRestore(ActivityTaskType type, int quantity,
			QuestTask questTask) {
		return false;
	}
	@Override
	public ResourceActivityTaskType getAction() {
		return getType();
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
