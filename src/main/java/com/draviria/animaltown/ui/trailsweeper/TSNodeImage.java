/*
 * Draws one trail sweeper map node as an image and runs its tap-driven state machine. The node's
 * state lives on the TrailSweeperNode model: setTSNodeState writes it there, and updateNodeAsset
 * turns it into a pulsing obstacle, a campsite, a fire animation or a hidden actor. A first tap
 * plays smoke and shows a callout, and a later tap opens a popup listing the collectables the
 * obstacle needs. That popup reports back through click with OBSTACLE_COMPLETE, which deducts the
 * cost found by an earlier checkResourceAvailibility, grants the node's rewards, logs a BI event
 * and tells the parent popup. The smoke and fire sprites are static and shared by every node.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.SpriteDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click listener for the callout and the required-collectables popup, so widget
 * clicks from both arrive in click.
 */
public class TSNodeImage extends TextureAssetImage implements IClickListener {

	/**
	 * Stored on the TrailSweeperNode, not on this image. onTap reacts to INITIALIZED, CALLOUT,
	 * CALLOUT_HIDDEN and OBSTACLE_COMPLETE, and updateNodeAsset draws CALLOUT, CALLOUT_HIDDEN,
	 * OBSTACLE_COMPLETE, VISITED and OCCUPIED.
	 */
	public enum TSNodeState {
		INITIALIZED,
	    CALLOUT,
	    CALLOUT_HIDDEN,
	    OBSTACLE_COMPLETE,
	    VISITED,
	    UNREACHABLE,
	    OCCUPIED
	}
	
	/**
	 * Seconds the smoke has been showing; act resets it and hides the smoke once it passes 2.
	 */
	float emitterStartTime;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean isReachable = false;
	/**
	 * Lit campsite texture kept behind the fire animation, fetched on the first VISITED refresh
	 * and reused after that.
	 */
	TextureAsset backedAsset;
	private boolean emitterShowing = false;
	/**
	 * Entry id taken from the node's map at construction and sent with the analytics and server
	 * calls as field_20, total_rounds or entry_id.
	 */
	private int entryId = 0;
	/**
	 * These three hold the colon-joined collectable ids, required quantities and the user's
	 * counts, filled once by fillCollectableInfoForBI in the same key order.
	 */
	private String requiredCollectables = "";
	private String requiredQuantities = "";
	private String userCollecableQuantities = "";
	
	/**
	 * Hosts the smoke and callout actors and receives forwarded OBSTACLE_COMPLETE and CLOSE_BUTTON
	 * clicks.
	 */
	PopUp parentPopUp;
	

	private TrailSweeperNode tsNode;
	Container callout;
	Container emitterContainer;
	/**
	 * Cache for getRequiredCollectables, built on first use.
	 */
	Map<Collectable, Integer> collectableMap;
	String defaultAssetPath;
	/**
	 * Static, so all nodes share one loaded sprite; the first constructor call loads each one.
	 */
	private static SpriteAsset smokeAnimation;
	private static SpriteAsset fireAnimation;
	/**
	 * Negative cost per resource, set by checkResourceAvailibility and used by deductResources;
	 * while it is null, nothing is deducted.
	 */
	private Map<DbResource.Resource, Integer> resourcesDifference;
    private String mapCategory;
	
