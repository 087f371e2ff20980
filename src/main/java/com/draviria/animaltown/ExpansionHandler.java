/*
 * Decides which asset, if any, a tile expansion or an exploration of an exploration asset yields.
 * Entries are grouped by key, which is either EXPANSION_KEY or an exploration asset id. prioritize
 * adds entries to a per-key queue, makeQuestOnTop moves entries wanted by open quest tasks to the
 * front, and deprioritize uses up their quantity. afterExpansion and afterExploration advance a
 * per-key counter kept in user preferences. They yield the queue head once enough expansions have
 * passed since the last queued placement, otherwise a random EPICDEBRIS asset gated by a per-key
 * probability model. All of this state is static and is cleared by disposeOnFinish.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ExplorationTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.MaxRangeProbabilityModel;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.ServerAction;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ExpansionHandler{

	private static final String CURRENT_EXPANSION_INDEX = "expansionCount";
	private static final String LAST_ASSET_EXPANSION_INDEX = "lastAssetExpansionIndex";
	/**
	 * One model per key, created lazily from modelParams on the first afterExpansion or
	 * afterExploration for that key, incremented on every call and reset after every placement.
	 */
	private static Map<String, MaxRangeProbabilityModel> assetMaxRangeProbabilityModelMap = new HashMap<String, MaxRangeProbabilityModel>();
	/**
	 * Serves both as the map key for tile expansions and as a preference prefix, giving keys such
	 * as "expansion_expansionCount".
	 */
	public static String EXPANSION_KEY = "expansion";
	
	/**
	 * Loaded once and shared by every key's model; only the first two entries are read.
	 */
	private static int[] modelParams;
	/**
	 * Per-key queue whose head is the only entry ever considered for placement; order is insertion
	 * order unless makeQuestOnTop moves entries to the front.
	 */
	private static Map<String,LinkedList<ExpansionData>> expansionAssetPriorityQueueMap = new HashMap<String, LinkedList<ExpansionData>>();
	/**
	 * Per-key lookup from state to the same ExpansionData objects held in the queues, used by
	 * deprioritize and to reject duplicates in prioritize.
	 */
	private static Map<String, Map<AssetState,ExpansionData>> assetStateExpansionDataMapMap = new HashMap<String, Map<AssetState,ExpansionData>>();
	
	private static List<Asset> expansionAssets;
	public static List<Float> autoGenerationProbability;
	private static DistributedProbabilityModel distributedModel;
	/**
	 * Shared by expansion and exploration: true marks the current placement as a random fallback,
	 * so the last-placement index is left unchanged and the flag is cleared.
	 */
	private static boolean epicDepriDiscovered = false;
	
	private static class ExpansionData{
		private AssetState assetState;
		private int quantity;
		private int expansionIndex;
		private String targetAssetId;
		
		/**
		 * Once quantity reaches zero or below, the entry removes itself from both maps under its
		 * own targetAssetId. For example, quantity 3 after decrement(2) stays queued with 1, and a
		 * later decrement(1) removes it.
		 */
		private void decrement(int number){
			quantity -= number;
			if(quantity<=0){
				if(expansionAssetPriorityQueueMap.containsKey(targetAssetId)){					
					expansionAssetPriorityQueueMap.get(targetAssetId).remove(this);
				}
				if(assetStateExpansionDataMapMap.containsKey(targetAssetId)){
					assetStateExpansionDataMapMap.get(targetAssetId).remove(assetState);
				}
			}
		}
	}
	
	/**
	 * Creates the inner map on demand so the lookup cannot hit a missing key; a state with no
	 * entry is ignored.
	 */
	public synchronized static void deprioritize(AssetState assetState, int quantity){
		if(!assetStateExpansionDataMapMap.containsKey(EXPANSION_KEY)){			
			assetStateExpansionDataMapMap.put(EXPANSION_KEY, new HashMap<AssetState, ExpansionData>());
		}
		Map<AssetState, ExpansionData> assetStateExpansionDataMap = assetStateExpansionDataMapMap.get(EXPANSION_KEY);
		ExpansionData expansionData = assetStateExpansionDataMap.get(assetState);
		if(expansionData!=null){
			expansionData.decrement(quantity);
		}
	}
	
	/**
	 * Same as the expansion overload, but keyed by the target asset's id.
	 */
	public synchronized static void deprioritize(Asset targetAsset, AssetState assetState, int quantity){
		if(!assetStateExpansionDataMapMap.containsKey(targetAsset.id)){			
			assetStateExpansionDataMapMap.put(targetAsset.id, new HashMap<AssetState, ExpansionData>());
		}
		Map<AssetState, ExpansionData> assetStateExpansionDataMap = assetStateExpansionDataMapMap.get(targetAsset.id);
		ExpansionData expansionData = assetStateExpansionDataMap.get(assetState);
		if(expansionData!=null){
			expansionData.decrement(quantity);
		}
	}
	
	/**
	 * Scans tasks in order and, for each incomplete EXPANSION or EXPLORATION_TASK task, moves the
	 * matching entry to the head of its key's queue. With queue [A,B,C] and tasks for B then C,
	 * the queue becomes [B,A,C] and then [C,B,A], so the last matching task wins.
	 */
	public static void makeQuestOnTop(Quest quest){
		
		for ( QuestTask task : quest.getQuestTasks() )
		{
			if(task.isCompleted())
				continue;
			
			if((task.getActivityTaskType() != ActivityTaskType.EXPANSION && task.getActivityTaskType() != ActivityTaskType.EXPLORATION_TASK)){
				continue;
			}
			
			// Both task types are expected to carry an AssetState as their action.
			AssetState assetState = (AssetState) task.getActivityTask().getAction();
			
			String expansionKey = EXPANSION_KEY;
			
			if(task.getActivityTaskType() == ActivityTaskType.EXPLORATION_TASK){
				// Exploration tasks use the exploration asset id, the same key that
				// prioritize(Asset, ...) and afterExploration use.
				expansionKey = ((ExplorationTask)(task.getActivityTask())).getExplorationAssetId();
			}
			
			if(!expansionAssetPriorityQueueMap.containsKey(expansionKey)){
				continue;
			}
				
			LinkedList<ExpansionData> expansionQueue = expansionAssetPriorityQueueMap.get(expansionKey);
			// This skips only this task. When a queue is empty or already headed by this
			// task's state, later tasks are still reordered.
			if(expansionQueue.peek()==null || (expansionQueue.peek().assetState.id == assetState.id)){
				continue;
			}
			else{
				ExpansionData data = null;
				// Matches on the state's id rather than on the object, unlike the duplicate checks
				// in prioritize.
				for(ExpansionData data2 : expansionQueue){
					if(data2.assetState.id == assetState.id){
						data = data2;
						break;
					}
				}
				if(data!=null){
					// Removing before addFirst keeps a single copy of the entry in the queue.
					expansionQueue.remove(data);
					expansionQueue.addFirst(data);
				}
			}
		}
	}
	
	/**
	 * Appends a new entry at the tail. Nothing is added if this state already has an entry or
	 * quantity is not positive; the inner map is still created first.
	 */
	public synchronized static void prioritize(AssetState assetState,int quantity,int index){
		
		if(!assetStateExpansionDataMapMap.containsKey(EXPANSION_KEY)){
			assetStateExpansionDataMapMap.put(EXPANSION_KEY, new HashMap<AssetState, ExpansionData>());
		}
		
		Map<AssetState,ExpansionData> assetStateExpansionDataMap = assetStateExpansionDataMapMap.get(EXPANSION_KEY);
		
		if(assetStateExpansionDataMap.containsKey(assetState)){
			return;
		}
		
		if(quantity <= 0)
			return;
		
		if(!expansionAssetPriorityQueueMap.containsKey(EXPANSION_KEY)){
			expansionAssetPriorityQueueMap.put(EXPANSION_KEY, new LinkedList<ExpansionData>());
		}
		
		LinkedList<ExpansionData> expansionAssetPriorityQueue = expansionAssetPriorityQueueMap.get(EXPANSION_KEY);
		
		// Second duplicate check, this time by reference against the queue itself.
		for(ExpansionData data : expansionAssetPriorityQueue){
			if(data.assetState == assetState){
				return;
			}
		}
		
		ExpansionData expansionData = new ExpansionData();
		expansionData.assetState = assetState;
		expansionData.quantity = quantity;
		// Minimum number of expansions since the last queued placement before this entry may be
		// placed.
		expansionData.expansionIndex = index;
		// Lets decrement know which maps to remove the entry from.
		expansionData.targetAssetId = EXPANSION_KEY;
		
		expansionAssetPriorityQueue.add(expansionData);
		
		assetStateExpansionDataMap.put(assetState, expansionData);
	}
	
	/**
	 * Same as the expansion overload, but the entry goes into the queue keyed by the target
	 * asset's id.
	 */
	public synchronized static void prioritize(Asset targetAsset, AssetState assetState,int quantity,int index){
	
		if(!assetStateExpansionDataMapMap.containsKey(targetAsset.id)){
			assetStateExpansionDataMapMap.put(targetAsset.id, new HashMap<AssetState, ExpansionData>());
		}
		
		Map<AssetState,ExpansionData> assetStateExpansionDataMap = assetStateExpansionDataMapMap.get(targetAsset.id);
		
		if(assetStateExpansionDataMap.containsKey(assetState)){
			return;
		}
		
		if(quantity <= 0)
			return;
		
		if(!expansionAssetPriorityQueueMap.containsKey(targetAsset.id)){
			expansionAssetPriorityQueueMap.put(targetAsset.id, new LinkedList<ExpansionData>());
		}
		
		LinkedList<ExpansionData> expansionAssetPriorityQueue = expansionAssetPriorityQueueMap.get(targetAsset.id);
		
		for(ExpansionData data : expansionAssetPriorityQueue){
			if(data.assetState == assetState){
				return;
			}
		}
		
		ExpansionData expansionData = new ExpansionData();
		expansionData.assetState = assetState;
		expansionData.quantity = quantity;
		expansionData.expansionIndex = index;
		expansionData.targetAssetId = targetAsset.id;
		
		expansionAssetPriorityQueue.add(expansionData);
		
		assetStateExpansionDataMap.put(assetState, expansionData);
	}
	
	/**
	 * A missing preference is written back as 0 and then 0 is returned; a non-numeric value makes
	 * parseInt throw.
	 */
	private static int getLastAssetExpansionIndex(String key){
		String index = User.getPreference(key+"_"+LAST_ASSET_EXPANSION_INDEX);
		if(index==null){
			setLastAssetExpansionIndex(0,key);
			return 0;
		}
		return Integer.parseInt(index);
	}
	
	private static void setLastAssetExpansionIndex(int index,String key){
		User.setPreference(key+"_"+LAST_ASSET_EXPANSION_INDEX, index);
	}
	
	/**
	 * Unlike the last-placement index, a missing counter is not written back.
	 */
	public static int getCurrentExpansionIndex(String key){
		String index = User.getPreference(key+"_"+CURRENT_EXPANSION_INDEX);
		if(index==null){
			return 0;
		}
		return Integer.parseInt(index);
	}
	
	/**
	 * Reads, stores and returns the next value: a stored 4 becomes 5 and 5 is returned.
	 */
	private static int incrementCurrentExpansionIndex(String key){
		int index = getCurrentExpansionIndex(key);
		User.setPreference(key+"_"+CURRENT_EXPANSION_INDEX, index+1);
		return index +1;
	}
	
	/**
	 * Returns true only when an actor was placed on the tile. In a neighbor village it delegates
	 * and returns false without touching counters or queues.
	 */
	public synchronized static boolean afterExpansion(TileActor expansionTileActor) {
		if(KiwiGame.isNeighborVillage){
			RandomNeighbor.afterExpansion();
			return false;
		}
		// The counter advances on every call, even when nothing ends up placed.
		int index = incrementCurrentExpansionIndex(EXPANSION_KEY);
		if(modelParams == null){
			modelParams = AssetHelper.getExpansionActorModelParams();
		}
		
		if(assetMaxRangeProbabilityModelMap.get(EXPANSION_KEY)==null){				
			MaxRangeProbabilityModel maxRangeProbabilityModel = new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
			assetMaxRangeProbabilityModelMap.put(EXPANSION_KEY, maxRangeProbabilityModel);
		}
		MaxRangeProbabilityModel maxRangeProbabilityModel = assetMaxRangeProbabilityModelMap.get(EXPANSION_KEY);
		maxRangeProbabilityModel.increment();
		// Expansions since the last queued placement: with current 7 and last 4 this gives 3, so a
		// head entry with expansionIndex 3 or less qualifies.
		int indexDiff = getCurrentExpansionIndex(EXPANSION_KEY) - getLastAssetExpansionIndex(EXPANSION_KEY);
		
		PlaceableActor placeableActor = null;
		
		// If the head is not yet eligible, later entries are not tried; the random fallback is
		// tried instead.
		if(expansionAssetPriorityQueueMap.containsKey(EXPANSION_KEY)&&!expansionAssetPriorityQueueMap.get(EXPANSION_KEY).isEmpty()){
			Queue<ExpansionData> expansionAssetPriorityQueue = expansionAssetPriorityQueueMap.get(EXPANSION_KEY);
			ExpansionData data = expansionAssetPriorityQueue.peek();
			if(indexDiff >= data.expansionIndex){
				// The entry's quantity is not reduced here, so it stays queued until deprioritize
				// consumes it.
				placeableActor = (PlaceableActor) data.assetState.place(expansionTileActor);
			}
		}
		// The random fallback runs only when the queue placed nothing and the probability model
		// allows it.
		if(placeableActor==null&&maxRangeProbabilityModel.canExecute()){
			Asset asset = getNextExpansionAsset();
			if(asset != null){
				placeableActor = (PlaceableActor) asset.place(expansionTileActor,null);
				epicDepriDiscovered = true;
			}
		}
		if(placeableActor!=null){
			
			Map<String, String> params = new HashMap<String, String>();
			// The same indexDiff is sent to the server alongside the added actor.
			params.put("expansionindex", ""+indexDiff);
			params.put("source", "expansion");
			ServerApi.takeAction(ServerAction.ADD, placeableActor, null, true, params);
			placeableActor.userAsset.setStateStartTime(Utility.getMainGame().getCurrentEpochTimeOnServer());
			// The regenerate limit is copied only when the asset defines a positive one.
			if(placeableActor.userAsset.getAsset().maxRegenerateCount>0){
				placeableActor.userAsset.setMaxRegenerateCount(placeableActor.userAsset.getAsset().maxRegenerateCount);
			}
			placeableActor.initializeStateTransitions();
		
			// Reports the placed asset and state so that EXPANSION quest tasks can progress.
			QuestTask.notifyAction(ActivityTaskType.EXPANSION, placeableActor.userAsset.getAsset(),placeableActor.userAsset.getState());
			
			// Only queued placements move the last-placement index. With last 4 and a fallback at
			// 7, last stays 4, so queued entries keep getting closer to eligibility.
			if(!epicDepriDiscovered){
				setLastAssetExpansionIndex(index,EXPANSION_KEY);
			}else{
				epicDepriDiscovered = false;
			}
			
			maxRangeProbabilityModel.reset();
			
			return true;
		}
		
		return false;
	}

	/**
	 * Same counter, queue and fallback flow keyed by the exploration asset's id. It creates a
	 * UserAsset at 0,0 instead of placing an actor on a tile, and returns it or null. It has no
	 * neighbor-village check.
	 */
	public synchronized static UserAsset afterExploration(Asset explorationAsset) {
		int index = incrementCurrentExpansionIndex(explorationAsset.id);
		if(modelParams == null){
			modelParams = AssetHelper.getExpansionActorModelParams();
		}
		
		if(assetMaxRangeProbabilityModelMap.get(explorationAsset.id)==null){				
			MaxRangeProbabilityModel maxRangeProbabilityModel = new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
			assetMaxRangeProbabilityModelMap.put(explorationAsset.id, maxRangeProbabilityModel);
		}
		MaxRangeProbabilityModel maxRangeProbabilityModel = assetMaxRangeProbabilityModelMap.get(explorationAsset.id);
		maxRangeProbabilityModel.increment();
		int indexDiff = getCurrentExpansionIndex(explorationAsset.id) - getLastAssetExpansionIndex(explorationAsset.id);
		
		UserAsset userAsset = null;

		if(expansionAssetPriorityQueueMap.containsKey(explorationAsset.id)&&!expansionAssetPriorityQueueMap.get(explorationAsset.id).isEmpty()){
			Queue<ExpansionData> expansionAssetPriorityQueue = expansionAssetPriorityQueueMap.get(explorationAsset.id);
			ExpansionData data = expansionAssetPriorityQueue.peek();
			if(indexDiff >= data.expansionIndex){
				userAsset = new UserAsset(data.assetState, 0, 0);
			}
		}
		if(userAsset==null&&maxRangeProbabilityModel.canExecute()){
			Asset asset = getNextExpansionAsset();
			if(asset != null){
				userAsset = new UserAsset(asset.getFirstState(), 0, 0);
				epicDepriDiscovered = true;
			}
		}
		if(userAsset!=null){
			Map<String, String> logProperties = new HashMap<String, String>();
			logProperties.put("expansionindex", ""+indexDiff);
			logProperties.put("source", explorationAsset.id);
			ServerApi.takeAction(ServerAction.ADD, userAsset, null, true, logProperties);
			// Marks the asset as explored and saves its properties after the ADD action has been
			// sent.
			userAsset.setIntProperty(Config.USER_ASSET_PROPERTY_IS_EXPLORED_ASSET , 1);
			ServerApi.saveUserAssetProperties(userAsset);
			
			QuestTask.notifyAction(ActivityTaskType.EXPLORATION_TASK, userAsset.getAsset(),userAsset.getState());
			
			if(!epicDepriDiscovered){
				setLastAssetExpansionIndex(index,explorationAsset.id);
			}else{
				epicDepriDiscovered = false;
			}
			
			maxRangeProbabilityModel.reset();
			return userAsset;
		}
		return null;
	}

	/**
	 * Builds the list lazily from EPICDEBRIS assets supported at the current location, together
	 * with a model of their generation probabilities. The list is rebuilt whenever it is empty,
	 * for example after disposeOnFinish.
	 */
	private static Asset getNextExpansionAsset() {
		if(expansionAssets == null||expansionAssets.isEmpty()){
			expansionAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.EPICDEBRIS));
			List<Asset> assetLevelMap = new ArrayList<Asset>();
			for(Asset asset : expansionAssets){
				if(!Config.CURRENT_LOCATION.isSupported(asset)){
					assetLevelMap.add(asset);
				}
			}
			
			// Unsupported assets are collected first and removed after the loop, so the list is
			// not changed while it is being iterated.
			expansionAssets.removeAll(assetLevelMap);
		
			autoGenerationProbability = AssetHelper.getAssetGenerationProbability(expansionAssets);
			// Probabilities are aligned by position with expansionAssets, so the index the model
			// returns selects from that list.
			distributedModel = new DistributedProbabilityModel(autoGenerationProbability,true);
		}
		int index = distributedModel.getNextIndex();
		// Returns null when no asset is supported; an index of -1 falls back to the first asset.
		return expansionAssets.size()>0?(index!=-1?expansionAssets.get(index):expansionAssets.get(0)):null;
	}
	
	/**
	 * Clears in-memory state only: counters and last-placement indices in user preferences
	 * persist, and cleared fields are rebuilt lazily on next use.
	 */
	public static void disposeOnFinish(){
		expansionAssetPriorityQueueMap.clear();
		assetStateExpansionDataMapMap.clear();
		
		if(expansionAssets != null){
			expansionAssets.clear();
		}
		
		if(autoGenerationProbability != null){
			autoGenerationProbability.clear();
		}
		
		assetMaxRangeProbabilityModelMap.clear();
		
		modelParams = null;
		distributedModel = null;
	}
	
	public static void disposeOnVisitingLocation(){
		disposeOnFinish();
	}
}
