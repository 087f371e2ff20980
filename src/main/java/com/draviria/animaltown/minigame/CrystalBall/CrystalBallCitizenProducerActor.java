/*
 * Produces the crystal ball citizen on the town map. The asset is looked up lazily and cached in
 * getAsset. produceCitizen places that asset on a random free land tile and starts its animations.
 * The placed actor is kept in producedCitizenActor.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;

public class CrystalBallCitizenProducerActor {
    /**
     * Cached result of the wt_crystal_ball lookup. It stays null, and is looked up again on the
     * next call, while the lookup finds nothing.
     */
    private Asset asset;

    protected CrystalBallCitizenActor producedCitizenActor;

    public Asset getAsset() {
        if (asset == null) {
            asset = AssetHelper.getAsset("wt_crystal_ball");
        }
        return asset;
    }

    // Places a crystal ball citizen on a random free land tile of the default location.
    public boolean produceCitizen() {
        // Returns early when no asset exists, so the later place call always has an asset to work
        // on.
        if (getAsset() == null) {
            return false;
        }
        // Citizens are produced only while the current location is the default one. Any other
        // location gives false.
        if (!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            return false;
        }
        int tileX = GameParameter.crystalBallXPos;
        int tileY = GameParameter.crystalBallYPos;
        // Needs at least two free land tiles. With exactly one free tile nothing is placed and the
        // method returns false.
        if (TileActor.getFreeTileList(TileActor.TileType.LAND).size() > 1) {
            TileActor.getTileActorAt(tileX, tileY);
            // This second check counts free land tiles without helpers. At least one must remain,
            // so the random pick below has a tile to land on.
            if (TileActor.getAllFreeTilesExcludingHelpers(TileActor.TileType.LAND).size() >= 1) {
                TileActor randomFreeTile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);
                if (getAsset() != null && randomFreeTile != null) {
                    // place is asked for the crystal ball citizen actor class, so its result is
                    // cast to CrystalBallCitizenActor.
                    producedCitizenActor = (CrystalBallCitizenActor) getAsset().place(randomFreeTile, Asset.ActorClass.CRYSTALBALLCITIZENACTOR);
                    if (producedCitizenActor != null) {
                        // Animations start only after a non-null actor is placed. A failed
                        // placement falls through to false.
                        producedCitizenActor.initializeContinuousAnimations();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
