/*
 * Stores a quest task about a game resource and an action on it, read from the
 * resource_activity_tasks table. The type column is parsed into a ResourceActivityTaskType on
 * first use and cached. The resource reference is looked up again through AssetHelper each time it
 * is read. Only POSSESS tasks start with a quantity, taken from the user's current count of the
 * resource. activate always accepts, restore activation always declines, and the lifecycle hooks
 * do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;

@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask<DbResource.Resource, ResourceActivityTaskType>{
	@DatabaseField (columnName = "resource_activity_task_id", id = true)
	private int id;

	@DatabaseField (columnName = "resource_id", foreign = true)
	private DbResource resource;

	@DatabaseField
	private int version;

	@DatabaseField(columnName = "type")
	private String type = ResourceActivityTaskType.EARN.name();

	/**
	 * Not a database column; it caches the parsed type for getType.
	 */
	private ResourceActivityTaskType resourceActivityTaskType = null;
	
	public ResourceActivityTask() {
		super();
	}

	public ResourceActivityTask(int id, DbResource resource, String type) {
		super();
		this.id = id;
		this.resource = resource;
		if (type != null) {
		    this.type = type;
        }
	}

	private ResourceActivityTaskType getType() {
		if (resourceActivityTaskType == null) {
			// Enum.valueOf throws IllegalArgumentException if the upper-cased string names no
			// constant; once cached, later changes to type are not seen.
			resourceActivityTaskType = ResourceActivityTaskType.valueOf(StringUtils.toUpperCase(type));
		}
		return resourceActivityTaskType;
	}

	public DbResource.Resource getResource() {
		// Replaces the stored reference with the object AssetHelper returns for the same id, so
		// later calls use that object.
		resource = AssetHelper.getDbResource(resource.id);
		return resource.getResource();
	}

	@Override
	public DbResource.Resource getTarget() {
		return getResource();
	}

	@Override
	public ResourceActivityTaskType getAction() {
		return getType();
	}

	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity) {
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		return activate(type, updatedQuantity);
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType type, int updatedQuantity, QuestTask task) {
		return false;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType type) {
		// POSSESS starts progress at what the user already holds, e.g. a count of 50 means the
		// task begins at 50; every other type starts at 0.
		switch (getType()) {
		case POSSESS:
			return User.getResourceCount(getResource());
		default:
			return 0;
		}
	}

	@Override
	public QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType> getNewTaskMap() {
		return new QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType>();
	}

	@Override
	public void onVisitingNeighbor() {
	
	}

	@Override
	public void onReturningHome() {
		
	}

	@Override
	public void onComplete(ActivityTaskType type) {
		
	}

	@Override
	public void onFinish(int updatedQuantity) {
	}

	@Override
	public String getTargetId() {
		// The target id is the enum constant name in lower case.
		return StringUtils.toLowerCase(getTarget().name());
	}
}