	public TSNodeImage(TrailSweeperNode tsNode, TextureAsset texAsset, TextureAsset defaultTextureAsset, String name, String mapCategory, PopUp parentPopUp) {
		// Low-res textures are scaled to fit, and all others draw at native size.
		super(texAsset, defaultTextureAsset, true, texAsset.isLowResAsset() ? Scaling.fit : Scaling.none, name);
		this.parentPopUp = parentPopUp;
		this.mapCategory = mapCategory;
		// The node starts untouchable and nothing in this class turns touch on.
		setTouchable(Touchable.disabled);
		this.tsNode = tsNode;
		// Takes the next entry id from this node's map.
		this.entryId = TrailSweeper.getInstance().getTrailSweeperMap(getTSNode().getMapId()).getIncrementedEntryId();
		if(smokeAnimation == null) {
			SpriteAsset smokeAnimation = new SpriteAsset(TrailSweeperConfig.ASSET_FOLDER_TRAILSWEEPER_SMOKE + "smoke.txt", 8, false);
			this.smokeAnimation = smokeAnimation;
		}
		if (fireAnimation == null) {
			SpriteAsset fireAnim = new SpriteAsset(TrailSweeperConfig.ASSET_FOLDER_TRAILSWEEPER_MISC + TrailSweeperConfig.TRAILSWEEPER_FIRE_ANIM, 5, false);
			fireAnimation = fireAnim;
		}
		// Replaces the name given to super with the node widget id, using the node id as suffix.
		setName(WidgetId.TRAIL_SWEEPER_NODE.setSuffix(tsNode.getNodeId()).getName());
		defaultAssetPath = TrailSweeperConfig.ASSET_FOLDER_TRAILSWEEPER_DEFAULT + TrailSweeperConfig.TRAILSWEEPER_DEFAULT_OBSTACLE;
	}
	
	
	/**
	 * With overrideAsset false, only the model state changes; the image keeps its look until
	 * updateNodeAsset runs.
	 */
	public void setTSNodeState(TSNodeState state, boolean overrideAsset) {
		getTSNode().setState(state);
		if (overrideAsset) {
			updateNodeAsset();
		}
	}
	
	public TSNodeState getTSNodeState() {
		return getTSNode().getState();
	}
	
	public TrailSweeperNode getTSNode(){
		return tsNode;
	}

	public void setIsReachable(boolean isReachable) {
		this.isReachable = isReachable;
	}
	
	public boolean getIsReachable() {
		return isReachable;
	}
	
