/*
 * Models one isometric ground tile that lives in the game stage's base tile group. The constructor
 * turns iso coordinates into a map position and registers the tile with the sprite cache. Static
 * helpers read free tiles from the base tile group, treating LAND and GRASSTILE as one pool, pick
 * random tiles, and choose a placement spot near the screen center. Instance methods decide
 * walkability and availability, clear border forest or fog actors from tiles, and send a helper
 * when a free tile is tapped. TileGroup2x2 snaps a tile to its aligned 2x2 block, and TileType
 * holds each kind's walk and sail flags and its compatibility rule.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.TiledAssetType;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Relies on KiwiGame.gameStage and its baseTileGroup being set up, since most static helpers read
 * free tiles and tile lookups from there.
 */
public class TileActor extends CoreTileActor {

    public TileActor(int _isoX, int _isoY, ITileType type) {
        super((short) _isoX, (short) _isoY, type);

        // Size 1 is passed through getMapCoordinatesFromIsoCoordinates, so the tile gets its plain
        // map position with no half-tile shift.
        Vector2 coords = TileActor.getMapCoordinatesFromIsoCoordinates(_isoX, _isoY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
        this.x = coords.x;
        this.y = coords.y;
        // Each constructed tile is added to the TILEACTORS list of the sprite cache.
        SpriteCacheManager.addAssetToList(SpriteCacheManager.SpriteCacheType.TILEACTORS, this);
    }

    /**
     * The tile takes no action of its own; it only hands itself to the helper as a walk target.
     */
    public void doHelperAction(HelperActor helper) {
        helper.walkToTile(this);
    }

    /**
     * A land or grass tile is walkable if it is free, or if the actor placed on it is walkable.
     * Tiles of any other type are never walkable.
     * @return boolean
     */
    public boolean isWalkable() {
        // isAvailable here is this class's override, so while game assets are still loading it
        // also asks UserAssetRenderer whether a 1x1 piece fits.
        if(this.getTileType().equals(TileType.LAND)) {
            return this.isAvailable(1, 1, TileType.LAND) || (this.placedActor != null && this.placedActor.isWalkable()) ? true : false;
        }

        if(this.getTileType().equals(TileType.GRASSTILE)) {
            return this.isAvailable(1, 1, TileType.GRASSTILE) || (this.placedActor != null && this.placedActor.isWalkable())  ? true : false;
        }
        return false;
    }

    /**
     * LAND and GRASSTILE count as one family, so asking about GRASSTILE on a LAND tile passes on
     * to isWalkable(). Every other requested type must match exactly, but isWalkable() then
     * returns false for non-land types, so only LAND or GRASSTILE tiles can ever return true.
     */
    public boolean isWalkable(ITileType tileType) {
        if(TileType.LAND.equals(tileType) || TileType.GRASSTILE.equals(tileType)) {
            if(!this.getTileType().equals(TileType.LAND) && !this.getTileType().equals(TileType.GRASSTILE)) {
                return false;
            }
        }else {
            if(!this.getTileType().equals(tileType)) {
                return false;
            }
        }

        return isWalkable();
    }

    /**
     * A MovingTrainActor may cross any tile, whatever its type or occupant.
     */
    public boolean isWalkable(CorePlaceableActor actor){
        if(actor instanceof MovingTrainActor)
            return true;
        return isWalkable();
    }
    /**
     * Returns the cached 1x1 base tiled asset.
     */
    public static TiledAsset getTileAsset() {
        return TiledAsset.getCached(TiledAssetType.BASE, 1, 1);
    }

    /**
     * Both branches read the merged land and grass free list, so the answer is the same either
     * way; isGlobal only changes the order in which the footprints are tried. It returns true at
     * the first tile whose sizeX by sizeY footprint fits.
     */
    public static boolean isAvailable(boolean isGlobal, int sizeX, int sizeY) {
        for(CoreTileActor aTile : (isGlobal ? getRandomFreeTileList(TileType.LAND) : getFreeTileList(TileType.LAND))) {
            if(aTile.isAvailable(sizeX, sizeY)) return true;
        }
        return false;
    }

    /**
     * Works like isAvailable, but the tiles where helpers stand are left out of the candidates
     * first.
     */
    public static boolean isAvailableExcludingHelper(int sizeX, int sizeY) {
        for(CoreTileActor aTile : getAllFreeTilesExcludingHelpers(TileType.LAND)) {
            if(aTile.isAvailable(sizeX, sizeY)) return true;
        }
        return false;
    }

    /**
     * The actor must be a PlaceableActor, since its tile type is read through that cast.
     */
    @Override
    public boolean isAvailable(CorePlaceableActor actor) {
        return super.isAvailable(actor, actor.getTilesX(), actor.getTilesY(), ((PlaceableActor) actor).getTileType());
    }

    /**
     * Sizes are ignored; the tile passes when its own type is similar to the requested one under
     * TileType.areSimilar.
     */
    public boolean checkPreConditionforAvailability(int sizeX, int sizeY, ITileType type) {
        if(this.getTileType().areSimilar(type)){
            return true;
        }else {
            return false;
        }
    }

    public boolean hasPath() {
        if(this.placedActor != null && this.placedActor.isPath()) {
            return true;
        }
        return false;
    }
    public static TileActor getRandomFreeTile(TileType type) {
        return getRandomFreeTile(type, false);
    }

    /**
     * Picks one relative actor at random with the shared random generator and returns its base
     * primary tile, or null when there are no relative actors.
     */
    public static TileActor getRandomRelativeActorTile() {
        List<RelativeActor> relativeActorList = RelativeActor.getRelativeActorList();
        if (relativeActorList.size() > 0) {
            RelativeActor r = relativeActorList.get(random.nextInt(relativeActorList.size()));
            return r.getBasePrimaryTile() ;
        } else {
            return null;
        }

    }

    /**
     * Converts the viewport center to stage coordinates and hit-tests the base tile group there.
     * The result is null when nothing is hit, and the cast assumes any hit actor is a TileActor.
     */
    public static TileActor getScreenCenterTileActor() {
        int screenX = Config.viewportWidth / 2;
        int screenY = Config.viewportHeight / 2;
        Vector2 _screenCoords = new Vector2();
        _screenCoords.set(screenX, screenY);
        KiwiGame.gameStage.screenToStageCoordinates(_screenCoords);
        Actor _touchedActor = KiwiGame.gameStage.baseTileGroup.hit(_screenCoords.x, _screenCoords.y, true);

        return (TileActor) _touchedActor;
    }


    public void tap(float x, float y, int count) {
        super.tap(x, y, count);
        // Tiles holding a non-path actor do nothing beyond the base tap handling.
        if (this.placedActor == null || this.placedActor.isPath() == true) {
            // Outside edit mode, a tap on a walkable tile type sends the nearest free helper to
            // this tile.
            if (KiwiGame.gameStage.editMode == false && ((TileType) this.getTileType()).isWalkable == true) {
                Helper.actWithNearestFreeHelper(this);
            }

            // In edit mode, unless purchase mode is also on, the tap clears the current context
            // actor.
            if (!KiwiGame.gameStage.purchaseMode && KiwiGame.gameStage.editMode) {
                KiwiGame.gameStage.removeContextActor();
            }
            BorderActor.disableLastSelectedExpansion();
        } else {
            return;
        }
    }

    /**
     * Tiles count as the same category when both hold placed actors with the same user asset. If
     * either tile is empty, or the destination is null, the result is false.
     */
    @Override
    public boolean hasSameCategoryPlaced(CoreTileActor destTileActor) {
        if (this.placedActor != null && destTileActor != null && destTileActor.placedActor != null) {
            PlaceableActor thisPlaceable = (PlaceableActor) this.placedActor;
            PlaceableActor destPlaceable = (PlaceableActor) destTileActor.placedActor;

            return (thisPlaceable.userAsset.hasSameAsset(destPlaceable.userAsset));
        }

        return false;
    }

    /**
     * Searches for a free tilesX by tilesY spot, starting from the tile at the screen center, and
     * pans the stage to the result.
     */
    public static CoreTileActor findClosestFreeTileOnScreenCenter(int tilesX, int tilesY, TileType tileType){
        CoreTileActor centerTile = TileActor.getScreenCenterTileActor();

        // Nothing was hit at the screen center, so the search starts from the default game center
        // for this type and width.
        if(centerTile==null) {
            int[] gameSpaceCenterCoords = Config.getDefaultGameCenterCoords(tileType, tilesX);
            centerTile = CoreTileActor.getTileActorAt(gameSpaceCenterCoords[0], gameSpaceCenterCoords[1]);
        }else{
            switch (tileType) {
                case GRASSTILE:
                case RIVER:
                case RIVERBANK:
                case RIVERCLIFF:
                    // For grass and water types, the center tile is rejected when its isoX lies
                    // beyond FINAL_BORDER_START_ISOX minus tilesX. For example, with tilesX 3 the
                    // limit is FINAL_BORDER_START_ISOX - 3. Types not listed in this switch keep
                    // the screen center tile.
                    if (centerTile.isoX > (Config.FINAL_BORDER_START_ISOX - tilesX)) {
                        int[] gameSpaceCenterCoords = Config.getDefaultGameCenterCoords(tileType, tilesX);
                        centerTile = CoreTileActor.getTileActorAt(gameSpaceCenterCoords[0], gameSpaceCenterCoords[1]);
                    }
                    break;
                case LAND:
                    // For LAND, the center tile is kept only when it is past both
                    // FINAL_BORDER_START_ISOX and BORDER_START_ISOY; failing either check means
                    // falling back to the default center.
                    if (!(centerTile.isoX > (Config.FINAL_BORDER_START_ISOX) && centerTile.isoY > Config.BORDER_START_ISOY)) {
                        int[] gameSpaceCenterCoords = Config.getDefaultGameCenterCoords(tileType, tilesX);
                        centerTile = CoreTileActor.getTileActorAt(gameSpaceCenterCoords[0], gameSpaceCenterCoords[1]);
                    }
                    break;
            }
        }

        // Falls back to a random free tile of the type when the earlier lookups found no tile.
        if(centerTile==null)
            centerTile = TileActor.getRandomFreeTile(tileType);

        // The closest-fit search runs only when a start tile exists and free tiles of the type
        // remain. Otherwise the start tile is returned as it is.
        if (centerTile != null && TileActor.getFreeTileList(tileType).isEmpty() == false) {
            centerTile = CoreTileActor.findClosestFreeTileWithDimension(centerTile, 0, tilesX, tilesY, tileType);
        }

        KiwiGame.gameStage.panToTileActor(centerTile, 0, RelativePosition.CENTER);

        return centerTile;
    }


    /**
     * Removes the placed actor from the stage only when its name contains SECOND_BORDER_FOG_NAME,
     * and reports whether it did.
     */
    public boolean makePlaceForSecondBorderForest() {
        boolean isRemoved = false;
        if (placedActor != null) {
            String placedActorName = placedActor.getName();
            if (placedActorName.contains(Config.SECOND_BORDER_FOG_NAME)) {
                KiwiGame.gameStage.removeActor(placedActor);
                placedActor = null;
                isRemoved = true;
            }
        }
        return isRemoved;
    }

    /**
     * Clears this tile and its neighbours at isoY+1, isoX+1 and both, which together form a 2x2
     * square. All three neighbours must already exist, since each is called without a null check.
     */
    public void makePlacefor2x2Tiles() {

        removePlaceActor();

        TileActor rightTile = this.getTileActorAt(isoX,isoY+1);
        rightTile.removePlaceActor();

        TileActor bottomTile = this.getTileActorAt(isoX+1,isoY);
        bottomTile.removePlaceActor();

        TileActor rightBottomTile = this.getTileActorAt(isoX+1,isoY+1);
        rightBottomTile.removePlaceActor();
    }

    /**
     * Removes the actor from the stage and drops the tile's reference to it, so the tile becomes
     * free.
     */
    public void removePlaceActor() {
        if (placedActor != null) {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
        }
    }

    public boolean makePlaceForFirstLandFogBorder() {
        boolean isRemoved = false;
        if (placedActor != null) {
            // Matches more narrowly than makePlaceForSecondBorderForest(): the name must contain
            // SECOND_BORDER_FOG_NAME immediately followed by "1".
            if (placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME+"1")) {
                KiwiGame.gameStage.removeActor(placedActor);
                placedActor = null;
                isRemoved = true;
            }

        }
        return isRemoved;
    }

