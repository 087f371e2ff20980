/*
 * Replaces harvest rewards with a single weighted random draw, and leaves other states to the
 * parent's rewards. A distribution model per asset and a reward list per harvest state are built
 * once by initializeStateTransitions. Both are shared through static maps in the same order until
 * disposeOnFinish clears them. When the silver seed feature preference is on, axe rewards are
 * capped by a per-asset payout limit and guaranteed after enough harvests without one, using two
 * counters kept as user preferences and mirrored to the server. When it is off, axes are drawn
 * again. Each harvest queues a reward popup.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SilverSeedRewardPopup;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SilverSeedActor extends AnimationActor {
    /**
     * Preference keys for the axes paid out so far and for consecutive harvests without an axe;
     * each write goes both to the local preference and to the server.
     */
    public static String CURRENT_MAX_AXE_PAYOUT_COUNT = "current_max_axe_payout_count";
    public static String CURRENT_MISSED_AXE_REWARD_COUNT = "current_missed_axe_reward_count";

    public static String GAMEPARAM_SILVER_SEED_ASSETS_PREFIX = "silver_seed_sale_assets_bundle";
    public static String SILVER_SEED_ASSET_PREFIX = "wt_silver_seed";
    /**
     * Static caches keyed by asset and by harvest state; each model index points at the same
     * position in the matching reward list.
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<>();
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
    private static Random random = new Random();

    /**
     * Pairs a rewarded item with the quantity given for one harvest.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem aItem, int iQuantity) {
            item = aItem;
            quantity = iQuantity;
        }
    }

    public SilverSeedActor(String name, TiledAsset defaultAsset, TiledAsset image, UserAsset userAsset, TileActor tileActor, boolean flipped) {
        super(name, defaultAsset, image, userAsset, tileActor, flipped);
    }




    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // This must run before any harvest reward is drawn, because getNextReward reads both
        // caches.
        initializeProbabilityModel();

    }//end initializeStateTransitions

    private void initializeProbabilityModel() {
        // Built once per asset from the rewards of the level the first initialised instance had;
        // later instances of the same asset reuse it.
        if (!probabilityModels.containsKey(userAsset.getAsset())) {
            AssetState assetState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
            List<AssetStateReward> assetStateRewardList = assetState.getAllRewards(userAsset.getLevel());
            List<AssetStateRewardCollectable> assetStateRewardCollectableList = assetState.getRewardCollectables(userAsset.getLevel());

            List<Float> probList = new ArrayList<Float>();
            List<Reward> SilverSeedItemList = new ArrayList<Reward>();

            // Resources are added before collectables, and each probability is added together with
            // its reward so list positions stay aligned.
            for (AssetStateReward asset : assetStateRewardList) {
                probList.add(asset.probability);
                SilverSeedItemList.add(new Reward(asset.getDbResource(), asset.quantity));
            }

            for (AssetStateRewardCollectable collectable : assetStateRewardCollectableList) {
                probList.add(collectable.getProbability());
                SilverSeedItemList.add(new Reward((Collectable) collectable.getReward(), collectable.quantity));
            }

            DistributedProbabilityModel distributionModel = new DistributedProbabilityModel(probList, true);
            probabilityModels.put(userAsset.getAsset(), distributionModel);
            rewardsMap.put(assetState, SilverSeedItemList);
        }
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int unitsProcessed) {
        // Non-harvest states fall through to the parent's rewards.
        if (aState.getActivity().isHarvest()) {
            Map<IGameItem, Integer> rewardsList = new HashMap<IGameItem, Integer>();
            Reward innerReward = getNextReward(aState);
            int quantityOverride = 0;
            // Skip collectables the user already holds at their maximum count
            while (innerReward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {

                // Draws repeat until a non-collectable or a collectable below its max count comes
                // up.
                if (User.getCollectableCount(innerReward.item.getId())
                        >= ((Collectable) innerReward.item).maxCount) {
                    innerReward = getNextReward(aState);
                } else {
                    break;
                }
            }

            // With the feature on, checkMaxAxePayoutReached runs first because it also updates the
            // missed-harvest counter that the guarantee check reads.
            if (Boolean.parseBoolean(User.getPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS, "false"))) {
                boolean maxAxeReached = checkMaxAxePayoutReached(innerReward);
                // A drawn axe that would push the payout past the cap discards this draw and
                // repeats the whole harvest by recursion. Example: with cap 3, 2 already paid and
                // an axe quantity of 2, 2 + 2 > 3, so another draw is made.
                if (maxAxeReached) {
                    return getAllStateRewards(aState, unitsProcessed);
                } else if (!maxAxeReached && checkIfGuaranteedAxeRewardAvailable(innerReward)) {
                    if (rewardsMap.get(aState) != null) {
                        for (Reward rewardItem : rewardsMap.get(aState)) {
                            if (rewardItem.item.getId().equalsIgnoreCase("AXE")) {
                                innerReward = rewardItem;
                                quantityOverride = 1;
                                break;
                            }
                        }
                    }
                }
            } else if (innerReward != null && innerReward.item.getId().equalsIgnoreCase("AXE")) {
                return getAllStateRewards(aState, unitsProcessed);
            }
            // quantityOverride stays 0 unless an axe was forced, so the drawn quantity is used
            // otherwise.
            rewardsList.put(innerReward.item, quantityOverride == 0 ? innerReward.quantity : quantityOverride);
            // The popup shows the same item and amount that go into the returned map.
            PopupGroup.getInstance().addPopUp(new SilverSeedRewardPopup(innerReward.item, quantityOverride == 0 ? innerReward.quantity : quantityOverride, WidgetId.SILVER_SEED_REWARD_POPUP));
            return rewardsList;
        } else {
            return super.getAllStateRewards(aState, unitsProcessed);
        }
    }

    private boolean checkMaxAxePayoutReached(Reward innerReward) {
        boolean maxAxeReached = false;
        int maxMissedAxeReward = 0;
        // An axe draw that fits under the cap adds its quantity to the payout count; a non-axe
        // draw increments the missed count.
        if(innerReward!=null && innerReward.item.getId().equalsIgnoreCase("AXE")) {
            int maxAxePayoutCount = GameParameter.getSilverSeedMaxAxePayout(userAsset.getAsset().id);
            int maxAxePayoutCountOfPlayer = Integer.parseInt(User.getPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, "0"));

            if(maxAxePayoutCountOfPlayer>=maxAxePayoutCount || (innerReward.quantity + maxAxePayoutCountOfPlayer) > maxAxePayoutCount){
                maxAxeReached = true;
            } else {
                maxAxePayoutCountOfPlayer = maxAxePayoutCountOfPlayer + innerReward.quantity;
                ServerApi.addUserPreferencesOnServer(CURRENT_MAX_AXE_PAYOUT_COUNT, "" + maxAxePayoutCountOfPlayer, true);
                User.setPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, maxAxePayoutCountOfPlayer);
            }
        } else {
            maxMissedAxeReward = Integer.parseInt(User.getPreference(CURRENT_MISSED_AXE_REWARD_COUNT, "0"));
            maxMissedAxeReward++;
        }
        // This runs on every call, and after any axe draw, including one refused by the cap,
        // maxMissedAxeReward is still 0, so the missed count is reset.
        ServerApi.addUserPreferencesOnServer(CURRENT_MISSED_AXE_REWARD_COUNT, "" + maxMissedAxeReward, true);
        User.setPreference(CURRENT_MISSED_AXE_REWARD_COUNT, maxMissedAxeReward);

        return maxAxeReached;
    }

    private boolean checkIfGuaranteedAxeRewardAvailable(Reward innerReward) {
        boolean isAxeRewardAvailable = false;
        // Only a non-axe draw can trigger the guarantee, once the missed count (which already
        // includes this draw) exceeds the harvest limit. Example: with a limit of 5, six non-axe
        // harvests in a row give a count of 6 > 5.
        if(innerReward != null && !innerReward.item.getId().equalsIgnoreCase("AXE")) {
            int maxHarvestedCrops = GameParameter.getSilverSeedMaxCropsHarvested(userAsset.getAsset().id);
            int maxAxePayoutCount = GameParameter.getSilverSeedMaxAxePayout(userAsset.getAsset().id);
            int maxMissedAxeReward = Integer.parseInt(User.getPreference(CURRENT_MISSED_AXE_REWARD_COUNT, "0"));
            if(maxMissedAxeReward>maxHarvestedCrops) {
                int maxAxePayoutCountOfPlayer = Integer.parseInt(User.getPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, "0"));
                if(maxAxePayoutCountOfPlayer<maxAxePayoutCount) {
                    isAxeRewardAvailable = true;
                    maxAxePayoutCountOfPlayer++;
                    ServerApi.addUserPreferencesOnServer(CURRENT_MAX_AXE_PAYOUT_COUNT, "" + maxAxePayoutCountOfPlayer, true);
                    User.setPreference(CURRENT_MAX_AXE_PAYOUT_COUNT, maxAxePayoutCountOfPlayer);
                }
                // The missed count resets once past the limit, even when the payout cap blocks the
                // guaranteed axe.
                ServerApi.addUserPreferencesOnServer(CURRENT_MISSED_AXE_REWARD_COUNT, "0", true);
                User.setPreference(CURRENT_MISSED_AXE_REWARD_COUNT, 0);
            }
        }
        return isAxeRewardAvailable;
    }

    public IGameItem.GameItemType getGameItemType(String iItemId){
        // Classified by substring: any id containing "collectable" counts as a collectable, and
        // every other id as a resource.
        if(iItemId.contains("collectable")){
            return IGameItem.GameItemType.COLLECTABLE;
        } else {
            return IGameItem.GameItemType.RESOURCE;
        }
    }

    private Reward getNextReward(AssetState aState) {
        DistributedProbabilityModel model = probabilityModels.get(userAsset.getAsset());
        List<Reward> rewardList = rewardsMap.get(aState);

        int itemIndex = model.getNextIndex();
        // A negative index from the model falls back to a uniform pick over the reward list.
        if (itemIndex < 0) {
            itemIndex = random.nextInt(rewardList.size());
        }
        return rewardList.get(itemIndex);
    }

    public static void disposeOnFinish(){
        // Clears the shared caches so the next initializeStateTransitions rebuilds them.
        probabilityModels.clear();
        rewardsMap.clear();
    }
}
