/*
 * A slot-machine reward that pays a quantity of a catalog asset. It supplies the asset's market
 * image and name for display. On a spin it reports quest events and sends the spin to the server
 * with the wager, this reward, the resource changes and the optional payout.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class AssetSlotReward implements SlotReward {

    public Asset asset;
    public int quantity;
    
    /**
     * This is null when the two-argument constructor is used, and it is passed on to the server as
     * it is.
     */
    SlotPayout payout;
    TextureAsset image;

    public AssetSlotReward(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
    }

    public AssetSlotReward(SlotPayout payout, Asset asset,int quantity) {
        this(asset, quantity);
        this.payout = payout;
    }

    @Override
    public TextureAsset getImage() {
        // The image is loaded once and cached, so its width is set on the first call only.
        if (image == null) {
            image = asset.getMarketTextureAsset();
            image.setWidth((int) AssetConfig.scale(180));
        }
        return image;
    }

    @Override
    public TextureAsset getImage2() {
        return getImage();
    }

    @Override
    public float getX() {
        // A fixed horizontal offset of -50 before scaling.
        return AssetConfig.scale(-50);
    }

    @Override
    public int getQuanity() {
        return quantity;
    }
    
    @Override
    public String getName() {
        return this.asset.name;
    }

    @Override
    public void update(int wagerQuantity, Map<DbResource.Resource, Integer> resourceDiff, SlotMachine slotMachine) {
        // Two events go out per spin: a generic one and one named after the machine's resource, so
        // a resource named X gives "mg_slots_spin_x".
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin"); 
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "mg_slots_spin_" + Utility.toLowerCase(slotMachine.getResource().name())); 
        ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, slotMachine, wagerQuantity, this, this.quantity, resourceDiff, this.payout);
    }
}
