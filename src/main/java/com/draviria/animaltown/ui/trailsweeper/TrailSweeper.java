/*
 * Keeps the client-side state of the "trailsweeper" minigame: map and group definitions from
 * AssetHelper, their per-user states, the ordered maps shown per group in the selection popup, and
 * which maps are in progress. getInstance builds the id-keyed map and group tables once.
 * updateGroupState() must then run to sort groups into state buckets and build the per-group map
 * sets that getDefaultSelectedGroup, selectMapFromGroup, isLastMapIngroup and
 * addMapsNotVisibleInMapSelectionPopup read. Server replies feed updateMapState and
 * assignObstacleAndRewardToNodeAndMap, while checkLEMaps, resetMap and checkAndPlaceCart send
 * state back through ServerApi. Most state is static and shared by every caller, and
 * disposeOnFinish clears part of it.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.Log.Log;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TrailSweeperCartActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap.MapState;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup.GroupState;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.trailsweeper.TrailSweeperMapNotifier;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage.TSNodeState;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TrailSweeper {
    private static TrailSweeper trailSweeper;
    /**
     * Every map ordered by TSMapSelectionPopUp.mapComarator, built lazily on the first
     * getTrailSweeperMaps call and kept for the life of this instance.
     */
    private Set<TrailSweeperMap> mapList;
    /**
     * Filtered once on the first getTrailSweeperLEMaps call; maps that change state later are not
     * added or removed, so checkLEMaps relies on its switch to skip expired ones.
     */
    private List<TrailSweeperMap> LEMapList;
    public static TrailSweeperCartActor tsActor;
    /**
     * Every map keyed by map id, filled once by fillTSMap; the lookup table behind
     * getTrailSweeperMap and the in-progress getters.
     */
    private static Map<String, TrailSweeperMap> trailSweeperDataObject;
    /**
     * Groups bucketed by state. Only the LE_GROUP, EXPLORE and COMPLETED keys are ever filled, and
     * the EXPLORE bucket also holds groups whose state is LOCKED.
     */
    public static Map<GroupState, Set<TrailSweeperMapGroup>> trailsweeperGroupDataObject;
    private static Map<String, TrailSweeperMapGroup> groupsMap;
    /**
     * Group id to the maps visible for it in the selection popup, ordered by mapComarator; groups
     * with display order -1 get no entry.
     */
    private static Map<String, TreeSet<TrailSweeperMap>> trailSweeperMapsInGroupMap;
    /**
     * Maps that passed the display-order check but failed the level check in populateGroup;
     * addMapsNotVisibleInMapSelectionPopup later moves them into their group's set.
     */
    private static List<TrailSweeperMap> mapNotInTSMapSelectionPopup;
    /**
     * Map id to whether its node data has been loaded; an absent id counts as not loaded.
     */
    private static Map<String, Boolean> mapDataLoaded;

    // Current exploring map
    private static String currentMapInProgress;
    /**
     * Only the map id is stored, so the getters resolve it through trailSweeperDataObject each
     * time; a regular map and an LE map can be in progress at the same time.
     */
    private static String currentLEMapInProgress;

    /**
     * isAlreadyActivated makes checkAndPlaceCart run once per session; isMapDataReceived must be
     * true before checkLEMaps does anything.
     */
    public static boolean isAlreadyActivated, isMapDataReceived;
    public static boolean showQuestInro = true;
    public static boolean nextQuestIntro;
    public static final String miniGameID = "trailsweeper";
    /**
     * Set by updateDependentMapState to the last map it unlocked; it is not cleared here.
     */
    public static TrailSweeperMap unlockedMap;
    /**
     * Creating the instance also fills the map and group tables, so every instance method may
     * assume trailSweeperDataObject and groupsMap exist once getInstance has returned.
     */
    public static synchronized TrailSweeper getInstance() {
        if(trailSweeper == null) {
            trailSweeper = new TrailSweeper();
            mapDataLoaded = new HashMap<String, Boolean>();
            fillTSMap();
            fillTSMapGroup();
        }
        return trailSweeper;
    }

    /**
     * Runs only while trailSweeperDataObject is null; a second call keeps the old table, so a
     * fresh load needs disposeOnFinish first.
     */
    private static void fillTSMap(){
        if(trailSweeperDataObject == null){
            trailSweeperDataObject = new HashMap<String, TrailSweeperMap>();
            List<TrailSweeperMap> allTrailSweeperMaps = AssetHelper.getTrailSweeperMaps();
            for (TrailSweeperMap map: allTrailSweeperMaps ) {
                trailSweeperDataObject.put(map.getMapId(), map);
            }
        }
    }

    /**
     * Unlike fillTSMap, it re-puts every group on each call; groupsMap is not cleared by
     * disposeOnFinish, so a later getInstance overwrites the same entries by id.
     */
    private static void fillTSMapGroup(){
        List<TrailSweeperMapGroup> allTrailSweeperMapsGroup = AssetHelper.getTrailSweeperMapGroups();
        if(groupsMap == null){
            groupsMap = new HashMap<String, TrailSweeperMapGroup>();
        }
        for (TrailSweeperMapGroup mapGroup : allTrailSweeperMapsGroup) {
            groupsMap.put(mapGroup.getGroupId() , mapGroup);
        }
    }

    /**
     * Needs groupsMap and trailSweeperDataObject filled, and the group states set by
     * updateGroupState(). Each displayed group gets a fresh TreeSet, replacing any earlier one;
     * maps are matched by group id ignoring case and filtered through populateGroup.
     */
    private static void fillMapsInGroupMap(){
        if(trailSweeperMapsInGroupMap == null){
            trailSweeperMapsInGroupMap = new HashMap<String, TreeSet<TrailSweeperMap>>();
        }

        Collection<TrailSweeperMap> mapList = trailSweeperDataObject.values();
        for(Map.Entry<String, TrailSweeperMapGroup> entry : groupsMap.entrySet()){
            TrailSweeperMapGroup group = entry.getValue();
            //groups without a display order are skipped
            if(group.getdisplayOrder() == -1){
                continue;
            }
            String key = group.getGroupId();
            TreeSet<TrailSweeperMap> value = new TreeSet<TrailSweeperMap>(TSMapSelectionPopUp.mapComarator);
            for (TrailSweeperMap map : mapList) {
                if(map.getGroup().equalsIgnoreCase(key)){
                    populateGroup(map, value);
                }
            }
            trailSweeperMapsInGroupMap.put(key, value);
        }
    }

    /**
     * The group must have an entry in trailSweeperMapsInGroupMap, i.e. a display order other than
     * -1 after fillMapsInGroupMap has run. The set is copied to a list so its last element, the
     * last map in comparator order, can be read; an empty group counts as last.
     */
    public boolean isLastMapIngroup(TrailSweeperMap map){
        List<TrailSweeperMap> maps = new ArrayList<TrailSweeperMap>(trailSweeperMapsInGroupMap.get(map.getGroup()));
        if(maps.size() == 0){
            return true;
        }
        TrailSweeperMap lastMap = maps.get(maps.size() -1 );
        if(lastMap.getMapId().equalsIgnoreCase(map.getMapId())){
            return true;
        }
        return false;
    }

    /**
     * Decides whether a map goes straight into its group's visible set or waits in
     * mapNotInTSMapSelectionPopup; expired LE maps go into neither.
     */
    private static void populateGroup(TrailSweeperMap map, TreeSet<TrailSweeperMap> groupList){
        //maps with no specified displayorder are not visible on map selection popup
        if(map.getDisplayOrder() == -1){
            return;
        }

        // A missing user asset or an empty asset list throws inside the try and leaves the level
        // at 0.
        int tsLevel = 0;
        try{
            tsLevel = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper").get(0).getLevel();
        } catch (Exception e) {
        };

        // The allowance widens the check, e.g. a level of 3 becomes 8, so a map whose
        // getGSMinLevel is 8 is shown while one at 9 waits.
        tsLevel += 5;
        if(!map.isLEMapExpired() && map.getGSMinLevel() <= tsLevel){
            groupList.add(map);
        }else{
            if(mapNotInTSMapSelectionPopup == null){
                mapNotInTSMapSelectionPopup = new ArrayList<TrailSweeperMap>();
            }
            if(!map.isLEMapExpired()){
                mapNotInTSMapSelectionPopup.add(map);
            }
        }
    }

    /**
     * Moves waiting maps into their visible group sets once the user level allows it, then
     * refreshes the selection popup if it is open. The level margin is 1 here against 5 in
     * populateGroup, e.g. at level 4 a map with a minimum of 5 is moved.
     */
    public static void addMapsNotVisibleInMapSelectionPopup(){

        if(mapNotInTSMapSelectionPopup == null){
            return;
        }

        int tsLevel = 0;
        try{
            tsLevel = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper").get(0).getLevel();
        } catch (Exception e) {
        };

        Iterator<TrailSweeperMap> iter = mapNotInTSMapSelectionPopup.iterator();
        while (iter.hasNext()) {
            TrailSweeperMap map = iter.next();

            // isValidPrerequisiteMapCondition returns true for a map without a prerequisite, so
            // such a map is moved whatever its level; the group entry must exist, which
            // populateGroup ensures only for displayed groups.
            if(map.getGSMinLevel() <= tsLevel+1 || isValidPrerequisiteMapCondition(map)){
                trailSweeperMapsInGroupMap.get(map.getGroup()).add(map);
                // Removing through the iterator keeps the loop over mapNotInTSMapSelectionPopup
                // valid while it shrinks.
                iter.remove(); // remove element of iterator.
                // Only non-LE maps switch their group to EXPLORE; LE groups keep the state given
                // in updateGroupState().
                if(!map.isLEMap()){
                    getTrailSweeperGroup(map.getGroup()).setGroupState(GroupState.EXPLORE);
                }
            }
        }

        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        if(popUp != null){
            TSMapSelectionPopUp tsPopUp = (TSMapSelectionPopUp)popUp;
            tsPopUp.refreshMapSelectionPopup();
        }
    }

    /**
     * Returns true when the map names no prerequisite (null or empty id), otherwise true only if
     * the prerequisite map has been completed at least once; the named map must exist in
     * trailSweeperDataObject.
     */
    private static boolean isValidPrerequisiteMapCondition(TrailSweeperMap map){
        String mapId = map.getPrerequisitMap();
        if(mapId == null || mapId.equals("")){
            return true;
        }

        TrailSweeperMap prerequieSiteMap = trailSweeperDataObject.get(mapId);
        return prerequieSiteMap.getMapCompletedFrequency() > 0;

    }

    public static TrailSweeperMapGroup getTrailSweeperGroup(String id) {
        return groupsMap.get(id);
    }

    public Set<TrailSweeperMap> getMapListForGroup(String id){
        return trailSweeperMapsInGroupMap.get(id);
    }

    public TrailSweeperMap getTrailSweeperMap(String id) {
        return trailSweeperDataObject.get(id);
    }

    public Set<TrailSweeperMap> getTrailSweeperMaps() {
        if(mapList == null){
            mapList = new TreeSet<TrailSweeperMap>(TSMapSelectionPopUp.mapComarator);
            mapList.addAll(trailSweeperDataObject.values());
        }
        return mapList;
    }

    /**
     * A map is included if isLEMapNotExpired holds, or if it is an LE map whose state is
     * IN_PROGRESS, ACTIVATED or INITIALIZED.
     */
    public List<TrailSweeperMap> getTrailSweeperLEMaps() {
        if (LEMapList == null) {
            LEMapList = new ArrayList<TrailSweeperMap>();
            for (TrailSweeperMap map : trailSweeperDataObject.values()) {
                if (map.isLEMapNotExpired() || (map.isLEMap() && ( map.getCurrentMapState() == TrailSweeperMap.MapState.IN_PROGRESS ||
                        map.getCurrentMapState() == TrailSweeperMap.MapState.ACTIVATED || map.getCurrentMapState() == TrailSweeperMap.MapState.INITIALIZED))) {
                    LEMapList.add(map);
                }
            }
        }
        return LEMapList;
    }

    /**
     * Picks the group preselected in the popup: the first LE group if it is not locked and has
     * visible maps, else the first EXPLORE-bucket group that is not locked and has maps, else the
     * first completed group, else null. Requires updateGroupState() to have filled all three
     * buckets.
     */
    public TrailSweeperMapGroup getDefaultSelectedGroup(){
        if(trailsweeperGroupDataObject.get(GroupState.LE_GROUP).size() > 0){
            TrailSweeperMapGroup leGroup = (TrailSweeperMapGroup)trailsweeperGroupDataObject.get(GroupState.LE_GROUP).toArray()[0];
            if(leGroup.getGroupState() != GroupState.LOCKED && getMapListForGroup(leGroup.getGroupId()).size() > 0){
                return leGroup;
            }
        }

        if(trailsweeperGroupDataObject.get(GroupState.EXPLORE).size() > 0){
            // The bucket holds LOCKED groups as well, which the state check below skips.
            List<TrailSweeperMapGroup> exploreGroupList = new ArrayList<TrailSweeperMapGroup>(trailsweeperGroupDataObject.get(GroupState.EXPLORE));
            for (TrailSweeperMapGroup group : exploreGroupList) {
                if(group.getGroupState() != GroupState.LOCKED  && getMapListForGroup(group.getGroupId()).size() > 0){
                    return group;
                }
            }
        }

        if(trailsweeperGroupDataObject.get(GroupState.COMPLETED).size() > 0){
            return (TrailSweeperMapGroup)trailsweeperGroupDataObject.get(GroupState.COMPLETED).toArray()[0];
        }

        return null;
    }

    /**
     * Returns the first map in comparator order that is neither LOCKED nor EXPIRED, e.g. for maps
     * [A locked, B activated, C in progress] it returns B; if all are locked or expired, it falls
     * back to the first map of the group.
     */
    public TrailSweeperMap selectMapFromGroup(TrailSweeperMapGroup selectedGroup){
        Set<TrailSweeperMap> availableMapsInGroup = trailSweeperMapsInGroupMap.get(selectedGroup.getGroupId());
        for (TrailSweeperMap map : availableMapsInGroup) {
            if(map.getCurrentMapState() == MapState.LOCKED || map.getCurrentMapState() == MapState.EXPIRED){
                continue;
            }
            return map;
        }
        return (TrailSweeperMap)getMapListForGroup(selectedGroup.getGroupId()).toArray()[0];
    }



    public TrailSweeperNode getTrailSweeperNode(String id) {
        return AssetHelper.getTrailSweeperNode(id);
    }

    /**
     * Moves LE maps through time-driven states using server time and tells the server of each
     * change. INITIALIZED maps past their end expire; those past their start become ACTIVATED and
     * get an expiry notification. ACTIVATED, LOCKED and IN_PROGRESS maps only expire. E.g. start
     * 100, end 200, now 150 turns an INITIALIZED map ACTIVATED.
     */
    public void checkLEMaps(){

        if(!isMapDataReceived) {
            return;
        }

        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        List<TrailSweeperMap> leMaps = getTrailSweeperLEMaps();
        for (TrailSweeperMap map : leMaps) {
            boolean makeServerCall = false;

            // Maps already EXPIRED stay in the cached LE list and fall into the default branch, so
            // they trigger no second server call.
            switch (map.getCurrentMapState()){
                case INITIALIZED:
                    if (currentEpochTime > map.getEndTime()) {
                        //expired LE map, remove it from map group
                        removeExpiredLEMapFromGroup(map);
                        makeServerCall = true;
                    } else if (currentEpochTime > map.getStartTime()) {
                        map.setCurrentMapState(MapState.ACTIVATED);
                        scheduleLEMapNotification(map);
                        makeServerCall = true;
                    }
                    break;
                case ACTIVATED:
                case LOCKED:
                case IN_PROGRESS:
                    if (currentEpochTime > map.getEndTime()) {
                        //expired LE map, remove it from map group
                        removeExpiredLEMapFromGroup(map);
                        makeServerCall = true;
                    }
                    break;
                default:
                    break;
            }
            // The request carries the new state in lower case, the next entry id, and the ids of
            // the occupied node's children and their obstacles, so the map must have an occupied
            // node at this point.
            if (makeServerCall) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("map_id", map.getMapId());
                param.put("map_state", Utility.toLowerCase(map.getCurrentMapState().toString()));
                param.put("source", "cart");
                param.put("entry_id", Integer.toString(map.getIncrementedEntryId()));
                param.put("current_obstacles", getChildNodesObstacles(map.getOccupiedNode()));
                param.put("current_nodes", map.getOccupiedNode().getChildNodes());
                List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
                if(userAssets != null && userAssets.size()>0) {
                    UserAsset userAsset = userAssets.get(0);
                    int level = userAsset.getLevel();
                    param.put("gs_level", level + "");
                } else {
                    param.put("gs_level", "0");
                }
                // The final false differs from the true passed by checkAndPlaceCart for the same
                // action.
                ServerApi.takeTrailSweeperUpdateUserMapAction(ServerAction.MINIGAME_INIT, param, TrailSweeperMapNotifier.getInstance(), false);
            }
        }
    }

    /**
     * Sets the state first so the map no longer counts as available, then drops it from its
     * group's visible set and clears it as the current LE map and as the popup selection, so
     * neither points at a map that is gone.
     */
    private void removeExpiredLEMapFromGroup(TrailSweeperMap map){
        map.setCurrentMapState(MapState.EXPIRED); //not considering any group lock/unlock logic here for this map as of now
        EventLogger.TRAILSWEEPER.info("method:removeExpiredLEMapFromGroup removing expired le map " + map.getMapId());
        removeMapFromGroup(getTrailSweeperGroup(map.getGroup()), map);
        if(getCurrentLEMapInProgress() != null && getCurrentLEMapInProgress().getMapId().equals(map.getMapId())){
            EventLogger.TRAILSWEEPER.info("method:removeExpiredLEMapFromGroup currentSelectedMap in selection popup " + TSMapSelectionPopUp.getCurrentMapSelected());
            EventLogger.TRAILSWEEPER.info("method:removeExpiredLEMapFromGroup setting currentSelectedMap in selection popup to null");
            setCurrentLEMapInProgress(null);
        }
        if(TSMapSelectionPopUp.getCurrentMapSelected() != null && TSMapSelectionPopUp.getCurrentMapSelected().getMapId().equals(map.getMapId())){
            TSMapSelectionPopUp.setCurrentMapSelected(null);
        }
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRAIL_SWEEPER_SELECTION_POP);
        if(popUp != null){
            TSMapSelectionPopUp tsPopUp = (TSMapSelectionPopUp)popUp;
            tsPopUp.refreshMapSelectionPopup();
        }
    }

    /**
     * Removal goes by map id rather than through the set's comparator, and stops after the first
     * match; a missing group or an empty set leaves everything unchanged.
     */
    private void removeMapFromGroup(TrailSweeperMapGroup group, TrailSweeperMap map){
        if(group == null){
            return;
        }

        Set<TrailSweeperMap> maps = trailSweeperMapsInGroupMap.get(group.getGroupId());

        if(maps.size() <= 0){
            return;
        }

        Iterator<TrailSweeperMap> iterator = maps.iterator();
        while (iterator.hasNext()) {
            TrailSweeperMap mapInGroup = iterator.next();
            if(map.getMapId().equals(mapInGroup.getMapId())){
                iterator.remove(); // remove from map
                break;
            }
        }
    }

    /**
     * Builds a comma-terminated list of obstacle ids on the node's children, e.g. child nodes
     * "n1,n2" where only n2 has obstacle "o7" give "o7,"; no children gives an empty string. Every
     * listed child id must resolve through getTrailSweeperNode.
     */
    private String getChildNodesObstacles(TrailSweeperNode occupiedNode){
        String childNodes = occupiedNode.getChildNodes();
        String currentObstacles = "";
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodesArr = childNodes.split(",");
            for(String nodeId : childNodesArr) {
                TrailSweeperNode childNode = getTrailSweeperNode(nodeId);
                TrailSweeperObstacle obstacle = childNode.getObstacle();
                if(obstacle != null) {
                    currentObstacles += obstacle.getObstacleId() + ",";
                }
            }
        }
        return currentObstacles;
    }

    /**
     * Schedules the expiry notice 7200 before the end time, in the units of getEndTime, e.g. an
     * end 10000 after now gives a delay of 2800; both epoch values are cut to int before
     * subtracting.
     */
    private void scheduleLEMapNotification(TrailSweeperMap map){
        String mapId = map.getMapId();
        int timeDifference = (int) map.getEndTime() - (int) Utility.getCurrentEpochTimeOnServer();

        int remainingTimeToSendNotification = timeDifference - 2 * 3600;
        Log.d("game play notification debug log", Integer.toString(remainingTimeToSendNotification));

        int timeOfScheduling = (int) Utility.getCurrentEpochTimeOnServer();

        String notificationText = UiText.TRAIL_SWEEPRE_LE_MAP_EXPIRATION.getText() + map.getName();
        KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationText, NotificationEventType.TRAILSWEEPER_LE_MAP_EXPIRATION, mapId, remainingTimeToSendNotification, timeOfScheduling);
    }

    public boolean isMapLoaded(String mapId){
        if(mapDataLoaded.get(mapId) == null){
            return false;
        }
        return mapDataLoaded.get(mapId);
    }

    public void setMapLoaded(String mapId, boolean status){
        mapDataLoaded.put(mapId, status);
    }

    /**
     * Applies one node of server data: obstacle, quantity, rewards and state. The state string is
     * upper-cased to match TSNodeState, so an unknown name throws IllegalArgumentException; an
     * OCCUPIED node becomes the map's occupied node. Every call appends the node to the map's node
     * list.
     */
    public void assignObstacleAndRewardToNodeAndMap(String nodeId, String state, String obstacleId, int quantity, Map<IGameItem, Integer> rewardMap){
        TrailSweeperNode node = getTrailSweeperNode(nodeId);
        node.setObstacle(AssetHelper.getTrailSweeeperObstacle(obstacleId));
        node.setObstacleQuantity(quantity);
        node.setRewardMap(rewardMap);
        TrailSweeperMap map = getTrailSweeperMap(node.getMapId());

        TSNodeState nodeState = TSNodeState.valueOf(state.toUpperCase());
        node.setState(nodeState);
        if(nodeState.equals(TSNodeState.OCCUPIED)){
            map.setOccupiedNode(node);
        }
        map.getNodeList().add(node);

    }

    public void setMapReward(String mapId, Map<IGameItem, Integer> rewardMap){
        TrailSweeperMap map = getTrailSweeperMap(mapId);
        map.setRewardMap(rewardMap);
    }

    ////////////////////////////////////////////MAP STATE///////////////////////////////////////////////////////

    public void updateMapState(String mapId, MapState mapState, int entryId, int mapCompletedFrequency){
        TrailSweeperMap map = getTrailSweeperMap(mapId);
        map.setCurrentMapState(mapState);
        map.setEntryId(entryId);
        map.setMapCompletedFrequency(mapCompletedFrequency);

        if(mapState == MapState.IN_PROGRESS) {
            if (map.isLEMap()) {
                updateActiveLEMap(map.getMapId());
            } else if (currentMapInProgress == null) {
                updateActiveMap(map.getMapId());
            }
        }

    }


    /**
     * Locks the map when its minimum level exceeds the user's level; a missing asset counts as
     * level 0, which locks every map with a minimum above 0.
     */
    private void checkGeneralStoreDependency(TrailSweeperMap map){
        int tsLevel = 0;
        try{
            tsLevel = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper").get(0).getLevel();
        }catch(Exception e) {
            e.printStackTrace();
        }

        int mapShopLevel = map.getGSMinLevel();
        if(mapShopLevel > tsLevel){
            map.setCurrentMapState(MapState.LOCKED);
        }
    }

    /**
     * Derives each displayed group's state from its maps, then rebuilds the buckets and the
     * per-group map sets. Groups with a displayed LE map become LE_GROUP; otherwise lock, explore
     * and completion are decided from map state and completion count. Several maps share a group,
     * so each one visited may overwrite the group state in HashMap iteration order.
     */
    public void updateGroupState() {
        if(trailsweeperGroupDataObject == null){
            trailsweeperGroupDataObject = new HashMap<GroupState, Set<TrailSweeperMapGroup>>();
        }

        Set<TrailSweeperMapGroup> eventGroupList = new TreeSet<TrailSweeperMapGroup>(TSMapSelectionPopUp.groupComparator);
        for(Map.Entry<String, TrailSweeperMap> entry: trailSweeperDataObject.entrySet()){
            TrailSweeperMap trailSweeperMap = entry.getValue();
            // Every map's group id must exist in groupsMap.
            TrailSweeperMapGroup mapGroup = groupsMap.get(entry.getValue().getGroup());

            if(mapGroup.getdisplayOrder() == -1){
                continue;
            }

            if(trailSweeperMap.isLEMap() && (trailSweeperMap.getDisplayOrder() != -1)){
                eventGroupList.add(mapGroup);
                mapGroup.setGroupState(GroupState.LE_GROUP);
            } else if((trailSweeperMap.getCurrentMapState() == MapState.LOCKED)
                    && !(mapGroup.getGroupState() == GroupState.EXPLORE
                    || mapGroup.getGroupState() == GroupState.COMPLETED)){
                    mapGroup.setGroupState(GroupState.LOCKED);
            } else if(trailSweeperMap.getCurrentMapState() != MapState.LOCKED && trailSweeperMap.getMapCompletedFrequency() == 0){
                mapGroup.setGroupState(GroupState.EXPLORE);
            } else if(trailSweeperMap.getCurrentMapState() == MapState.LOCKED  && mapGroup.getGroupState() == GroupState.COMPLETED){
                mapGroup.setGroupState(GroupState.EXPLORE);
            }   else if(trailSweeperMap.getMapCompletedFrequency() > 0 && mapGroup.getGroupState() == GroupState.LOCKED) {
                mapGroup.setGroupState(GroupState.EXPLORE);
            }   else if(trailSweeperMap.getMapCompletedFrequency() > 0 && mapGroup.getGroupState() != GroupState.EXPLORE){
                mapGroup.setGroupState(GroupState.COMPLETED);
            }
        }

        // The LE bucket must be in place before updateMapGroupListWithGroupStates adds to it, and
        // the EXPLORE and COMPLETED buckets before fillMapsInGroupMap's consumers read them, so
        // these calls keep this order.
        trailsweeperGroupDataObject.put(GroupState.LE_GROUP, eventGroupList);
        updateMapGroupListWithGroupStates();
        populateGroupCategoryLists();
        fillMapsInGroupMap();
    }

    /**
     * Groups no map touched stay UNKNOWN; they become LOCKED, except displayed groups whose id
     * starts with "le", which join the LE bucket as LE_GROUP.
     */
    private void updateMapGroupListWithGroupStates(){
        for(Map.Entry<String, TrailSweeperMapGroup> entry : groupsMap.entrySet()){
            TrailSweeperMapGroup group = entry.getValue();
             if(group.getGroupState() == GroupState.UNKNOWN){
                group.setGroupState(GroupState.LOCKED);
                if(group.getdisplayOrder() != -1){
                    if(group.getGroupId().startsWith("le")){
                        trailsweeperGroupDataObject.get(GroupState.LE_GROUP).add(group);
                        group.setGroupState(GroupState.LE_GROUP);
                    }
                }
            }
        }
    }



    /**
     * Moves a group between buckets by id, ignoring case. Both its current state and the new one
     * must have a bucket, which exists only for LE_GROUP, EXPLORE and COMPLETED.
     */
    public synchronized void updateGroupState(TrailSweeperMapGroup group, GroupState newGroupState) {
        //remove the group from the list of its current state
        Set<TrailSweeperMapGroup> oldStatesGroupList = trailsweeperGroupDataObject.get(group.getGroupState());

        Iterator<TrailSweeperMapGroup> iter = oldStatesGroupList.iterator();
        while (iter.hasNext()) {
            TrailSweeperMapGroup groupFromCache = iter.next();
            if(groupFromCache.getGroupId().equalsIgnoreCase(group.getGroupId())){
                iter.remove(); // remove element of iterator.
                break;
            }
        }

        group.setGroupState(newGroupState);
        Set<TrailSweeperMapGroup> newStatesGroupList = trailsweeperGroupDataObject.get(newGroupState);
        newStatesGroupList.add(group);
    }

    /**
     * LOCKED groups already sit in the EXPLORE bucket, so switching the state to EXPLORE needs no
     * bucket move; the loop then sets EXPLORE on any bucket entry with the same id.
     */
    public void unlockGroupIfLocked(String mapGroupId) {
        TrailSweeperMapGroup group = getTrailSweeperGroup(mapGroupId);
        if(group.getGroupState() == GroupState.LOCKED){
            group.setGroupState(GroupState.EXPLORE);
        }
        List<TrailSweeperMapGroup> groupList = new ArrayList<TrailSweeperMapGroup>(trailsweeperGroupDataObject.get(GroupState.EXPLORE));
        for (TrailSweeperMapGroup repeatGroup : groupList) {
            if(repeatGroup.getGroupId().equalsIgnoreCase(group.getGroupId())){
                repeatGroup.setGroupState(GroupState.EXPLORE);
            }
        }
    }

    //unlocks the locked maps that depend on the given map once their conditions are met
    public void updateDependentMapState(TrailSweeperMap map) {

        // For each map that depends on the given one, unlocks it when the user level reaches its
        // minimum, its prerequisite is met, and it is still LOCKED. LE maps go to INITIALIZED so
        // checkLEMaps activates them by start time; others go straight to ACTIVATED. The group is
        // unlocked only when both maps share it.
        List<TrailSweeperMap> dependentMaps = AssetHelper.getDependentTrailSweeperMaps(map.getMapId());

        int tsLevel = 0;
        try{
            tsLevel = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper").get(0).getLevel();
        }catch(Exception e) {
            e.printStackTrace();
        }

        for (TrailSweeperMap dependentMap : dependentMaps) {
            if(tsLevel >= dependentMap.getGSMinLevel() && isValidPrerequisiteMapCondition(dependentMap)){
                if(dependentMap.getCurrentMapState() == MapState.LOCKED){

                    unlockedMap = dependentMap;
                    if(dependentMap.isLEMap()){
                        dependentMap.setCurrentMapState(MapState.INITIALIZED);
                    } else {
                        dependentMap.setCurrentMapState(MapState.ACTIVATED);
                    }

                    if(map.getGroup().equals(dependentMap.getGroup())){
                        TrailSweeper.getInstance().unlockGroupIfLocked(dependentMap.getGroup());
                    }

                    //sending bi unlock map event
                    Map<String, String> extraParams = Utility.getExtraParamMap();
                    extraParams.put("map_id", dependentMap.getMapId());
                    extraParams.put("map_category", dependentMap.getGroup());
                    extraParams.put("minigame_id", miniGameID);
                    EventManager.logBIEvent("unlock_map", User.getLevel(DbResource.Resource.XP), extraParams);
                }
            }
        }
    }

    /**
     * Applies the same unlock test to every map, setting LE maps to ACTIVATED as well, and logs an
     * unlock event per map. It changes only map states; visible group sets are updated by
     * addMapsNotVisibleInMapSelectionPopup.
     */
    public void findAnyUnlockedMapAndAddToParentGroup(){
        for(Map.Entry<String, TrailSweeperMap> entry: trailSweeperDataObject.entrySet()) {
            int tsLevel = 0;
            try{
                tsLevel = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper").get(0).getLevel();
            }catch(Exception e) {
                 e.printStackTrace();
            }

            if(tsLevel >= entry.getValue().getGSMinLevel() && isValidPrerequisiteMapCondition(entry.getValue()) &&
                    entry.getValue().getCurrentMapState() == MapState.LOCKED){
                entry.getValue().setCurrentMapState(MapState.ACTIVATED);

                //sending bi unlock map event
                Map<String, String> extraParams = Utility.getExtraParamMap();
                extraParams.put("map_id", entry.getValue().getMapId());
                extraParams.put("map_category", entry.getValue().getGroup());
                extraParams.put("minigame_id", miniGameID);
                EventManager.logBIEvent("unlock_map", User.getLevel(DbResource.Resource.XP), extraParams);

            }
        }
    }

    /**
     * Adds the map only if no entry with the same map id exists, so duplicates are judged by id
     * rather than by the set's comparator.
     */
    private void addToChildListIfNotExists(Set<TrailSweeperMap> childList, TrailSweeperMap map){
        for (TrailSweeperMap tsMap : childList) {
            if(tsMap.getMapId().equals(map.getMapId())){
                return;
            }
        }
        childList.add(map);
    }

    /**
     * Rebuilds the EXPLORE and COMPLETED buckets from the current group states; LOCKED groups go
     * to EXPLORE, and LE_GROUP and UNKNOWN groups go to neither.
     */
    private void populateGroupCategoryLists(){
        Set<TrailSweeperMapGroup> completedList = new TreeSet<TrailSweeperMapGroup>(TSMapSelectionPopUp.groupComparator);
        Set<TrailSweeperMapGroup> exploredList = new TreeSet<TrailSweeperMapGroup>(TSMapSelectionPopUp.groupComparator);
        for(Map.Entry<String, TrailSweeperMapGroup> entry : groupsMap.entrySet()){

            TrailSweeperMapGroup group = entry.getValue();
            if(group.getdisplayOrder() == -1){
                continue;
            }

            groupsMap.put(group.getGroupId(), group);

            GroupState currentState = group.getGroupState();
            switch (currentState) {
                case EXPLORE:
                    exploredList.add(group);
                    break;
                case LOCKED:
                    exploredList.add(group);
                    break;
                case COMPLETED:
                    completedList.add(group);
                    break;
                case UNKNOWN:
                    break;
            }
        }

        trailsweeperGroupDataObject.put(GroupState.EXPLORE, exploredList);
        trailsweeperGroupDataObject.put(GroupState.COMPLETED, completedList);
    }

    /**
     * Static setters store the id directly; the instance setters below take a map object and
     * accept null to clear the slot.
     */
    public static void updateActiveMap(String mapId) {
        currentMapInProgress = mapId;
    }

    public static void updateActiveLEMap(String mapId) {
        currentLEMapInProgress = mapId;
    }

    public TrailSweeperMap getCurrentMapInProgress() {
        return (currentMapInProgress == null ? null : trailSweeperDataObject.get(currentMapInProgress));
    }

    public void setCurrentMapInProgress(TrailSweeperMap currentMapInProgress){
        if(currentMapInProgress == null){
            TrailSweeper.currentMapInProgress = null;
        }else {
            TrailSweeper.currentMapInProgress = currentMapInProgress.getMapId();
        }

    }

    public TrailSweeperMap getCurrentLEMapInProgress() {
        return (currentLEMapInProgress == null ? null : trailSweeperDataObject.get(currentLEMapInProgress));
    }

    public void setCurrentLEMapInProgress(TrailSweeperMap currentLEMapInProgress){
        if(currentLEMapInProgress == null){
            TrailSweeper.currentLEMapInProgress = null;
        }else {
            TrailSweeper.currentLEMapInProgress = currentLEMapInProgress.getMapId();
        }

    }

    /**
     * Runs its body once per session: the flag is set before the feature check, so when the
     * feature is off later calls return early too, until disposeOnFinish resets it. It queues cart
     * placement through CustomRunnable and asks the server for the minigame state with the user's
     * level, 0 when the asset is absent.
     */
    public static void checkAndPlaceCart(){
        if(isAlreadyActivated){
            return;
        }
        isAlreadyActivated = true;
        if(!GameParameter.trailSweeperEnabled){
            return;
        }
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                removeMountainAndPlaceCart(-2, 0, AssetHelper.getAsset("wt_cart_trailsweeper"));
            }
        });
        Map<String, String> param = Utility.getExtraParamMap();
        List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
        if(userAssets != null && userAssets.size()>0) {
            UserAsset userAsset = userAssets.get(0);
            int level = userAsset.getLevel();
            param.put("gs_level", level + "");
        } else {
            param.put("gs_level", "0");
        }
        ServerApi.takeTrailSweeperUpdateUserMapAction(ServerAction.MINIGAME_INIT, param, TrailSweeperMapNotifier.getInstance(), true);

    }

    /**
     * Deletes the actor placed on every tile of the asset's footprint starting at (iPos, jPos),
     * e.g. a 2 by 2 asset at (-2, 0) clears (-2,0), (-2,1), (-1,0) and (-1,1); each of those tiles
     * must hold an actor. Only the cart asset is then placed and its state transitions set up.
     */
    public static void removeMountainAndPlaceCart(int iPos, int jPos, Asset asset)
    {
        if(null == asset)
            return;

        //Delete the mountainous objects
        for(int i= 0; i<asset.numTilesX; i++)
        {
            for(int j=0; j<asset.numTilesY; j++)
            {
                PlaceableActor actor = (PlaceableActor) TileActor.getTileActorAt(iPos + i, jPos + j).placedActor;
                actor.delete();
            }
        }
        TileActor.getTileActorAt(iPos, jPos);
        if(asset.id.equalsIgnoreCase("wt_cart_trailsweeper")){
            tsActor = (TrailSweeperCartActor) asset.place(TileActor.getTileActorAt(iPos, jPos), Asset.ActorClass.TRAILSWEEPERCARTACTOR);
            tsActor.initializeStateTransitions();
        }
    }

    static Container callout;
    public static Container getCalloutContainer(){
        return callout;
    }

    /**
     * Removes from the local mapinfoNew.json every top-level entry whose key matches, ignoring
     * case, the map id of any updated node, then writes the remaining JSON back as a new file; an
     * absent file or null input does nothing, and a parse error is only printed.
     */
    public static void deleteModifiedMapFromTrailStorageFile(TrailSweeperNode[] updatedNodes){
        FileHandle mapInfoNews = Gdx.files.local("mapinfoNew.json");

        if(mapInfoNews != null && mapInfoNews.exists() && updatedNodes != null) {
            String mapFileContent = mapInfoNews.readString();
            try {
                JSONObject mapInfoJsonObject = new JSONObject(mapFileContent);

                Iterator<String> iterator = mapInfoJsonObject.keys();

                while (iterator.hasNext()) {
                    String keyOfContent = iterator.next();
                    for(TrailSweeperNode node : updatedNodes){
                        if(keyOfContent.equalsIgnoreCase(node.getMapId()) && mapInfoJsonObject.has(keyOfContent)) {
                            iterator.remove();
                        }
                    }
                }
                mapInfoNews.delete();
                Gdx.files.local("mapinfoNew.json").writeString(mapInfoJsonObject.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Requests images for the given maps, then for every obstacle their nodes can hold. A DEFINED
     * node's info is one "id:..." entry; a RANDOM node's info is a comma-separated list of them,
     * e.g. "a:1,b:2" yields a and b. Only the part before the colon is used, and the HashSet
     * gathers obstacles across nodes.
     */
    public static void CheckAndDownloadTrailSweeperImages(TrailSweeperMap[] updatedMaps){
        UserDownloads.checkAndGetNewImages(updatedMaps, false, 0L);
        Set<TrailSweeperObstacle> obstacles = new HashSet<TrailSweeperObstacle>();

        for(int i=0; i < updatedMaps.length; i++){
            TrailSweeperMap map = updatedMaps[i];
            List<TrailSweeperNode> nodes = map.getNodeList();
            for(TrailSweeperNode node :  nodes){
                if(node.getObstacleType()==TrailSweeperNode.ObstacleType.DEFINED.getValue()){
                    String obstacleId[] = node.getObstacleInfo().split(":");
                    obstacles.add(AssetHelper.getTrailSweeeperObstacle(obstacleId[0]));
                } else if(node.getObstacleType()==TrailSweeperNode.ObstacleType.RANDOM.getValue()){
                    String obstacleIds[] = node.getObstacleInfo().split(",");
                    for(String obsId : obstacleIds) {
                        String obstacleId[] = obsId.split(":");
                        obstacles.add(AssetHelper.getTrailSweeeperObstacle(obstacleId[0]));
                    }
                }
            }
        }

        TrailSweeperObstacle []updatedObstacles = obstacles.toArray(new TrailSweeperObstacle[0]);
        UserDownloads.checkAndGetNewImages(updatedObstacles, 0L);
    }

    /**
     * Returns the map to ACTIVATED and reports the reset. The state is set first so map_state
     * reads "activated", and the parameters read the occupied node and node list before they are
     * cleared below. The map is marked unloaded so it is fetched again on the next entry.
     */
    public void resetMap(TrailSweeperMap map, boolean isMapCompleted, String source, boolean canShowPopup){
        map.setCurrentMapState(MapState.ACTIVATED);
        Map<String, String> param = Utility.getExtraParamMap();
        param.put("map_id", map.getMapId());
        param.put("map_state", map.getCurrentMapState().toString().toLowerCase());
        param.put("is_map_completed", isMapCompleted + "");
        param.put("entry_id", Integer.toString(map.getIncrementedEntryId()));
        param.put("source", source);
        param.put("no_of_obstacles", Integer.toString(getNumberOfObstaclesCompleted(map)));
        param.put("current_obstacles", getChildNodesObstacles(map.getOccupiedNode()));
        param.put("current_nodes", map.getOccupiedNode().getChildNodes());

        List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
        if(userAssets != null && userAssets.size()>0) {
            UserAsset userAsset = userAssets.get(0);
            int level = userAsset.getLevel();
            param.put("gs_level", level + "");
        } else {
            param.put("gs_level", "0");
        }


        //map is unloaded from cart and will be loaded when user enters the cart again to start the map. update the state
        getInstance().setMapLoaded(map.getMapId(), false);
        map.setOccupiedNode(null);
        map.setNodeList(null);
        // The entry id sent above and the one stored here both come from getIncrementedEntryId.
        map.setEntryId(map.getIncrementedEntryId());
        ServerApi.takeTrailSweeperResetMapAction(ServerAction.MINIGAME_AFTER_INIT, param, true);
        // The exit reason is written only when a popup may be shown; otherwise
        // TSMapPopUp.exit_reason keeps its previous value.
        if(canShowPopup) {
            if (isMapCompleted) {
                TSMapPopUp.exit_reason = TSMapPopUp.EXIT_REASON.map_completed.toString();
            } else {
                TSMapPopUp.exit_reason = TSMapPopUp.EXIT_REASON.map_abandoned.toString();
            }
        }
    }


    /**
     * Counts the nodes whose state is VISITED; the node list must not be null, so this is read
     * before resetMap clears it.
     */
    private int getNumberOfObstaclesCompleted(TrailSweeperMap map) {
        int count = 0;
        for(TrailSweeperNode node: map.getNodeList()) {
            if(node.getState() == TSNodeState.VISITED) {
                count++;
            }
        }
        return count;
    }

    /**
     * Checks the in-progress slot matching the map's kind, so an LE map is never compared with the
     * regular slot or the other way round.
     */
    public boolean isMapInProgress(TrailSweeperMap map){
        if(map.isLEMap()) {
            if (currentLEMapInProgress != null && map.getMapId().equals(currentLEMapInProgress)) {
                return true;
            }
        }else {
            if (currentMapInProgress != null && map.getMapId().equals(currentMapInProgress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The next getInstance builds a new instance and reloads maps from AssetHelper, since
     * fillTSMap runs only while its table is null. groupsMap, trailsweeperGroupDataObject,
     * unlockedMap and the in-progress ids are left as they are.
     */
    public static void disposeOnFinish(){
        trailSweeper = null;
        if(mapDataLoaded != null)
            mapDataLoaded.clear();
        mapDataLoaded = null;
        if(trailSweeperDataObject != null)
            trailSweeperDataObject.clear();
        trailSweeperDataObject = null;
        isAlreadyActivated = false;
        isMapDataReceived = false;
        tsActor = null;
        mapNotInTSMapSelectionPopup = null;
        if(trailSweeperMapsInGroupMap != null )
            trailSweeperMapsInGroupMap.clear();
        trailSweeperMapsInGroupMap = null;
    }
}
