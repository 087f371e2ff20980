/*
 * Turns a placed asset into a resource sink: the player pays a resource cost, a helper walks over,
 * the asset steps through its states, and rewards drop at a chosen state. Sink parameters (start
 * state, cost string, reward string, reward state) are kept per quest task in sinkParamsExtraMap,
 * with the null key holding the default set built by initializeSinkParams. Every lookup uses the
 * head of questTaskList, or the null key when the queue is empty. populateCostMaps turns the
 * active cost string into resourceCostMap, which the start, helper-arrival and cancel paths turn
 * into charges or refunds. After a quest-driven reward, the finished task's entries are dropped
 * and costs are rebuilt for the next task.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SinkActor extends AnimationActor {
	/**
	 * Preference key counting how often the last state was reached since the last quest-driven
	 * reward.
	 */
	private static final String SINK_EXPANSION_INDEX 	= "sinkExpansionCount";
	/**
	 * Outer key is the parameter kind and inner key the quest task; the null inner key holds the
	 * default set from initializeSinkParams.
	 */
	protected Map<SinkParamsWithQuestTask, Map<QuestTask,String>> sinkParamsExtraMap = new HashMap<SinkParamsWithQuestTask, Map<QuestTask,String>>()  ;	
	/**
	 * Derived from the active cost string; getResourceCostMap negates it to charge and keeps it
	 * positive to refund.
	 */
	protected Map<Resource, Integer> resourceCostMap = new HashMap<Resource, Integer>();
	protected Map<String, Integer> collectableCostMap = new HashMap<String, Integer>();
	/**
	 * Only index 0 is ever read, and it is removed once its reward has been thrown.
	 */
	protected List<QuestTask> questTaskList = null;
	/**
	 * Set from the part after "@" in a cost value, e.g. "1@1" sets it to 1.
	 */
	int costCnt;
	protected static int getSinkExpansionIndex(){
		String preference = User.getPreference(SINK_EXPANSION_INDEX);
		if(preference == null){
			// A missing preference is stored as 0 so later reads find a value.
			setSinkExpansionIndex(0 );	
			return 0;
		}		
		else{
			return Integer.parseInt(preference);
		}
	}
	
	protected static void setSinkExpansionIndex(int expansionIndex){
		User.setPreference(SINK_EXPANSION_INDEX, expansionIndex);
	}
	
	public SinkActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	
	}
	
	@Override
	public void afterPlace(UserAsset userAsset) {
		super.afterPlace(userAsset);
		// Rebuilt on every placement because the cost maps depend on this asset's costs.
		initializeSinkParams();
	}
	
	/**
	 * Builds the default parameter set: the start state is this asset's state for the configured
	 * default sink activity, and the cost string comes from the asset's costs.
	 */
	public void initializeSinkParams() {
		clearPvt();
		String activityId 		= Config.DEFAULT_SINK_ACTIVITY;
		Activity act 			= AssetHelper.getActivity(activityId);
		String sinkState 		= AssetHelper.getAssetState(userAsset.getAsset().id, act.id).state; 
		String sinkCost="";
		List<AssetCost> sinkCostList = userAsset.getAsset().getCosts();
		if(sinkCostList != null) {
			for(AssetCost sinkCostI :sinkCostList){
				// Each cost is prepended, so costs [axe 1, coin 5] give "coin:5|axe:1|" (names as
				// getAbsoluteName returns them).
				sinkCost = sinkCostI.getResource().getAbsoluteName() + ":" + sinkCostI.quantity + "|" + sinkCost;
			}
		}
		// An asset without costs falls back to one axe; a hot balloon always gets the "@1" count
		// form.
		if(sinkCost.equals(""))
			sinkCost = "axe:1";
		if(this instanceof HotBalloonActor )
			sinkCost = "axe:1@1";
		String rewardString = "";
		String rewardState 	= "";
		// Empty reward string and reward state with a null task make up the default entry.
		populateSinkParams(sinkState, sinkCost, rewardString, rewardState, null);
	}
	
	
	/**
	 * Stores one parameter set under questTask, creating each of the four inner maps on first use,
	 * queues a non-null task and rebuilds costs. Calling again with the same task overwrites its
	 * four values but queues it a second time.
	 */
	public void populateSinkParams(String sinkState, String sinkCost, String rewardString, String rewardState, QuestTask questTask) {
		clearOtherThanSinkParam();
		Map<QuestTask, String> sinkCostMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
		Map<QuestTask, String> sinkRewardMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
		Map<QuestTask, String> rewardStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
		Map<QuestTask, String> sinkStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
		if(sinkCostMap == null){
			sinkCostMap = new HashMap<QuestTask, String>();
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_COST, sinkCostMap);
		}
		if(sinkRewardMap == null){
			sinkRewardMap = new HashMap<QuestTask, String>();
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_REWARDS, sinkRewardMap);
		}
		if(rewardStateMap == null){
			rewardStateMap = new HashMap<QuestTask, String>() ;
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.REWARD_STATE, rewardStateMap);
		}
		if(sinkStateMap == null){
			sinkStateMap = new HashMap<QuestTask, String>() ;
			sinkParamsExtraMap.put(SinkParamsWithQuestTask.SINK_STATE, sinkStateMap);
		}
		// HashMap accepts a null key, which is how the default set is stored.
		sinkCostMap.put(questTask, sinkCost);
		sinkRewardMap.put(questTask, rewardString);
		rewardStateMap.put(questTask, rewardState);
		sinkStateMap.put(questTask, sinkState);
		if(questTaskList == null){
			questTaskList = new ArrayList<QuestTask>();
		}
		if(questTask != null){
			questTaskList.add(questTask);
		}
		// Costs come from the queue head, which is not necessarily the task just added.
		populateCostMaps();
	}

	/**
	 * Adds to resourceCostMap without clearing it, so callers clear it first, as
	 * populateSinkParams and afterStateTransition do.
	 */
	protected void populateCostMaps() {
		Map<QuestTask, String> costMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST);
		Map<String,String> sinkCost = Utility.decodeString(costMap.get(questTaskList != null && questTaskList.size() > 0 ? questTaskList.get(0):null));
		Iterator<String> iter = sinkCost.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			// Keys containing the collectable suffix are skipped here.
			if(!key.contains(Config.COLLECTABLE_SUFFIX)){
				String costTemp = sinkCost.get(key);
				String tmpQuantityStr = sinkCost.get(key);			
				// A value may carry "@count": "1@1" splits into quantity "1" and costCnt 1. An "@"
				// at position 0 is not split, so parseInt receives the whole value and throws.
				int index = costTemp.indexOf("@");
				if(index > 0){
					tmpQuantityStr = costTemp.substring(0,index);
					costCnt = Integer.parseInt(costTemp.substring(index+1,costTemp.length()));
				}
				// Zero or negative quantities are left out, so they are neither charged nor
				// refunded.
				if(Integer.parseInt(tmpQuantityStr) > 0){
					resourceCostMap.put(DbResource.findByResourceId(key),Integer.parseInt(tmpQuantityStr));
				}
			}
		}
	}
	
	/**
	 * Besides the inherited checks, a free helper near the base tile is required. Without one, the
	 * busy popup is shown for the player's own start (userInvokeded); a start of the game's own
	 * (the idle balloon's, every frame) just waits.
	 */
	@Override
	public boolean checkPreConditionsOnly(boolean userInvokeded) {
		
		if(!super.checkPreConditionsOnly(userInvokeded))
			return false; 
		
		HelperActor helper 		= Helper.getNearestFreeHelper(getBasePrimaryTile());
		if(helper == null)	{
			if(userInvokeded)
				PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
			return false;
		}
		return true;
	}
	
	@Override
	public boolean checkPreConditionsAndStartStateTransition(boolean userInvokeded) {
		
		if(!checkPreConditionsOnly(userInvokeded)){
			return false;
		}
		// Active quest task, or null for the default set.
		QuestTask questTask = questTaskList != null && questTaskList.size() > 0 ?questTaskList.get(0):null;	
		
		Map<QuestTask, String> stateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
		HelperActor assignedHelper 	= Helper.getAssignedHelper(this);
		// A player start with no helper assigned, while the asset is in the active start state,
		// pays through a popup instead of starting here, so false is returned. The hot balloon is
		// charged directly once it has enough resources; other sinks open the explore popup with
		// their cost map.
		if((assignedHelper == null) && (userInvokeded) && (userAsset.getState().state.equals(stateMap.get(questTask)))){
			if(this instanceof HotBalloonActor) {
				if(checkAndShowJamPopUp()) {
					deductCostsAndStartStateTransition();
					activityStatus.setVisible(true);
				}
			} else {
				ExploreSinkerPopUp.get(this, resourceCostMap);
			}
			return false;
		}
		// From the last state the transition starts with no cost.
		if(userAsset.getState().name.equals(AssetState.LAST_STATE_NAME)){
				startStateTransition(null);
				return true;
		}
		return super.checkPreConditionsAndStartStateTransition(userInvokeded);
	}


	/**
	 * Re-runs the start check as a non-player call so the payment branch is skipped, then
	 * subtracts the cost, e.g. {axe:1} is applied as {axe:-1}.
	 */
	public void deductCostsAndStartStateTransition(){
		for(String key: collectableCostMap.keySet()) {
		}
		checkPreConditionsAndStartStateTransition(false);
		User.updateResourceCount(getResourceCostMap(-1));

	}
	
	@Override
	public void helperReached(HelperActor helper, Map<Resource, Integer> resourceDifferences) {
		QuestTask questTask = questTaskList != null && questTaskList.size() > 0 ?questTaskList.get(0):null;	
		Map<QuestTask, String> stateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
		// The cost is charged on helper arrival only while the asset is still in the active start
		// state; other states pass null.
		super.helperReached(helper, userAsset.getState().state.equals(stateMap.get(questTask)) ? getResourceCostMap(-1) : null);
	}
	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<Resource, Integer> resourceDifferences, int numCycles) {
		
		// Fresh map that the parent receives unchanged when no reward is thrown.
		Map<Resource, Integer> localDifferenceMap = User.getNewResourceDifferenceMap();
		QuestTask qTask = questTaskList != null && questTaskList.size() > 0 ?questTaskList.get(0):null;	
		Map<QuestTask, String> rewardStateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE);
		// Each time the last state is reached, the stored counter grows by one; a quest-driven
		// reward below resets it to 0.
		if(userAsset.getState().isLastState()){
			int cnt = getSinkExpansionIndex();
			setSinkExpansionIndex(++cnt);
		}
		if (shouldThrowRewards() && (userAsset.getState().state.equals(rewardStateMap.get(qTask)))){
			localDifferenceMap = throwQuestDrivenItems();
			qTask = questTaskList != null && questTaskList.size() > 0 ?questTaskList.get(0):null;	
			// The null-key default set is never removed, so it applies again once the queue is
			// empty.
			if(qTask != null){
				QuestTask.notifyAction(ActivityTaskType.SINK_ACTIVITY, userAsset.getAsset(),	userAsset.getState().getActivity(), qTask);
				sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_COST).remove(qTask);
				sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS).remove(qTask);
				sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE).remove(qTask);
				sinkParamsExtraMap.get(SinkParamsWithQuestTask.REWARD_STATE).remove(qTask);
				questTaskList.remove(0);
				clearOtherThanSinkParam();
				// resourceCostMap was cleared just before, so it now reflects the next queued task
				// or the default set.
				populateCostMaps();
				setSinkExpansionIndex(0);
			}
		}
		super.afterStateTransition(prevState, currentState, localDifferenceMap, numCycles);
	}

	/**
	 * Kinds of per-task parameter, used as the outer keys of sinkParamsExtraMap.
	 */
	protected enum SinkParamsWithQuestTask{
		SINK_STATE,
		REWARD_STATE,
		SINK_COST,
		SINK_REWARDS;
	}
	
	/**
	 * Hook that gates reward throwing in afterStateTransition; true here.
	 */
	boolean shouldThrowRewards(){
		return true;
	}
	
	/**
	 * Decodes the active reward string, resolves each key to a game item and parses its quantity.
	 * Resources go into the returned difference map, and happiness is also added to the asset's
	 * own count. Each item for which getDoober returns a doober is collected and popped out with
	 * the rest.
	 */
	protected Map<Resource, Integer> throwQuestDrivenItems() {
		Map<Resource, Integer> localDifferenceMap = User.getNewResourceDifferenceMap();
		Map<QuestTask, String> sinkRewardsMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_REWARDS);
		Map<String,String> rewardCostMap = Utility.decodeString(sinkRewardsMap.get(questTaskList != null && questTaskList.size() > 0 ?questTaskList.get(0): null));
		Set<Doober> doobers = new HashSet<Doober>();
		for(String key : rewardCostMap.keySet()) {
			IGameItem iGameItem = AssetHelper.getIGameItem(key);
			int quantity = Integer.parseInt(rewardCostMap.get(key));
			if(iGameItem.getGameItemType().equals(GameItemType.RESOURCE)) {
				Resource resourceType = ((DbResource) iGameItem).getResource();
				if(resourceType.equals(DbResource.Resource.HAPPINESS)){
					userAsset.addHappinessCount(quantity);
				}
				localDifferenceMap.put(((DbResource)iGameItem).getResource(), quantity);
			}
			
			Doober doober = Doober.getDoober(iGameItem, quantity);
			if(doober != null)
				doobers.add(doober);
		}
		popOutDoobers(doobers);
		return localDifferenceMap;
	}
	
	@Override
	public void cancelStateTransition(Map<Resource, Integer> resourceDifferences) {
		Map<QuestTask, String> stateMap = sinkParamsExtraMap.get(SinkParamsWithQuestTask.SINK_STATE);
		QuestTask questTask = questTaskList != null && questTaskList.size() > 0 ?questTaskList.get(0):null;	
		// Refunds only while in the active start state, mirroring the charge in helperReached.
		super.cancelStateTransition(userAsset.getState().state.equals(stateMap.get(questTask)) ? getResourceCostMap(1) : null); // Refund cost on cancel
		resetStateAnimations(userAsset.getState());
	}
	
	/**
	 * Scales each cost by factor: -1 to charge, 1 to refund; {axe:1} with factor -1 gives
	 * {axe:-1}.
	 */
	protected Map<DbResource.Resource, Integer> getResourceCostMap(int factor) {
		Map<Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
		for(Resource resourceKey : resourceCostMap.keySet()) {
			resourceDiff.put(resourceKey, factor * resourceCostMap.get(resourceKey));
		}
		return resourceDiff;
	}
	
	private void clearPvt() {
		resourceCostMap.clear();
		collectableCostMap.clear();
	}
	
		
	private void clearOtherThanSinkParam() {
		resourceCostMap.clear();
		collectableCostMap.clear();
	}
	
	/**
	 * Stops at the first resource the user is short of, shows the jam popup for it and returns
	 * false; an empty cost map returns true.
	 */
	public boolean checkAndShowJamPopUp(){
		for(Resource type:resourceCostMap.keySet()){
			if(User.getResourceCount(type) < resourceCostMap.get(type)){
				JamPopup.show(userAsset.getAsset(), type, resourceCostMap.get(type), JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
				return false;
			}
		}
		return true;
	}
}
