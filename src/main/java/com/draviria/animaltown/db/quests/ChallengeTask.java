/*
 * Represents a quest task used by challenges. It works out its challenge kind from the action
 * string of its activity, and turns each reported progress amount into team-challenge score. When
 * a challenge boost is active, the amount is scaled and the fractional remainder is carried
 * between updates in a user preference. The task starts at quantity 0 and never reports itself
 * completed, so its progress is tracked through currentQuantity and the team score.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerPopup;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;

@DatabaseTable(tableName = "quest_tasks")
public class ChallengeTask extends QuestTask {

    /**
     * getName gives the lower-case constant name, for example "tower_type". setType looks for that
     * text inside action strings.
     */
    public enum ChallengeType {
        PIE_BAKER,
        RAID_FISHING,
        TOWER_TYPE,
        OTHER;
        private String subType;

        public String getName() {
            return Utility.toLowerCase(this.name());
        }
    }

    /**
     * Stays null until setType runs, and is then reused on every later call.
     */
    private ChallengeType type;
    private String subType;

    public ChallengeTask() {
    }

    public String getAction() {
        return (String) activityTask.getAction();
    }

    public ChallengeTask(String id, Quest quest, String type, int target, int quantity, int skipCost, String defaultText, String completeText) {
        super(id, quest, type, target, quantity, skipCost, defaultText, completeText);
    }

    /**
     * Ignores non-positive amounts and quests that have expired for the user. For an asset
     * activity, the amount is replaced by the total of challenge-points collectables that the
     * asset state rewards, if that total is above 0. The case then falls through to default, which
     * stores the amount.
     */
    @Override
    protected void updateQuantity(int quantity, boolean sendNotificationToServer) {
        if (quantity <= 0) {
            return;
        } else if (getQuest().isUserExpiredQuest()) {
            return;
        }
        switch (getActivityTaskType()) {
            case ASSET_ACTIVITY:
                int collectableRewardCount = 0;
                AssetActivityTask assetActivityTask = AssetHelper.getAssetStateActivity(taskActivity);
                List<AssetStateRewardCollectable> assetStateRewardCollectableList = AssetHelper.getAssetState(assetActivityTask.getTarget().id, assetActivityTask.getAction().id).getRewardCollectables(1);
                if (assetStateRewardCollectableList != null && assetStateRewardCollectableList.size() > 0) {
                    for (AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectableList) {
                        if (assetStateRewardCollectable.getRewardType() != null && assetStateRewardCollectable.getRewardType().name().equalsIgnoreCase(AssetStateRewardCollectable.RewardType.COLLECTIBLE.name())) {
                            if (((Collectable) assetStateRewardCollectable.getReward()).id.equalsIgnoreCase(GameParameter.challengePointsCollectable)) {
                                collectableRewardCount += assetStateRewardCollectable.quantity;
                            }
                        }
                    }
                    if(collectableRewardCount > 0) quantity = collectableRewardCount;
                }
            default:
                currentQuantity = quantity;
        }
        // The score is updated only when this quest has a team challenge.
        TeamChallenge teamChallenge = TeamChallenge.teamChallenges.get(getQuest().id);
        if (teamChallenge != null) {
            TeamChallenge.TeamMember teamMember = teamChallenge.getMember(Long.parseLong(User.getUserId()));
            float endQuantity = quantity;
            UserAsset.BoostData boostData = UserAsset.getChallengeBoost();
            // Boost example: amount 3, boost 25 and a stored balance of 0.40 give 3 × 1.25 + 0.40
            // = 4.15. The score becomes 4 and 0.15 is carried to the next update.
            if (boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()) {
                float score = 0;
                // A member with score 0 has the carried balance reset to 0, so nothing is added to
                // a fresh score.
                if (teamMember.score == 0) {
                    IUserPrefs.CHALLENGE_SCORE_BALANCE.setPrefsValue("", "0");
                } else {
                    // Commas are turned into dots so that a balance written with a comma decimal
                    // separator still parses.
                    String scoreBalanceStr = IUserPrefs.CHALLENGE_SCORE_BALANCE.getPrefsValue("", "0").replaceAll(",", ".");
                    if (!scoreBalanceStr.equals("")) {
                        score = Float.parseFloat(scoreBalanceStr);
                    }
                }
                endQuantity = endQuantity * (1 + (boostData.amount / 100f));
                endQuantity += score;
                // keep the fractional remainder for the next update
                IUserPrefs.CHALLENGE_SCORE_BALANCE.setPrefsValue("", "" + Utility.formatFloatString("%.2f", (endQuantity - (int) endQuantity)));
                endQuantity = (int) (endQuantity);
                currentQuantity = (int) endQuantity;
            }
            // Without an active boost, the raw amount is added to the score unchanged and
            // currentQuantity keeps the value from the switch.
            teamChallenge.updateScore(Long.parseLong(User.getUserId()), (long) endQuantity);
            Challenge challenge = AssetHelper.getChallengeById(teamChallenge.challengeId);
            if (sendNotificationToServer)
                ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_PROGRESS, this, null, teamChallenge, challenge, true);
        }
    }

    public ChallengeType getType() {
        return type;
    }

    /**
     * Computes the type on first use and caches it. "tower_type,reef" gives TOWER_TYPE with
     * subtype "reef", and such an action needs a part after the comma. A pie_baker action without
     * one falls back to the popup's announcer image. Any other game-event action must equal an
     * enum name apart from case. Activities that are not game events become OTHER.
     */
    public ChallengeType setType() {
        if (type != null) {
            return type;
        }
        if (activityTask == null) {
            this.activityTask = getActivityTaskType().getActivityTask(taskActivity);
        }
        if(activityTask.getClass().equals(GameEventTask.class)) {
            String action = (String) activityTask.getAction();
            if (action.contains(ChallengeType.TOWER_TYPE.getName())) {
                String[] typeArray = action.split(",");
                type = ChallengeType.TOWER_TYPE;
                setSubType(typeArray[1]);
            } else if (action.contains(ChallengeType.PIE_BAKER.getName())) {
                String[] typeArray = action.split(",");
                type = ChallengeType.PIE_BAKER;
                if (typeArray.length > 1) {
                    setSubType(typeArray[1]);
                } else {
                    setSubType(PieBakerPopup.getPopupDef().announcerImage);
                }
            } else {
                type = ChallengeType.valueOf(Utility.toUpperCase((String) activityTask.getAction()));
            }
        } else {
            type = ChallengeType.OTHER;
        }
        return type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubType() {
        return subType;
    }

    @Override
    public int getInitialQuantity() {
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }
}
