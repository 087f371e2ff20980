/*
 * Holds, per session, the scene groups, map bounds, actor lists, asset indexes and quest snapshots
 * so that other code can read them through one lazily created instance. getInstance builds the
 * object on first use, and disposeOnFinish drops it, so the next call starts from empty fields.
 * Most setters store the given reference. The expansion, category, state and helper setters first
 * copy the outer map or list, but the elements and inner lists are still shared with the caller.
 * updateUserQuests rebuilds the quest and task arrays from the current quest collections.
 */
package com.draviria.animaltown.data;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.actors.CloudGroup;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SeagullGroup;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.PanListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class is used to cache frequently accessed and changing data during a user session
 */
public class UserGameData {
    
    /**
     * The single shared instance; it is null before the first getInstance and after
     * disposeOnFinish.
     */
    private static UserGameData userGameData;
    
    private List<BaseTile> baseTiles;
    private List<PlaceableActor> placeableActorList;
    private TileGroup baseTileGroup;

    private ObjectGroup objectGroup;
    private CloudGroup cloudGroup;
    private SeagullGroup seagullGroup;
    private Group fishGroup;
    private Group activeModeGroup;

    /**
     * Map bounds, stored and returned unchanged; they are zero until their setters are called.
     */
    private int mapStartX, mapStartY, mapEndX, mapEndY;

    /**
     * Expansions grouped by a short position key; the field is null until
     * setUserExpansionYPositionMap copies the map from UserExpansion.
     */
    public Map<Short, List<UserExpansion>> userExpansionYPositionMap;
    public Map<Short, List<UserExpansion>> userExpansionXPositionMap;
    private List<PanListener> panListeners;


    /**
     * Public as well as exposed through getHouseCount and setHouseCount, so it can be changed both
     * ways.
     */
    public int houseCount=0;

    /**
     * Maps each helper to the placeable actor it is assigned to; the field is null until
     * setAssignedHelpers is called.
     */
    private HashMap<HelperActor, PlaceableActor> assignedHelpers = null;
    private List<HelperActor> allHelpers = null;

    private Map<AssetCategory, List<UserAsset>> categoryAssetMap = null;
    private Map<AssetState, List<UserAsset>> assetStateMap = null;
    private List<RelativeActor> relativeActorList = null;
    /**
     * Border actors grouped by an integer x position; the map is stored by reference and not
     * copied.
     */
    Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap = null;

    private int staticBackgroundStartIsoX = 0;
    private int staticBackgroundEndIsoX = 0;
    /**
     * Quest snapshot built by updateUserQuests; its order follows the order in which the quest
     * sources are added there.
     */
    public UserQuest[] userQuests;
    /**
     * Task snapshot built by updateUserQuestTasks, in the same quest order as userQuests.
     */
    public UserQuestTask[] userQuestTasks;

    /**
     * Lazily creates the instance on first call, then returns that same instance until
     * disposeOnFinish clears it.
     */
    public static UserGameData getInstance(){
        if(userGameData == null)
            userGameData = new UserGameData();

        return userGameData;
    }

    public int getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(int houseCount) {
        this.houseCount = houseCount;
    }