	/**
	 * Effectively runs once per node: emitterContainer stays non-null afterwards and
	 * removeParticleAnimation only deactivates it, so later calls neither show smoke nor play the
	 * sound.
	 */
	private void addParticleAnimationAndSound() {
		
		if(emitterContainer == null) {
			emitterContainer = new Container();
			emitterContainer.add(new TextureAssetImage(smokeAnimation));
			emitterContainer.attach(this, RelativePosition.TOPCENTER);
			parentPopUp.addActor(emitterContainer);
			emitterShowing = true;
			playSmokeSound();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(emitterShowing) {
			emitterStartTime += delta;
		}

		// The timer only advances while smoke is showing. For example, 60 frames of 0.034 seconds
		// reach 2.04, which passes 2, so the timer resets and the smoke is deactivated.
		if(emitterStartTime > 2) {
			emitterStartTime = 0;
			removeParticleAnimation();
		}
	}
	
	private void removeParticleAnimation() {
		if(emitterContainer != null) {
			emitterContainer.deactivate();
			emitterShowing = false;
		}
	}
	
	/**
	 * Builds the callout once, showing the first required collectable's doober icon, and
	 * reactivates that same container on later calls. It reports to click as OBSTACLE_CALLOUT with
	 * this node's id as suffix.
	 */
	private void addCallout() {
		if(callout == null) {
			callout = new Container(UiAsset.CALLOUT_BG, WidgetId.OBSTACLE_CALLOUT.setSuffix(getTSNode().getNodeId()));
			callout.attach(this, RelativePosition.TOPCENTER);
			callout.add(new TextureAssetImage(getCalloutCollectable().getDooberTextureAsset())).expand().top().left().pad(AssetConfig.scale(5), AssetConfig.scale(8), 0f, 0f).width(AssetConfig.scale(54f)).height(AssetConfig.scale(54f));
			callout.setListener(this);
			callout.addListener(callout.getListener());
			parentPopUp.addActor(callout);
		}
		callout.activate();
	}
	
	public void removeCallout() {
		// Does nothing if the callout was never built. UNREACHABLE and OBSTACLE_COMPLETE are kept;
		// any other state becomes CALLOUT_HIDDEN without an asset refresh.
		if(callout != null) {
			callout.deactivate();
			if (this.getTSNodeState() != TSNodeState.UNREACHABLE && this.getTSNodeState() != TSNodeState.OBSTACLE_COMPLETE)
			{
				setTSNodeState(TSNodeState.CALLOUT_HIDDEN, false);
			}
		}
	}
	
	@Override
	public boolean onTouchDown (InputEvent event, float x, float y, int pointer, int button) {
		return super.onTouchDown(event, x, y, pointer, button);
	}

	@Override
	public void onTouchUp (InputEvent event, float x, float y, int pointer, int button) {
		super.onTouchUp(event, x, y, pointer, button);
	}
	

	
	/**
	 * Opens the requirements popup with this node as its listener and OBSTACLE_COMPLETE as its
	 * widget id, passing the quantity-scaled collectables and the analytics parameters.
	 */
	private void openCollectableRequiredPopup ( ) {
		Map<String,String> extra_params = Utility.getExtraParamMap();
		extra_params.put("node_id", getTSNode().getNodeId());
		extra_params.put("asset_type", "map");
		extra_params.put("minigame_id", "trailsweeper");
		extra_params.put("minigame_source", mapCategory);
		extra_params.put("position",getTSNode().getMapId());
		extra_params.put("field_20",Integer.toString(entryId));
		
		PopupGroup.getInstance().addPopUp(new CollectableRequiredPopUp(this, WidgetId.OBSTACLE_COMPLETE, getRequiredCollectables(), KiwiGame.getSkin(), getTSNode().getObstacle().getName(), JamPopup.JamPopupSource.FEATURE_TS, extra_params));
	}
	
	/**
	 * Parses cost as comma-separated id:quantity pairs, and a blank cost returns true with
	 * resourcesDifference untouched. A shortfall on any pair shows the jam popup and returns false
	 * at once; otherwise the negated quantity is stored. For example, cost "a:50" with 80 of a
	 * gives {a=-50} and true, while 30 of a shows the popup and returns false.
	 */
	public boolean checkResourceAvailibility() {
		String cost = getTSNode().getCost();
		if(cost.trim().length() > 0) {
			String costArray[] = cost.split(",");
			resourcesDifference = User.getNewResourceDifferenceMap();
			
			for (String entry : costArray) {
				String resourceArray[] = entry.split(":");
				DbResource.Resource resource = DbResource.findByResourceId(resourceArray[0]);
				int quantity = Integer.parseInt(resourceArray[1]);
				if(User.getResourceCount(resource) < quantity) {
					JamPopup.show(null, resource, quantity, JamPopup.JamPopupSource.FEATURE_TS, "", "");
					return false;
				}
				else{
					resourcesDifference.put(resource, 0 - quantity);
				}
			}
		}
		return true;
	}
	
	/**
	 * Sends the stored negative amounts as a deduct exchange, then applies them to the local
	 * counts. Does nothing until checkResourceAvailibility has filled resourcesDifference.
	 */
	private void deductResources() {
		if(resourcesDifference != null) {
			Map<String,String> extra_params = Utility.getExtraParamMap();
			extra_params.put("category", "");
			extra_params.put("minigame_id", getTSNode().getMapId());
			extra_params.put("minigame_source", getTSNode().getNodeId());
			extra_params.put("probability_table_id", getTSNode().getObstacle().getObstacleId());
			extra_params.put("total_rounds", Integer.toString(entryId));
			// Position is "2" for the final node, "1" for the start node and "0" otherwise.
			extra_params.put("position", getTSNode().isFinalNode() ? "2" : getTSNode().isStartNode() ? "1" : "0" );
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "deduct", extra_params, true);
			User.updateResourceCount(resourcesDifference);
		}
	}
	

