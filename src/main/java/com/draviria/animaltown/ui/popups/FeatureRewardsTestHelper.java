/*
 * Simulates a feature-reward draw many times and reports how often each reward came up and what it
 * pays back against what the plays cost. `testFeatureRewardPopUps` first copies optional overrides
 * into the static fields, then draws `getTestCount() × no_of_tickets` rewards through `IReward`,
 * counts them per reward id and prints an observed weight for each reward. It puts a payout
 * summary from `calculatePayout` in front of that table. `calculatePayout` prices the plays in axe
 * terms through `effectiveCostIncurred`. The four static fields carry over between calls:
 * `processExtraParams` sets them, and `effectiveCostIncurred` overwrites `quantity_required` and
 * `resourceType` whenever plans are given.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureRewardsTestHelper {

    /**
     * Cost of one play in units of `resourceType`; set from the data map or recomputed from plans.
     */
    public static float quantity_required = 0;
    /**
     * When plans are given, the cost resource of the last plan in the list wins.
     */
    public static DbResource.Resource resourceType = DbResource.Resource.AXE;
    public static String round = "";
    /**
     * Number of rewards drawn per test run.
     */
    public static int no_of_tickets = 1;

    /**
     * Only the round-taking methods are called here: `getRewards(round)` supplies the list to
     * report on, and `getFeatureReward(round)` performs one draw.
     */
    public interface IReward {

        public List<FeatureReward> getRewards();

        public List<FeatureReward> getRewards(String round);

        public FeatureReward getFeatureReward();

        public FeatureReward getFeatureReward(String round);

    }

    public static IGameItem.GameItemType getGameItemType(String reward) {

        // `contains` is case-sensitive and matches anywhere in the id, so any other id is treated
        // as a resource.
        if (reward.contains("collectable")) {
            return IGameItem.GameItemType.COLLECTABLE;
        }
        else return IGameItem.GameItemType.RESOURCE;

    }

    /**
     * Returns a two-element array: the cost text, then the total axe-equivalent cost as a decimal
     * string that `calculatePayout` parses back to an int.
     */
    public static String[] effectiveCostIncurred(List<Plan> plans, String collectableId) {
        String result;
        String quantityVal;
        int effectiveCost = 0;
        float effectiveAxe = 0f;
        float totalQuantityPlanCollectables = 0f;

        if (plans != null) {
            // The summed plan costs are divided by the total quantity of the matching collectable
            // across all plan items. For example, costs 10 and 6 with two copies in each plan give
            // 16 / 4 = 4 per copy.
            for (Plan plan : plans) {
                effectiveAxe += plan.getCost();
                List<PlanItem> planItems = plan.getPlanItems();
                resourceType = plan.getCostResource();
                for (PlanItem planItem : planItems) {
                    if (planItem.getCollectable() != null) {
                        if (planItem.getCollectable().id.equalsIgnoreCase(collectableId)){
                            totalQuantityPlanCollectables += planItem.getQuantity();
                        }
                    }
                }
            }
            // Float division, so when no item matches and the divisor is 0 the result is Infinity,
            // or NaN if the costs also sum to 0.
            quantity_required = effectiveAxe/totalQuantityPlanCollectables;
        }
        // With plans null, the earlier values of `quantity_required` and `resourceType` are used.
        // Resource types other than AXE and GOLD leave `effectiveCost` at 0.
        switch (resourceType) {
            case AXE:
                float costPerGamePlay = quantity_required;
                effectiveCost = (int) (costPerGamePlay * ProbabilityTestConsole.getTestCount());
                break;
            case GOLD:
                // gold is valued at 40/64 of an axe
                costPerGamePlay = quantity_required * 40 / 64;
                // Example: 4 gold per play becomes 2.5 axes, and 1000 test runs give an effective
                // cost of 2500.
                effectiveCost = (int) (costPerGamePlay * ProbabilityTestConsole.getTestCount());
                break;
        }

        // The text reports the unconverted per-play and total quantities, while the returned cost
        // is the converted one.
        result = "Cost for single Game Play : " + resourceType.name() + ":  " + quantity_required + "\n";
        quantityVal = quantity_required*ProbabilityTestConsole.getTestCount() + "";
        result += "Cost for Total test Game Play : " + resourceType.name() + ":  " + quantityVal + "\n";
        return (new String[]{result,effectiveCost+""});
    }


    public static String calculatePayout(List<FeatureReward> rewards,
                                         HashMap<Integer, Integer> featureRewardTestSample,
                                         List<Plan> plans, String collectableId) {

        String result = "Test Run Count :" + ProbabilityTestConsole.getTestCount() + "\n";


        String[] retArray = effectiveCostIncurred(plans, collectableId);
        int effectiveCost = Integer.parseInt(retArray[1]);
        int effectiveAxe = 0;
        result += retArray[0];
        HashMap<String, Integer> rewardsMap = new HashMap<String, Integer>();
        // Draw counts are turned into amounts and summed per reward id string. For example,
        // entries drawn 30 times with quantity 2 and 10 times with quantity 1, for the same
        // reward, give 70.
        for (FeatureReward iFeatureReward : rewards) {
            int quantity = 0;
            if (featureRewardTestSample.get(iFeatureReward.id) == null) {
                quantity = 0;
            } else {
                quantity = featureRewardTestSample.get(iFeatureReward.id);
            }
            quantity = quantity * iFeatureReward.quantity;
            if (rewardsMap.get(iFeatureReward.reward) == null) {
                rewardsMap.put(iFeatureReward.reward, quantity);
            } else {
                int rewardQuantity = rewardsMap.get(iFeatureReward.reward);
                rewardsMap.put(iFeatureReward.reward, rewardQuantity + quantity);
            }
        }
        result += "Rewards Recieved in test Run :- \n";
        Set<String> rewardSet = rewardsMap.keySet();

        // `HashMap` key order is unspecified, so the listed rewards may appear in any order.
        for (String iReward : rewardSet) {
            int quantity = rewardsMap.get(iReward);
            DbResource reward = null;
            IGameItem.GameItemType type = getGameItemType(iReward);
            switch (type) {
                case RESOURCE:
                    reward = DbResource.findById(iReward);
                    break;
                case COLLECTABLE:
                    Collectable.findById(iReward);
                    break;
            }
            result += iReward + "   " + quantity + "\n";
            // Every reward is listed, but only ids found as a `DbResource` count toward the axe
            // total; collectables leave `reward` null and are skipped here.
            if(reward == null ) continue;
            switch (reward.getResource()) {
                case AXE:
                    effectiveAxe = effectiveAxe + quantity;
                    break;
                case GOLD:
                    // Gold counts at 0.625 of an axe, and the cast truncates the running total at
                    // each step: from 0, 3 gold adds (int) 1.875 = 1.
                    effectiveAxe = (int)(effectiveAxe + (0.625f)*quantity);
                    break;
            }
        }
        result += "Total Effective Axe rewarded :- " + effectiveAxe +"\n";
        // Float division; an effective cost of 0 yields Infinity, or NaN when the axe total is
        // also 0.
        result += "Expected Payout :-  "+ (effectiveAxe*1.0f/(effectiveCost)) + "\n";
        return result;
    }

    static void processExtraParams(Map<String, String> dataMap) {
        // A null or empty map leaves the values from earlier calls in place.
        if (dataMap == null || dataMap.size() == 0) return;
        Set<String> keySet = dataMap.keySet();
        for (String key : keySet) {
            String value = dataMap.get(key);
            // Keys match case-insensitively, and `quantity_required` is parsed as an int, so a
            // decimal value throws `NumberFormatException`.
            if (key.equalsIgnoreCase("quantity_required")) {
                quantity_required = Integer.parseInt(value);
            } if (key.equalsIgnoreCase("resourceType")) {
                resourceType = DbResource.findByResourceId(value);
            } if (key.equalsIgnoreCase("round")) {
                round = value;
            } if (key.equalsIgnoreCase("no_of_tickets")) {
                no_of_tickets = Integer.parseInt(value);
            }
        }
    }



    public static String testFeatureRewardPopUps(IReward reward,DistributedProbabilityModel dpd,
                                                        List<Plan> plans, String collectableId, Map<String, String> dataMap) {
        processExtraParams(dataMap);

        // The same `round` selects both the reported list and each draw.
        List<FeatureReward> rewards = reward.getRewards(round);
        // Without a model, one is built from the rewards' own probability values. The model only
        // supplies `totalProbability`; the draws themselves come from `reward.getFeatureReward`.
        if (dpd == null) {
            List<Float> probabilityDist = new ArrayList<Float>();
            for (FeatureReward iFeatureReward : rewards) {
                probabilityDist.add(iFeatureReward.probability);
            }
            dpd = new DistributedProbabilityModel(probabilityDist, true);
        }
        List<Float> probabiltyDist = dpd.getProbabilityDist();
        List<FeatureReward> featuredRewards = rewards;
        // The running sum keeps fractional weights. Whole weights 50, 30 and 20 give 100.
        float totalProbability = 0;
        for (Float probability : probabiltyDist) {
            totalProbability += probability.floatValue();
        }

        HashMap<Integer, Integer> featureRewardIdFrequencyMap = new HashMap<Integer, Integer>();
        // Counts every draw by reward id; ids not in the reported list are counted but never
        // printed.
        for (int i = 0; i < ProbabilityTestConsole.getTestCount(); i++) {
            for(int j = 0 ; j < no_of_tickets; j++) {
                FeatureReward iFeatureReward = reward.getFeatureReward(round);
                int id = iFeatureReward.id;
                if (featureRewardIdFrequencyMap.get(id) == null) {
                    featureRewardIdFrequencyMap.put(id, 1);
                } else {
                    int countFrequency = featureRewardIdFrequencyMap.get(id);
                    featureRewardIdFrequencyMap.put(id, countFrequency + 1);
                }
            }
        }
        // Header of a fixed-width table: one row per reward with its id, reward, observed weight
        // and quantity.
        String result = Utility.getFixedString("id") + "    " + Utility.getFixedString("reward.") + "    "
                + Utility.getFixedString("prob.") + "    " + Utility.getFixedString("quantity") + " \n";
        for (FeatureReward iFeatureReward : featuredRewards) {
            int expectedCount;
            if (featureRewardIdFrequencyMap.get(iFeatureReward.id) == null) {
                expectedCount = 0;
            } else {
                expectedCount = featureRewardIdFrequencyMap.get(iFeatureReward.id);
            }
            // This is float arithmetic: 250 hits in 1000 runs with a total of 100 gives 25.0. With
            // several tickets the value can exceed the total.
            float expectedProbability = (expectedCount * totalProbability) / ProbabilityTestConsole.getTestCount();
            result += Utility.getFixedString(iFeatureReward.id + "") + "    " + Utility.getFixedString(iFeatureReward.reward + "")
                    + "    " + Utility.getFixedString(expectedProbability + "") + "    " + Utility.getFixedString(iFeatureReward.quantity + "") + " \n";
        }
        String payoutCalculation = calculatePayout(featuredRewards, featureRewardIdFrequencyMap, plans, collectableId);
        // The payout summary comes before the probability table in the returned text.
        result = payoutCalculation + result;
        return result;
    }

}