    public void setUserExpansionYPositionMap() {
        // Shallow copy: later changes to UserExpansion's map do not show here, but the lists
        // inside it are the same objects.
        this.userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionYPositionMap);
    }

    public Map<Short, List<UserExpansion>> getUserExpansionYPositionMap() {
        return userExpansionYPositionMap;
    }

    public void setUserExpansionXPositionMap() {
        this.userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionXPositionMap);
    }

    public Map<Short, List<UserExpansion>> getUserExpansionXPositionMap() {
        return userExpansionXPositionMap;
    }


    public List<BaseTile> getBaseTiles() {
        return baseTiles;
    }

    public void setBaseTiles(List<BaseTile> baseTiles) {
        this.baseTiles = baseTiles;
    }

    public List<PlaceableActor> getPlaceableActorList() {
        return placeableActorList;
    }

    public void setPlaceableActorList(List<PlaceableActor> placeableActorList) {
        this.placeableActorList = placeableActorList;
    }

    public List<PanListener> getPanListeners() {
        return panListeners;
    }

    public void setPanListeners(List<PanListener> panListeners) {
        this.panListeners = panListeners;
    }

    public TileGroup getBaseTileGroup() {
        return baseTileGroup;
    }

    public void setBaseTileGroup(TileGroup baseTileGroup) {
        this.baseTileGroup = baseTileGroup;
    }

    public CloudGroup getCloudGroup() {
        return cloudGroup;
    }

    public void setCloudGroup(CloudGroup cloudGroup) {
        this.cloudGroup = cloudGroup;
    }

    public void setSeagullGroup(SeagullGroup seagullGroup) {
        this.seagullGroup = seagullGroup;
    }

    public Group getFishGroup() {
        return fishGroup;
    }

    public void setFishGroup(Group fishGroup) {
        this.fishGroup = fishGroup;
    }

    public ObjectGroup getObjectGroup() {
        return objectGroup;
    }

    public void setObjectGroup(ObjectGroup objectGroup) {
        this.objectGroup = objectGroup;
    }

    public int getMapStartX() {
        return mapStartX;
    }

    public void setMapStartX(int mapStartX) {
        this.mapStartX = mapStartX;
    }

    public int getMapStartY() {
        return mapStartY;
    }

    public void setMapStartY(int mapStartY) {
        this.mapStartY = mapStartY;
    }

    public int getMapEndX() {
        return mapEndX;
    }

    public void setMapEndX(int mapEndX) {
        this.mapEndX = mapEndX;
    }

    public int getMapEndY() {
        return mapEndY;
    }

    public void setMapEndY(int mapEndY) {
        this.mapEndY = mapEndY;
    }

    /**
     * Clears only the static reference, so holders of the old instance still see its data, while
     * the next getInstance call creates a fresh, empty one.
     */
    public static void disposeOnFinish() {
        userGameData = null;
    }

    public Map<AssetCategory, List<UserAsset>> getCategoryAssetMap() {
        return categoryAssetMap;
    }

    public void setCategoryAssetMap(Map<AssetCategory, List<UserAsset>> categoryAssetMap) {
        // Copies into a new HashMap, so a null argument throws NullPointerException, and later
        // changes to the caller's map do not show here.
        this.categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>(categoryAssetMap);
    }

    public Map<AssetState, List<UserAsset>> getAssetStateMap() {
        return assetStateMap;
    }

    public void setAssetStateMap(Map<AssetState, List<UserAsset>> assetStateMap) {
        // Same copying as setCategoryAssetMap: the outer map is copied, and the lists inside are
        // shared.
        this.assetStateMap = new HashMap<AssetState, List<UserAsset>>(assetStateMap);
    }

    public List<RelativeActor> getRelativeActorList() {
        return relativeActorList;
    }

    public void setRelativeActorList(List<RelativeActor> relativeActorList) {
        this.relativeActorList = relativeActorList;
    }

    public HashMap<HelperActor, PlaceableActor> getAssignedHelpers() {
        return assignedHelpers;
    }

    public void setAssignedHelpers(HashMap<HelperActor, PlaceableActor>  assignedHelpers) {
        // Rebuilds the map key by key into a new HashMap; a null argument throws
        // NullPointerException at keySet.
        HashMap<HelperActor, PlaceableActor> helperAssetMap = new HashMap<HelperActor, PlaceableActor> ();
        for(HelperActor helperActor: assignedHelpers.keySet()){
            helperAssetMap.put(helperActor, assignedHelpers.get(helperActor));
        }
        this.assignedHelpers = helperAssetMap;
    }

    public List<HelperActor> getAllHelpers() {
        return allHelpers;
    }

    public void setAllHelpers(List<HelperActor> allHelpers) {
        // Copies into a new ArrayList in iteration order; a null argument throws
        // NullPointerException in the loop.
        List<HelperActor> helperList = new ArrayList<HelperActor>();
        for(HelperActor helperActor: allHelpers){
            helperList.add(helperActor);
        }
        this.allHelpers = helperList;
    }

    public Group getActiveModeGroup() {
        return activeModeGroup;
    }

    public void setActiveModeGroup(Group activeModeGroup) {
        this.activeModeGroup = activeModeGroup;
    }

    public Map<Integer, List<FinalBorderActor>> getFinalBorderActorXPosMap() {
        return finalBorderActorXPosMap;
    }

    public void setFinalBorderActorXPosMap(Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap) {
        this.finalBorderActorXPosMap = finalBorderActorXPosMap;
    }

    public int getStaticBackgroundStartIsoX() {
        return staticBackgroundStartIsoX;
    }

    public void setStaticBackgroundStartIsoX(int staticBackgroundStartIsoX) {
        this.staticBackgroundStartIsoX = staticBackgroundStartIsoX;
    }

    public int getStaticBackgroundEndIsoX() {
        return staticBackgroundEndIsoX;
    }

    public void setStaticBackgroundEndIsoX(int staticBackgroundEndIsoX) {
        this.staticBackgroundEndIsoX = staticBackgroundEndIsoX;
    }

    public UserQuest[] getUserQuests() {
        return userQuests;
    }

    public void updateUserQuests(){
        // Gathers active quests, then conditional active quests, then initialized quests, in that
        // order, into one list that sizes and fills the array.
        List<Quest> activeQuests = new ArrayList<Quest>();
        activeQuests.addAll(Quest.activeQuests);
        activeQuests.addAll(Quest.conditionalActiveQuests);
        activeQuests.addAll(Quest.getInitializedQuestMap().values());
        userQuests =  new UserQuest[activeQuests.size()];
        for(int i=0; i< activeQuests.size(); i++) {
            Quest quest = activeQuests.get(i);
            // Each UserQuest captures the quest's id, count of completed dependencies, status
            // name, expiry, substatus and lastTime at this moment.
            UserQuest userQuest = new UserQuest(quest.id, quest.getNumDependsOnQuestCompleted(), quest.getStatus().getName(), quest.actualExpiryTime, quest.getSubstatus(), quest.lastTime);
            userQuests[i] = userQuest;
        }
        // Tasks are rebuilt from the same combined list, so both arrays cover the same quests.
        updateUserQuestTasks(activeQuests);
    }

    public void updateUserQuestTasks(List<Quest> activeQuests){
        List<UserQuestTask> userQuestTaskList = new ArrayList<UserQuestTask>();
        for(Quest quest: activeQuests){
            for(QuestTask questTask: quest.getQuestTasks()){
                // Records only each task's id and current quantity, with tasks flattened quest by
                // quest in list order.
                userQuestTaskList.add(new UserQuestTask(questTask.getId(), questTask.currentQuantity));
            }
        }
        userQuestTasks = new UserQuestTask[userQuestTaskList.size()];
        // toArray fills the pre-sized array when it fits, so userQuestTasks ends up exactly as
        // long as the list.
        userQuestTasks = userQuestTaskList.toArray(userQuestTasks);
    }
}
