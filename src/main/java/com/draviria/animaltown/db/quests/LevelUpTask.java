/*
 * Quest task for raising a resource's level. Its target is the stored resource, its action is a
 * fixed level-up name, and its starting count is the user's current level of that resource.
 * Activation needs no setup and always succeeds. The static notifyAction reports level-ups to
 * QuestTask and adds a game event on newer app versions.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.StringUtils;

@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask<DbResource.Resource, String> {

	@DatabaseField(columnName = "level_up_task_id", id = true)
	private int id;
	
	/**
	 * Foreign field, which ORMLite fills with only the id unless it is refreshed, so getResource
	 * reloads it before use.
	 */
	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	/**
	 * A plain column named after the field, not read by the code here.
	 */
	@DatabaseField
	private int version;
	
	private static String LEVEL_UP_ACTION = "levelUp";
	
	public LevelUpTask() {
		
	}

	public LevelUpTask(int id, DbResource dbResource) {
		super();
		this.id = id;
		resource = dbResource;
	}

	private DbResource.Resource getResource() {
		// Replaces the field with the row looked up by id on every call, then returns that row's
		// resource.
		resource = AssetHelper.getDbResource(resource.id);
		return resource.getResource();
	}

	@Override
	public DbResource.Resource getTarget() {
		return getResource();
	}

	@Override
	public String getAction() {
		return LEVEL_UP_ACTION;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// The user's level of that resource at the time of the call.
		return User.getLevel(getResource());
	}

	@Override
	public QuestTask.TaskMap<DbResource.Resource, String> getNewTaskMap() {
		return new QuestTask.TaskMap<DbResource.Resource, String>();
	}
	
	public static void notifyAction(DbResource.Resource resource, int quantity) {
		QuestTask.notifyAction(ActivityTaskType.LEVEL_UP, resource, LEVEL_UP_ACTION, quantity);
		
		// The extra game event fires only when the user's app version compares at or above the
		// configured trigger version.
		if (User.getUserPreferences().getAppVersion().compareTo(GameParameter.asTriggerVersion) >= 0) {
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "asset_sale_trigger_quest");
		}
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activateQuantity, QuestTask questTask) {
		return activate(activityTaskType, activateQuantity);
	}

	@Override
	public String getTargetId() {
		return StringUtils.toLowerCase(getTarget().name());
	}

	@Override
	public void onFinish(int quantity) {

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
	public void onVisitingNeighbor() {

	}

	@Override
	public void onReturningHome() {

	}
}
