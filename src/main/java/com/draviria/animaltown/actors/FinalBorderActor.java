/*
 * Builds and removes fog border actors, each occupying a 2x2 block of tiles along the map edge.
 * The static create either makes a new border at a position, reuses a border already there, or
 * fails loudly when another actor holds the block. Instance methods extend or clear a row of
 * borders in steps of 2, toward negative x or toward positive y. The sea-fog helpers combine these
 * calls for a range of rows and a side code. The fog texture is cached statically until
 * disposeOnFinish. The actors do not animate, show no callouts and draw near the top of the
 * z-order.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TiledAsset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalBorderActor extends PlaceableActor {

    /**
     * Loaded on the first create and shared by every border create makes; disposeOnFinish clears
     * it, so the next load uses the location prefix current at that time.
     */
    private static TiledAsset fogWaterTile;

    /**
     * Keyed by an x position; within this class it is only cleared, in disposeOnFinish.
     */
    public static Map<Integer, List<FinalBorderActor>> finalBorderActorXPosMap = new HashMap<Integer, List<FinalBorderActor>>();

    public FinalBorderActor(String name, TiledAsset idleAnimationAsset, TiledAsset activeAnimationAsset, UserAsset userAsset, TileActor baseTile, boolean flipped) {
        super(name, idleAnimationAsset, activeAnimationAsset, userAsset, baseTile, flipped);
    }

    /**
     * Used for borders that have no user asset at construction, by get and by
     * createFinalBorderActor.
     */
    public FinalBorderActor(String name, TiledAsset idleAnimationAsset, TiledAsset activeAnimationAsset, TileActor baseTile, boolean flipped) {
        super(name, idleAnimationAsset, activeAnimationAsset, baseTile, flipped, true);
    }

    @Override
    public void act(float delta) {

    }

    /**
     * If createTileActors yields no tile, the existing tile is looked up instead, and a fog border
     * already placed there is returned; otherwise the result is null. If a tile is yielded, an
     * empty one gets a new border added to the stage, and a border already on it is reused.
     */
    public static FinalBorderActor create(int isoX, int isoY) {
        TileActor blockBaseTile = TileActor.createTileActors(isoX, isoY, 2, 2, true);
        if (blockBaseTile == null) {
            TileActor approximateBase = TileActor.getTileActorAt(isoX, isoY, false);
            if (approximateBase != null && approximateBase.placedActor != null && approximateBase.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME)) {
                return (FinalBorderActor) approximateBase.placedActor;
            }
            return null;
        }
        String assetId = Config.FINAL_BORDER_FOG_NAME;
        if (fogWaterTile == null) {
            fogWaterTile = PackedAsset.getTiledAsset(Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME, Config.FINAL_WATER_TILE_NAME + "-fog", 2, 2);
        }
        TiledAsset animationAsset = fogWaterTile;
        String assetName = Config.FINAL_BORDER_FOG_NAME;
        FinalBorderActor border = null;
        if (blockBaseTile.placedActor == null) {
            border = FinalBorderActor.get(assetName, blockBaseTile, animationAsset);
            KiwiGame.gameStage.addPlaceableActor(border);
        } else if (blockBaseTile.placedActor instanceof FinalBorderActor) {
            border = (FinalBorderActor) blockBaseTile.placedActor;
        } else {
            // The server reset and exit thread run only when the game parameter is set; the
            // exception is thrown either way.
            if (GameParameter.resetFinalBorderActorIssue) {
                ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
                KiwiGame.startExitThread();
            }
            throw new IllegalStateException("FinalBorderActor needs to be present at location : " + isoX + "-" + isoY);
        }
        return border;
    }

    public void createChildrenAlongNegX() {
        // Example: a primary tile at isoX 4 creates borders at x 2, 0, -2 and -4 on the same row;
        // at isoX -4 or less it creates none.
        int xPos = getBasePrimaryTile().isoX;
        int yPos = getBasePrimaryTile().isoY;
        for (int i = xPos - 2; i >= -4; i = i - 2) {
            create(i, yPos);
        }
    }

    public void createChildrenAlongPosY() {
        // Steps by 2 from two rows above this one up to and including Config.BORDER_END_ISOY + 2.
        int xPos = getBasePrimaryTile().isoX;
        int yPos = getBasePrimaryTile().isoY;
        for (int i = yPos + 2; i <= Config.BORDER_END_ISOY + 2; i = i + 2) {
            create(xPos, i);
        }
    }

    public void clearChildrenAlongNegX() {
        // Covers the same positions that createChildrenAlongNegX fills. Each actor is removed from
        // the stage and its tile slot is emptied, while the tile itself stays.
        int xPos = getBasePrimaryTile().isoX;
        int yPos = getBasePrimaryTile().isoY;
        for (int i = xPos - 2; i >= -4; i = i - 2) {
            TileActor tileActor =  TileActor.getTileActorAt(i, yPos, false);
            if (tileActor != null && tileActor.placedActor != null) {
                KiwiGame.gameStage.removeActor(tileActor.placedActor);
                tileActor.placedActor = null;
            }
        }
    }

    public void clearChildrenAlongX() {
        // Reaches further than the NegX variant and uses the one-argument tile lookup. For
        // example, from isoX 0 it clears x -2, -4, -6 and -8.
        int xPos = getBasePrimaryTile().isoX;
        int yPos = getBasePrimaryTile().isoY;
        for (int i = xPos - 2; i >= -8; i = i - 2) {
            TileActor tileActor =  TileActor.getTileActorAt(i, yPos);
            if (tileActor != null && tileActor.placedActor != null) {
                KiwiGame.gameStage.removeActor(tileActor.placedActor);
                tileActor.placedActor = null;
            }
        }
    }

    public void clearChildrenAlongPosY() {
        // Mirrors the range of createChildrenAlongPosY.
        int xPos = getBasePrimaryTile().isoX;
        int yPos = getBasePrimaryTile().isoY;
        for (int i = yPos + 2; i <= Config.BORDER_END_ISOY + 2; i = i + 2) {
            TileActor tileActor =  TileActor.getTileActorAt(xPos, i, false);
            if (tileActor != null && tileActor.placedActor != null) {
                KiwiGame.gameStage.removeActor(tileActor.placedActor);
                tileActor.placedActor = null;
            }
        }
    }
    /**
     * Drops the cached texture and the x-position map, so later borders start from a fresh load.
     */
    public static void disposeOnFinish() {
        fogWaterTile = null;
        finalBorderActorXPosMap.clear();
    }

    @Override
    protected void showNextActivityCallout() {

    }

    @Override
    protected void activateActivityStatus() {

    }

    @Override
    public boolean canPlaceOn(TileActor baseTile) {
        return baseTile != null;
    }

    @Override
    public int getTileBasedZIndex() {
        // A fixed value, so the draw order of borders does not depend on their tile position.
        return Integer.MAX_VALUE - 10;
    }

    private static FinalBorderActor get(String name, TileActor baseTile, TiledAsset animationAsset) {
        return new FinalBorderActor(name, animationAsset, animationAsset, baseTile, false);
    }

    public static void prepareForSea(int currentIsoY, int nextIsoY) {
        // Walks from currentIsoY down to nextIsoY inclusive and prepares only odd rows; i % 2 is
        // -1 for negative odd rows. For example, 5 down to 0 prepares rows 5, 3 and 1.
        for (int i = currentIsoY; i >= nextIsoY; i--) {
            if (i % 2 == 1 || i % 2 == -1) {
                TileActor.createTileActors(Config.FINAL_BORDER_START_ISOX - 1, i, 2, 2, false);
            }
        }
    }

    public static void createSeaFog(int side, int currentIsoY, int nextIsoY) {
        int xPos = Config.FINAL_BORDER_START_ISOX;
        // The range is widened by one row above and two below. For example, current 4 and next 0
        // create borders at x -10 on rows 5, 3, 1 and -1.
        currentIsoY = currentIsoY + 1;
        nextIsoY = nextIsoY - 2;
        for (int i = currentIsoY; i >= nextIsoY; i = i - 2) {
            create(-10, i);
        }
        // Side 0 adds a fog block on the widened top row, side 2 on the widened bottom row, and
        // side 8 on both; any other side adds none.
        switch (side) {
            case 0:
                addFogBlock(xPos, currentIsoY);
                break;
            case 2:
                addFogBlock(xPos, nextIsoY);
                break;
            case 8:
                addFogBlock(xPos, currentIsoY);
                addFogBlock(xPos, nextIsoY);
                break;
        }
    }
    public static void createSeaFogTop(int side, int currentIsoY, int nextIsoY) {
        int xPos;

        int yPos = Integer.MIN_VALUE;
        // The two row arguments are used as an x range here. For example, 4 and 10 create borders
        // at x 5 and 7, with y at Integer.MIN_VALUE + 3.
        xPos = currentIsoY + 1;
        nextIsoY = nextIsoY - 2;
        for (int i = xPos; i <= nextIsoY; i = i + 2) {
            create( i, Integer.MIN_VALUE + 3);
        }
        // Side 0 adds a block at x one left of that range's start, side 2 at the shortened end
        // plus 4, and side 8 both; yPos is Integer.MIN_VALUE, so addFogBlockTop accepts it.
        switch (side) {
            case 0:
                addFogBlockTop(xPos - 1, yPos);
                break;
            case 2:
                addFogBlockTop(nextIsoY + 4, yPos);
                break;
            case 8:
                addFogBlockTop(xPos - 1, yPos);
                addFogBlockTop(nextIsoY + 4, yPos);
                break;
        }
    }
    public static void addFogBlock(int isoX, int isoY) {
        // Any x at or left of Config.FINAL_BORDER_START_ISOX is snapped to one less than that
        // value; a larger x adds nothing.
        if (isoX <= Config.FINAL_BORDER_START_ISOX) {
            isoX = Config.FINAL_BORDER_START_ISOX - 1;
            FinalBorderActor borderActor = create(isoX, isoY);
            if (borderActor != null) {
                borderActor.createChildrenAlongNegX();
            }
        }
    }
    public static void addFogBlockTop(int isoX, int isoY) {
        // Only Integer.MIN_VALUE satisfies this test. The block is then created at
        // Integer.MIN_VALUE + 1 and extended toward positive y.
        if (isoY <= Integer.MIN_VALUE) {
            FinalBorderActor borderActor = create(isoX, Integer.MIN_VALUE + 1);
            if (borderActor != null) {
                borderActor.createChildrenAlongPosY();
            }
        }
    }
    public static void clearFogBlock(TileActor baseTile, UserAssetRenderer.NonExpansionSide side) {
        // Fog blocks sit only on odd rows, positive or negative, so even rows return at once. Fog
        // is recognised by its actor name.
        if ((baseTile.isoY % 2 != 1) && (baseTile.isoY % 2 != -1)) {
            return;
        } else if (baseTile.placedActor != null && baseTile.placedActor.getName().contains(Config.FINAL_BORDER_FOG_NAME)) {
            // Only LEFT also clears the row's children toward negative x; for every side, the
            // block itself is then removed and its tile emptied.
            switch(side) {
                case LEFT:
                    ((FinalBorderActor) baseTile.placedActor).clearChildrenAlongNegX();
                    break;
            }
            KiwiGame.gameStage.removeActor(baseTile.placedActor);
            baseTile.placedActor = null;
        }
    }

    public static void createSeaInExpansion(BorderActor.TileGroup group, int side) {
    }

    public static FinalBorderActor createFinalBorderActor(Asset asset, TileActor baseTile) {
        // The user asset starts in the asset's first state at the tile's coordinates. The default
        // location uses the unprefixed clouds atlas, and any other location adds its prefix.
        UserAsset userAsset = new UserAsset(asset.getFirstState(), baseTile.isoX, baseTile.isoY);
        String assetAtlasName;
        GameLocation location = Config.CURRENT_LOCATION;
        if(Config.currentLocation.equals(GameLocation.DEFAULT)){
            assetAtlasName = "bgs/clouds_iso.txt";
        }
        else {
            assetAtlasName = "bgs/" + location.getPrefix() + "clouds_iso.txt";
        }
        TiledAsset p2 = PackedAsset.getTiledAsset(assetAtlasName, asset.id, asset.numTilesX, asset.numTilesY);
        FinalBorderActor actor = new FinalBorderActor("x", p2, null, baseTile, userAsset.getFlipStatus());
        KiwiGame.gameStage.addPlaceableActor(actor);
        // The user asset is linked to the actor before afterPlace runs, once the actor is already
        // on the stage.
        userAsset.associatedActor = actor;
        actor.afterPlace(userAsset);
        return actor;
    }
}
