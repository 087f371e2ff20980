/*
 * Wraps a concrete activity task, looked up from a stored type name and index, and adds
 * guided-tutorial behaviour around it: forced and focused flags, a narrator, and multi-line
 * description text. activate may split a quantity into single units and passes each one to
 * addToGuidedTaskGroup. That method either shows the task in the UI's guided task group or, while
 * the group already has a focused task, queues it. Two static collections shared by every instance
 * hold the queued units and how many are still owed per task. onFinish drains them once the focus
 * is free, and disposeOnFinish empties them.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.assets.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "guided_task_id", id = true)
	private int id;
	
	@DatabaseField(columnName = "activity_task_type")
	private String activityTaskType;
	
	@DatabaseField(columnName = "activity_task_index")
	private int activityTaskIndex;
	
	@DatabaseField(columnName = "description")
	private String description = "";
	
	@DatabaseField(columnName = "is_directed")
	public boolean isDirected = false;	
	
	@DatabaseField(columnName = "is_forced")
	private boolean isForced = false;
	
	@DatabaseField(columnName = "is_focused")
	public boolean isFocused = false;
	
	@DatabaseField(columnName = "narrator_name")
	public String narratorName = Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME;
	
	/**
	 * Units waiting for the guided task group to lose its focused task. The same task can sit here
	 * several times, once per split unit, and entries stay across instances until polled or
	 * cleared.
	 */
	private static Queue<GuidedTask> pendingTasks = new LinkedList<GuidedTask>();
	
	/**
	 * Per task, how many queued units are still owed. The drain in onFinish only re-adds a polled
	 * task that has an entry here, so a queued task without one is dropped.
	 */
	private static Map<GuidedTask, Integer> pendingTaskQuantityMap = new HashMap<GuidedTask, Integer>();
	
	/**
	 * Cached result of parsing activityTaskType, filled on the first call of getActivityTaskType.
	 */
	private ActivityTaskType type;
	
	/**
	 * The concrete task this one wraps, looked up once from the type and activityTaskIndex.
	 */
	private IActivityTask activityTask = null;
	
	/**
	 * Set by the three-argument activate. activate reads the quest id from it, so it must be
	 * non-null by then, and sink tasks also receive it when they are activated.
	 */
	QuestTask questTask = null;
	
	private String[] descriptionList = null;
	
	/**
	 * Never reset in this class, so activate adds a given instance to the group at most once.
	 */
	private boolean isActivated = false;
	
	public String[] getDescriptionList() {
		// Splits lazily and caches the result. The splitter is passed to String.split, so it is
		// read as a regular expression. A null description returns null and is checked again on
		// every call.
		if (descriptionList == null) {
			if (description != null) {
				descriptionList = description.split(Config.QUEST_DESCRIPTION_SPLITTER);
			}
		}
		return descriptionList;
	}
	
	public GuidedTask() {
		
	}

	/**
	 * Boxed flags let callers pass null to keep the field defaults; for example, a null
	 * narratorName keeps the configured default narrator.
	 */
	public GuidedTask(int id, String activityTaskType, int activityTaskIndex, String description, Boolean isDirected, Boolean isForced, Boolean isFocused, String narratorName) {
		super();
		this.id = id;
		this.activityTaskType = activityTaskType;
		this.activityTaskIndex = activityTaskIndex;
		this.description = description;
		if (isDirected != null) {
			this.isDirected = isDirected;
		}
		if (isForced != null) {
			this.setForced(isForced);
		}
		if(isFocused != null) {
			this.isFocused = isFocused;
		}
		if(narratorName != null) {
			this.narratorName = narratorName;
		}
	}
	
	public ActivityTaskType getActivityTaskType() {
		if (type == null) {
			// valueOf throws IllegalArgumentException if the upper-cased name matches no constant.
			this.type = ActivityTaskType.valueOf(StringUtils.toUpperCase(activityTaskType));
		}
		return type;
	}
	
	public ActivityTaskType getBaseActivityTaskType() {
		return getActivityTaskType();
	}
	
	public IActivityTask getActivityTask() {
		if(activityTask == null) {
			activityTask = getActivityTaskType().getActivityTask(activityTaskIndex);
		}
		return activityTask;
	}

	@Override
	public Object getTarget() {
		return getActivityTask().getTarget();
	}

	@Override
	public Object getAction() {
		return getActivityTask().getAction();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType taskType) {
		// Delegates with this task's own type, so the argument does not change the result.
		return getActivityTask().getInitialQuantity(getActivityTaskType());
	}

	@Override
	public QuestTask.TaskMap getNewTaskMap() {
		return getActivityTask().getNewTaskMap();
	}
	
	/**
	 * Shows the task now or queues it. While another task is focused, this instance joins the
	 * queue; an unsplit activation also records its quantity, while split units leave the count to
	 * splitTask. Otherwise the wrapped task is activated first and the group then shows this task.
	 * If the wrapped task did not report handling the activation itself, QuestTask.notifyAction is
	 * sent with the same quantity.
	 */
	private void addToGuidedTaskGroup(ActivityTaskType activityTaskType, int activateQuantity, boolean splitTask) {
		GuidedTaskGroup guidedTaskGroup = KiwiGame.uiStage.getGuidedTaskGroup();
		if(guidedTaskGroup.hasFocusedTask()) {
				pendingTasks.add(this);
				if(!splitTask){
					pendingTaskQuantityMap.put(this, activateQuantity);
				}
		}else{
			// Sink tasks also receive the quest task's data; every other type uses the plain
			// two-argument activate.
			boolean activatedByPlugin = getActivityTaskType() == ActivityTaskType.SINK_ACTIVITY ? ((SinkActivityTask)getActivityTask()).activateWithQuestData(getActivityTaskType(), activateQuantity, this.questTask) :
				getActivityTask().activate(getActivityTaskType(), activateQuantity);
			guidedTaskGroup.addTask(this, activateQuantity);
			if(!activatedByPlugin) {
				QuestTask.notifyAction(getActivityTaskType(), getTarget(), getAction(), activateQuantity);
			}
		}
	}
	
	/**
	 * For quantities above 1, passes one unit at a time through addToGuidedTaskGroup and then
	 * records the full quantity as owed, replacing any earlier count. For example, quantity 3
	 * while another task is focused queues this task three times with a count of 3. Returns false
	 * for 0 or 1, so the caller adds the task whole.
	 */
	private boolean splitTask(ActivityTaskType activityTaskType, int activateQuantity) {
		if(activateQuantity > 1) {
			for (int i = 0; i < activateQuantity; i++) {
				addToGuidedTaskGroup(activityTaskType, 1, true);
			}
			pendingTaskQuantityMap.put(this, activateQuantity);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activateQuantity) {
		// The fue state is updated on every call, repeats included: if it is off, the forced flag
		// decides; if it is already on, it stays on.
		if (!KiwiGame.isFueActive()) {
			KiwiGame.setFueActive(isForced, questTask.getQuest().id);
		}
		else {
			KiwiGame.setFueActive(true, questTask.getQuest().id);
		}
		// Repeat activations of the same instance stop here and still report success.
		if (isActivated) {
			return true;
		}
		isActivated = true;
		switch (getActivityTaskType()) {
		case ASSET_ACTIVITY:
			// Only asset tasks whose asset id contains the first-border name, ignoring case, are
			// split.
			if (StringUtils.toLowerCase(((Asset) getTarget()).id).contains(StringUtils.toLowerCase(Config.FIRST_BORDER_NAME))) {
				if (splitTask(activityTaskType, activateQuantity)) {
					return true;
				}
			}
			break;
			// A quantity of 1 or less falls through into the same split check under SPEED_UP,
			// which also returns false. It then reaches the whole-task add below.
			case CATEGORY_ACTIVITY:
				if (splitTask(activityTaskType, activateQuantity)) {
					return true;
				}
			case SPEED_UP:
				if (splitTask(activityTaskType, activateQuantity)) {
					return true;
				}
			default:
				break;
			}
		addToGuidedTaskGroup(activityTaskType, activateQuantity, false);
		return true;
	}
	
	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activateQuantity, QuestTask questTask) {
		this.questTask = questTask;
		return activate(activityTaskType, activateQuantity);
	}

	@Override
	public void onFinish(int quantity) {
		// Order of finishing: the wrapped task first, then the guided group, then the queue
		// bookkeeping.
		getActivityTask().onFinish(quantity);
		
		GuidedTaskGroup guidedTaskGroup = KiwiGame.uiStage
				.getGuidedTaskGroup();
		guidedTaskGroup.onFinish(this, quantity);
		
		switch (getActivityTaskType()) {
		case CATEGORY_ACTIVITY:
			// A finished category quantity above 1 removes up to quantity - 1 queued copies of
			// this task and lowers its owed count by one per copy; for example, quantity 3 with a
			// count of 3 leaves a count of 1. If no count is stored, the method returns here and
			// the queue is not drained.
			if(quantity > 1) {
				for(int i = 0; i < quantity - 1; i++) {
					pendingTasks.remove(this);
					if(pendingTaskQuantityMap != null && pendingTaskQuantityMap.get(this) != null) {
							if(pendingTaskQuantityMap.get(this) == 1) {
								pendingTaskQuantityMap.remove(this);
							}else{
								pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this) - 1);
							}
					}else {
						return;
					}
				}
			}
			break;
		default:
			break;
		}
		
		// Drains the queue while nothing is focused. Each polled task that has a count gets it
		// lowered by one and is shown as a single unit, which can make the group focused again.
		while(!pendingTasks.isEmpty()) {
			if(!guidedTaskGroup.hasFocusedTask()) {
				GuidedTask task = pendingTasks.poll();
				if(task != null && pendingTaskQuantityMap.containsKey(task)){
					if(pendingTaskQuantityMap.get(task) == 1) {
						pendingTaskQuantityMap.remove(task);
					}else{
						pendingTaskQuantityMap.put(task, pendingTaskQuantityMap.get(task) - 1);
					}
					task.addToGuidedTaskGroup(ActivityTaskType.GUIDED, 1, false);
				}
			}else {
				// Once a focused task is present again, one queued copy of this task is dropped,
				// along with one from its count, unless this task is at the head. Draining then
				// stops.
				if(!pendingTasks.peek().equals(this)) {
					pendingTasks.remove(this);
					if(pendingTaskQuantityMap.containsKey(this)){
						if(pendingTaskQuantityMap.get(this) == 1) {
							pendingTaskQuantityMap.remove(this);
						}else{
							pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this) - 1);
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Empties the shared queue and counts, which outlive any single instance.
	 */
	public static void disposeOnFinish() {
		pendingTasks.clear();
		pendingTaskQuantityMap.clear();
	}

	@Override
	public String getTargetId() {
		return getActivityTask().getTargetId();
	}

	/**
	 * On a neighbor visit, a category task aimed at neighbor gifts becomes forced and shows
	 * narration unless the visit is random. Other category tasks are left as they are, and any
	 * non-category type hides narration.
	 */
	@Override
	public void onVisitingNeighbor() {
		switch (getActivityTaskType()) {
		case CATEGORY_ACTIVITY:
			if((((AssetCategory)getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false))) {
				setForced(true);
				if(!KiwiGame.isRandomVisit){
					KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.activate();
				}
			}
			break;
		default:
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
			break;
		}
	}

	/**
	 * Undoes the neighbor-gift case of onVisitingNeighbor by clearing the forced flag and hiding
	 * narration.
	 */
	@Override
	public void onReturningHome() {
		switch (getActivityTaskType()) {
		case CATEGORY_ACTIVITY:
			if((((AssetCategory)getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false))) {
				setForced(false);
				KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.deactivate();
			}
			break;
		default:
			break;
		}
	}
	
	public boolean isNeighborLocationTask() {
		return 	(getTarget() instanceof  AssetCategory && (((AssetCategory)getTarget()).equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false)));
	}
	
	public boolean isForced() {
		return isForced;
	}
	
	public void setForced(boolean isForced) {
		this.isForced = isForced;
	}
	
	public static boolean isPointerDisabled(Actor actor) {
		// Reads a colon-separated list of actor names from user preferences, with an empty
		// default, and matches the actor's name exactly, case included.
		String actorNames = IUserPrefs.POINTER_DISABLED_ACTORS.getPrefsValue("", "");
		String[] list = actorNames.split(":");
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(actor.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "id:" + id + ", task type:" + activityTaskType + ", is directed:" + isDirected + ", is forced:" + isForced;
	}

	public QuestTask getQuestTask() {
		return questTask;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int activateQuantity, QuestTask questTask) {
		return false;
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
		
	}
}
