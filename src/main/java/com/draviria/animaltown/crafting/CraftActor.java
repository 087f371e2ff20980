/*
 * Runs a crafting building on the map, where the user asset's next activity decides whether it is
 * crafting or ready to harvest. The chosen craft item is kept in one field that the duration, cost
 * and reward overrides all read. On setup the item is restored from the user asset's stored name.
 * In craft state a tap opens the craft popup, and beginCraftingItem stores the chosen item before
 * starting the state transition. At harvest the item yields either a resource reward or a
 * collectable reward, and if no item is set the asset's first craft item is used instead.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.CraftLimitReachedPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CraftActor extends AnimationActor {

    public static String craftActorCategoryPrefix = "craft";
    /**
     * Compared against activity ids to pick craft-specific behaviour; isCraftState and
     * isHarvestState look at the next activity, while the duration and cost overrides look at the
     * given state's activity.
     */
    private static String craftActivity = "craft";
    private static String harvestActivity = "harvest";
    /**
     * Null until restored in initializeStateTransitions or set by beginCraftingItem or
     * setCraftitem; it is shared by every override below.
     */
    private Craftitem craftitem = null;

    public CraftActor(String actorId, TiledAsset asset, TiledAsset floorAsset, UserAsset originBuilding,
                      TileActor baseTile, boolean checkForFittingTile) {
        super(actorId, asset, floorAsset, originBuilding, baseTile, checkForFittingTile);
    }

    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // A null or empty stored name skips the restore, so craftitem stays null and the harvest
        // reward methods fall back to the first craft item.
        if (userAsset.getCraftitem() != null && !userAsset.getCraftitem().isEmpty()) {
            if (isCraftState())
                initializeCraftitemDependenciesWhileCrafting(craftitem = AssetHelper.getCraftitem(userAsset.getCraftitem()));
            if (isHarvestState())
                initializeCraftitemDependenciesAfterCrafting(craftitem = AssetHelper.getCraftitem(userAsset.getCraftitem()));
        }
    }

    /**
     * Returning false after adding the popup keeps the transition from starting here; all
     * non-craft cases, or taps while a transition runs, go through the parent's checks.
     */
    @Override
    protected boolean allPreConditionsCompleted() {
        // in craft state a tap opens the craft popup instead of starting the transition
        if (canTransition && !isTransitioning && isCraftState()) {
            PopupGroup.getInstance().addPopUp(new CraftPopup(this));
        } else {
            return super.allPreConditionsCompleted();
        }
        // returning false from here as we want to show the popup before continuing
        return false;
    }

    public List<AssetCraftitem> getAllCraftitems() {
        // The list of items this asset can craft; the harvest fallback takes index 0, so an empty
        // list would throw there.
        return AssetHelper.getAssetCraftitems(userAsset.getAsset());
    }

    private void initializeCraftitemDependenciesWhileCrafting(Craftitem craftItem) {
        craftitem = craftItem;
    }

    private void initializeCraftitemDependenciesAfterCrafting(Craftitem craftItem) {
        craftitem = craftItem;
    }

    public boolean beginCraftingItem(Craftitem craftItem) {
        if (craftItem.isCollectable()) {
            Collectable dollBit = Collectable.findById(craftItem.item);
            // Only collectable items have a cap: with maxCount 5 and 5 already owned the limit
            // popup is shown and nothing is stored or started.
            if (User.getCollectableCount(dollBit.id) >= dollBit.maxCount) {
                PopupGroup.getInstance().addPopUp(new CraftLimitReachedPopup(dollBit));
                return false;
            }
        }
        // The item is stored before the precondition check, so it stays set even if the transition
        // does not start.
        initializeCraftitemDependenciesWhileCrafting(craftItem);
        return checkPreConditionsAndStartStateTransition(false);
    }

    public Craftitem getCraftitem() {
        return craftitem;
    }

    public boolean isCraftState() {
        return userAsset.getNextActivity().id.equals(craftActivity);
    }

    private boolean isHarvestState() {
        return userAsset.getNextActivity().id.equals(harvestActivity);
    }

    /*
    * On harvest, builds the resource reward for the crafted item.
    * */
    @Override
    public Collection<AssetStateReward> getRewards(AssetState as, int level) {
        // For a given item only one of the two reward methods returns a non-empty list, split by
        // isCollectable.
        if (as.getActivity().isHarvest()) {
            List<AssetStateReward> rewards = new ArrayList<AssetStateReward>();
            if (craftitem == null) {
                AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
                AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
                // Logs the inconsistency, then recovers with the asset's first craft item so the
                // harvest still pays out.
                craftitem = getAllCraftitems().get(0).getCraftitem();
            }
            if (!craftitem.isCollectable()) {
                // A quantity of zero or less is paid as 1; quantity 3 pays 3, quantity 0 pays 1.
                AssetStateReward reward = new AssetStateReward(100000, as, userAsset.getLevel(), DbResource.findByResourceId(craftitem.item), craftitem.quantity > 0 ? craftitem.quantity : 1);
                rewards.add(reward);
            }
            return rewards;
        }
        return super.getRewards(as, level);
    }

    /*
    * On harvest, builds the collectable reward for the crafted item.
    * */
    @Override
    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState as, int level) {
        if (as.getActivity().isHarvest()) {
            List<AssetStateRewardCollectable> rewards = new ArrayList<AssetStateRewardCollectable>();
            if (craftitem == null) {
                AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
                AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
                // Same fallback as the resource rewards, so both methods end up using the same
                // item.
                craftitem = getAllCraftitems().get(0).getCraftitem();
            }
            if (craftitem.isCollectable()) {
                // Quantity uses the same rule as resources: values of zero or less become 1.
                AssetStateRewardCollectable reward = new AssetStateRewardCollectable(100000, as, userAsset.getLevel(), craftitem.item, craftitem.quantity > 0 ? craftitem.quantity : 1, 100.0f);

                rewards.add(reward);
            }
            return rewards;
        }
        return super.getCollectableRewards(as, level);
    }

    public void setCraftitem(String craftItem) {
        // a null name leaves the current craft item unchanged
        if (craftItem != null) {
            this.craftitem = AssetHelper.getCraftitem(craftItem);
        }
    }

    @Override
    public int getActivityDuration() {
        return getActivityDuration(userAsset.getState());
    }

    @Override
    public int getActivityDuration(AssetState as) {
        // Craft duration comes from the item when one is set; with no item, or in any other
        // activity, the parent's duration applies.
        if (as.getActivity().id.equals(craftActivity) && craftitem != null) {
            return craftitem.craftDuration;
        }
        return super.getActivityDuration(as);
    }

    @Override
    public int getPreviousLevelActivityDuration(AssetState as) {
        // Mirrors getActivityDuration, so the previous level's craft time also equals the current
        // item's duration.
        if (as.getActivity().id.equals(craftActivity) && craftitem != null) {
            return craftitem.craftDuration;
        }
        return super.getPreviousLevelActivityDuration(as);
    }

    /*
     * Upgradable only in craft state and only if a next level exists.
     */
    public boolean canBeUpgraded() {
        if (isCraftState()) {
            return isNextLevelExist();
        }
        return false;
    }

    /*
     * Craft states cost the craft item's required game items; other states use the parent's cost.
     */
    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState as, int level)
    {
        // The craft state's cost is the stored item's required game items, so craftitem must
        // already be set before the cost of a craft state is requested.
        if (as.getActivity().id.equals(craftActivity)) {
            return craftitem.getRequiredGameItems();
        }
        return super.getStateCost(as, level);
    }
}
