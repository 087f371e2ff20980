/*
 * Tracks a player's individual challenge. It loads the challenge's feature rewards and keeps a
 * static map from "questId:taskId" to each task's stored status. It moves those statuses between
 * the TASK_STATUS values and pushes every change to the server. On claim it grants resources,
 * rating and assets. The static map must be filled by populateFeatureMetaData before an instance
 * is built, because the constructor reads it while gathering active quests and adding rows for new
 * tasks. Claim paths find rewards through getFeatureRewardList, stage each one in the instance's
 * reward fields via getDBData, then record totals on the UserChallenge and the task row.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxConfig;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndividualChallengeModel {
    public static String invisible_prifix = "invisible_";
    public static String feture_reward_prefix = "individual_challenge";
    public static String feature_type = "individual_challenge";
    /**
     * Prefixed to a quest id to form the boolean preference that addRowsToUserFeatureMetaData sets
     * once that quest's task rows have been created.
     */
    public static String DATA_PREFIX = "individual_challenge";
    /**
     * Quests shown by the challenge, rebuilt by refreshActiveChallengeQuestData, kept free of
     * duplicates by the contains checks before each add, and sorted by id.
     */
    public List<Quest> mActiveChallengeQuests = new ArrayList<Quest>();
    /**
     * Shared by all instances and static helpers; keys are the sub type "questId:taskId" and each
     * value holds that task's TASK_STATUS as a decimal string. It is null until
     * populateFeatureMetaData runs, and every reader except getClaimRewardCount uses it without a
     * null check.
     */
    public static HashMap<String, UserFeatureMetaData> userIndChallengeFeatureDataMap;
    /**
     * Reward rows loaded in init through feture_reward_prefix; each row's featureType is matched
     * as "questId:taskId" by getFeatureRewardList and as a map key by
     * getTotalRatingClaimedInCurrentChallenge.
     */
    public List<FeatureReward> featureRewards;
    /**
     * Scratch state written by getDBData for the reward being processed and read by
     * giveRewardsAndSendBiEvents; within this class these fields are only assigned, never cleared.
     */
    DbResource.Resource rewardResource = null;
    int rewardResourceCount = 0;
    /**
     * When true, getProgress reports 100 without computing rating totals.
     */
    public static boolean isForceActvated = false;
    public Asset rewardAsset;
    TextureAsset rewardAssetImage = null;

    public IndividualChallengeModel() {
        // Loads rewards and builds the quest list; populateFeatureMetaData has to have run first,
        // since the refresh reads the static map.
        init();
    }

    void init() {
        featureRewards = AssetHelper.getFeaturedRewardsByPrefix(feture_reward_prefix);
        refreshActiveChallengeQuestData();
    }

    /**
     * Sums the rating quantities of rewards whose feature type starts with the version string held
     * in the feature's extraInfo, so rating rows of 10 and 25 under that version give 35; a
     * missing feature or empty extraInfo gives 0.
     */
    public long getTotalRatingRewardsInCurrentChallenge() {
        FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSaleByFeatureName(feature_type);
        long ratingRewards = 0;
        if (featuresAndSale == null)
            return ratingRewards;

        // An empty version would make startsWith match every reward, so it is handled like no
        // active challenge.
        if (featuresAndSale.extraInfo == null || featuresAndSale.extraInfo.length() == 0)
            return ratingRewards;

        String VERSION = featuresAndSale.extraInfo;
        for (FeatureReward featureReward : featureRewards) {
            if (!featureReward.featureType.startsWith(VERSION))
                continue;
            if (featureReward.rewardType.equals("rating"))
                ratingRewards += featureReward.quantity;
        }

        return ratingRewards;
    }

    /**
     * Uses the same version filter as the total, but counts a reward only when the row stored
     * under its feature type has status CLAIMED or FORCE_CLAIMED; getProgress divides this by the
     * total.
     */
    public long getTotalRatingClaimedInCurrentChallenge() {
        FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSaleByFeatureName(feature_type);
        long ratingRewards = 0;
        if (featuresAndSale == null)
            return ratingRewards;

        if (featuresAndSale.extraInfo == null || featuresAndSale.extraInfo.length() == 0)
            return ratingRewards;

        String VERSION = featuresAndSale.extraInfo;
        for (FeatureReward featureReward : featureRewards) {
            // Rewards whose sub type has no stored row are skipped, since no claim can have been
            // recorded for them.
            if (!userIndChallengeFeatureDataMap.containsKey(featureReward.featureType))
                continue;
            String status = userIndChallengeFeatureDataMap.get(featureReward.featureType).getValue();
            if (!status.equals(Integer.toString(IndividualChallengeModel.TASK_STATUS.CLAIMED.getValue())) && !status.equals(Integer.toString(IndividualChallengeModel.TASK_STATUS.FORCE_CLAIMED.getValue())))
                continue;
            if (!featureReward.featureType.startsWith(VERSION))
                continue;
            if (featureReward.rewardType.equals("rating"))
                ratingRewards += featureReward.quantity;
        }

        return ratingRewards;
    }

    /**
     * Totals resource and rating quantities by reward name, so gold 5 and gold 3 give gold=8. The
     * challengeType argument only decides, through its feature and extraInfo, whether anything is
     * summed; every entry in featureRewards is then counted.
     */
    public Map<String, Integer> getTotalRewardsForChallenge(String challengeType) {
        FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSaleByFeatureName(challengeType);

        Map<String, Integer> resourcesMap = new HashMap<String, Integer>();

        if (featuresAndSale == null)
            return resourcesMap;

        if (featuresAndSale.extraInfo == null || featuresAndSale.extraInfo.length() == 0)
            return resourcesMap;

        for (FeatureReward featureReward : featureRewards) {
            if (!(featureReward.rewardType.equals("resource") || featureReward.rewardType.equals("rating")))
                continue;

            if (resourcesMap.containsKey(featureReward.reward)) {
                resourcesMap.put(featureReward.reward, resourcesMap.get(featureReward.reward) + featureReward.quantity);
            } else {
                resourcesMap.put(featureReward.reward, featureReward.quantity);
            }
        }

        return resourcesMap;
    }

    /**
     * Rebuilds the active quest list. It starts from the user's active quests under the current
     * version, adds quests named in stored task rows, sorts the list, and creates rows for tasks
     * not yet recorded. A null version leaves the list empty and skips the rest.
     */
    public void refreshActiveChallengeQuestData() {
        mActiveChallengeQuests.clear();
        String VERSION = SaleSystem.FeatureClass.individual_challenge.getExtraInfo();
        if (VERSION == null) {
            return;
        }
        List<Quest> activechallengeQuests = User.getActiveQuestsWithPrefix(VERSION);
        for (Quest quest : activechallengeQuests) {
            if (!mActiveChallengeQuests.contains(quest))
                mActiveChallengeQuests.add(quest);
        }

        populateQuestListFromUserFeatureMetaData();

        // Ascending by quest id string.
        Collections.sort(mActiveChallengeQuests, new Comparator<Quest>() {
            @Override
            public int compare(final Quest arg0, final Quest arg1) {
                return (arg0.id.compareTo(arg1.id) > 0 ? 1 : -1);
            }
        });
        // Runs after both sources have filled the list, so rows are considered for every quest in
        // it.
        addRowsToUserFeatureMetaData();
    }

    /**
     * Collects distinct quest ids from the part before the first ':' of each stored sub type. It
     * looks each one up and appends those found and not already listed; ids that match no quest
     * are dropped.
     */
    public void populateQuestListFromUserFeatureMetaData() {
        ArrayList<String> keys = new ArrayList<String>(userIndChallengeFeatureDataMap.keySet());
        ArrayList<String> subList = new ArrayList<>();
        for (String key : keys) {
            String substype = userIndChallengeFeatureDataMap.get(key).getFeatureSubType();
            // A sub type without ':' yields the whole string as the quest id.
            String[] typeSplit = substype.split(":");
            String questID = typeSplit[0];
            if (!subList.contains(questID)) {
                subList.add(questID);
            }
        }
        for (String questID : subList) {
            Quest tempQuest = AssetHelper.getQuest(questID);
            if (tempQuest != null && !mActiveChallengeQuests.contains(tempQuest)) {
                mActiveChallengeQuests.add(tempQuest);
            }
        }
    }

    /**
     * Looks for a stored row whose sub type equals this task's "questId:taskId", scanning values
     * rather than looking up the key.
     */
    public static boolean foundInUserIndChallengeFeatureMetaData(QuestTask questTask) {
        boolean result = false;
        ArrayList<String> keys = new ArrayList<String>(userIndChallengeFeatureDataMap.keySet());
        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(getSubType(questTask))) {
                return true;
            }
        }
        return result;
    }

    /**
     * Rebuilds the static map from scratch out of the user's feature metadata, keeping only rows
     * of this feature type and keying them by sub type. A later row with the same sub type
     * replaces an earlier one, and a null array leaves the map empty.
     */
    public static HashMap<String, UserFeatureMetaData> populateFeatureMetaData() {
        userIndChallengeFeatureDataMap = new HashMap<String, UserFeatureMetaData>();
        if (User.userFeatureMetaDatas == null)
            return userIndChallengeFeatureDataMap;

        for (int i = 0; i < User.userFeatureMetaDatas.length; i++) {
            if (User.userFeatureMetaDatas[i].getFeatureType().contentEquals(feature_type))
                userIndChallengeFeatureDataMap.put(User.userFeatureMetaDatas[i].getFeatureSubType(), User.userFeatureMetaDatas[i]);
        }

        return userIndChallengeFeatureDataMap;
    }

    /**
     * Counts tasks of active quests that isToBeclaimed reports as claimable; because isToBeclaimed
     * can change statuses and send server updates, counting carries those side effects.
     */
    public int getClaimRewardCount() {
        if (userIndChallengeFeatureDataMap == null)
            return 0;
        if (userIndChallengeFeatureDataMap.size() == 0)
            return 0;

        int claimCount = 0;
        for (Quest challengeQuest : mActiveChallengeQuests) {
            List<QuestTask> questTasks = challengeQuest.getQuestTasks();
            for (QuestTask questTask : questTasks) {
                if (isToBeclaimed(questTask)) {
                    claimCount++;
                }
            }
        }
        return claimCount;
    }

    /**
     * Matches case-insensitively on "questId:taskId", so a task can have several reward rows; an
     * empty list means the task has no reward, which addRowsToUserFeatureMetaData records as
     * INCOMPLETE_NO_REWARD.
     */
    public List<FeatureReward> getFeatureRewardList(String questID, String questTaskID) {
        List<FeatureReward> tempFeatureRewardList = new ArrayList<FeatureReward>();
        for (FeatureReward reward : featureRewards) {
            if (reward.featureType.equalsIgnoreCase(questID + ":" + questTaskID)) {
                tempFeatureRewardList.add(reward);
            }
        }
        return tempFeatureRewardList;
    }

    /**
     * Works in three passes over the rows for this task. While force activation is on, open
     * statuses become EXPIRED. Otherwise a completed task moves from INCOMPLETE to
     * COMPLETE_BUT_NOT_CLAIMED, or from INCOMPLETE_NO_REWARD to CLAIMED_NO_REWARD. Finally it
     * reports whether the row now reads COMPLETE_BUT_NOT_CLAIMED. Each change is saved in the map
     * and sent to the server.
     */
    public boolean isToBeclaimed(QuestTask questTask) {
        boolean toClalim = false;

        ArrayList<String> keys = new ArrayList<String>(userIndChallengeFeatureDataMap.keySet());
        String subType = getSubType(questTask);
        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(subType)) {
                String status = userIndChallengeFeatureDataMap.get(key).getValue();
                if (status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.INCOMPLETE.getValue())) && IndividualChallengePopUp.isForceActivated()) {
                    userIndChallengeFeatureDataMap.get(key).setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
                    updateIndividualChallengeData(questTask, TASK_STATUS.EXPIRED);
                } else if (status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.INCOMPLETE_NO_REWARD.getValue())) && IndividualChallengePopUp.isForceActivated()) {
                    userIndChallengeFeatureDataMap.get(key).setValue(Integer.toString(TASK_STATUS.EXPIRED.getValue()));
                    updateIndividualChallengeData(questTask, TASK_STATUS.EXPIRED);
                }
            }
        }

        // Read once so every matching row in the second pass uses the same completion state.
        boolean isCompleted = questTask.isCompleted();
        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(subType)) {
                String status = userIndChallengeFeatureDataMap.get(key).getValue();
                // With force activation on, the first pass has already turned these statuses into
                // EXPIRED, so this pass acts only while it is off.
                if (isCompleted && status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.INCOMPLETE.getValue())) && !IndividualChallengePopUp.isForceActivated()) {
                    userIndChallengeFeatureDataMap.get(key).setValue(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()));
                    updateIndividualChallengeData(questTask, TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED);
                } else if (isCompleted && status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.INCOMPLETE_NO_REWARD.getValue())) && !IndividualChallengePopUp.isForceActivated()) {
                    userIndChallengeFeatureDataMap.get(key).setValue(Integer.toString(TASK_STATUS.CLAIMED_NO_REWARD.getValue()));
                    updateIndividualChallengeData(questTask, TASK_STATUS.CLAIMED_NO_REWARD);
                }
            }
        }

        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(subType)) {
                String status = userIndChallengeFeatureDataMap.get(key).getValue();
                // A task without rewards never reaches this status through this method, because
                // its completed state is CLAIMED_NO_REWARD.
                if (status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()))) {
                    toClalim = true;
                    break;
                }
            }
        }

        return toClalim;
    }

    /**
     * True for CLAIMED or CLAIMED_NO_REWARD; FORCE_CLAIMED rows do not count here.
     */
    public boolean isClaimed(QuestTask questTask) {
        boolean isClaimed = false;

        ArrayList<String> keys = new ArrayList<String>(userIndChallengeFeatureDataMap.keySet());

        String subType = getSubType(questTask);
        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(subType)) {
                String status = userIndChallengeFeatureDataMap.get(key).getValue();
                if (status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.CLAIMED.getValue())) || status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.CLAIMED_NO_REWARD.getValue()))) {
                    isClaimed = true;
                    break;
                }
            }
        }

        return isClaimed;
    }

    /**
     * True only when the task's row holds EXPIRED, the status isToBeclaimed sets while force
     * activation is on.
     */
    public boolean isExpired(QuestTask questTask) {
        boolean isExpired = false;

        ArrayList<String> keys = new ArrayList<String>(userIndChallengeFeatureDataMap.keySet());

        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(getSubType(questTask))) {
                String status = userIndChallengeFeatureDataMap.get(key).getValue();
                if (status.equalsIgnoreCase(Integer.toString(IndividualChallengeModel.TASK_STATUS.EXPIRED.getValue()))) {
                    isExpired = true;
                    break;
                }
            }
        }
        return isExpired;
    }

    /**
     * Grants every reward of the task. Resource rows go into one difference map that is applied to
     * the user at once, and a rating row sets the rating given. Other rows go through
     * giveRewardsAndSendBiEvents. The totals are then merged into the UserChallenge and sent with
     * the CLAIMED status.
     */
    public void onClaimReward(QuestTask questTask) {
        int ratingGiven = 0;

        List<FeatureReward> rewards = getFeatureRewardList(questTask.getQuest().id, questTask.getId());
        Map<DbResource.Resource, Integer> allResourceDiffMap = User.getNewResourceDifferenceMap();

        for (FeatureReward reward : rewards) {
            // Loads the reward into the scratch fields before giveRewardsAndSendBiEvents reads
            // them.
            getDBData(reward);
            if (reward.rewardType.equals("resource")) {
                // put replaces, so two rows for the same resource keep only the later quantity,
                // and several rating rows likewise keep only the last one.
                allResourceDiffMap.put(DbResource.Resource.valueOf(Utility.toUpperCase(reward.reward)), reward.quantity);
            } else if (reward.rewardType.equals("rating")) {
                ratingGiven = reward.quantity;
            } else {
                giveRewardsAndSendBiEvents(reward, questTask.getId());
            }
        }

        User.updateResourceCount(allResourceDiffMap);

        // Challenge id comes from the task id's first two underscore-separated parts plus "_q01".
        String challengeId = getChallengeIdFromQuestTaskId(questTask.getId());
        updateUserChallengeOnClaim(challengeId, allResourceDiffMap, ratingGiven);

        updateIndividualChallengeData(questTask, TASK_STATUS.CLAIMED, allResourceDiffMap, ratingGiven);

    }

    /**
     * Grants rewards like onClaimReward, but works from a stored "questId:taskId" sub type instead
     * of a QuestTask and records FORCE_CLAIMED; the sub type must contain ':' or reading index 1
     * throws ArrayIndexOutOfBoundsException.
     */
    public void onForceReward(String subType) {
        int ratingGiven = 0;
        String[] typeSplit = subType.split(":");
        String questID = typeSplit[0];
        String questTaskID = subType.split(":")[1];
        List<FeatureReward> rewards = getFeatureRewardList(questID, questTaskID);
        Map<DbResource.Resource, Integer> allResourceDiffMap = User.getNewResourceDifferenceMap();

        for (FeatureReward reward : rewards) {
            getDBData(reward);
            if (reward.rewardType.equals("resource")) {
                allResourceDiffMap.put(DbResource.Resource.valueOf(Utility.toUpperCase(reward.reward)), reward.quantity);
            } else if (reward.rewardType.equals("rating")) {
                ratingGiven = reward.quantity;
            } else {
                giveRewardsAndSendBiEvents(reward, questTaskID);
            }
        }

        User.updateResourceCount(allResourceDiffMap);

        // Derived from the quest id with the same two-underscore rule used for task ids.
        String indChallengeId = getChallengeIdFromQuestTaskId(questID);
        updateUserChallengeOnClaim(indChallengeId, allResourceDiffMap, ratingGiven);

        updateIndividualChallengeData(questID, questTaskID, TASK_STATUS.FORCE_CLAIMED, allResourceDiffMap, ratingGiven);
    }

    /**
     * Handles each stored row outside the active version, or every row while the feature is off.
     * It removes that quest's task assets, force-grants a task left COMPLETE_BUT_NOT_CLAIMED, and
     * deletes the row on the server. It returns the prefix of the last such quest visited, or null
     * when no row was removed.
     */
    public String forceClaimRewardForOldTasks(String VERSION) {
        String versionPrefix = null;
        List<String> deletedKeys = new ArrayList<>();
        // Drop task data and assets of quests outside the active version
        for (String key : userIndChallengeFeatureDataMap.keySet()) {

            // A row is kept only when the feature is on and its quest id starts with the given
            // version.
            boolean isNewVersion = true;
            String subType = userIndChallengeFeatureDataMap.get(key).getFeatureSubType();
            String[] typeSplit = subType.split(":");
            String questID = typeSplit[0];
            String questTaskID = subType.split(":")[1];
            String status = userIndChallengeFeatureDataMap.get(key).getValue();

            if (SaleSystem.FeatureClass.individual_challenge.isFeatureOn() && questID.startsWith(VERSION)) {
                isNewVersion = true;
            } else {
                isNewVersion = false;
            }

            if (isNewVersion) {
                continue;
            }

            // Overwritten for each removed row, so the result reflects the last one in map
            // iteration order.
            versionPrefix = IndividualChallengeModel.getPrefixFromQuestId(questID);

            Quest quest = AssetHelper.getQuest(questID);
            List<QuestTask> questTasks = AssetHelper.getQuestTaskFC(quest, true);
            for (QuestTask questTask : questTasks) {
                questTask.removeAsset();
            }

            // Only completed but unclaimed tasks are rewarded; rows in any other status are
            // removed without reward.
            if (status.equals(Integer.toString(TASK_STATUS.COMPLETE_BUT_NOT_CLAIMED.getValue()))) {
                onForceReward(subType);
            }

            deleteIndividualChallengeData(subType);
            deletedKeys.add(key);
        }

        // Removal waits until the loop ends, since removing from the map while iterating its key
        // set would throw ConcurrentModificationException.
        for (String key : deletedKeys) {
            userIndChallengeFeatureDataMap.remove(key);
        }
        return versionPrefix;
    }

    /**
     * Quest "s1_w2" with task "s1_w2_t3" gives "s1_w2:s1_w2_t3"; this string is both the map key
     * and the server sub type.
     */
    public static String getSubType(QuestTask questTask) {
        return questTask.getQuestId() + ":" + questTask.getId();
    }

    /**
     * Creates task rows once per quest. A boolean preference keyed DATA_PREFIX plus the quest id
     * is set before the rows are made, so later refreshes skip that quest entirely. New rows start
     * as INCOMPLETE, or INCOMPLETE_NO_REWARD when the task has no rewards, and each is sent to the
     * server.
     */
    public void addRowsToUserFeatureMetaData() {
        // Nothing is created while the feature is off.
        if (SaleSystem.FeatureClass.individual_challenge.isFeatureOn() == false) {
            return;
        }
        for (Quest challengeQuest : mActiveChallengeQuests) {
            String userPrefKey = IndividualChallengeModel.DATA_PREFIX + challengeQuest.id;
            boolean syncedExists = User.getBooleanPreference(userPrefKey, false);

            if (syncedExists)
                continue;

            User.setPreference(userPrefKey, true);

            List<QuestTask> questTasks = challengeQuest.getQuestTasks();
            for (QuestTask questTask : questTasks) {
                String indChallengeId = getChallengeIdFromQuestTaskId(questTask.getId());
                List<FeatureReward> taskRewards = getFeatureRewardList(questTask.getQuest().id, questTask.getId());
                UserFeatureMetaData userQuestTaskData = userIndChallengeFeatureDataMap.get(getSubType(questTask));
                // Tasks that already have a row keep their stored status.
                if (userQuestTaskData != null)
                    continue;
                String sub_id = getSubType(questTask);
                String val = Integer.toString(TASK_STATUS.INCOMPLETE.getValue());
                if (taskRewards.isEmpty()) {
                    val = Integer.toString(TASK_STATUS.INCOMPLETE_NO_REWARD.getValue());
                }

                userQuestTaskData = new UserFeatureMetaData();
                userQuestTaskData.setFeatureType(feature_type);
                userQuestTaskData.setFeatureSubType(getSubType(questTask));
                userQuestTaskData.setValue(val);
                userIndChallengeFeatureDataMap.put(getSubType(questTask), userQuestTaskData);

                Map<String, String> options = Utility.getExtraParamMap();
                options.put("individual_challenge_sub_type", "" + sub_id);
                options.put("value", "" + val);

                ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.MINIGAME_AFTER_INIT, null, options, null, 0, indChallengeId, "", true);
            }
        }
    }

    /**
     * Status-only update with no resource map and zero rating, so no team notification refresh
     * follows.
     */
    public static void updateIndividualChallengeData(QuestTask questTask, TASK_STATUS status) {
        updateIndividualChallengeData(questTask, status, null, 0);
    }

    /**
     * Parses comma-separated "name=count" pairs and sums repeats, so "gold=5,gems=2,gold=3" gives
     * gold=8 and gems=2. Pairs that '=' does not split into exactly two parts are ignored, and a
     * non-numeric count throws NumberFormatException.
     */
    public static Map<String, Integer> parseRewardString(String s) {
        Map<String, Integer> map = new HashMap<>();
        if (s == null || s.length() == 0)
            return map;
        String[] split = s.split(",");
        for (String pair : split) {
            String[] p = pair.split("=");
            if (p.length == 2) {
                if (map.containsKey(p[0])) {
                    map.put(p[0], map.get(p[0]) + Integer.parseInt(p[1]));
                } else {
                    map.put(p[0], Integer.parseInt(p[1]));
                }
            }
        }
        return map;
    }

    /**
     * Adds both maps into a new one, summing values under a shared key, and leaves neither
     * argument modified: {gold=5} and {gold=3, gems=1} give {gold=8, gems=1}.
     */
    public static Map<String, Integer> combineResources(Map<String, Integer> map1, Map<String, Integer> map2) {
        Map<String, Integer> map = new HashMap<>();

        for (Map.Entry<String, Integer> entry : map1.entrySet()) {
            if (map.containsKey(entry.getKey())) {
                map.put(entry.getKey(), map.get(entry.getKey()) + entry.getValue());
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<String, Integer> entry : map2.entrySet()) {
            if (map.containsKey(entry.getKey())) {
                map.put(entry.getKey(), map.get(entry.getKey()) + entry.getValue());
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        return map;
    }

    /**
     * Reverses parseRewardString, so {gold=8} gives "gold=8". Pairs follow the map's iteration
     * order, the last comma is trimmed, and an empty map gives an empty string.
     */
    public static String getRewardStringFromMap(Map<String, Integer> map) {
        String retVal = "";
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            retVal += entry.getKey() + "=" + entry.getValue() + ",";
        }
        if (retVal.length() > 0)
            retVal = retVal.substring(0, retVal.length() - 1);
        return retVal;
    }

    /**
     * Adds this claim to the challenge's stored rewards string, keying resources by name and a
     * positive rating under "rating". With a stored "gold=5", a claim of gold 3 and rating 10
     * stores gold=8 and rating=10. When no UserChallenge exists, one is created with -1 and status
     * "initialized" and holds only this claim.
     */
    public static void updateUserChallengeOnClaim(String challengeId, Map<DbResource.Resource, Integer> allResourceDiffMap, int ratingGiven) {
        UserChallenge userChallenge = UserChallenge.getUserChallengebyId(challengeId);

        String rewardsStr = null;
        Map<String, Integer> resourceMapWithStrings = new HashMap<>();
        for (Map.Entry<DbResource.Resource, Integer> e : allResourceDiffMap.entrySet()) {
            resourceMapWithStrings.put(e.getKey().getName(), e.getValue());
        }

        if (ratingGiven > 0) {
            resourceMapWithStrings.put("rating", ratingGiven);
        }

        if (userChallenge != null) {
            Map<String, Integer> resourceDiff = parseRewardString(userChallenge.rewards);
            Map<String, Integer> newResourceDiffMap = combineResources(resourceMapWithStrings, resourceDiff);
            rewardsStr = getRewardStringFromMap(newResourceDiffMap);
        } else {
            String status = "initialized";
            userChallenge = new UserChallenge(challengeId, -1L, status);
            UserChallenge.addNewUserChallenge(userChallenge);
            rewardsStr = getRewardStringFromMap(resourceMapWithStrings);
        }

        userChallenge.rewards = rewardsStr;
    }

    /**
     * Sets the task's row to the new status when one exists, then sends the sub type, status, any
     * resources and rating, the challenge id and its season to the server. The season is empty
     * when the challenge asset is not found. A positive rating also refreshes team challenge
     * notifications, and a null task does nothing.
     */
    public static void updateIndividualChallengeData(QuestTask questTask, TASK_STATUS status, Map<DbResource.Resource, Integer> allResourceDiffMap, int ratingGiven) {
        if (questTask == null) {
            return;
        }

        String indChallengeId = getChallengeIdFromQuestTaskId(questTask.getId());

        int val = status.getValue();
        String sub_id = getSubType(questTask);
        String status_str = Integer.toString(val);

        Challenge challengeAsset = AssetHelper.getChallengeById(indChallengeId);
        String season = challengeAsset != null ? challengeAsset.season : "";

        String key_to_update = null;
        ArrayList<String> keys = new ArrayList<String>(userIndChallengeFeatureDataMap.keySet());
        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(sub_id)) {
                key_to_update = key;
                break;
            }
        }
        // The server update below is sent whether or not a local row was found.
        if (key_to_update != null) {
            UserFeatureMetaData userTaskData = userIndChallengeFeatureDataMap.get(key_to_update);
            userTaskData.setValue(status_str);
            userIndChallengeFeatureDataMap.put(key_to_update, userTaskData);
        }

        Map<String, String> options = Utility.getExtraParamMap();
        options.put("individual_challenge_sub_type", "" + sub_id);
        options.put("value", "" + status_str);

        ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, options, allResourceDiffMap, ratingGiven, indChallengeId, season, true);

        if (ratingGiven > 0) {
            TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
        }
    }

    /**
     * Does the same work as the QuestTask overload from separate ids, deriving the challenge id
     * from the quest id.
     */
    public static void updateIndividualChallengeData(String questID, String questTaskID, TASK_STATUS status, Map<DbResource.Resource, Integer> allResourceDiffMap, int ratingGiven) {

        int val = status.getValue();
        String sub_id = questID + ":" + questTaskID;
        String status_str = Integer.toString(val);
        String indChallengeId = getChallengeIdFromQuestTaskId(questID);

        Challenge challengeAsset = AssetHelper.getChallengeById(indChallengeId);
        String season = challengeAsset != null ? challengeAsset.season : "";

        String key_to_update = null;
        ArrayList<String> keys = new ArrayList<String>(userIndChallengeFeatureDataMap.keySet());
        for (String key : keys) {
            if (userIndChallengeFeatureDataMap.get(key).getFeatureSubType().contentEquals(sub_id)) {
                key_to_update = key;
                break;
            }
        }
        if (key_to_update != null) {
            UserFeatureMetaData userTaskData = userIndChallengeFeatureDataMap.get(key_to_update);
            userTaskData.setValue(status_str);
            userIndChallengeFeatureDataMap.put(key_to_update, userTaskData);
        }

        Map<String, String> options = Utility.getExtraParamMap();
        options.put("individual_challenge_sub_type", "" + sub_id);
        options.put("value", "" + status_str);

        ServerApi.IndividualChallengeServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, options, allResourceDiffMap, ratingGiven, indChallengeId, season, true);

        if (ratingGiven > 0) {
            TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
        }

    }

    /**
     * Asks the server to remove the row; the local map entry stays until the caller removes it, as
     * forceClaimRewardForOldTasks does.
     */
    public void deleteIndividualChallengeData(String subType) {
        Map<String, String> options = Utility.getExtraParamMap();
        options.put("feature_id", "" + feature_type);
        options.put("feature_sub_id", "" + subType);

        ServerApi.IndividualChallengeServerApi.deleteUserFeatureMetaData(ServerAction.MINIGAME_AFTER_INIT, null, options, null, true);
    }

    /**
     * An asset reward sets rewardAsset, and a resource reward sets rewardResource and its count.
     * The image then comes from the asset's market texture when rewardAsset is set, otherwise from
     * the resource's reward image, because the asset check runs last.
     */
    void getDBData(FeatureReward featureReward) {
        if (featureReward.rewardType.equals("asset")) {
            rewardAsset = AssetHelper.getAsset(featureReward.reward);
        } else if (featureReward.rewardType.equals("resource")) {
            rewardResource = DbResource.findByResourceId(featureReward.reward);
            rewardResourceCount = featureReward.quantity;
        }

        if (rewardResource != null) {
            rewardAssetImage = TextureAsset.get(MysteryBoxConfig.assetSubfolder + rewardResource.getName() + "_reward.png", false);
        }
        if (rewardAsset != null) {
            rewardAssetImage = rewardAsset.getMarketTextureAsset();
        }
    }

    /**
     * An asset set by getDBData takes precedence; otherwise a resource is granted only when its
     * count is nonzero.
     */
    void giveRewardsAndSendBiEvents(FeatureReward featureReward, String locationFrom) {
        if (rewardAsset != null) {
            addRewardAssetToInventory();
        } else if (rewardResource != null && rewardResourceCount != 0) {
            AddRewardResources(featureReward, locationFrom);
        }

    }

    /**
     * Sends a resource exchange for this reward's quantity with the minigame parameters, then
     * applies the same difference to the local counts.
     */
    private void AddRewardResources(FeatureReward featureReward, String locationFrom) {
        DbResource.Resource rewardRes = DbResource.findById(featureReward.reward).getResource();
        Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
        resourceDiffMap.put(rewardRes, featureReward.quantity);

        Map<String, String> options = getExtraParamsMap(locationFrom);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDiffMap, "collect", options, true);

        User.updateResourceCount(resourceDiffMap);
    }

    private Map<String, String> getExtraParamsMap(String locationFrom) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("minigame_id", feature_type);
        paramMap.put("minigame_source", locationFrom);
        paramMap.put("category", "minigame");
        paramMap.put("mode", "free");
        paramMap.put("activity_type", "collect");
        return paramMap;
    }

    /**
     * Gives the user one inventory slot, locally and on the server, when they have none, before an
     * asset is placed into inventory.
     */
    private void addInventorySlotIfZero() {
        int numSlotsPresent = User.getCollectableCount("inventorycollectable");
        if (numSlotsPresent == 0) {
            numSlotsPresent = numSlotsPresent + 1;
            HashMap<String, String> paramMap = new HashMap<String, String>();
            User.getCollectables().put("inventorycollectable", numSlotsPresent);
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", 1, numSlotsPresent, null, true, paramMap);
        }
    }

    /**
     * Builds a user asset from the reward asset's last state, places it in inventory and reports
     * it to the server.
     */
    private void addRewardAssetToInventory() {
        addInventorySlotIfZero();
        UserAsset userAsset = new UserAsset(rewardAsset.getLastState(), 0, 0);
        userAsset.setInventoryItem(true);
        userAsset.addUserAssetToInventory();
        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, true, null);
    }

    /**
     * Percentage of this challenge's rating already claimed, truncated, so 30 claimed out of 120
     * total gives 25.
     */
    public int getProgress() {

        if (isForceActvated == true)
            return 100;

        float totalRating = getTotalRatingRewardsInCurrentChallenge();
        float totalClaimed = getTotalRatingClaimedInCurrentChallenge();

        return (int) ((totalClaimed / totalRating) * 100);
    }

    /* Status of Tasks in Back-End */
    enum TASK_STATUS {
        /**
         * Each value is stored in UserFeatureMetaData as its decimal string, so every comparison
         * in this class goes through Integer.toString(getValue()).
         */
        INCOMPLETE_NO_REWARD(-1),
        INCOMPLETE(0),
        COMPLETE_BUT_NOT_CLAIMED(1),
        CLAIMED(2),
        FORCE_CLAIMED(3),
        CLAIMED_NO_REWARD(4),
        EXPIRED(5);
        int status;

        TASK_STATUS(int status) {
            this.status = status;
        }

        int getValue() {
            return status;
        }
    }

    /**
     * Keeps the text before the second underscore and appends "_q01", so "s1_w2_t3" gives
     * "s1_w2_q01". The input needs at least two underscores, otherwise substring receives -1 and
     * throws StringIndexOutOfBoundsException.
     */
    public static String getChallengeIdFromQuestTaskId(String questTaskId) {
        int startIndexOfSeasonId = questTaskId.indexOf("_");
        int endIndexOfSeasonId = questTaskId.indexOf("_", startIndexOfSeasonId + 1);
        String seasonId = questTaskId.substring(0, endIndexOfSeasonId);
        seasonId = seasonId + "_q01";
        return seasonId;
    }

    /**
     * A prefix of "s1_w2" gives "s1_w2_q01", the same form getChallengeIdFromQuestTaskId returns.
     */
    public static String getChallengeIdFromPrefix(String questPrefix) {
        return questPrefix + "_q01";
    }

    /**
     * Makes the same cut as getChallengeIdFromQuestTaskId without the suffix, so "s1_w2_x" gives
     * "s1_w2"; it also needs two underscores.
     */
    public static String getPrefixFromQuestId(String questId) {
        int startIndexOfSeasonId = questId.indexOf("_");
        int endIndexOfSeasonId = questId.indexOf("_", startIndexOfSeasonId + 1);
        String seasonId = questId.substring(0, endIndexOfSeasonId);
        return seasonId;
    }

    /**
     * Prints each active quest id and its tasks' ids and descriptions to standard output.
     */
    public void displayQuestData() {

        for (Quest questForCheck : mActiveChallengeQuests) {
            System.out.println("QUEST ID :- " + questForCheck.id);
            List<QuestTask> tasks = questForCheck.getQuestTasks();
            for (QuestTask task : tasks) {
                String aFrontDescription = task.frontDescription;
                String aBackDescription = task.backDescription;
                System.out.println("                QUEST Task ID :- " + task.getId());
                System.out.println("                Front Desk :- " + aFrontDescription);
                System.out.println("                Back Desk :- " + aBackDescription);
            }
        }
    }

    /**
     * Empties the shared map; task state is unavailable until populateFeatureMetaData runs again.
     */
    public static void disposeOnFinish() {

        userIndChallengeFeatureDataMap.clear();

    }
}