	/**
	 * Collectable rewards are granted one at a time with their own parameters. Every other reward
	 * item is cast to DbResource and batched into one collect exchange plus a local count update.
	 * extra_params is reused, so it is cleared before each fill, and a null reward map grants
	 * nothing.
	 */
	private void giveNodeReward() {
		if(getTSNode().getRewardMap() != null){
			Map<String,String> extra_params = Utility.getExtraParamMap();
			Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
			for(IGameItem gameItem : getTSNode().getRewardMap().keySet()) {
				int count = getTSNode().getRewardMap().get(gameItem);
				if(gameItem.getGameItemType() == IGameItem.GameItemType.COLLECTABLE){
					extra_params.clear();
					extra_params.put("node_id", getTSNode().getNodeId());
					extra_params.put("asset_type", "map");
					extra_params.put("mode", "received");
					extra_params.put("minigame_id", "trailsweeper");
					extra_params.put("minigame_source", mapCategory);
					extra_params.put("position",getTSNode().getMapId());
					extra_params.put("field_20",Integer.toString(entryId));
					User.addCollectableCountFromMinigame((Collectable)gameItem, count, null, extra_params);
				}
				else{
					resourceMap.put(((DbResource)gameItem).getResource(), count);
				}
			}
			extra_params.clear();
			extra_params.put("category", "metagame");
			extra_params.put("mode", "received");
			extra_params.put("minigame_id", "trailsweeper");
			extra_params.put("minigame_source", getTSNode().getMapId());
			extra_params.put("probability_table_id", getTSNode().getNodeId());
			extra_params.put("position", getTSNode().getObstacle().getObstacleId());
			extra_params.put("total_rounds", "" + entryId);
            extra_params.put("item_type_7", mapCategory);
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "collect", extra_params, true);
			User.updateResourceCount(resourceMap);
		}
	}
	
	/**
	 * The callout is hidden first, while the state is still CALLOUT, so removeCallout sets
	 * CALLOUT_HIDDEN. OBSTACLE_COMPLETE then overwrites that state and redraws the campsite.
	 */
	private void onObstacleCompletePopUp () {
		removeCallout();
		deductResources();
		setTSNodeState(TSNodeState.OBSTACLE_COMPLETE, true);
	}
	
	/**
	 * Uses only the id of the first id:quantity pair in the obstacle's collectable info.
	 */
	private Collectable getCalloutCollectable(){
		String collectableInfo = getTSNode().getObstacle().getCollectableInfo();
		return Collectable.findById(collectableInfo.split(",")[0].split(":")[0]);
	}
	
	/**
	 * Each quantity is multiplied by the node's obstacle quantity, so info "x:2,y:1" with obstacle
	 * quantity 3 gives {x=6, y=3}. A repeated id keeps the last pair's value, and the result is
	 * built once and cached.
	 */
	private Map<Collectable, Integer> getRequiredCollectables(){
		if(collectableMap == null){
			collectableMap = new HashMap<Collectable, Integer>();
			String collectableInfo = getTSNode().getObstacle().getCollectableInfo();
			String[] collectables = collectableInfo.split(",");
			for(String collectable : collectables){
				String[] info = collectable.split(":");
				collectableMap.put(Collectable.findById(info[0]), getTSNode().getObstacleQuantity() * Integer.parseInt(info[1]));
			}
		}
		return collectableMap;
	}
	
	/**
	 * INITIALIZED shows smoke and the callout and logs the start event. CALLOUT opens the
	 * requirements popup, CALLOUT_HIDDEN brings the callout back, and OBSTACLE_COMPLETE only hides
	 * it. Any other state gets nothing beyond the superclass tap.
	 */
	@Override
	public void onTap ( InputEvent event, float x, float y, int count ) {
		super.onTap(event, x, y, count);
		if(getTSNodeState() == TSNodeState.INITIALIZED) {
			addParticleAnimationAndSound();
			addCallout();
			setTSNodeState(TSNodeState.CALLOUT, true);
			logNodeEvent(TrailSweeperConfig.TRAILSWEEPER_START_NODE_EVENT);
			
			// nextQuestIntro is checked before showQuestInro sets it. This makes the finish-map
			// intro wait for the next INITIALIZED tap after the first-node intro instead of
			// showing in the same tap.
			if(TrailSweeper.nextQuestIntro) {
				showQuestIntroDialog(TrailSweeperConfig.TRAILSWEEPER_CHICAGO_MAP_FINISH);
				TrailSweeper.nextQuestIntro = false;
			}
			if (TrailSweeper.showQuestInro) {	
				showQuestIntroDialog(TrailSweeperConfig.TRAILSWEEPER_FIRST_NODE_COMPLETE);
				TrailSweeper.showQuestInro = false;
				TrailSweeper.nextQuestIntro = true;
			}
		}
		else if(getTSNodeState() == TSNodeState.CALLOUT) {
			openCollectableRequiredPopup();
		}
		else if(getTSNodeState() == TSNodeState.CALLOUT_HIDDEN) {
			addCallout();
			setTSNodeState(TSNodeState.CALLOUT, true);
		}
		else if(getTSNodeState() == TSNodeState.OBSTACLE_COMPLETE) {
			removeCallout();
		}
	}
	
	/**
	 * Shows the intro for every active quest whose id matches, and nothing if none does.
	 */
	private void showQuestIntroDialog(String questId) {
		for(Quest q : Quest.activeQuests) {
			if (q.id.equals(questId)) {
				q.getQuestUI().showQuestIntroPopup();
			}
		}
	}
	
	private void showQuestOutroDialog(String questId) {
		for(Quest q : Quest.activeQuests) {
			if (q.id.equals(questId)) {
				q.getQuestUI().showQuestOutroPopup();
				q.hasGuidedTasks();
			}
		}
	}
	
	/**
	 * obstacle_type is the ObstacleType constant at the node's obstacle-type index, lowercased.
	 * The collectable fields come from strings cached on the first call, so collectable_balance
	 * keeps the counts from the first logged event.
	 */
	private void logNodeEvent(String eventName){
	
		fillCollectableInfoForBI();
		Map<String, String> extra_params = Utility.getExtraParamMap();
		extra_params.put("map_id", getTSNode().getMapId());
		extra_params.put("node_id", getTSNode().getNodeId());
		extra_params.put("entry_id", Integer.toString(entryId));
		extra_params.put("obstacle_id", getTSNode().getObstacle().getObstacleId());
		extra_params.put("minigame_id", "trailsweeper");
		extra_params.put("collectable_required",requiredCollectables);
		extra_params.put("quantity_required",requiredQuantities);
		extra_params.put("collectable_balance",userCollecableQuantities);
		extra_params.put("position", getTSNode().isFinalNode() ? "2" : getTSNode().isStartNode() ? "1" : "0" );
		extra_params.put("minigame_id", "trailsweeper");
		extra_params.put("map_category",mapCategory);
		extra_params.put("obstacle_type",(TrailSweeperNode.ObstacleType.values()[getTSNode().getObstacleType()]).toString().toLowerCase());
		EventManager.logBIEvent(eventName, User.getLevel(DbResource.Resource.XP), extra_params);
		
	}
	
	private void fillCollectableInfoForBI(){
		
		// An empty requirement map leaves the strings empty, so the loop runs again on the next
		// call.
		if (requiredCollectables.length() == 0) { //Just do it once.
			Map<Collectable, Integer> map = getRequiredCollectables();
			Set<Collectable> keys = map.keySet();
			String id = "";
			// All three strings grow in one pass, so their entries line up by position. For
			// example, {x=6,y=3} with 4 x and 0 y owned gives "x:y", "6:3" and "4:0", in the map's
			// iteration order.
			for(Collectable c : keys) {
				id = c.getId();
				requiredCollectables = requiredCollectables + id + ":";
				requiredQuantities = requiredQuantities + map.get(c) + ":";
				userCollecableQuantities = userCollecableQuantities + User.getCollectableCount(id) + ":";
			}
			
			//Take the last colon out
			if(requiredCollectables.length() > 0){
				requiredCollectables = requiredCollectables.substring(0, requiredCollectables.length() - 1);
				requiredQuantities = requiredQuantities.substring(0, requiredQuantities.length() - 1);
				userCollecableQuantities = userCollecableQuantities.substring(0, userCollecableQuantities.length() - 1);
			}
		}
	}
	
	private void playSmokeSound() {
		SoundList.EventSoundList.LARGE_BOMB.play();
	}
	
	private void onCallOutClick () {
		openCollectableRequiredPopup();
	}


	/**
	 * Clears running actions and restores full alpha before drawing, so leaving a callout state
	 * stops the pulse. INITIALIZED and UNREACHABLE have no case and keep their current texture.
	 */
	public void updateNodeAsset() {
		
		TSNodeState state = getTSNodeState();
		clearActions();
		getColor().a = 1;
		switch (state) {
			case CALLOUT:
			case CALLOUT_HIDDEN:
			{
				// Pulses forever between normal size and 1.25 times, 1.5 seconds each way. The
				// texture is the obstacle folder plus the obstacle id plus ".png", with the
				// default obstacle image as fallback.
				addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 1.5f), Actions.scaleTo(1f, 1f, 1.5f))), null);
				setAsset(TextureAsset.get(TrailSweeperConfig.ASSET_FOLDER_TRAILSWEEPER_OBSTACLE + getTSNode().getObstacle().getObstacleId() + ".png", defaultAssetPath, false));
				break;
			}

			case OBSTACLE_COMPLETE:
			{
				setAsset(UiAsset.TRAIL_SWEEPER_UNLIT_CAMPSITE.getAsset());
				// Runs on every refresh in this state, so each redraw notifies the quest task
				// again.
				QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, this.tsNode.getNodeId(), MiniGameActivityTask.MiniGameActivity.COMPLETE);
				break;
			}

			case VISITED:
			{
				if (backedAsset == null)
				{
					backedAsset = UiAsset.TRAIL_SWEEPER_LIT_CAMPSITE.getAsset();
				}
				SpriteDrawable spriteDrawable = new SpriteDrawable(TSNodeImage.fireAnimation);
				BaseAssetDrawable oldDrawable = getDrawable();
				// Plays the fire sprite over the lit campsite texture, and the node stays
				// untouchable.
				setAsset(TSNodeImage.fireAnimation, backedAsset, true , spriteDrawable, oldDrawable);
				setTouchable(Touchable.disabled);
				setVisible(true);
				break;
			}

			case OCCUPIED:
			{
				setVisible(false);
				setTouchable(Touchable.disabled);
				break;
			}
		}
	}


	/**
	 * On OBSTACLE_COMPLETE, completion, reward and logging run in that order, then the click goes
	 * to the parent popup with this node's id as suffix. OBSTACLE_CALLOUT reopens the requirements
	 * popup, and CLOSE_BUTTON is passed up unchanged.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
		case OBSTACLE_COMPLETE:		
			onObstacleCompletePopUp();
			giveNodeReward();
			logNodeEvent(TrailSweeperConfig.TRAILSWEEPER_COMPLETE_NODE_EVENT);
			if(parentPopUp != null) {
				parentPopUp.click(WidgetId.OBSTACLE_COMPLETE.setSuffix(getTSNode().getNodeId()));
			}
			break;
		case OBSTACLE_CALLOUT:
			onCallOutClick();
			break;
		case CLOSE_BUTTON:		
			if(parentPopUp != null) {
				parentPopUp.click(WidgetId.CLOSE_BUTTON);
			}
			break;
		}
		
	}


	@Override
	public void doubleClick(IWidgetId widgetId) {
		
	}


	@Override
	public void focus() {
		
	}


	@Override
	public void unfocus() {
		
	}
}
