/*
 * Drives a hot balloon sink actor. When it is idle and not upgradable, it starts its regeneration
 * transition by itself from draw and deducts the cost. After the first helper arrives it drifts
 * upward with a random sideways speed and turns back halfway through the activity, and every
 * finished or cancelled transition puts it back at rest. The reward for the last state is one
 * random item, drawn from a per-asset probability model. That model is built during
 * initializeStateTransitions and kept in static maps shared by all balloon actors until
 * disposeOnFinish clears them.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.TiledAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HotBalloonActor extends SinkActor {

    public static final String HOT_BALLOON_FEATURE_GAME_EVENT = "hot_balloon_active";

    /**
     * Shared caches: models keyed by asset and reward lists keyed by the asset's last state,
     * filled once per asset by the first actor that initializes.
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
    private static Random random = new Random();

    public HotBalloonActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
        showAlways = true;
    }

    @Override
    protected Map<DbResource.Resource, Integer> getResourceCostMap(int multiplier) {
        // Every resource in the cost map gets the same flat costCnt times multiplier, whatever its
        // own map value; with costCnt 5 and multiplier -1, as draw passes it, each resource maps
        // to -5.
        Map<DbResource.Resource,Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
        for(DbResource.Resource resource : resourceCostMap.keySet()){
            newResourceDifferenceMap.put(resource,costCnt*multiplier);
        }
        return newResourceDifferenceMap;
    }

    @Override
    public boolean checkAndShowJamPopUp() {
        // Stops at the first resource the user holds fewer than costCnt of, so the popup names
        // only that resource.
        for(DbResource.Resource resource : resourceCostMap.keySet()){
            if(User.getResourceCount(resource) < costCnt){
                JamPopup.show(this.userAsset.getAsset(), resource, costCnt, JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
                return false;
            }
        }
        return true;
    }

    @Override
    boolean shouldThrowRewards() {
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            // Rewards are skipped if any resource's cost map value is above the sink expansion
            // index.
            if (resourceCostMap.get(res) > getSinkExpansionIndex()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void tap(float x, float y, int count) {
        // Outside edit mode a tap only toggles the status display instead of running the base tap
        // behaviour.
        if(KiwiGame.gameStage.editMode) {
            super.tap(x,y,count);
            return;
        }
        if (activityStatus != null)
            activityStatus.setVisible(!activityStatus.isVisible());
    }

    public void removeActivityStatus() {
        if (activityStatus != null)
            activityStatus.setVisible(false);
    }

    @Override
    public void placeActivityStatus() {
        if (activityStatus != null) {
            activityStatus.activate();
            activityStatus.attach(this);
            // The status stays visible only while a transition is running.
            if (isTransitioning) {
                activityStatus.setVisible(true);
            } else {
                activityStatus.setVisible(false);
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {

        // Speed is nonzero only after helperReached set it. With speedY 10 and a duration of 60,
        // the turn happens once moveY passes 300; after that speedY is negative, the threshold
        // becomes negative and the same assignments simply repeat.
        if (getSpeedY()!=0){
            //has reached the first helper already
            if (this.moveY > this.getSpeedY() * this.userAsset.getState().getActivityDuration() /2){
                //halfway through the activity, reverse the vertical direction
                this.setSpeedY(-Config.ANIMATION_SPEED_Y);
                this.setSpeedX(-randVal); //change direction of x on same condition.

            }
        }

        // The trip starts by itself whenever the balloon is idle outside edit mode and cannot be
        // upgraded.
        if (!KiwiGame.gameStage.editMode && userAsset.getState().state.equalsIgnoreCase("idle") && !isUpgradable(false)) {
            AssetState regenerationSartState = userAsset.getAsset().getRegenerationSartState();
            // the trip's sword, which the helper's arrival charges at the server, is taken here too (as a tapped start does)
            if (checkAndStartSpecifiedStateTransition(regenerationSartState, getStateCost(regenerationSartState, getLevel())))
                User.updateResourceCount(getResourceCostMap(-1));
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Kept so the halfway turn in draw can negate the same sideways speed the helper arrival
     * chose.
     */
    int randVal;
    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> helperResouceMap) {
        super.helperReached(helper,helperResouceMap);
        // Only a balloon at rest starts moving, so later helpers during a trip do not reset its
        // speeds.
        if (this.getSpeedY()==0){
            this.setSpeedY(Config.ANIMATION_SPEED_Y);
            //randomness of x axis
            randVal = random.nextInt(Config.ANIMATION_SPEED_Y*3/2) - Config.ANIMATION_SPEED_Y/2;
            this.setSpeedX(randVal);
        }
    }

    @Override
    protected void afterStateTransition(AssetState stateTransitioned, AssetState toState, Map<DbResource.Resource, Integer> resourceMap, int costMultiplier) {
        // Motion is cleared before the base handling so the next trip starts from rest, and speedY
        // 0 lets the next helper start a new flight.
        setSpeedY(0);
        moveY = 0;
        setSpeedX(0);
        moveX = 0;
        super.afterStateTransition(stateTransitioned, toState, resourceMap, costMultiplier);
    }


    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourceMap) {
        super.cancelStateTransition(resourceMap);
        setSpeedY(0);
        moveY = 0;
        setSpeedX(0);
        moveX = 0;
    }

    @Override
    public void act(float delta) {
        // Offsets grow by speed divided by the current frame rate each frame, not by delta.
        this.moveY += this.getSpeedY() / Gdx.graphics.getFramesPerSecond();
        this.moveX += this.getSpeedX() / Gdx.graphics.getFramesPerSecond();
        super.act(delta);
    }

    /**
     * Entries are stored in the same order as the probability list, so an index from the model
     * selects the matching reward.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
    }




    private void initializeProbabilityModel() {

        // The model is built only once per asset, using the level of whichever actor initializes
        // first.
        if (probabilityModels.containsKey(this.userAsset.getAsset()))
            return;

        AssetState lastState = this.userAsset.getAsset().getLastState();
        List<AssetStateReward> rewards = lastState.getAllRewards(this.userAsset.getLevel());
        List<AssetStateRewardCollectable> rewardCollectables = lastState.getRewardCollectables(this.userAsset.getLevel());
        List<Float> probabilities = new ArrayList<Float>();
        List<Reward> rewards1 =  new ArrayList<HotBalloonActor.Reward>();

        // Resource rewards come first and collectables after, in both lists, which keeps the
        // indexes aligned.
        for (AssetStateReward r : rewards) {
            probabilities.add(r.probability);
            rewards1.add(new Reward(r.getDbResource(), r.quantity));
        }

        for (AssetStateRewardCollectable r : rewardCollectables) {
            probabilities.add(r.getProbability());
            rewards1.add(new Reward((Collectable)r.getReward(), r.quantity));
        }

        probabilityModels.put(this.userAsset.getAsset(), new DistributedProbabilityModel(probabilities, true));
        rewardsMap.put(lastState, rewards1);
    }



    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level) {
        // Only the last state draws a single random reward; every other state uses the base
        // rewards.
        if (aState.isLastState()) {
            Map<IGameItem, Integer> res = new HashMap<IGameItem, Integer>();

            //pick a random reward, skipping collectables already at their max count
            Reward reward = getNextReward(aState);

            if (reward != null && hasAvailableReward(aState)) {
                // A collectable the user already holds at maxCount is re-drawn; hasAvailableReward
                // has already confirmed that at least one eligible entry exists.
                while (reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(reward.item.getId()) >= ((Collectable)reward.item).maxCount) {
                    reward = getNextReward(aState);
                }


                res.put(reward.item, reward.quantity);
            }

            return res;
        }
        else
            return super.getAllStateRewards(aState, level);
    }

    private boolean hasAvailableReward(AssetState aState) {
        // An entry counts as available if it is not a collectable, or if the user holds fewer than
        // its maxCount.
        for (Reward r : rewardsMap.get(aState)) {
            if (!(r.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(r.item.getId()) >= ((Collectable)r.item).maxCount))
                return true;
        }
        return false;
    }

    private Reward getNextReward(AssetState aState) {
        DistributedProbabilityModel probabilityModel = probabilityModels.get(this.userAsset.getAsset());
        List<Reward> rewards = rewardsMap.get(aState);

        if (rewards != null && rewards.size() > 0) {
            int rewardIndex = probabilityModel.getNextIndex();
            // A negative index from the model falls back to a uniform pick over the list.
            return rewards.get(rewardIndex < 0 ? random.nextInt(rewards.size()) : rewardIndex);
        }

        return null;
    }

    /**
     * After clearing, the next actor to initialize rebuilds the models.
     */
    public static void disposeOnFinish() {
        probabilityModels.clear();
        rewardsMap.clear();
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // Runs after the base initialization because it reads the asset's last state and the
        // actor's level.
        initializeProbabilityModel();
    }

}
