/*
 * Coordinates guided tutorial tasks. A list of Task objects is shared statically across instances
 * and is filled by addTask. act activates those tasks once no popup is visible and the owning
 * quest is not waiting to be seen. draw advances them, and onFinish removes them when a task's
 * update reports completion. Pointers live in three static overlay groups (main, HUD and popup),
 * and refreshUi re-attaches them after pans, focus moves and each draw. onTouchDown filters touch
 * input while a forced task is pending or the next quest is forced, and the neighbor-visit and
 * return-home handlers reposition the narrator and retarget tasks.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.CustomGroup;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.stages.PanListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GuidedTaskGroup extends Group implements PanListener {

	public static Group mainGroup = new CustomGroup("MAIN_GROUP");
	public static Group hudGroup = new CustomGroup("HUD_GROUP");
	public static Group popupGroup = new CustomGroup("POPUP_GROUP");
	/**
	 * Shared by every instance and by the static helpers, and emptied by disposeOnFinish. Inactive
	 * tasks wait here until act can activate them.
	 */
	static List<Task> taskList = new ArrayList<Task>();
	/**
	 * Drained in draw, which reports each queued task's action to QuestTask and calls onFinish(1)
	 * on it. Nothing drains it while taskList is empty, because draw skips its whole body then.
	 */
	static Queue<Task> completedTaskList = new LinkedList<Task>();
	public GuidedTaskNarrationContainer narrationContainer = null;
	/**
	 * Set from the completed quest in onQuestComplete and cleared when the next quest activates.
	 * While it is true and no forced task is pending, onTouchDown swallows touches.
	 */
	private boolean isNextQuestForced = false;
	private static boolean isGameActive = true;
	private static boolean isHudActive= true;
	public Touchable narrationContainerPrevTouchable;
	public boolean narrationContainerPrevVisiblity=false;
	
	public GuidedTaskGroup(String name, CustomSkin skin) {
		setName(name);
		addActor(mainGroup);
		narrationContainer = new GuidedTaskNarrationContainer(skin);
		narrationContainer.setX(Config.UI_VIEWPORT_WIDTH - narrationContainer.getWidth());
		float y = 0;
		// Takes the larger of the container height and the scaled narrator asset height, so the
		// container always clears the taller of the two below the top edge, plus a scaled 10-unit
		// margin.
		if (narrationContainer.getHeight() > AssetConfig.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT)) {
			y = narrationContainer.getHeight();
		} else {
			y = AssetConfig.scale(Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT);
		}
		narrationContainer.setY(Config.UI_VIEWPORT_HEIGHT - y - AssetConfig.scale(10));
		addActor(narrationContainer);
		// Starts hidden, and onFinish hides it again when the last task is removed.
		narrationContainer.deactivate();
	}



	/**
	 * Re-attaches the pointer of each activated task to each of its actors. It iterates over a
	 * copy, so changes that attachPointer makes to the task's actor collection do not affect this
	 * pass.
	 */
	static void refreshUi() {
		for (int i = 0; i < taskList.size(); i++) {
			if (taskList.get(i).isActivated()) {
				List<Actor> actorList = new ArrayList<Actor>(taskList.get(i).getAllActors());
				for (Actor actor : actorList)
					taskList.get(i).attachPointer(actor);
			}
		}
	}

	/**
	 * Returns true to mark the touch as consumed. Forced tasks take priority, and the
	 * forced-next-quest rule applies only when none is pending.
	 */
	public boolean onTouchDown(Stage stage, int screenX, int screenY) {
		boolean consumed = false;
		if (hasForcedTask()) {
			consumed = false;
			for (int i = 0; i < taskList.size(); i++) {
				if (taskList.get(i).isActivated()) {
					// Once a task has consumed the touch, the short-circuit skips onTouchDown on
					// the remaining activated tasks and keeps consumed true. For example, if task
					// A returns false and task B returns true, the result is true; if A returns
					// true, B is never asked.
					if (!consumed && !taskList.get(i).onTouchDown(stage, screenX, screenY))
						consumed = false;
					else
						consumed = true;
				}
			}
		} else if(isNextQuestForced) {
			consumed = true;
			// With no popup, the touch focus is cancelled on whatever stage received the touch.
			// With a popup open, only a FluidStage loses its touch focus.
			if (!PopupGroup.getInstance().hasPopup()) { 
				stage.cancelTouchFocus();
			} else if (stage instanceof FluidStage) { // swallow input from stage other than popup stage
				stage.cancelTouchFocus();
			}
		}
		return consumed;
	}
	
	public void onQuestActivation(Quest quest) {
		isNextQuestForced = false;
	}

	public void onQuestComplete(Quest quest) {
		// Does nothing outside the first-user experience. A quest without forced guided tasks
		// leaves both flags unchanged; otherwise the first-user experience stays active only if
		// the next quest is forced.
		if (!KiwiGame.isFueActive())
			return;
		if (quest.hasForcedGuidedTasks()) {
			isNextQuestForced = quest.isNextQuestForced();
			KiwiGame.setFueActive(isNextQuestForced);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// With no tasks, nothing is drawn and no widgets advance.
		if (!taskList.isEmpty()) {
			for (int i = 0; i < taskList.size(); i++) {
				if (taskList.get(i).isActivated()) {
					taskList.get(i).activateNextWidget();
				}
			}
			// Queued completions are reported after the widgets advance and before the pointers
			// are re-attached.
			while (!completedTaskList.isEmpty()) {
				Task task = completedTaskList.poll();
				com.draviria.animaltown.db.quests.QuestTask.notifyAction(task.guidedTask.getActivityTaskType(), task.guidedTask.getTarget(),
						task.guidedTask.getAction());
				task.guidedTask.onFinish(1);
			}
			refreshUi();
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void act(float delta) {
		// Activation waits while any popup is visible.
		if (!taskList.isEmpty() && !PopupGroup.getInstance().hasVisiblePopup()) {
			Iterator<Task> iterator = taskList.iterator();
			while (iterator.hasNext()) {
				Task task = iterator.next();
				if (!task.isActivated()) {
					Quest quest = getQuestForTask(task);
					// A task whose quest is not among the active quests stays inactive. A visible
					// quest must be seen before its task activates, while an invisible quest's
					// task activates at once.
					if (quest != null && (!quest.isVisible() || quest.isSeen())) {
						if (!task.activate()) {
							// a task that can no longer be activated is dropped
							iterator.remove();
							continue;
						}
					}
				}
			}
		}
		super.act(delta);
	}

	public void initialize() {
		refreshUi();
	}
	
	/**
	 * Builds the Task subclass that matches the activity type, then either activates it now or
	 * parks it inactive for act.
	 */
	public void addTask(GuidedTask guidedTask, int count) {
		Task task = null;
		switch (guidedTask.getActivityTaskType()) {
		case WIDGET_ACTIVITY:
			task = new GuidedSingleWidgetTask(guidedTask, count);
			break;
		case ASSET_STATE:
			Asset asset = (Asset) guidedTask.getTarget();
			// A stampable asset, or a count of 1, gets a single task. Otherwise the count is
			// split: a count of 3 becomes three tasks of count 1, and a count of 0 adds no task at
			// all.
			if (asset.isStampable() || count == 1) {
				task = new GuidedAssetStateTask(guidedTask, count);
			} else {
				for (int i = 0; i < count; i++) {
					addTask(guidedTask, 1);
				}
				return;
			}
			break;
		case ASSET_MOVE:
			task = new GuidedAssetMoveTask(guidedTask, count);
			break;
		case SOCIAL_ACTIVITY:
			task = new GuidedSocialActivityTask(guidedTask, count);
			break;
		case EXPLORATION_TASK:
			task = new GuidedExplorationTask(guidedTask, count);
			break;
		case SPEED_UP:
			task = new GuidedSpeedUpTask(guidedTask, count); 
			break;
		case MINI_GAME_ACTIVITY:
			// Only this quest id, with the feature flag enabled, gets the trail-sweeper task. Any
			// other mini-game task falls through to the generic Task.
			if(guidedTask.getQuestTask().getQuestId().equals("trail_sweeper_gue_q1") && GameParameter.trailSweeperEnabled){
				task = new GuidedTrailSweeperActivityTask(guidedTask, count);
				break;
			}
		default:
			task = new Task(guidedTask, count);
		}
		Quest quest = getQuestForTask(task);
		// Deferred case: the task is added inactive for act to activate later. This happens when a
		// non-social task arrives under a visible popup, or when its quest is visible but not yet
		// seen.
		if ((PopupGroup.getInstance().hasVisiblePopup() && !ActivityTaskType.SOCIAL_ACTIVITY.equals(guidedTask.getActivityTaskType())) || (quest != null && quest.isVisible() && !quest.isSeen())) {
			taskList.add(task);
		} else {
			onVisitingNeighborInGUE();
			// Immediate case: a task whose activate returns false is discarded and never listed.
			if (task.activate())
				taskList.add(task);
		}
	}
	
	public boolean hasFocusedTask() {
		for (int i = 0; i < taskList.size(); i++) {
			if (taskList.get(i).guidedTask.isFocused)
				return true;
		}
		return false;
	}

	public boolean hasForcedTask() {
		// A random visit never counts as a friend's town, so neighbor-location tasks are ignored
		// both there and at home.
		boolean isFriendsTown = KiwiGame.isRandomVisit?false:(FixedStage.isNeighborLocation());
		GuidedTask guidedTask;
		for (int i = 0; i < taskList.size(); i++) {
			guidedTask =  taskList.get(i).guidedTask;
			if(guidedTask.isNeighborLocationTask() && !isFriendsTown)
				continue;
			if (guidedTask.isForced())
				return true;
		}
		return false;
	}

	/**
	 * Passes the delta to every listed task whose guided task equals the finished one. Tasks whose
	 * update returns true are removed, and the narrator is hidden once the list is empty. Debug
	 * builds log the list before and after.
	 */
	public void onFinish(GuidedTask guidedTask, int delta) {
		List<Task> completedTasks = new ArrayList<Task>();
		if (Config.DEBUG) {
			StringBuilder taskNames = new StringBuilder();
			for (int i = 0; i < taskList.size(); i++) {
				taskNames.append(taskList.get(i).toString());
			}
			Gdx.app.log(this.getClass().getName(), "task list: " + taskNames.toString());
		}
		if (taskList.isEmpty()) {
			return;
		}

		// Completed tasks are gathered here and removed after the loop, because removing inside
		// this for-each loop would throw ConcurrentModificationException.
		for (Task task : taskList) {
			if (task.guidedTask.equals(guidedTask)) {
				if (task.update(delta)) {
					completedTasks.add(task);
				}
			}
		}
		if (Config.DEBUG) {
			StringBuilder completedTaskNames = new StringBuilder();
			completedTaskNames.setLength(0);
			for (int i = 0; i < completedTasks.size(); i++) {
				completedTaskNames.append(completedTasks.get(i).toString());
			}
			Gdx.app.log(this.getClass().getName(), "completed list: " + completedTaskNames.toString());
		}

		if (!completedTasks.isEmpty()) {
			taskList.removeAll(completedTasks);
			if (Config.DEBUG) {
				StringBuilder taskNames = new StringBuilder();
				taskNames.setLength(0);
				for (int i = 0; i < taskList.size(); i++) {
					taskNames.append(taskList.get(i).toString());
				}
				Gdx.app.log(this.getClass().getName(), "task list after removing completed: " + taskNames.toString());
			}
			if (taskList.isEmpty()) {
				narrationContainer.deactivate();
			}
		}

	}

	public static boolean hasPendingTasks() {
		return !taskList.isEmpty();
	}

	/**
	 * Handles only placeable actors. The pan offset is the actor's position minus the camera
	 * position, plus 20% of the default viewport size, plus half the actor's width horizontally.
	 * Any pending pan is reset before the timed pan starts.
	 */
	static void focus(Actor actor) {
		PlaceableActor placeableActor;
		if (actor instanceof PlaceableActor) {
			placeableActor = (PlaceableActor) actor;
			float xPos = placeableActor.getX() - KiwiGame.gameStage.getCamera().position.x + Config.VIEWPORT_DEFAULT_WIDTH * 0.2f + placeableActor.getWidth() / 2f;
			float yPos = placeableActor.getY() - KiwiGame.gameStage.getCamera().position.y + Config.VIEWPORT_DEFAULT_HEIGHT * 0.2f;
			KiwiGame.gameStage.panHandler.resetPanPending();
			KiwiGame.gameStage.panCamera((int) xPos, (int) yPos, Config.FUE_PAN_TIME);
			refreshUi();
		}
	}

	public static void togglePurchaseContextMenuButtons(WidgetId widgetId, boolean touchable) {
		KiwiGame.uiStage.purchaseModeContextMenu.configureButton(widgetId,touchable);
	}

	@Deprecated
	public static void setTouchable(Actor actor, boolean touchable, boolean shouldPropagate) {
	}
	
	/**
	 * Clears all static state and restores the HUD to active. The narration container is instance
	 * state and is left as it is.
	 */
	public static void disposeOnFinish() {
		mainGroup.clear();
		popupGroup.clear();
		hudGroup.clear();
		taskList.clear();
		setHudActive(true);
		completedTaskList.clear();
	}

	public static boolean isHudActive() {
		return isHudActive;
	}

	public static void setHudActive(boolean isHudActive) {
		GuidedTaskGroup.isHudActive = isHudActive;
	}
	
	/**
	 * Compares each active quest's quest tasks by reference against the task's guided task.
	 * Returns null when no active quest owns the task.
	 */
	private Quest getQuestForTask(Task task) {
		for(Quest q : Quest.activeQuests){
			for(com.draviria.animaltown.db.quests.QuestTask qTask : q.getQuestTasks()){
				if (task == null) {
					System.out.println("");
				}
				if(qTask.activityTask == task.guidedTask) {
					return q;
				}
			}
		}
		return null;
	}

	@Override
	public void pan(float dx, float dy) {
		// Pointers are re-attached after every camera pan.
		refreshUi();
	}
	
	/**
	 * True when any neighbor gift asset's next activity is not automatic. An empty list gives
	 * false.
	 */
	public boolean checkHarvestActive() {
		if (UserAssetRenderer.neighborGiftUserAssetList.isEmpty())
			return false;
		boolean isActive = false;
		for (UserAsset userAsset : UserAssetRenderer.neighborGiftUserAssetList) {
			if (!userAsset.getNextActivity().isAuto()) {
				isActive = true;
				break;
			}
		}
		return isActive;
	}
	
	/**
	 * Acts only in a neighbor village, and only when the timer container exists and no manual
	 * harvest is pending. In that case it moves the timer to the left edge at a scaled height of
	 * 88.
	 */
	public void onVisitingNeighborInGUE() {
		if (!KiwiGame.isNeighborVillage)
			return;
		if (KiwiGame.uiStage.activeModeHud.neighborTownTimerContainer != null && !checkHarvestActive()) {
			KiwiGame.uiStage.activeModeHud.neighborTownTimerContainer.setX(0);
			KiwiGame.uiStage.activeModeHud.neighborTownTimerContainer.setY(AssetConfig.scale(88));
		}
	}
	/**
	 * Activates neighbor-location tasks. Other tasks drop their current pointer, and exploration
	 * tasks are retargeted to the neighbor mine widget. The timer and the narrator are then moved,
	 * the narrator to the bottom centre and shifted right by a scaled 70.
	 */
	public void onVisitingNeighbor() {
		if (taskList!= null && taskList.size() > 0) {
			Iterator<Task> iterator = taskList.iterator();

			while (iterator.hasNext()) {
				Task task = iterator.next();
				if(task.guidedTask != null && task.guidedTask.isNeighborLocationTask()){
					task.activate();
					continue;
				}else if (task.guidedTask!=null) {
					if(task instanceof GuidedExplorationTask) {
						GuidedExplorationTask guidedTask = (GuidedExplorationTask)task;
						task.remove(guidedTask.currentWidget);
						guidedTask.currentWidgetId = WidgetId.MINE_NEIGHBOR;
					} else if(task instanceof GuidedTrailSweeperActivityTask) {
						task.remove(((GuidedTrailSweeperActivityTask)task).currentWidget);
					} else{
						task.onVisitingNeighbor();
					}
				} else if(task.guidedTask != null && task instanceof GuidedTrailSweeperActivityTask){
					task.remove(((GuidedTrailSweeperActivityTask)task).currentWidget);
				}
			}
		}
		if(KiwiGame.uiStage.activeModeHud.neighborTownTimerContainer != null) {
			// Centres the timer within 1.2 times the viewport width, then shifts it 25 units left.
			KiwiGame.uiStage.activeModeHud.neighborTownTimerContainer.setX(((int)(Config.UI_VIEWPORT_WIDTH * 1.2) - KiwiGame.uiStage.activeModeHud.neighborTownTimerContainer.getWidth()) / 2 - 25);
		}
		narrationContainer.setX(Config.UI_VIEWPORT_WIDTH / 2 - narrationContainer.getWidth() / 2 + AssetConfig.scale(70));
		narrationContainer.setY(AssetConfig.scale(40));
	}
	
	/**
	 * Resets the narrator, then restores home-location tasks. Exploration tasks reset,
	 * trail-sweeper tasks reset and reactivate, and other tasks handle the return themselves.
	 * Neighbor-location tasks are left untouched.
	 */
	public void onReturningHome() {
		narrationContainer.resetNarrationContainer();
		if(taskList!= null && taskList.size() > 0) {
			Iterator<Task> iterator = taskList.iterator();

			while (iterator.hasNext()) {
				Task task = iterator.next();
				if (task.guidedTask != null && !task.guidedTask.isNeighborLocationTask()) {
					if (task instanceof GuidedExplorationTask) {
						((GuidedExplorationTask)task).reset();
						// an exploration task keeps the narrator shown
						narrationContainer.activate();
					} else if(task instanceof GuidedTrailSweeperActivityTask) {
						GuidedTrailSweeperActivityTask tSweep = (GuidedTrailSweeperActivityTask)task;
						tSweep.reset();
						tSweep.activate();
					}else{
						task.onReturningHome();
					}
				}
			}
		}
	}
	
	/**
	 * Saves the narrator's visibility and touchability before disabling it, so that show can
	 * restore them. show relies on a prior hide having stored these values.
	 */
	public void hide() {
		mainGroup.setVisible(false);
		mainGroup.setTouchable(Touchable.disabled);
		hudGroup.setVisible(false);
		hudGroup.setTouchable(Touchable.disabled);
		popupGroup.setVisible(false);
		popupGroup.setTouchable(Touchable.disabled);
		narrationContainerPrevVisiblity = narrationContainer.isVisible();
		narrationContainerPrevTouchable = narrationContainer.getTouchable();
		narrationContainer.setVisible(false);
		narrationContainer.setTouchable(Touchable.disabled);
	}
	
	/**
	 * The overlay groups are always re-enabled, while the narrator gets back the state saved by
	 * the last hide.
	 */
	public void show() {
		mainGroup.setVisible(true);
		mainGroup.setTouchable(Touchable.enabled);
		hudGroup.setVisible(true);
		hudGroup.setTouchable(Touchable.enabled);
		popupGroup.setVisible(true);
		popupGroup.setTouchable(Touchable.enabled);
		narrationContainer.setVisible(narrationContainerPrevVisiblity);
		narrationContainer.setTouchable(narrationContainerPrevTouchable);
	}
}