    /**
     * Returns true only when no tile exists yet anywhere in the gridX by gridY block that starts
     * at the base coordinates. A grid size of zero yields true.
     */
    public static boolean isFreeForNewTiles(int baseTileIsoX,int baseTileIsoY,int gridX,int gridY) {
        boolean isFree = true;
        for (int i = 0; i < gridX; i++) {
            for (int j = 0; j < gridY; j++) {
                CoreTileActor tile = CoreTileActor.getTileActorAt(baseTileIsoX + i, baseTileIsoY + j);
                if (tile != null) {
                    isFree = false;
                    break;
                }
            }
        }
        return isFree;
    }

    /**
     * Creates the block without the free check, so tiles that already exist are reused and missing
     * ones are created.
     */
    public static TileActor create2x2TileActorGroup(int _baseTileIsoX, int _baseTileIsoY) {
        return createTileActors(_baseTileIsoX, _baseTileIsoY, 2, 2, false);
    }

    /**
     * A SecondBorderActor is removed only when the given layer is lower than the actor's own
     * layer. For example, layer 1 removes an actor on layer 2, while equal layers keep it.
     */
    public boolean makePlaceForSecondBorderForest(int layer){
        boolean isRemoved = false;

        // When both 1x1 and 2x2 border assets are enabled, a tile already recorded as having had
        // its second border deleted counts as removed without touching its placed actor.
        if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
            if (SecondBorderActor.listOfTileActorsSecondBorderDeleted.contains(this)) {
                isRemoved = true;
                return isRemoved;
            }
        }


