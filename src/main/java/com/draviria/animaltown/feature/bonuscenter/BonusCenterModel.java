/*
 * Keeps the bonus center's per-task states in a static map of feature metadata, seeds new entries
 * for the bonus quests' tasks, moves those states forward as tasks are completed or the feature is
 * forced, and hands out the matching rewards. Each status change is written to the map and also
 * sent to the server. populateFeatureMetaData must fill userBonusFeatureDataMap before a model is
 * constructed, because init and most instance methods read the map without a null check. Rewards
 * are paid in order: getDBData loads the reward into instance fields, giveRewardsAndSendBiEvents
 * pays it, then the status is set to claimed.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxConfig;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonusCenterModel
{
    public static String DATA_PREFIX    = "bonus_center";
    public static String feature_type   = "bonus_center";
    /**
     * Prefix used to load the FeatureReward rows for this feature; each row's featureType is
     * matched against "questId:taskId".
     */
    public static String feture_reward_prefix   = "INVISIBLE_BONUS";
    /**
     * Task ids containing this text, in any case, are left out of getProgress.
     */
    public static String invisible_prifix = "invisible_";
    public Asset rewardAsset;

    public List<Quest>              mBonusCenterQuests;
    public List<FeatureReward>      featureRewards;
    /**
     * Filled by getDBData and read by giveRewardsAndSendBiEvents, so these fields only hold the
     * last reward that was loaded.
     */
    DbResource.Resource             rewardResource = null;
    int rewardResourceCount = 0;
    TextureAsset                    rewardAssetImage = null;

    /**
     * Shared by all instances and keyed by feature sub type ("questId:taskId"); each value holds a
     * TASK_STATUS number stored as a decimal string.
     */
    public static HashMap<String, UserFeatureMetaData>  userBonusFeatureDataMap;
    public static boolean                               isForceActvated = false;

    public BonusCenterModel()
    {
        init();
    }
    void init() {
        mBonusCenterQuests = User.getBonusCenterQuests();
        // If the user has no bonus quests but stored bonus data exists, the quest list is rebuilt
        // from the quest ids in that data.
        if (mBonusCenterQuests.size() == 0)
        {
            if (userBonusFeatureDataMap != null && userBonusFeatureDataMap.size() > 0)
                populateBonusCenterQuestListFromUserBonusData();
        }

        this.featureRewards =  AssetHelper.getFeaturedRewardsByPrefix(feture_reward_prefix);
        addBonusCenterData();
    }

    /**
     * Statuses are saved as the decimal text of these numbers, so a complete but unclaimed task is
     * stored as "1" and an expired one as "5".
     */
    enum TASK_STATUS
    {
        INCOMPLETE_NO_REWARD (-1) ,
        INCOMPLETE (0),
        COMPLETE_BUT_NOT_CLAIMED (1),
        CLAIMED (2),
        FORCE_CLAIMED (3),
        CLAIMED_NO_REWARD (4),
        EXPIRED (5);

        int status;
        TASK_STATUS(int status)
        {
            this.status = status;
        }

        int getValue()
        {
            return status;
        }
    }


    // Rebuilds the quest list from the quest ids stored in the user's bonus center data
    public void populateBonusCenterQuestListFromUserBonusData() {
        // Sub types look like "questId:taskId", so the text before the first colon is the quest
        // id; the contains check keeps a quest that has several tasks from being added twice.
        ArrayList<String> questIds = new ArrayList<String>();
        for (String subFeatureType : userBonusFeatureDataMap.keySet()) {
            String uniqueSubtype = userBonusFeatureDataMap.get(subFeatureType).getFeatureSubType();
            String questId = uniqueSubtype.split(":")[0];
            if (questIds.contains(questId)) continue;
            questIds.add(questId);
        }
        for (String questId : questIds) {
            // Ids with no matching quest are skipped.
            Quest q = AssetHelper.getQuest(questId);
            if (q != null) {
                mBonusCenterQuests.add(q);
            }
        }
    }

    public static boolean foundInUserBonusData(QuestTask task)
    {
        // A linear scan over the stored entries, matching on each entry's own sub type rather than
        // on the map key.
        for (String uniqueSubtype : userBonusFeatureDataMap.keySet()) {
            if (userBonusFeatureDataMap.get(uniqueSubtype).getFeatureSubType().contentEquals(getSubType(task))) {
                return true;
            }
        }
        return false;
    }

    public static HashMap<String, UserFeatureMetaData> populateFeatureMetaData() {
        // A new map replaces the old one on every call, and it stays empty when the user has no
        // metadata. Only entries of this feature type are kept, and a later entry with the same
        // sub type overwrites an earlier one.
        userBonusFeatureDataMap = new HashMap<String, UserFeatureMetaData>();
        if(User.userFeatureMetaDatas == null) return userBonusFeatureDataMap;
        for (int i = 0; i < User.userFeatureMetaDatas.length; i++)
        {
            if (User.userFeatureMetaDatas[i].getFeatureType().contentEquals(feature_type)) {
                userBonusFeatureDataMap.put(User.userFeatureMetaDatas[i].getFeatureSubType(), User.userFeatureMetaDatas[i]);
            }
        }
        return userBonusFeatureDataMap;
    }

    public int getClaimRewardCount() {
        // With no stored data nothing can be claimable. Otherwise every task is checked through
        // isToBeclaimed, which can also change stored statuses and send server updates while
        // counting.
        if (userBonusFeatureDataMap == null) return 0;
        if (userBonusFeatureDataMap.size() == 0) return 0;

        int count = 0;
        for (Quest quest : mBonusCenterQuests) {
            List<QuestTask> tasks = quest.getQuestTasks();
            for (QuestTask task : tasks) {
                if (isToBeclaimed(task))
                    count++;
            }
        }
        return count;
    }

    public FeatureReward getFeatureReward(Quest quest, QuestTask task)
    {
        // Case-insensitive match of the reward key against "questId:taskId". The first match wins,
        // and null means the task carries no reward.
        for (FeatureReward feature : featureRewards){
            if (feature.featureType.equalsIgnoreCase(quest.id + ":" + task.getId()))
                return feature;
        }
        return null;
    }

    public FeatureReward getFeatureReward(String questId, String taskId)
    {
        for (FeatureReward feature : featureRewards){
            if (feature.featureType.equalsIgnoreCase(questId + ":" + taskId))
                return feature;
        }
        return null;
    }

    public boolean isTaskValidForReward(QuestTask task)
    {
        return getFeatureReward(task.getQuest(), task) != null;
    }

    // Updates the task's stored status (locally and on the server) and reports whether a reward is waiting to be claimed
    public boolean   isToBeclaimed(QuestTask task)
    {
        // First pass moves the stored state forward. While force-activated, an incomplete entry
        // ("0" or "-1") becomes expired. Otherwise a completed task goes from "0" to
        // complete-but-unclaimed, or from "-1" to claimed-no-reward. For example, stored "0", a
        // finished task and no force activation give "1", a server update, and a true result.
        String key = getSubType(task);
        boolean toReturn = false;
        for (String uniqueSubtype : userBonusFeatureDataMap.keySet()) {
            if (userBonusFeatureDataMap.get(uniqueSubtype).getFeatureSubType().contentEquals(key)) {
                String val = userBonusFeatureDataMap.get(uniqueSubtype).getValue();
                if (val.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE.getValue())) && BonusCenterPopUp.isForceActivated()) {
                    userBonusFeatureDataMap.get(uniqueSubtype).setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
                    updateBonusCenterData(task, TASK_STATUS.EXPIRED);
                }
                else if (val.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue())) && BonusCenterPopUp.isForceActivated()) {
                    userBonusFeatureDataMap.get(uniqueSubtype).setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
                    updateBonusCenterData(task, TASK_STATUS.EXPIRED);
                }
                else {
                    boolean status = task.isCompleted();
                    if (status && val.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE.getValue())) && !BonusCenterPopUp.isForceActivated()) {
                        userBonusFeatureDataMap.get(uniqueSubtype).setValue(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()));
                        updateBonusCenterData(task, TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED);
                    }
                    if (status && val.equalsIgnoreCase(Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue())) && !BonusCenterPopUp.isForceActivated()) {
                        userBonusFeatureDataMap.get(uniqueSubtype).setValue(Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD.getValue()));
                        updateBonusCenterData(task, TASK_STATUS.CLAIMED_NO_REWARD);
                    }
                }
            }
        }

        // Second pass reads the value again after any update, so a task moved to
        // complete-but-unclaimed in the first pass is reported at once.
        for (String uniqueSubtype : userBonusFeatureDataMap.keySet()) {
            if (userBonusFeatureDataMap.get(uniqueSubtype).getFeatureSubType().contentEquals(key) && userBonusFeatureDataMap.get(uniqueSubtype).getValue().equalsIgnoreCase(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()))) {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }


    public boolean isClaimed(QuestTask task)
    {
        String key = getSubType(task);
        boolean toReturn = false;
        for (String uniqueSubtype  : userBonusFeatureDataMap.keySet())
        {
            if (userBonusFeatureDataMap.get(uniqueSubtype).getFeatureSubType().contentEquals(key))
            {
                String  val = userBonusFeatureDataMap.get(uniqueSubtype).getValue();
                // Rewardless tasks marked claimed-no-reward count as claimed as well;
                // force-claimed ("3") does not.
                if (val.equalsIgnoreCase(Integer.toString(TASK_STATUS.CLAIMED.getValue())) || val.equalsIgnoreCase(Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD.getValue())))
                {
                    toReturn = true;
                    break;
                }
            }
        }
        return toReturn;
    }

    public boolean isExpired(QuestTask task)
    {
        // True only when an entry for this task holds the expired status ("5").
        String key = getSubType(task);
        boolean toReturn = false;
        for (String uniqueSubtype : userBonusFeatureDataMap.keySet())
        {
            if (userBonusFeatureDataMap.get(uniqueSubtype).getFeatureSubType().contentEquals(key)
            && userBonusFeatureDataMap.get(uniqueSubtype).getValue().equalsIgnoreCase(Integer.toString(TASK_STATUS.EXPIRED.getValue())))
            {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    /***
     *  @param task to claim
     * gives the task's reward and marks it as claimed
     */
    public void onClaimReward(QuestTask task) {

        // Tasks without a matching reward are ignored, and their status stays as it is.
        FeatureReward feature = getFeatureReward(task.getQuest(), task);
        if (feature == null)
            return;

        // Must run first, since giveRewardsAndSendBiEvents pays from the fields that getDBData
        // sets.
        getDBData(feature);
        giveRewardsAndSendBiEvents(feature, task.getId());
        updateBonusCenterData(task, TASK_STATUS.CLAIMED);
    }

    /***
     * gives the reward for the "questId:taskId" sub type and marks it as force claimed
     */
    public void onForceReward(String subType) {
        // The sub type must contain a colon, or the index [1] access throws.
        String questId = subType.split(":")[0];
        String questTaskId = subType.split(":")[1];

        FeatureReward feature = getFeatureReward(questId, questTaskId);
        if (feature == null)
            return;

        getDBData(feature);
        giveRewardsAndSendBiEvents(feature, questTaskId);
        // The status is set by sub type because only the string is known here. It goes to
        // force-claimed, which isClaimed does not treat as claimed.
        updateBonusCenterData(subType, TASK_STATUS.FORCE_CLAIMED);
    }

    public void forceClaimRewardForOldTasks(String[] currentActiveQuestIds) {
        ArrayList<String> deletedSubTypes = new ArrayList<String>();
        // For each stored entry whose quest id is not in the server's active list, any
        // complete-but-unclaimed reward is paid and the server record is deleted.
        for (String oldtask : userBonusFeatureDataMap.keySet()) {
            String subtype = userBonusFeatureDataMap.get(oldtask).getFeatureSubType();
            String questId = subtype.split(":")[0];
            String questTaskId = subtype.split(":")[1];
            String value = userBonusFeatureDataMap.get(oldtask).getValue();

            boolean active = false;
            for (String server_activetask : currentActiveQuestIds) {
                if (server_activetask.equalsIgnoreCase(questId)) {
                    active = true;
                    break;
                }
            }
            //quest no longer active: give any completed but unclaimed reward
            if (active == false) {
                if (value.equalsIgnoreCase(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()))) {
                    onForceReward(subtype);
                }
                //delete old records
                deleteBonusCenterData(subtype);
                // Keys are collected and removed after the loop, because removing from the map
                // while iterating its key set would throw ConcurrentModificationException.
                deletedSubTypes.add(oldtask);
            }
        }
        for (String deletedSubTypeKey : deletedSubTypes) {
            userBonusFeatureDataMap.remove(deletedSubTypeKey);
        }
    }

    // returns "questId:taskId"
    public static String getSubType(QuestTask task)
    {
        return task.getQuestId() + ":" + task.getId();
    }

    /***
     *
     * called from the constructor to populate
     * the initial bonus center data for each quest
     */
    public  void addBonusCenterData()
    {
        // Does nothing while the bonus center feature is off.
        if (SaleSystem.FeatureClass.bonus_center.isFeatureOn() == false) return;
        for (Quest quest : mBonusCenterQuests)
        {
            // A preference named, for example, "bonus_centerq7" for quest id "q7" marks that
            // quest's tasks as already seeded. It is set before the tasks are written, so each
            // quest is seeded at most once per preference.
            String dataprefix = DATA_PREFIX + quest.id;
            if (User.getBooleanPreference(dataprefix, false) == true) continue;
            User.setPreference(dataprefix, true);
            List<QuestTask> tasks = quest.getQuestTasks();
            for (QuestTask task : tasks) {
                FeatureReward featureReward = getFeatureReward(task.getQuest(), task);
                // Tasks that already have an entry keep their stored status.
                if (task == null || userBonusFeatureDataMap.get(getSubType(task)) != null) continue;
                String subType = getSubType(task);
                // Tasks with a reward start as incomplete ("0"), and tasks without one start as
                // incomplete-no-reward ("-1").
                String valueStr = Integer.toString(TASK_STATUS.INCOMPLETE.getValue());
                if (featureReward == null)
                    valueStr = Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue());

                UserFeatureMetaData data = new UserFeatureMetaData();
                data.setFeatureType(feature_type);
                data.setFeatureSubType(getSubType(task));
                data.setValue(valueStr);
                userBonusFeatureDataMap.put(getSubType(task), data);
                Map<String, String> extraParamMap = Utility.getExtraParamMap();
                extraParamMap.put("bonus_center_sub_type", "" + subType);
                extraParamMap.put("value", "" + valueStr);
                // Each new entry is sent to the server in its own request.
                ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParamMap, null, true);
            }
        }
    }

    /**
     *
     * @param task
     * @param status
     * updates the feature meta data entry for the task locally and on the server,
     * one entry at a time
     */
    public static void updateBonusCenterData(QuestTask task, TASK_STATUS status)
    {
        // The entry is found by its stored sub type. When none is found, the local map is left as
        // it is but the new value is still sent to the server.
        if (task == null) return;
        String subType = getSubType(task);
        String  valueStr = Integer.toString(status.getValue());
        String key = null;
        for (String uniquesubtype  : userBonusFeatureDataMap.keySet()) {
            if (userBonusFeatureDataMap.get(uniquesubtype).getFeatureSubType().contentEquals(subType)) {
                key = uniquesubtype;
                break;
            }
        }
        if (key != null)
        {
            UserFeatureMetaData f = userBonusFeatureDataMap.get(key);
            f.setValue(valueStr);
            userBonusFeatureDataMap.put(key, f);
        }
        Map<String, String> extraParamMap = Utility.getExtraParamMap();
        extraParamMap.put("bonus_center_sub_type", "" + subType);
        extraParamMap.put("value", "" + valueStr);
        ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParamMap, null, true);
    }


    /**
     * Same as the task version, but takes the "questId:taskId" string directly, for callers that
     * only have stored data.
     */
    public static void updateBonusCenterData(String subType, TASK_STATUS status) {
        String valueStr = Integer.toString(status.getValue());
        String key = null;
        for (String uniquesubtype: userBonusFeatureDataMap.keySet()) {
                if (userBonusFeatureDataMap.get(uniquesubtype).getFeatureSubType().contentEquals(subType)) {
                    key = uniquesubtype;
                    break;
                }
        }
        if (key != null) {
            UserFeatureMetaData f = userBonusFeatureDataMap.get(key);
            f.setValue(valueStr);
            userBonusFeatureDataMap.put(key, f);
        }
        Map<String, String> extraParamMap = Utility.getExtraParamMap();
        extraParamMap.put("bonus_center_sub_type", "" + subType);
        extraParamMap.put("value", "" + valueStr);
        ServerApi.addOrUpdateBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParamMap, null, true);
    }

    public void deleteBonusCenterData(String subtype)
    {
        // Only the server record is deleted; callers must remove the local map entry themselves.
        Map<String, String> extraParamMap = Utility.getExtraParamMap();
        extraParamMap.put("feature_id", "" + feature_type);
        extraParamMap.put("feature_sub_id", "" + subtype);
        ServerApi.deleteBonusCenterData(ServerAction.MINIGAME_AFTER_INIT, null, extraParamMap, null, true);
    }

    void getDBData(FeatureReward feature) {
        // All reward fields are reset first, so a reward type other than "asset" or "resource"
        // leaves nothing to pay.
        rewardAsset = null;
        rewardResource = null;
        rewardResourceCount = 0;
        rewardAssetImage = null;
        if (feature.rewardType.equals("asset")) {
            rewardAsset = AssetHelper.getAsset(feature.reward);
        }
        else if (feature.rewardType.equals("resource")){
            rewardResource = DbResource.findByResourceId(feature.reward);
            rewardResourceCount = feature.quantity;
        }

        if (rewardResource != null) {
            // The image path is built from the resource name; a resource named "coins" gives
            // assetSubfolder + "coins_reward.png".
            this.rewardAssetImage = TextureAsset.get(MysteryBoxConfig.assetSubfolder + this.rewardResource.getName()+ "_reward"  + ".png", false);
        }

        // Asset and resource are exclusive branches above, so at most one of these two images is
        // set.
        if (this.rewardAsset  != null) {
            this.rewardAssetImage = this.rewardAsset.getMarketTextureAsset();
        }
    }

    // we will give the rewards to the user on claim
    void giveRewardsAndSendBiEvents(FeatureReward reward, String taskID) {
        // An asset reward wins over a resource reward, and a resource with a quantity of zero is
        // not paid.
        if (this.rewardAsset != null) {
            addRewardAssetToInventory();
        }
        else if (this.rewardResource != null && rewardResourceCount !=  0)
        {
            AddRewardResources(reward, taskID);
        }
    }

    private  void AddRewardResources(FeatureReward reward, String taskID) {

        // The resource is looked up again from the reward id, and its quantity is put into a fresh
        // difference map.
        DbResource.Resource rewardResource = DbResource.findById(reward.reward).getResource();
        Map<DbResource.Resource,Integer> requiredResources = User.getNewResourceDifferenceMap();
        requiredResources.put(rewardResource, reward.quantity);
        // The exchange is sent to the server as a free "collect", tagged with this feature and the
        // task id, and the local counts are updated afterwards from the same map.
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, requiredResources, "collect", getExtraParamsMap(taskID), true);
        User.updateResourceCount(requiredResources);
    }

    private Map<String, String> getExtraParamsMap(String taskID) {
        Map<String,String> data = new HashMap<String, String>();
        data.put("minigame_id", feature_type);
        data.put("minigame_source", taskID);
        data.put("category", "minigame");
        data.put("mode", "free");
        data.put("activity_type", "collect");
        return data;
    }

    private void addInventorySlotIfZero() {
        // The inventory collectable count is raised from zero to one, both locally and on the
        // server, before an asset is put into the inventory.
        int count = User.getCollectableCount("inventorycollectable");
        if (count == 0){
            count++;
            HashMap<String,String> collectObject = new HashMap<String, String>();
            User.getCollectables().put("inventorycollectable", count);
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 1, count, null, true, collectObject);
        }
    }

    private void addRewardAssetToInventory() {
        addInventorySlotIfZero();
        // The reward asset is created at position 0,0 in its last state, flagged as an inventory
        // item, added locally, and then reported to the server.
        UserAsset rewardUserAsset = new UserAsset(this.rewardAsset.getLastState(), 0, 0);
        rewardUserAsset.setInventoryItem(true);
        rewardUserAsset.addUserAssetToInventory();
        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, rewardUserAsset, null, true, null);
    }

    public int getProgress()
    {
        int progress = 0;
        // A forced feature always reports full progress.
        if (isForceActvated == true) return 100;
        {
            float totalTaskCount = 0;
            float completeTaskcount = 0;
            for (Quest q : mBonusCenterQuests) {
                // Any inactive quest sets progress to 100 and ends the loop.
                if (q.isActiveQuest() == false) {
                    progress = 100;
                    break;
                }
                List<QuestTask> tasks = q.getQuestTasks();
                for (QuestTask task : tasks) {
                    // Hidden tasks, whose ids contain "invisible_", are neither counted nor
                    // checked for completion.
                    if (task!= null && task.getId().toLowerCase().contains(invisible_prifix)) continue;
                    totalTaskCount++;
                    if (task!= null && task.isCompleted()) {
                        completeTaskcount++;
                    }
                }
                // The counts keep adding up across quests and progress is overwritten on each
                // pass, so the result is the overall ratio up to the last quest checked. For
                // example, 3 of 4 visible tasks complete gives 0.75 and a result of 75. A quest
                // list with no visible tasks gives 0/0, which is NaN in float, and casting NaN to
                // int yields 0.
                float v = completeTaskcount / totalTaskCount;
                progress = (int)(v * 100);
            }
        }
        return progress;
    }

    public void displayQuestData()
    {
        for (Quest quest : mBonusCenterQuests)
        {
            // Prints each quest id and its tasks' ids and front and back descriptions to standard
            // output.
            System.out.println("QUEST ID :- " + quest.id);
            // parse and show data
            List<QuestTask> tasks = quest.getQuestTasks();
            for (QuestTask task : tasks) {
                String frontDesctiption = task.frontDescription;
                String backDesctiption = task.backDescription;
                System.out.println("                QUEST Task ID :- " + task.getId());
                System.out.println("                Front Desk :- " + frontDesctiption);
                System.out.println("                Back Desk :- " + backDesctiption);
            }
        }
    }

    public  static void disposeOnFinish()
    {
        // Clears the shared map but keeps the object, so later lookups find no entries instead of
        // a null map.
        userBonusFeatureDataMap.clear();
    }
}
