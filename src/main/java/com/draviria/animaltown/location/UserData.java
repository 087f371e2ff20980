/*
 * Snapshots live game state from static registries into the array and map fields inherited from
 * UserDataWrapper, so the whole state can be handled as one object. That state covers placed and
 * inventory assets, levels, quests and their tasks, resources, collectables, animal helpers,
 * expansions, the next asset id and server time. onInitialization copies the account-level fields
 * from another wrapper. onLocationSwitch runs every update step in turn, while onVisitingNeighbor
 * refreshes only the expansion maps. Each update rebuilds its field from scratch rather than
 * merging, so a field reflects the registries as they were when its update last ran.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.MovingTrainActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserResource;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserData extends UserDataWrapper {
	/**
	 * Copies of the expansion maps keyed by Y and X position; updateUserExpansions replaces both
	 * whenever it runs.
	 */
	public Map<Short,List<UserExpansion>> userExpansionYPositionMap;
	public Map<Short,List<UserExpansion>> userExpansionXPositionMap;
	public List<HelperActor> helperActors = new ArrayList<HelperActor> ();
	/**
	 * Assets and animal helpers from other locations; updateUserAssets and updateUserAnimalHelpers
	 * append these to the current location's own entries.
	 */
	public List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();
	public List<UserAnimalHelper> otherLocationUserAnimalHelpers =new ArrayList<UserAnimalHelper>();
	public List<UserChallenge> userChallenges = new ArrayList<UserChallenge>();

	
	/**
	 * Copies only the version, shard, detail and daily-bonus fields; the per-location arrays are
	 * filled by the update methods.
	 */
	public void onInitialization(UserDataWrapper userDataWrapper){
		version = userDataWrapper.version;
		userShard = userDataWrapper.userShard;
		userDetail = userDataWrapper.userDetail;
		userDailyBonus = userDataWrapper.userDailyBonus;
	}
	
	public void onVisitingNeighbor() {
		updateUserExpansions();
	}
	
	/**
	 * Refreshes every snapshot field; updateUserQuests also fills userQuestTasks, so there is no
	 * separate step for quest tasks here.
	 */
	public void onLocationSwitch(){
		updateUserAssets();
		updateUserLevels();
		updateUserQuests();
		updateUserResources();
		updateUserCollectables();
		updateUserAnimalHelpers();
		updateMaxUserAssetIdOnServer();
		updateServerEpochTimeAtSessionStart();
		updateUserExpansions();
	}
	
	/**
	 * Flattens every per-state list of placed assets, then appends other-location assets and
	 * inventory assets; inventory is added only when its query returns a list. The array order
	 * follows that sequence.
	 */
	public void updateUserAssets(){
		Collection<List<UserAsset>> t = UserAsset.getAssetStateMap().values();
		List<UserAsset> allUserAssets = new ArrayList<UserAsset>();
		for(List<UserAsset> c : t){
			allUserAssets.addAll(c);
		}
		allUserAssets.addAll(otherLocationUserAssets);
		List<UserAsset> userAssetsInInventory = UserAsset.getAllUserAssetInInventory();
		if(userAssetsInInventory!=null)
			allUserAssets.addAll(userAssetsInInventory);
		// toArray fills the presized array in place when it is large enough, so the second
		// assignment keeps the same array.
		userAssets = new UserAsset[allUserAssets.size()];
		userAssets = allUserAssets.toArray(userAssets);
	}

	public void updateUserLevels() {
		// Stored as the happiness level, a comma, then the XP level: levels 3 and 7 give "3,7".
		userLevels = User.getLevel(DbResource.Resource.HAPPINESS)+","+User.getLevel(DbResource.Resource.XP);
		
	}

	/**
	 * Gathers active, conditionally active and initialized quests in that order, and userQuests[i]
	 * mirrors quests.get(i). The same list is passed on, so the task array follows the same quest
	 * order.
	 */
	public void updateUserQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		quests.addAll(Quest.activeQuests);
		quests.addAll(Quest.conditionalActiveQuests);
		quests.addAll(Quest.getInitializedQuestMap().values());
		userQuests = new UserQuest[quests.size()];
		for (int i=0;i<quests.size();i++) {
			Quest q = quests.get(i);
			UserQuest uq = new UserQuest(q.id, q.getNumDependsOnQuestCompleted(),q.getStatus().getName(), q.actualExpiryTime,q.getSubstatus(),q.lastTime);
			userQuests[i]=uq;
		}
		updateUserQuestTasks(quests);	
	}
	
	/**
	 * Flattens each quest's tasks into one array holding only each task's id and current quantity;
	 * a quest with no tasks adds nothing.
	 */
	public void updateUserQuestTasks(List<Quest> quests){
		List<UserQuestTask> allUserQuestTasks = new ArrayList<UserQuestTask>();
		for(Quest quest : quests) {
			for(QuestTask qt : quest.getQuestTasks()) {
				UserQuestTask ut = new UserQuestTask(qt.getId(),qt.currentQuantity);
				allUserQuestTasks.add(ut);
			}
		}
		userQuestTasks = new UserQuestTask[allUserQuestTasks.size()];
		userQuestTasks = allUserQuestTasks.toArray(userQuestTasks);
	}
	
	/**
	 * Array order follows the resource map's iteration order; the counter i keeps the array index
	 * in step with the entry loop.
	 */
	public void updateUserResources() {
		Set<Map.Entry<DbResource.Resource, Integer>> resourceMap = User.getResources().entrySet();
		userResources = new UserResource[resourceMap.size()];
		int i = 0;
		for(Map.Entry<DbResource.Resource, Integer> entry : resourceMap) {
			UserResource resource = new UserResource(entry.getKey(), entry.getValue());
			userResources[i] = resource;
			i++;
		}
	}
	
	/**
	 * Same conversion as for resources, but keyed by a String.
	 */
	public void updateUserCollectables(){
		Set<Map.Entry<String, Integer>> collectables = User.getCollectables().entrySet();
		userCollectables = new UserCollectable[collectables.size()];
		int i=0;
		for(Map.Entry<String,Integer> entry : collectables) {
			UserCollectable collectable = new UserCollectable(entry.getKey(),entry.getValue());
			userCollectables[i]= collectable;
			i++;
		}
		
	}
	
	/**
	 * Rebuilds helperActors alongside the data array: each helper actor contributes its
	 * UserAnimalHelper and has toFront called on it.
	 */
	public void  updateUserAnimalHelpers(){
		List<HelperActor> helperActorlist = Helper.getAllHelpers();
		List<UserAnimalHelper> aHelpers = new ArrayList<UserAnimalHelper>();
		// Cleared first so repeated calls do not pile up duplicate actors.
		helperActors.clear();
		for(HelperActor actor : helperActorlist){
			aHelpers.add(actor.getUserAnimalHelper());
			actor.toFront();
			helperActors.add(actor);
		}
		// The train is included only when it exists and carries a UserAnimalHelper.
		if(MovingTrainActor.trainActor != null && MovingTrainActor.trainActor.getUserAnimalHelper() != null){
			aHelpers.add(MovingTrainActor.trainActor.getUserAnimalHelper());
			MovingTrainActor.trainActor.toFront();
			helperActors.add(MovingTrainActor.trainActor);
		}
		// Other-location helpers enter the data array but have no actor, so helperActors is
		// shorter than userAnimalHelpers whenever that list is non-empty.
		aHelpers.addAll(otherLocationUserAnimalHelpers);
		userAnimalHelpers = new UserAnimalHelper[aHelpers.size()];
		userAnimalHelpers = aHelpers.toArray(userAnimalHelpers);
	}
	
	public void updateUserExpansions(){
		// The HashMap copy constructor gives new maps over the same List values. Later changes to
		// the registry maps themselves do not show here, but edits inside a shared list do.
		userExpansionYPositionMap = new HashMap<Short,List<UserExpansion>> (UserExpansion.userExpansionYPositionMap);
		userExpansionXPositionMap = new HashMap<Short,List<UserExpansion>> (UserExpansion.userExpansionXPositionMap);
	}
	
	public void updateMaxUserAssetIdOnServer(){
		maxUserAssetIdOnServer = User.getNextUserAssetIdForSaving();
	}
	
	public void updateServerEpochTimeAtSessionStart(){
		serverEpochTimeAtSessionStart = Utility.getMainGame().getCurrentEpochTimeOnServer();
	}
	
	/**
	 * Walks the same three quest sources as updateUserQuests. For each task of the sink activity
	 * type, it creates the task's activity task on first use and activates it with the task's
	 * required quantity.
	 */
	public void activateSinkActorWithQuestData() {
		List<Quest> quests = new ArrayList<Quest>();
		quests.addAll(Quest.activeQuests);
		quests.addAll(Quest.conditionalActiveQuests);
		quests.addAll(Quest.getInitializedQuestMap().values());
		for (Quest q : quests) {
			for(QuestTask qt : q.getQuestTasks()){
				if(qt.getActivityTaskType().equals(ActivityTaskType.SINK_ACTIVITY)){
					// An activity task is built only once per quest task. When the type yields
					// none, the failure is logged with the task id and activation is skipped
					// below.
					if(qt.activityTask==null)
					{
						IActivityTask activityTask=qt.getActivityTaskType().getActivityTask(qt.taskActivity);
						if(activityTask!=null)
							qt.activityTask=activityTask;
						else
							AndroidCustomLogger.getInstance().handleException(new Exception(
								"activityTask null for QuestTask id :"+qt.getId())
								,LogEventType.ACTIVITY_TASK_NULL);
					}
					// The cast assumes any activity task of the sink type is a SinkActivityTask.
					if(qt.activityTask!=null)
						((SinkActivityTask)qt.activityTask).activateWithQuestData(qt.getActivityTaskType(), qt.requiredQuantity,qt);
				}
			}
		}
	}
}
