/*
 * A placeable actor whose activity status appears only while isUserActive or isTransitioning is
 * set, on top of the base class's own condition. Every constructor starts with isUserActive false,
 * and deactivating clears it again. The public initializeStateTransitions only copies
 * canTransition from the user asset. startStateTransition first builds a missing activity status
 * and then runs the base transition.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;

import java.util.Map;

public class PlaceableActorWithoutStatus extends PlaceableActor {
    protected boolean isUserActive;
    public PlaceableActorWithoutStatus(String name, TiledAsset asset, TiledAsset dummyAsset, UserAsset userAsset, TileActor reference, boolean flipAssetHorz) {
        super(name, asset, dummyAsset, userAsset, reference, flipAssetHorz);
        isUserActive = false;
    }
    public PlaceableActorWithoutStatus(String assetId, TiledAsset getGameAsset, TiledAsset animalAsset, TileActor tile, boolean isAnimalTileDir, byte type) {
        super(assetId, getGameAsset, animalAsset, tile, isAnimalTileDir, type);
        isUserActive = false;
    }

    public PlaceableActorWithoutStatus(String name, TiledAsset asset, TiledAsset dummyAsset, UserAsset userAsset, TileActor reference, boolean flipAssetHorz, boolean addOnMap) {
        super(name, asset, dummyAsset, userAsset, reference, flipAssetHorz, addOnMap);
        isUserActive = false;
    }
    public PlaceableActorWithoutStatus(String userAssetId, TiledAsset asset, TiledAsset dummyAsset, TileActor reference, boolean flipAssetHorz) {
        super(userAssetId, asset, dummyAsset, reference, flipAssetHorz,true);
        isUserActive = false;
    }
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> transitionCost)
    {
        // Passing false lets the activity status be created before the base transition runs.
        initializeStateTransitions(false);
        super.startStateTransition(transitionCost);
    }

    @Override
    protected void activateActivityStatus(){
        // The base activation is skipped entirely when toShowActivityStatus is false.
        if(toShowActivityStatus()){
            super.activateActivityStatus();
        }
    }

    @Override
    public void initializeStateTransitions() {
        initializeStateTransitions(true);
    }

    /**
     * Returns early without a user asset. The base initialisation runs only when the status is not
     * skipped and no activity status exists yet, so repeated transitions reuse the existing one.
     */
    protected void initializeStateTransitions(boolean skipActivityStatus){
        if(userAsset == null){
            return;
        }
        canTransition = userAsset.canTransition();
        if(!skipActivityStatus){
            if(activityStatus == null){
                super.initializeStateTransitions();
            }
        }
    }

    @Override
    protected boolean toShowActivityStatus() {
        return (isUserActive || isTransitioning) && super.toShowActivityStatus();
    }

    @Override
    protected void deactivateActivityStatus() {
        isUserActive = false;
        super.deactivateActivityStatus();
    }
}
