/*
 * Holds the state of one punch mini game session: the play and punch plans, the resource that pays
 * for them, the reward table and local play and punch counts. The constructor loads plans and
 * rewards, reads both counts from User, settles leftover punches and grants a fresh set of punches
 * while a play is held. Each count change that carries a parameter map goes through
 * ServerApi.takeAction and is mirrored into User's collectables. Purchases deduct the resource
 * locally first. Event parameters are read from PunchOutConfig's static fields when each map is
 * built.
 */
package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PunchModel {
    /**
     * GOLD or AXE, chosen in the constructor from the first play plan; stays null when either plan
     * list fails to load.
     */
    private Resource                                resource;
    private String                                  punchOutFeatureType;
    // Collectable ids
    private String                                  playCollectableId;
    private String                                  punchCollectableId;

    // Plan ids
    private String                                  playPlanId;
    private String                                  punchPlanId;

    private DistributedProbabilityModel dpm;
    private FeatureReward               featureReward          = null;
    private List<Plan>                              playPlans              = null;
    private List<Plan>                              punchPlans             = null;
    private List<FeatureReward>         featuredRewards;
    /**
     * Local mirror of the punch collectable count; setPunchCount keeps it and User's collectables
     * in step when given a parameter map.
     */
    private int                                     punchCount;
    private int                                     playCount              = 0;
    /**
     * Punches granted per play; the default 3 is replaced in the constructor by
     * GameParameter.punchToPlayRatio cast to int.
     */
    private int                                     punchToPlayRatio = 3;

    public PunchModel(String planReference, String playCollectable, String punchCollectable, String playId, String punchId) {
        playCollectableId = playCollectable;
        punchCollectableId = punchCollectable;
        playPlanId = playId;
        punchPlanId = punchId;
        punchOutFeatureType = planReference;
        punchToPlayRatio = (int) GameParameter.punchToPlayRatio;


        punchPlans = AssetHelper.getPlansWithName(punchPlanId);
        // Returning here leaves playPlans null, so isDataValid reports false and resource, rewards
        // and both counts stay unset.
        if (punchPlans == null || (punchPlans.size() == 0)) {
            return;
        }
        playPlans = AssetHelper.getPlansWithName(playPlanId);
        if (playPlans == null || (playPlans.size() == 0)) {
            return;
        }

        if (playPlans != null && playPlans.size() > 0) {
            Plan firstPlayPlan = (Plan) playPlans.get(0);
            // All purchases use the currency of the first play plan: any gold cost means GOLD,
            // otherwise AXE.
            if (firstPlayPlan.getCostGold() > 0) {
                resource = Resource.GOLD;
            } else {
                resource = Resource.AXE;
            }
        }

        featuredRewards = getRewards();

        playCount = User.getCollectableCount(playCollectableId);
        punchCount = User.getCollectableCount(punchCollectableId);

        // Runs before the grant below, so punches left from an earlier session cost one play
        // first. Example with ratio 3, 2 plays and 1 leftover punch: one play is consumed (plays
        // 1), punches reset to 0, then 3 punches are granted because plays is still above 0.
        clearOldPunches();

        if (playCount > 0) {
            Map<String, String> extraParamMap = new HashMap<String, String>();
            extraParamMap.put("session_id", PunchOutConfig.session_id);
            extraParamMap.put("minigame_source", PunchOutConfig.minigame_source);
            // This grant tags minigame_id with the play_collectable label rather than
            // PunchOutConfig.minigame_id.
            extraParamMap.put("minigame_id", PunchOutConfig.play_collectable);
            extraParamMap.put("category", PunchOutConfig.minigame);
            extraParamMap.put("mode", PunchOutConfig.recieved);
            setPunchCount(punchToPlayRatio, extraParamMap, null);
        }
    }

    public void clearOldPunches() {
        // With no punches held there is nothing to settle and no play is consumed.
        if (getPunchCount() == 0) {
            return;
        }
        Map<String, String> extraParamMap = new HashMap<>();
        extraParamMap.put("session_id", PunchOutConfig.session_id);
        extraParamMap.put("minigame_source", PunchOutConfig.minigame_source);
        extraParamMap.put("minigame_id", PunchOutConfig.minigame_id);


        try {
            // The play is taken from User only if User still holds one; a NegativeCountException
            // is printed and the local decrement below still happens.
            if (User.getCollectableCount(getPlayCollectable().id) > 0)
                User.reduceCollectableCountFromMinigame(getPlayCollectable(), 1, null, true, extraParamMap);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }

        // Clamped at 0 so the local play count never goes negative.
        setPlayCount(Math.max(0, getPlayCount() - 1));

        extraParamMap = new HashMap<String, String>();
        extraParamMap.put("session_id", PunchOutConfig.session_id);
        extraParamMap.put("minigame_source", PunchOutConfig.minigame_source);
        extraParamMap.put("minigame_id", PunchOutConfig.minigame_id);
        extraParamMap.put("category", PunchOutConfig.minigame);
        extraParamMap.put("mode", "unused");
        // Reports the leftover punches as unused; going from 1 punch to 0 sends a difference of -1
        // and a new count of 0.
        setPunchCount(0, extraParamMap, null);
    }

    public FeatureReward getFeatureReward() {
        // The probability model is built only on the first call, since featureReward is non-null
        // afterwards; every call still draws a fresh index and overwrites the cached reward.
        if (featureReward == null) {
            List<Float> probabilities = new ArrayList<>();
            for (FeatureReward r : featuredRewards) {
                probabilities.add(r.probability);
            }
            dpm = new DistributedProbabilityModel(probabilities, true);
        }
        return featureReward = featuredRewards.get(dpm.getNextIndex());
    }

    public DistributedProbabilityModel getDpm(){
        return dpm;
    }

    public boolean isDataValid() {
        // The constructor returns before loading play plans when punch plans are missing, so this
        // check also covers the punch plans.
        if (playPlans != null && playPlans.size() != 0)
            return true;
        return false;
    }

    public List<Plan> getPlayPlans() {
        return playPlans;
    }

    public List<Plan> getPunchPlans() {
        return punchPlans;
    }


    public List<FeatureReward> getRewards() {
        return AssetHelper.getFeaturedRewards(punchOutFeatureType);
    }

    public Resource getResource() {
        return resource;
    }

    public int getPunchCount() {
        return punchCount;
    }

    public void setPunchCount(int punchCount, Map<String, String> extraParamMap, Map<Resource, Integer> resourcesDifference) {
        // Without a parameter map only the local field changes; nothing is sent and User's
        // collectables are left alone.
        if (extraParamMap != null) {
            if (resourcesDifference == null) {
                // A fresh difference map is sent when the caller has no resource change of its
                // own.
                resourcesDifference = User.getNewResourceDifferenceMap();
            }
            // The difference is taken before this.punchCount is overwritten: going from 0 to 3
            // sends 3, from 2 to 0 sends -2, each along with the absolute new count.
            int punchesRecieved = punchCount - this.punchCount;
            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, punchCollectableId, punchesRecieved,
                    punchCount, resourcesDifference, true, extraParamMap);
            User.getCollectables().put(punchCollectableId, punchCount);
        }
        this.punchCount = punchCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getPunchToPlayRatio() {
        return punchToPlayRatio;
    }

    public Collectable getPlayCollectable() {
        return AssetHelper.getCollectableById(playCollectableId);
    }

    public Collectable getPunchCollectable() {
        return AssetHelper.getCollectableById(punchCollectableId);
    }

    public void checkAndPurchasePlay(Plan selectedPlan, Long sessionID, String minigame_source, String minigame_id) {
        Map<Resource, Integer> deltaResourceMap = User.getNewResourceDifferenceMap();
        int playCost = selectedPlan.getCost();
        // The price comes from the plan, the number of plays from its first plan item.
        int playsRecieved = ((PlanItem) selectedPlan.getPlanItems().get(0)).getQuantity();

        // Example: cost 10 with 12 gold deducts 10 locally through the difference map {GOLD: -10},
        // then reports the plays with that same map.
        if (User.getResourceCount(getResource()) >= playCost) {
            deltaResourceMap.put(getResource(), 0 - playCost);
            User.updateResourceCount(deltaResourceMap);

            // Built from User's stored count, not the local playCount, so it matches what is
            // written back to User below.
            int newCount = User.getCollectableCount(playCollectableId) + playsRecieved;

            Map<String, String> extraParamMap = new HashMap<String, String>();
            extraParamMap.put("session_id", PunchOutConfig.session_id);
            extraParamMap.put("minigame_source", PunchOutConfig.minigame_source);
            extraParamMap.put("minigame_id", PunchOutConfig.minigame_id);
            extraParamMap.put("category", PunchOutConfig.minigame);
            extraParamMap.put("mode", PunchOutConfig.purchased);
            extraParamMap.put("activity_type", PunchOutConfig.invest);
            extraParamMap.put("item_type_1", playsRecieved + "");
            extraParamMap.put("item_type_5", PunchOutConfig.play);

            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, playCollectableId, playsRecieved, newCount,
                    deltaResourceMap, true, extraParamMap);

            User.getCollectables().put(playCollectableId, newCount);
            setPlayCount(getPlayCount() + playsRecieved);

            // grant the free punches for a new game
            if(getPunchCount() == 0 && PunchPopup.gameState.name().equalsIgnoreCase(PunchPopup.MGState.NEW.name())){
                Map<String, String> extraParamMapForPunch = new HashMap<String, String>();
                extraParamMapForPunch.put("session_id", PunchOutConfig.session_id);
                extraParamMapForPunch.put("minigame_source", PunchOutConfig.punch);
                extraParamMapForPunch.put("minigame_id", PunchOutConfig.play_collectable);
                extraParamMapForPunch.put("category", PunchOutConfig.minigame);
                extraParamMapForPunch.put("mode", PunchOutConfig.recieved);
                setPunchCount(getPunchToPlayRatio(),extraParamMapForPunch, null);
            }


        } else {

            // On a shortfall nothing is deducted or sent; the jam popup is shown with the resource
            // and the full cost.
            JamPopup.show(null, getResource(),
                    playCost,
                    JamPopup.JamPopupSource.PUNCH_TICKETS,
                    "","");
        }
    }

    public boolean checkAndPurchasePunch(Plan selectedPlan) {
        Map<Resource, Integer> deltaResourceMap = User.getNewResourceDifferenceMap();
        int punchCost = selectedPlan.getCost();
        int punchesRecieved = ((PlanItem) selectedPlan.getPlanItems().get(0)).getQuantity();
        if (User.getResourceCount(getResource()) >= punchCost) {
            deltaResourceMap.put(getResource(), 0 - punchCost);
            User.updateResourceCount(deltaResourceMap);

            Map<String, String> extraParamMap = new HashMap<String, String>();
            extraParamMap.put("session_id", PunchOutConfig.session_id);
            extraParamMap.put("minigame_source", PunchOutConfig.minigame_source);
            extraParamMap.put("minigame_id", PunchOutConfig.minigame_id);
            extraParamMap.put("category", PunchOutConfig.minigame);
            extraParamMap.put("mode", PunchOutConfig.purchased);
            extraParamMap.put("item_type_1", punchesRecieved + "");
            extraParamMap.put("item_type_5", PunchOutConfig.punch);
            // The punch count is set to the plan quantity, not added to it: holding 2 and buying a
            // plan of 3 leaves 3 and reports a difference of 1. The resource difference rides on
            // the same server call.
            setPunchCount(punchesRecieved, extraParamMap, deltaResourceMap);
        } else {
            JamPopup.show(null, getResource(),
                    punchCost,
                    JamPopup.JamPopupSource.PUNCH_TICKETS,
                    "","");
            // false tells the caller no punches were bought.
            return false;
        }
        return true;
    }
}
