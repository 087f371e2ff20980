/*
 * Holds the mutable state for each playable map area (SHIP, ENEMY, ISLAND): a tile grid, the
 * object, after-object and tile render groups, map and visible bounds, default offsets and a
 * centre tile. Because enum constants are single shared instances, this state is global and
 * persists across screens until one of the static reset helpers runs. Map-bound setters also copy
 * each value into CoreConfig, so CoreConfig holds whichever location's bounds were set last.
 * initializeLocationTileGroups, clearLocationItems and disposeAllLocations each walk every
 * constant and reset a different subset of fields.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.AfterObjectGroup;
import com.draviria.animaltown.Config;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;

public class BaseLocation {

    public enum Location {
        /**
         * Only ENEMY gets a non-zero default offset (x=32, y=44); all three constants use the
         * two-int constructor.
         */
        SHIP(0,0), ENEMY(32,44),ISLAND(0,0);

        ObjectGroup objectGroup;
        TileGroup tileGroup;
        AfterObjectGroup afterObjectGroup;
        private float minX=0;
        private float minY=0;
        private float maxX=0;
        private float maxY=0;
        /**
         * Tile-index bounds of the map, starting at -2..13 on both axes; CoreConfig only sees them
         * once the matching setter is called.
         */
        private int mapStartX = -2;
        private int mapStartY = -2;
        private int mapEndX = 13;
        private int mapEndY = 13;
        private int totalGameWidth = 0;
        private int totalGameHeight = 0;
        private int defaultOffsetY;
        private int defaultOffsetX;

        /**
         * Every constant carries all three centre vectors; getGameCenter picks the one matching
         * the receiver.
         */
        public final Vector2 ENEMY_CENTER_TILE = new Vector2(0.0f,14.0f);
        public final Vector2 SHIP_CENTER_TILE = new Vector2(-5.0f, 5.0f);
        public final Vector2 ISLAND_CENTER_TILE = new Vector2(-35.0f, -18.0f);


        /** this is the base grid for all tiled objects */
        private Array<int[]> tiles;

        /** whether the user has placed any asset on this location */
        public boolean isUserAssetPlaced = false;

        /** flag used to decide if db tileGroup is initialized or not */
        public volatile boolean isTileGroupInitilized = false;

        /** used to fetch cached recordId of tile grid */
        public int tileGridCacheId = -1;

        Location() {
            tiles = new Array<int[]>();
            defaultOffsetX = 0;
            defaultOffsetY = 0;
        }

        /**
         * Stores the default offsets passed by the constant declaration and starts with an empty
         * tile grid.
         */
        Location(int x,int y){
            tiles = new Array<int[]>();
            defaultOffsetX = x;
            defaultOffsetY = y;
        }

        public Array<int[]> getTiles() {
            return tiles;
        }

        /**
         * Created lazily, so callers never get null; clearLocationItems relies on this when it
         * clears the group.
         */
        public ObjectGroup getObjectGroup() {
            if (objectGroup == null) {
                objectGroup = new ObjectGroup("OBJECT_GROUP");
            }
            return objectGroup;
        }

        /**
         * Unlike the object groups, this is not created lazily and stays null until set directly
         * or by initializeLocationTileGroups.
         */
        public TileGroup getTileGroup(){
            return this.tileGroup;
        }

        public void setTileGroup(TileGroup tileGroup){
            this.tileGroup = tileGroup;
        }

        public void setObjectGroup(ObjectGroup objectGroup){
            this.objectGroup = objectGroup;
        }

        public AfterObjectGroup getAfterObjectGroup() {
            if (afterObjectGroup == null) {
                afterObjectGroup = new AfterObjectGroup("AFTER_OBJECT_GROUP");
            }
            return afterObjectGroup;
        }

        public void setAfterObjectGroup(AfterObjectGroup afterObjectGroup) {
            this.afterObjectGroup = afterObjectGroup;
        }

        /**
         * Identity check against Config.currentLocation; returns false while no current location
         * is set.
         */
        public boolean isCurrentLocation() {
            return this.equals(Config.currentLocation);
        }

        public int getMapStartX() {
            return mapStartX;
        }

        public void setMapStartX(int mapStartX) {
            // Mirrors the value into the shared CoreConfig; the other three bound setters do the
            // same for their own axis.
            this.mapStartX = mapStartX;
            CoreConfig.mapStartX = mapStartX;
        }

        public int getMapStartY() {
            return mapStartY;
        }

        public void setMapStartY(int mapStartY) {
            this.mapStartY = mapStartY;
            CoreConfig.mapStartY = mapStartY;
        }

        public int getMapEndX() {
            return mapEndX;
        }

        public void setMapEndX(int mapEndX) {
            this.mapEndX = mapEndX;
            CoreConfig.mapEndX = mapEndX;
        }

        public int getMapEndY() {
            return mapEndY;
        }

        public void setMapEndY(int mapEndY) {
            this.mapEndY = mapEndY;
            CoreConfig.mapEndY = mapEndY;
        }

        public void setTotalGameWidth(int totalGameWidth){
            this.totalGameWidth = totalGameWidth;
        }

        public void setTotalGameHeight(int totalGameHeight){
            this.totalGameHeight = totalGameHeight;
        }

        public int getTotalGameWidth() {
            return totalGameWidth;
        }

        public int getTotalGameHeight(){
            return this.totalGameHeight;
        }

        /**
         * The float span is truncated, not rounded: minX=0.5 and maxX=10.2 give 9.7, which becomes
         * 9.
         */
        public int getVisibleGameWidth(){
            return (int)(this.maxX-this.minX);
        }

        public int getVisibleGameHeight(){
            return (int)(this.maxY-this.minY);
        }

        public float getMinX() {
            return minX;
        }

        public void setMinX(float minX) {
            this.minX = minX;
        }

        public float getMinY() {
            return minY;
        }

        public void setMinY(float minY) {
            this.minY = minY;
        }

        public float getMaxX() {
            return maxX;
        }

        public void setMaxX(float maxX) {
            this.maxX = maxX;
        }

        public float getMaxY() {
            return maxY;
        }

        public void setMaxY(float maxY) {
            this.maxY = maxY;
        }

        /**
         * Returns the shared final Vector2 instance itself, so any change a caller makes to it
         * stays visible to later calls.
         */
        public Vector2 getGameCenter(){
           if(this.equals(Location.ENEMY)){
                return ENEMY_CENTER_TILE;
            }else if(this.equals(Location.SHIP)){
                return SHIP_CENTER_TILE;
            }else{
                return ISLAND_CENTER_TILE;
            }
        }

        public int getDefaultOffsetX() {
            return defaultOffsetX;
        }

        public int getDefaultOffsetY() {
            return defaultOffsetY;
        }
    }

    /**
     * The passed group goes to the current location first; the loop then finds it non-null and
     * clears it, so every location ends with an empty tile group. Config.currentLocation must be
     * non-null here.
     */
    public static void initializeLocationTileGroups(TileGroup tileGroup) {
        Config.currentLocation.setTileGroup(tileGroup);
        for (BaseLocation.Location location : BaseLocation.Location.values()) {
            if (location.getTileGroup() == null) {
                location.setTileGroup(new TileGroup());
            } else {
                location.getTileGroup().clear();
            }
        }
    }

    /**
     * Resets placement flags, object groups, tile grids and the cached grid id, but leaves the
     * after-object groups, the tile groups and isTileGroupInitilized untouched.
     */
    public static void clearLocationItems() {
        for (BaseLocation.Location location : BaseLocation.Location.values()) {
            location.isUserAssetPlaced = false;
            location.getObjectGroup().clear();
            location.getTiles().clear();
            location.tileGridCacheId = -1;
        }
    }

    /**
     * Fuller reset than clearLocationItems: it also clears the init flag, both secondary groups
     * and the tile group, then unsets the current location.
     */
    public static void disposeAllLocations() {
        for (BaseLocation.Location location : BaseLocation.Location.values()) {
            location.isUserAssetPlaced = false;
            location.isTileGroupInitilized = false;
            location.tileGridCacheId = -1;
            location.tiles.clear();
            // Reads the fields directly instead of using the lazy getters, so a group that was
            // never created is not created just to be cleared.
            if (location.objectGroup != null) {
                location.objectGroup.clear();
            }
            if (location.afterObjectGroup != null) {
                location.afterObjectGroup.clear();
            }
            if (location.tileGroup != null) {
                location.tileGroup.clear();
            }
        }
        Config.setCurrentLocation(null);
    }
}
