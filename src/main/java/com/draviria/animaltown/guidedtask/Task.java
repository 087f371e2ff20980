/*
 * Runs one guided tutorial step. On activate it picks target actors by the task's base activity
 * type, gives each a directed pointer, focuses the lowest one and shows the first narration
 * sentence. The pointer map's key set is the set of actors the step still waits on. update removes
 * a changed actor, or else one actor per call, and reports completion once that map is empty.
 * While the task is forced, onTouchDown prunes stage touch focus so that only the guided actors,
 * scroll panes and close or return buttons keep their touches.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ReflectionUtils;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Task {

	public GuidedTask guidedTask;
	protected int quantity;
	/**
	 * Holds one pointer per guided actor. Its key set is what getAllActors returns, so removing an
	 * entry is what advances the task.
	 */
	protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();

	/**
	 * Holds the state each asset actor had when it was selected, which hasStateChanged compares
	 * against. For other task types the stored value is null.
	 */
	protected Map<Actor, Object> stateMap = new HashMap<Actor, Object>();

	// this is for a list of sentences for the narration container
	protected int currentDescriptionIndex = 0;

	// this is how many things the user has done while doing the task
	protected int actualQuantity = 0;
	private Set<Actor> activeActors = new HashSet<Actor>();

	/**
	 * For expansion tasks this holds every candidate border actor, not only the nearest ones that
	 * get pointers. getFocusActors lets all of them keep touch focus, and any call to remove
	 * empties the whole set.
	 */
	private Set<Actor> activeBorderActors = new HashSet<Actor>();

	private boolean isActivated = false;
	public Task(GuidedTask guidedTask, int quantity) {
		this.guidedTask = guidedTask;
		this.quantity = quantity;
	}

	/**
	 * Keys the asset's actors by distance from the origin so that setActiveActorsAndPointer can
	 * take the nearest ones.
	 */
	private void setActorsForAsset(Asset asset, boolean  isTransitioningNeeded) {
		List<PlaceableActor> actorList = UserAsset.getActors(asset, isTransitioningNeeded);
		HashMap<PlaceableActor, Float> actorDistanceMap = new HashMap<PlaceableActor, Float>();
		for (Object object : actorList) {
			PlaceableActor actor = (PlaceableActor) object;
			actorDistanceMap.put(actor, actor.distanceFromOrigin());
		}
		setActiveActorsAndPointer(actorDistanceMap);
	}

	/**
	 * Same as the single-asset version, but merged over several assets. An actor returned for two
	 * assets is kept once.
	 */
	private void setActorsForAsset(List<Asset> assetList, boolean  isTransitioningNeeded) {
		HashMap<PlaceableActor, Float> actorDistanceMap = new HashMap<PlaceableActor, Float>();
		Iterator<Asset> ait = assetList.iterator();
		while (ait.hasNext()) {
			Asset asset = ait.next();
			List<PlaceableActor> pai = UserAsset.getActors(asset, isTransitioningNeeded);
			for (PlaceableActor actor : pai) {
				actorDistanceMap.put(actor, actor.distanceFromOrigin());
			}
		}
		setActiveActorsAndPointer(actorDistanceMap);
	}

	/**
	 * Only user assets not in transition are considered; a null lookup result leaves the task with
	 * no actors.
	 */
	private void setActorsForAssetCategory(AssetCategory category) {
		List<PlaceableActor> actorList = null;
		List<UserAsset> uas = UserAsset.getUserAssetForCategory(category);
		if (uas == null) {
			return;
		}
		actorList = new ArrayList<PlaceableActor>();
		for (UserAsset asset : uas) {
			if(asset.isInTransition()) continue;
			actorList.add(asset.getAssociatedActor());
		}
		
		HashMap<PlaceableActor, Float> actorDistanceMap = new HashMap<PlaceableActor, Float>();
		for (PlaceableActor actor : actorList) {
			actorDistanceMap.put(actor, actor.distanceFromOrigin());
		}
		setActiveActorsAndPointer(actorDistanceMap);
	}
	
	/**
	 * Takes at most quantity actors in ascending distance order. For example, quantity 2 with
	 * distances 5, 1 and 3 picks the actors at 1 and 3. Each chosen actor gets its current state
	 * recorded and a pointer, and a quantity of 0 selects none.
	 */
	private void setActiveActorsAndPointer(HashMap<PlaceableActor, Float> actorDistanceMap) {
		boolean isExpansion = false;
		if(guidedTask != null && guidedTask.getActivityTaskType() != null && guidedTask.getActivityTaskType().equals(ActivityTaskType.EXPANSION)) {
			isExpansion = true;
		}
		int count = 0;
		for (Map.Entry<PlaceableActor, Float> entry : Utility.entriesSortedByValues(actorDistanceMap)) { // lower distance gets priority
			if(count >= quantity) {
				break;
			}
			stateMap.put(entry.getKey(), getCurrentState(entry.getKey()));
			addPointer(entry.getKey());
			count++;
		}
		if(isExpansion && actorDistanceMap != null) {
			activeBorderActors.addAll(actorDistanceMap.keySet());
		}
	}
	

	

	/**
	 * A changed actor is removed first, and only that one. hasStateChanged returns true for task
	 * types other than asset, expansion and resource, so those remove their first actor here.
	 * Resource tasks add addedQuantity and return false until the total reaches quantity: with
	 * quantity 3 and calls adding 1, the first two return false. After that, one actor in hash
	 * order is removed.
	 */
	public boolean update(int addedQuantity) {
		Set<Actor> allActors = getAllActors();
		for (Actor key : allActors) {
			if (hasStateChanged(key)) {
				// Returning right after remove matters because remove changes the map whose key
				// set is being iterated.
				remove(key);
				return directedPointerMap.isEmpty();
			}
		}
		//for those tasks which have positive value, they will be removed only  when actual quantity will be done
		if(guidedTask.getActivityTaskType() == ActivityTaskType.RESOURCE_ACTIVITY){
			actualQuantity += addedQuantity;
			if(quantity > actualQuantity) return false;
		}
		if (!allActors.isEmpty()) {
			for (Actor actor : allActors) {
				remove(actor);
				break;
			}
		}
		return directedPointerMap.isEmpty();
	}

	/**
	 * This is the map's live key view, not a copy, so a caller that removes actors while iterating
	 * must copy it first.
	 */
	public Set<Actor> getAllActors() {
		return directedPointerMap.keySet();
	}

	protected GuidedTaskDirectedPointer getFreePointer() {
		return getFreePointer(GuidedTaskGroup.mainGroup,
				RelativePosition.RIGHT);
	}

	/**
	 * Only directed tasks get pointers. An existing pointer is reused, and placeable actors are
	 * flagged to show their callout.
	 */
	protected void addPointer(Actor actor) {

		if (this.guidedTask.isDirected) {
			if (this.directedPointerMap.get(actor) == null) {
				GuidedTaskDirectedPointer p = getFreePointer();
				directedPointerMap.put(actor, p);
			}
			activeActors.add(actor);
			if (actor instanceof PlaceableActor) {
				((PlaceableActor) actor).showCallOutFue = true;
			}
		}
	}

	/**
	 * A fresh pointer has no parent yet, so it is always added to the group before being
	 * activated.
	 */
	protected GuidedTaskDirectedPointer getFreePointer(Group group,
			RelativePosition direction) {
		GuidedTaskDirectedPointer newPointer = new GuidedTaskDirectedPointer(direction);

		if (newPointer.getParent() != group) {
			group.addActor(newPointer);
		}
		newPointer.activate();
		return newPointer;
	}

	/**
	 * This clears all border actors, not just this one, so after the first removal the extra
	 * expansion borders stop getting touch focus.
	 */
	protected void remove(Actor actor) {
		stateMap.remove(actor);
		GuidedTaskDirectedPointer p = directedPointerMap.get(actor);
		if (p != null) {
			directedPointerMap.remove(actor);
			p.remove();
		}
		activeActors.remove(actor);
		activeBorderActors.clear();
	}

	/**
	 * This requires addPointer to have run for the actor. The pointer stays hidden in edit mode,
	 * when the actor is not touchable, or when pointers are disabled for it, but it is attached in
	 * every case.
	 */
	public GuidedTaskDirectedPointer attachPointer(Actor actor) {
		if (guidedTask.isDirected) {
			GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
			if (!KiwiGame.gameStage.editMode && Utility.isActorTouchable(actor) && !GuidedTask.isPointerDisabled(actor))
				pointer.activate();
			else{
				pointer.setVisible(false);
			}
			pointer.attach(actor);
			return pointer;
		}
		return null;

	}

	/**
	 * Each call shows the sentence at the current index and then advances it. With two sentences,
	 * calls show index 0, then 1, and later calls change nothing. An index of -1 hides the
	 * container.
	 */
	protected void updateNarrationContainer() {
		final String[] list = guidedTask.getDescriptionList();
		if (list != null && currentDescriptionIndex < list.length
				&& currentDescriptionIndex != -1) {
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer
					.setNarrationText(list[currentDescriptionIndex]);
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer
					.setNarrator(guidedTask.narratorName);
			currentDescriptionIndex += 1;
		}

		if (currentDescriptionIndex == -1) {
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer
					.deactivate();
		}
	}

	
	
	private void initializeUi() {
		GuidedTaskGroup.refreshUi();
		updateNarrationContainer();
	}
	
	/**
	 * Always returns true, even when no target actor was found.
	 */
	public boolean activate() {
		boolean hasNoActor = true;
		switch (guidedTask.getBaseActivityTaskType()) {
		case ASSET_ACTIVITY:
		case SINK_ACTIVITY:
		{
			setActorsForAsset((Asset) guidedTask.getTarget(), false);
		}
			break;

		case EXPANSION:
		{
			List<Asset> borderAssets = AssetHelper.getBorderAssets();
			setActorsForAsset(borderAssets, true);
		}
			break;
		case RESOURCE_ACTIVITY:
		{
			DbResource.Resource resource = (DbResource.Resource) guidedTask.getTarget();
			// The doober widget id is suffixed with the resource name.
			Actor doober = KiwiGame.uiStage.getWidget(WidgetId.DOOBER.setSuffix(resource.getName()));
			if (doober != null) {
				addPointer(doober);
			} 
		}
			break;
		case CATEGORY_ACTIVITY:
		{
			AssetCategory assetCategory = (AssetCategory) guidedTask.getTarget();
			setActorsForAssetCategory(assetCategory);
			// A neighbor-gift category task at one's own village is made unforced, and the
			// narration is hidden at the end of activate.
			if(assetCategory.equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false)
					&& !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
				guidedTask.setForced(false);
				hasNoActor = false;
			}
		}
			break;
		case ASSET_INSPECT:
		{
			setActorsForAsset((Asset) guidedTask.getTarget(), false);
		}
			break;
		case MINI_GAME_ACTIVITY:{
			String obtainedWidget = (String) guidedTask.getTarget();
			// The UI widget is tried first by name, then a game-stage actor under the lowercased
			// name.
			Actor target = KiwiGame.uiStage.getWidget(obtainedWidget); 
			if(target != null) {
				addPointer(target);
			}
			else {
				target = KiwiGame.gameStage.getRoot().findActor(obtainedWidget.toLowerCase());
				if(target != null) {
					addPointer(target);
				}
			}
		}
			break;
		}
		// focus the lowest of the pointed actors
		Set<Actor> actor = getAllActors();
		// This stays null when no actor got a pointer, and is passed to focus as null.
		Actor minYActor = null;
		for (Iterator<Actor> iterator = actor.iterator(); iterator.hasNext();) {
			Actor actor2 = iterator.next();
			if(minYActor == null) {
				minYActor = actor2;
			}
			if(actor2.getY() < minYActor.getY()) {
				minYActor = actor2;
			}
		}
		GuidedTaskGroup.focus(minYActor);
		initializeUi();
		(isActivated) = true;
		if(!hasNoActor) {
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer
			.deactivate();
		}
		return true;
	}
	
	public void onVisitingNeighbor(){
		switch (guidedTask.getBaseActivityTaskType()) {
		case ASSET_ACTIVITY:
			//remove all previous actors
			Set<Actor> actors = getAllActors();
			// A copy is needed because remove mutates the key set being looped over.
			for (Actor actor : new ArrayList<Actor>(actors)) {
				remove(actor);
			}
			break;
		default:
			break;
		}
	}
	
	public void onReturningHome(){
		switch (guidedTask.getBaseActivityTaskType()) {
		case ASSET_ACTIVITY:
				// Selects the actors again and restarts the narration from the first sentence.
				setActorsForAsset((Asset) guidedTask.getTarget(), false);
				currentDescriptionIndex = 0;
				initializeUi();
			break;
		default:
			break;
		}
	}
	
	public boolean isActivated() {
		return isActivated;
	}

	/**
	 * Only asset and expansion tasks have a state; the others record null.
	 */
	private Object getCurrentState(Actor actor) {
		Object state = null;
		switch (guidedTask.getBaseActivityTaskType()) {
		case ASSET_ACTIVITY:
		case EXPANSION:
			state = ((PlaceableActor) actor).userAsset.getState();
			break;
		default:
			break;
		}
		return state;
	}

	/**
	 * This switches on getActivityTaskType, while getCurrentState uses the base type. For asset
	 * and expansion tasks it relies on a state having been stored when the actor was selected.
	 */
	protected boolean hasStateChanged(Actor actor) {
		switch (guidedTask.getActivityTaskType()) {
		case ASSET_ACTIVITY:
		case EXPANSION:
			return !(stateMap.get(actor).equals(getCurrentState(actor)));
		case RESOURCE_ACTIVITY:
			return false;
		default:
			break;

		}
		return true;
	}

	/**
	 * Unforced tasks never intercept touches. Forced ones always return true, so the touch is
	 * treated as handled.
	 */
	public boolean onTouchDown(Stage stage, int pointer, int button) {
		if(!guidedTask.isForced()) {
			return false;
		}
		PopUp currentPopup = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
		Set<Actor> allActors = getAllActors();
		
		//if no actor detected, then by default, canceling touch focus stage
		if(allActors.isEmpty() && (stage.getClass() == FluidStage.class || (currentPopup == null && stage.getClass() == FixedStage.class && stage.getClass() == FixedStage.class ))) {
			stage.cancelTouchFocus();
		}
		
		for (Actor actor : allActors) {
			// When a popup is open and a guided actor lies outside it, touch handling stops there
			// and only a fluid stage cancels its focus.
			if(currentPopup != null && !currentPopup.isAscendantOf(actor)) {
				//if any popup is on and we are not touching popup, then cancel the focus
				if(stage instanceof FluidStage) {
					stage.cancelTouchFocus();
				}
				return true;
			}
			if(stage.equals(actor.getStage()))
				cancelTouchFocus(actor, pointer, button);
			else {
				stage.cancelTouchFocus();
			}
		}
		return true;		// in any case, we don't want to go ahead with it
	}

	/**
	 * With several listeners this returns the first BaseClickListener, or null if there is none.
	 * With exactly one it returns that listener.
	 */
	private EventListener getListener(Actor actor) {
		 Array<EventListener> listeners = actor.getListeners();
		 if(listeners.size > 1){
			 for (int i = 0; i < listeners.size; i++) {
				 if(listeners.get(i) instanceof BaseClickListener){
					return listeners.get(i);
				 }
			}
		 }
		 else if(listeners.size > 0 ) return listeners.get(0);
		 return null;
	}
	
	// keeps only the touch focuses that belong to the guided actors, then cancels the rest
	private void cancelTouchFocus(Actor actor, int pointer, int button) {
		// The actor may be added a second time here, which only repeats an identity match below.
		Array<Actor> actors = getFocusActors(actor);
		actors.add(actor);
		if(actor.getStage() == null) return;
		
		// A border actor being removed in an expansion also counts as transitioning.
		boolean isTransitioning = false;
		if(actor instanceof PlaceableActor){
			isTransitioning = ((PlaceableActor)actor).isTransitioning;
			if(actor instanceof BorderActor){
				isTransitioning = isTransitioning | ((BorderActor)actor).isBeingRemovedInExpansion;
			}
		}
		Array<MyTouchFocus> removeTouchFocusList = new Array<Task.MyTouchFocus>();
		// The stage's touch-focus array is read through ReflectionUtils. Iterating between begin
		// and end works on a snapshot, so removeTouchFocus inside the loop does not disturb it.
		SnapshotArray<Stage.TouchFocus> array = ReflectionUtils.getTouchFocusArr(actor.getStage());
		if (array == null)
			return;
		Object[] values = array.begin();
		for (int i = 0, n = array.size; i < n; i++) {
			Stage.TouchFocus touchFocus = (Stage.TouchFocus)values[i];
			Actor listenerActor = (Actor) ReflectionUtils.getFocusField(touchFocus,
					ReflectionUtils.LISTENER_ACTOR);
			if (listenerActor == null)
				continue;
			EventListener listener = (EventListener) ReflectionUtils.getFocusField(
					touchFocus, ReflectionUtils.LISTENER);
			Actor target = (Actor) ReflectionUtils.getFocusField(touchFocus,
					ReflectionUtils.TARGET);
			String listenerName = listenerActor.getName() == null ? "" : listenerActor.getName();
			// Focuses on scroll panes and close or return buttons are recorded, so they survive
			// the cancel below.
			if((listenerActor instanceof ScrollPane || listenerName.equalsIgnoreCase(WidgetId.CLOSE_BUTTON.getName())  || listenerName.equalsIgnoreCase(WidgetId.RETURN_BUTTON.getName()))){
				removeTouchFocusList.add(new MyTouchFocus(listener, listenerActor, target));
				listenerActor.getStage().removeTouchFocus(listener, listenerActor, target, pointer,
						button);
			}else if (actors.contains(listenerActor, true)) {
				// While the actor transitions, non-speed-up tasks drop its non-click listeners and
				// leave click listeners unrecorded, so those are cancelled at the end.
				if(isTransitioning) {
					//while transitioning, the focus is only kept for a speed up task
					if(guidedTask != null && !guidedTask.getActivityTaskType().equals(ActivityTaskType.SPEED_UP)) {
						if (listener != null && !(listener instanceof ClickListener)){
							listenerActor.getStage().removeTouchFocus(listener,
									listenerActor, target, pointer, button);
						}
						continue;
					}
				}
				removeTouchFocusList.add(new MyTouchFocus(listener, listenerActor, target));
				listenerActor.getStage().removeTouchFocus(listener, listenerActor, target, pointer,
						button);
			} else {
				if (listener != null && !(listener instanceof ClickListener)){
					listenerActor.getStage().removeTouchFocus(listener,
							listenerActor, target, pointer, button);
				}
			}

		}
		array.end();
		// Cancelling sends a cancel event to every focus still held. Re-adding the recorded
		// focuses afterwards lets the guided actors keep receiving the current touch.
		actor.getStage().cancelTouchFocus();
		for (MyTouchFocus touchFocus : removeTouchFocusList) {
			touchFocus.listenerActor.getStage().addTouchFocus(touchFocus.listener, touchFocus.listenerActor, touchFocus.target, pointer, button);
		}
		
		removeTouchFocusList.clear();
		removeTouchFocusList = null;
	}

	/**
	 * Non-placeable actors yield an empty array. Placeable ones yield themselves, and on expansion
	 * tasks, when not transitioning, every active border actor flagged for callout. Each actor's
	 * activity status may then add its own focus actors.
	 */
	protected Array<Actor> getFocusActors(Actor actor) {
		Array<Actor> actors = new Array<Actor>();
		if(actor instanceof PlaceableActor) {
			actors.add(actor);
			boolean isTransitioned = !((PlaceableActor)actor).isTransitioning;
			if(actor instanceof BorderActor){
				isTransitioned = isTransitioned & !((BorderActor)actor).isBeingRemovedInExpansion;
			}
			if(guidedTask.getActivityTaskType().equals(ActivityTaskType.EXPANSION) && isTransitioned) {
				for (Actor newactor : activeBorderActors) {
					((PlaceableActor) newactor).showCallOutFue = true;
				   actors.add(newactor);
				}
			}
			
			for (Actor actor2 : actors) {
				if(actor2 instanceof PlaceableActor) {
					PlaceableActor placeableActor = (PlaceableActor) actor2;
					if(placeableActor.activityStatus != null)
					{
						placeableActor.activityStatus.addFueFocusActors(actors);
					}
				}
			}
		}
		return actors;
	}
	
	/**
	 * Does nothing here; widget sequence tasks override it to move their pointer.
	 */
	protected void activateNextWidget(){ 
	}

	/**
	 * Keeps the three parts of a touch focus so it can be re-added after cancelTouchFocus.
	 */
	public class MyTouchFocus {

		EventListener listener;
		Actor listenerActor;
		Actor target;
		
		public MyTouchFocus(EventListener listener, Actor listenerActor,
				Actor target) {
			super();
			this.listener = listener;
			this.listenerActor = listenerActor;
			this.target = target;
		}
		
		
	}
	
	@Override
	public String toString() {
		return guidedTask.toString() + ", is task activated:" +isActivated;
	}
}