        if(placedActor != null && placedActor instanceof SecondBorderActor) {
            SecondBorderActor sba = (SecondBorderActor) placedActor;
            if (layer < sba.layer) {
                KiwiGame.gameStage.removeActor(placedActor);
                placedActor = null;
                isRemoved = true;

            }
        }
        return isRemoved;
    }

    public static TileActor createTileActors(int _baseTileIsoX, int _baseTileIsoY, int gridX, int gridY, boolean honourFreeCheck) {
        // With honourFreeCheck set, nothing is created and null is returned if even one tile of
        // the block already exists.
        if (honourFreeCheck && isFreeForNewTiles(_baseTileIsoX, _baseTileIsoY, gridX, gridY) == false) {
            return null;
        }

        for (int i = 0; i < gridX; i++) {
            for (int j = 0; j < gridY; j++) {
                // Creating through getTileActorAt with create set derives each new tile's type
                // from its isoY.
                getTileActorAt(_baseTileIsoX + i, _baseTileIsoY + j, true);
            }
        }
        return (TileActor) CoreTileActor.getTileActorAt(_baseTileIsoX, _baseTileIsoY);
    }

    /**
     * Returns true if there is any kind of forest actor placed on actor
     *
     */
    public boolean isPlacedActorSecondBorder() {
        boolean isSecondBorder = false;

        // The placed actor matches either by its class or by a name containing
        // SECOND_BORDER_FOG_NAME.
        if ((placedActor != null && (placedActor instanceof SecondBorderActor)) || placedActor != null && placedActor.getName().contains(Config.SECOND_BORDER_FOG_NAME)) {
            isSecondBorder = true;
        }

        return isSecondBorder;
    }

    /**
     * Uses an iso size of 1, which gives a shift of zero.
     */
    public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSize, Vector2 coords) {
        return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapSize, 1, coords);
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX, int isoY, int mapSize, int isoSize, Vector2 coords) {
        Vector2 mapCoords = CoreTileActor.getMapCoordsFromIsoCoords(isoX, isoY, coords);
        int tileWidth = TiledAsset.getTileWidth();
        // shift left by half a tile for every extra iso unit of size
        mapCoords.x += (float) -(tileWidth / 2 * (isoSize - 1));
        return mapCoords;
    }

    /**
     * A plain mutable pair of integers.
     */
    public static class Coordinate {
        public int x = 0;
        public int y = 0;
        public Coordinate(int _x, int _y) {
            x = _x;
            y = _y;
        }
    }

    /**
     * Snaps a tile to the 2x2 block it belongs to. Blocks are aligned by parity relative to
     * BorderActor.gameAreaStartX and gameAreaStartY.
     */
    public static class TileGroup2x2 {
        public static final int GROUPSIZE = 2;
        public TileActor basePrimaryTile;
        public TileActor currentTile;

        public List<TileActor> members;

        public TileGroup2x2(TileActor _tactor) {
            currentTile = _tactor;
            initializeMemberTiles();
        }

        private void initializeMemberTiles() {
            members = new ArrayList<TileActor>();

            int startTileIsoX, startTileIsoY;

            // An even sum means the tile already starts its block; otherwise the block starts one
            // step back. For example, with gameAreaStartX 1 and isoX 4 the sum is 5, which is odd,
            // so the block covers isoX 3 and 4.
            if ((BorderActor.gameAreaStartX + currentTile.isoX) % GROUPSIZE == 0) {
                startTileIsoX = currentTile.isoX;
            }else{
                startTileIsoX = currentTile.isoX - 1;
            }

            if ((BorderActor.gameAreaStartY + currentTile.isoY) % GROUPSIZE == 0) {
                startTileIsoY = currentTile.isoY;
            }else{
                startTileIsoY = currentTile.isoY - 1;
            }

            // Members are fetched with create set, so missing tiles of the block are made. They
            // are added in the order base, (x, y+1), (x+1, y), (x+1, y+1).
            basePrimaryTile = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short) startTileIsoX, (short) startTileIsoY, true);
            members.add(basePrimaryTile);

            members.add((TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short) startTileIsoX, (short) (startTileIsoY + 1), true));
            members.add((TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short) (startTileIsoX + 1), (short) (startTileIsoY), true));
            members.add((TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short) (startTileIsoX + 1), (short) (startTileIsoY + 1), true));
        }

        /**
         * Uses the same parity rule as initializeMemberTiles but only returns the block's start
         * iso coordinates, without fetching or creating tiles.
         */
        public static Vector2 getBaseTileCoordinates(int currentIsoX, int currentIsoY) {
            int startTileIsoX, startTileIsoY;

            if ((BorderActor.gameAreaStartX + currentIsoX) % TileGroup2x2.GROUPSIZE == 0) {
                startTileIsoX = currentIsoX;
            }else{
                startTileIsoX = currentIsoX - 1;
            }

            if ((BorderActor.gameAreaStartY + currentIsoY) % TileGroup2x2.GROUPSIZE == 0) {
                startTileIsoY = currentIsoY;
            }else{
                startTileIsoY = currentIsoY - 1;
            }

            return new Vector2(startTileIsoX, startTileIsoY);
        }
    }

    /**
     * Each constant carries two flags: whether it is walkable and whether it is sailable.
     */
    public enum TileType implements ITileType{
        LAND(true, false),RIVERBANK(false, true), GRASSTILE(true,true), CRACKEDTILE(false, false), LEFTBANKTILE(false, false), BOTTOMBANKTILE(false, false),
        CORNERBANKTILE(false, false),RIVER(false, true),RIVER2(false, true),RIVER3(false, true), RIVERCLIFF(false, true);

        boolean isWalkable = false;
        boolean isSailable = false;


        TileType(boolean _isWalkable, boolean _isSailable) {
            isWalkable = _isWalkable;
            isSailable = _isSailable;
        }

        /**
         * Equal types match, GRASSTILE accepts LAND, and any two non-LAND types match. LAND
         * matches only itself, so the rule is one-way: GRASSTILE.areSimilar(LAND) is true but
         * LAND.areSimilar(GRASSTILE) is false.
         */
        public boolean areSimilar(ITileType destTile) {

            if (this.equals(destTile))
                return true;

            if ((this.equals(TileType.GRASSTILE)) && destTile.equals(TileType.LAND)) {
                return true;
            }

            if (!this.equals(TileType.LAND) && !destTile.equals(TileType.LAND)) {
                return true;
            }

            return false;

        }

    }

    public static int getFreeTileSize(ITileType type) {

        // Land and grass free counts are added together to match the merged pool that
        // getFreeTileList returns.
        if(type.equals(TileType.LAND)|| type.equals(TileType.GRASSTILE)){
            return KiwiGame.gameStage.baseTileGroup.getFreeTileSize(TileType.LAND)+KiwiGame.gameStage.baseTileGroup.getFreeTileSize(TileType.GRASSTILE);
        }else {
            return KiwiGame.gameStage.baseTileGroup.getFreeTileSize(type);
        }
    }

    /**
     * Walks the footprint along the X axis, and the Y axis within each step. It returns 0 when the
     * footprint runs off existing tiles, 1 when a tile holds an actor other than the enclosure
     * (any actor when the enclosure is null), and 2 when every tile is clear.
     */
    public int isAvailableDebug(PlaceableActor enclosure, int tilesX, int tilesY) {
        CoreTileActor destTile = this;
        CoreTileActor destTileCloned = null;
        CoreTileActor destTileXRemaining = null;

        for (int i = 0; i < tilesX; i++) {

            if (destTile == null) {
                return 0;
            }

            destTileCloned = destTile;

            for (int j = 0; j < tilesY; j++) {

                if (destTileCloned == null) {
                    return 0;
                }
                if (destTileCloned.placedActor != null && (enclosure == null || destTileCloned.placedActor != enclosure)) {//Final occupation check in x & y
                    return 1;
                }

                destTileCloned = destTileCloned.getNextTileActorOnYAxis();
            }

            destTileXRemaining = destTile.getNextTileActorOnXAxis();
            destTile = destTileXRemaining;
        }

        return 2;
    }

    /**
     * Picks a type by bands of y, using BOTTOM_EXPANSION_LIMIT (L) and BASETILE_ISO_SIZE (S). From
     * highest to lowest: LAND from L+S+2 up, GRASSTILE from L+S, RIVERCLIFF from L, RIVERBANK from
     * L-S, RIVER from L-2S, and below that RIVER2 in SNOW or WINTER and RIVER elsewhere. For
     * example, with L 10 and S 2, y 14 gives LAND, 12 GRASSTILE, 11 RIVERCLIFF, 8 RIVERBANK and 6
     * RIVER.
     */
    public static TileType getTileTypeFromY(int y) {
        TileType yTile = TileType.LAND;
        GameLocation location = Config.CURRENT_LOCATION;
        if (y >= (UserAssetRenderer.BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE + 2)) {
            yTile = TileType.LAND;
        } else if (y >= UserAssetRenderer.BOTTOM_EXPANSION_LIMIT + Config.BASETILE_ISO_SIZE) {
            yTile = TileType.GRASSTILE;
        } else if (y >= UserAssetRenderer.BOTTOM_EXPANSION_LIMIT) {
            yTile = TileType.RIVERCLIFF;
        } else if(y >= UserAssetRenderer.BOTTOM_EXPANSION_LIMIT - Config.BASETILE_ISO_SIZE * 1){
            yTile = TileType.RIVERBANK;
        } else if (y >= UserAssetRenderer.BOTTOM_EXPANSION_LIMIT - Config.BASETILE_ISO_SIZE * 2) {
            yTile = TileType.RIVER;
        } else if (y >= UserAssetRenderer.BOTTOM_EXPANSION_LIMIT - Config.BASETILE_ISO_SIZE * 3) {
            if(location.equals(GameLocation.DEFAULT))
                yTile = TileType.RIVER;
            else if(location.equals(GameLocation.SNOW) || location.equals(GameLocation.WINTER))
                yTile = TileType.RIVER2;
            else
                yTile = TileType.RIVER;
        } else {
            if(location.equals(GameLocation.DEFAULT))
                yTile = TileType.RIVER;
            else if(location.equals(GameLocation.SNOW) || location.equals(GameLocation.WINTER))
                yTile = TileType.RIVER2;
            else
                yTile = TileType.RIVER;
        }

        return yTile;

    }

    /**
     * Every TileActor belongs to the stage's base tile group.
     */
    @Override
    protected TileGroup getParentTileGroup() {
        return KiwiGame.gameStage.baseTileGroup;
    }

    /**
     * Debug aid that adds a label showing the tile's iso coordinates and type at the tile's
     * center.
     */
    public void showTileType() {
        Label label = new Label("X: " + isoX + " Y: " + isoY + "=" + getTileType(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE));

        label.setX(getX() + getWidth() / 2);
        label.setY(getY() + getHeight() / 2);
        KiwiGame.gameStage.addActor(label);
    }

    /**
     * Compares the pixel position of each helper's base tile with this tile's position, and stops
     * at the first match.
     */
    public boolean occupiedByHelper() {
        boolean isOccupied = false;
        for (HelperActor helper : Helper.getAllHelpers()) {
            if(helper.getBasePrimaryTile()!=null) {
                if (helper.getBasePrimaryTile().getX() == this.getX() && helper.getBasePrimaryTile().getY() == this.getY()) {
                    isOccupied = true;
                    break;
                }
            }
        }
        return isOccupied;
    }

    public static TileActor getTileActorAt(int isoX, int isoY) {
        return (TileActor) CoreTileActor.getTileActorAt(isoX,isoY);
    }
    public static TileActor getTileActorAt(int isoX, int isoY, boolean create) {
        // Without create, the type is null and the call only looks up an existing tile.
        ITileType tType = create ? getTileTypeFromY(isoY) : null;
        return (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short) isoX, (short) isoY, create, tType);
    }

    public static TileActor getTileActorAt(int isoX, int isoY, ITileType type, boolean create) {
        return (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, create, type);
    }


    /**
     * Starts from the shuffled land and grass free list, so the result stays in random order minus
     * the helper tiles.
     */
    public static List<CoreTileActor> getAllFreeTilesExcludingHelpers(TileType type){
        List<CoreTileActor> freeTiles = getRandomFreeTileList(type);
        List<TileActor> helperTiles = Helper.getAllHelperBaseTiles();

        for(TileActor tile : helperTiles){
            if(freeTiles.contains(tile))
                freeTiles.remove(tile);
        }
        return freeTiles;
    }

    /**
     * LAND and GRASSTILE requests both get the combined list: free LAND tiles first, then free
     * GRASSTILE tiles appended to them.
     */
    public static List<CoreTileActor> getFreeTileList(ITileType type) {
        if(type.equals(TileType.LAND)|| type.equals(TileType.GRASSTILE)){
            List<CoreTileActor> landactors = KiwiGame.gameStage.baseTileGroup.getFreeTileAsArrayList(TileType.LAND);
            landactors.addAll(KiwiGame.gameStage.baseTileGroup.getFreeTileAsArrayList(TileType.GRASSTILE));
            return landactors;
        }else{
            return KiwiGame.gameStage.baseTileGroup.getFreeTileAsArrayList(type);
        }
    }

    /**
     * Picks a random free tile of the type. The relative actor tile is used only when
     * includeRelativeActor is set and no free tile exists, so null is possible.
     */
    public static TileActor getRandomFreeTile(ITileType type, boolean includeRelativeActor) {
        List<CoreTileActor> tileList = getFreeTileList(type);

        CoreTileActor tempTile = null;

        if(tileList.size() > 0) {
            tempTile = tileList.get(random.nextInt(tileList.size()));
        }

        if(includeRelativeActor && tempTile == null) {
            tempTile = getRandomRelativeActorTile();
        }

        return (TileActor) tempTile;
    }

    /**
     * Shuffles the fetched list in place with Collections.shuffle before returning it.
     */
    public static List<CoreTileActor> getRandomFreeTileList(ITileType type) {
        List<CoreTileActor> tileList = getFreeTileList(type);
        Collections.shuffle(tileList);
        return tileList;
    }

    /**
     *
     * @return True if the base border tile texture is loaded
     */
    public static boolean isTileActorTextureLoaded() {
        // Initializes the tiled assets lazily on first use, so the getters below can read
        // BASE_BORDER_TILE.
        if (GameTiledAsset.BASE_BORDER_TILE == null) {
            GameTiledAsset.initialize();
        }
        return GameTiledAsset.BASE_BORDER_TILE.isLoaded();
    }

    /**
     * Every tile draws the same base border texture; size comes from that asset, and rotation,
     * scale, layer and flips are fixed constants.
     */
    public TextureRegion getTextureRegion() {
        return GameTiledAsset.BASE_BORDER_TILE.getTextureRegion();
    }

    public float getWidth() {
        return GameTiledAsset.BASE_BORDER_TILE.getWidth();
    }

    public float getHeight() {
        return GameTiledAsset.BASE_BORDER_TILE.getHeight();
    }

    public float getRotation() {
        return 0;
    }

    public float getScaleX() {
        return 1;
    }

    public float getScaleY() {
        return 1;
    }

    public int getLayer() {
        return 0;
    }

    public boolean getFlipX(){
        return false;
    }

    public boolean getFlipY(){
        return false;
    }

    /**
     * Only while game asset loading is incomplete, a positive result is also checked with
     * UserAssetRenderer; once loading is complete, the base result stands as it is.
     */
    public boolean isAvailable(int sizeX, int sizeY, ITileType type) {
        boolean available = super.isAvailable(sizeX,sizeY,type);
        if(available && !KiwiGame.gameStage.gameAssetLoadingComplete) {
            if (available && UserAssetRenderer.getInstance().checkIfAssetCanBePlaced(sizeX, sizeY, this)) {
                available = true;

            } else {
                available= false;
            }
        }
        return available;
    }
    @Override
    public boolean isAvailable(int sizeX, int sizeY) {

        boolean available = super.isAvailable(sizeX, sizeY);
        if(available && !KiwiGame.gameStage.gameAssetLoadingComplete) {
            if (available && UserAssetRenderer.getInstance().checkIfAssetCanBePlaced(sizeX, sizeY, this)) {
                available = true;
            } else {
                available = false;
            }
        }
            return available;
    }

    private boolean checkAndValidateIfCoastAsset(int sizeX, ITileType type) {
        return true;
    }

    public boolean handleTouchDrag(){

        return false;
    }


}
