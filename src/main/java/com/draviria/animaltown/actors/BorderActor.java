/*
 * Border actors form the outline of the playable area, and each one belongs to a 2x2 TileGroup of
 * tiles aligned to the grid. A first tap selects an actor for expansion through the shared static
 * selectedForExpansion. A second tap charges the cost and starts the actor's state transition,
 * while the group stays locked and faded. When the transition ends with no next state,
 * expandGameArea removes the group's actors and turns the surrounding second border actors into
 * new border actors. It then adds a fresh second border ring, reports the change through
 * UserExpansion or ServerApi, and may pull an adjacent cloud into the board by running a nested
 * expansion. The target actor's addedInExpansion and deletedInExpansion lists must exist before
 * the group creates any border actor, because TileGroup.addBorderActor appends to them through
 * inExpansionBorderActor.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.KiwiGame.GState;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TiledAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Border piece of the locked outline, placed without a status display; copy exposes clone to
 * outside callers.
 */
public class BorderActor extends PlaceableActorWithoutStatus implements Cloneable {
    /**
     * Side codes stored in borderSide and passed to TileGroup.addBorderActor; the four corner
     * codes label the diagonal neighbours, and NONE is what getExpansionSide returns when neither
     * checked tile holds a second border.
     */
    public static final int TOP = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int TOPLEFT = 4;
    public static final int TOPRIGHT = 5;
    public static final int BOTTOMRIGHT = 6;
    public static final int BOTTOMLEFT = 7;
    public static final int NONE = 8;
    /**
     * Offsets added to a tile's iso coordinates before the parity test in initializeMemberTiles,
     * so they decide where 2x2 groups start; e.g. isoX 5 gives (5 - 2) % 2 = 1, so the group
     * starts at isoX 4, and isoX 1 gives -1 % 2 = -1, still non-zero, so it starts at 0.
     */
    public static int gameAreaStartX = -2;
    public static int gameAreaStartY = 0;
    /**
     * Cached group; every TileGroup built over this tile block re-points its border members here
     * through setTileGroup, so members normally share one instance.
     */
    private TileGroup tileGroup = null;
    /**
     * Set only by TileGroup.addBorderActor when the actor is created during an expansion;
     * initializeNeighbourTiles reads it to decide where second border neighbours go.
     */
    public int borderSide;
    /**
     * Shared by all border actors so at most one is selected at a time; selectForExpansion
     * deselects the previous one before taking its place.
     */
    public static BorderActor selectedForExpansion;

    /**
     * Radius of findNearestBorderActor's search; 3 covers a 7x7 square around the start tile
     * without its centre.
     */
    private static int SPIRAL_ORDER = 3;
    /**
     * Both lists are recreated at the start of each expandGameArea; addedInExpansion is filled by
     * TileGroup.addBorderActor, so it must exist before initializeNeighbourTiles runs.
     */
    public List< BorderActor > addedInExpansion;
    public List< BorderActor > deletedInExpansion;

    public BorderActor(String name, TiledAsset ta,TiledAsset taDuplicate, UserAsset ua, TileActor basePrimaryTile,boolean editMode){
        super(name, ta,taDuplicate, ua,basePrimaryTile,editMode);
    }

    /**
     * A free tile is accepted whatever its type, as the outline's side columns end on the cliff row by the river.
     */
    @Override
    public boolean canPlaceOn(TileActor baseTile) {
        // A null tile gives false; otherwise the tile decides using this actor's footprint from
        // getTilesX and getTilesY.
        return baseTile != null && baseTile.isAvailable(this, getTilesX(), getTilesY(), null);
    }

    @Override
    public void cancelStateTransition(Map<Resource, Integer> rewards) {
        // Undoes a started expansion: the flag must be cleared before deselectForExpansion,
        // because that method does nothing while isBeingRemovedInExpansion is set.
        super.cancelStateTransition(rewards);
        isBeingRemovedInExpansion = false;
        disableLastSelectedExpansion();
        deselectForExpansion();
        // Unlocking the group restores colour and clears the flag on every member and re-enables
        // absolute resource sending, which setLockedForExpansion turned off.
        tileGroup.setUnLockedForExpansion();
        // Gives back the amount charged when the expansion started.
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForRefund());
        super.setNewZIndex(getTileBasedZIndex());
    }

    @Override
    public void afterStateTransition(AssetState previousState, AssetState nextState, Map<Resource, Integer> rewards, int levelUpLogic) {
        // A null next state means the last state has finished, so the area is expanded; the stage
        // cache is refreshed only once the game is fully loaded.
        if (nextState == null) {
            expandGameArea(previousState);
            if(KiwiGame.gState == GState.ALL_LOADED)
                KiwiGame.gameStage.updateCache();
        }
    }

    public TileGroup getTileGroup(boolean refresh) {
        // Builds a group on first use or when refresh is asked; with no base primary tile the
        // existing group, possibly null, is returned unchanged. A new group re-points all border
        // members to itself, and this actor becomes its expansion target.
        if ((tileGroup == null || refresh) && getBasePrimaryTile() != null) {
            this.tileGroup = new TileGroup(getBasePrimaryTile());
            tileGroup.setInExpansionBorderActor(this);
        }
        return tileGroup;
    }

    public void setTileGroup(TileGroup tileGroup) {
        this.tileGroup = tileGroup;
    }

    public boolean isExpandable() {
        // With size-2 border assets each actor stands alone and is always expandable; otherwise
        // its 2x2 group must pass TileGroup.isExpandable.
        if(Config.BORDER_ASSET_ISO_SIZE == 2) {
            return true;
        }
        TileGroup tg = getTileGroup(false);
        if (tg != null && tg.isExpandable())
            return true;
        return false;
    }

    @Override
    public boolean canTransition() {
        // A border may only transition, and so expand, when it is expandable.
        return isExpandable();
    }

    /**
     * Clears the global selection and resets its callout and z index.
     */
    public static void disableLastSelectedExpansion() {
        if (selectedForExpansion != null)
            selectedForExpansion.deselectForExpansion();
        selectedForExpansion = null;
    }

    /**
     * Order matters: the previous selection is released first, then this actor prepares its
     * transitions, becomes the shared selection, shows its activity callout and is moved to its
     * tile-based z index.
     */
    protected void selectForExpansion() {
        if (selectedForExpansion != null) {
            selectedForExpansion.deselectForExpansion();
        }
        super.initializeStateTransitions(false);
        isUserActive = true;
        selectedForExpansion = this;
        activateActivityStatus();
        super.setNewZIndex(super.getTileBasedZIndex());
    }

    @Override
    public void startStateTransition(Map<Resource, Integer> costs) {
        // After the transition starts, the z index is reset, as the base call may have changed how
        // the actor is layered.
        super.startStateTransition(costs);
        super.setNewZIndex(super.getTileBasedZIndex());
    }

    protected void deselectForExpansion() {
        // A locked actor keeps its callout and layering, since it is part of an expansion already
        // in progress.
        if (!isBeingRemovedInExpansion) {
            deactivateActivityStatus();
            super.setNewZIndex(getTileBasedZIndex());
        }
    }

    @Override
    public void delete() {
        // make sure to remove this from selected expansions
        if (selectedForExpansion == this)
            selectedForExpansion = null;
        // The static selection is cleared first, so it never keeps pointing at a deleted actor.
        super.delete();
    }

    @Override
    public void tap(float x, float y, int count) {

        // Taps do nothing in edit mode, or in a neighbour village once RandomNeighbor reports the
        // task over.
        if (KiwiGame.gameStage.editMode) {
            return;
        }
        if (KiwiGame.isNeighborVillage && RandomNeighbor.isTaskOver())
            return;
        // A locked member forwards the tap to the group's target actor, so tapping any tile of an
        // expanding group acts on the same expansion; with no target the tap is dropped.
        if (isBeingRemovedInExpansion) {
            // only get an updated tile group if we have none, cause we need to
            // check our isBeingRemovedInExpansion
            // after removing the old we could get other than the original data.
            BorderActor inExp = getTileGroup(false).inExpansionBorderActor;
            if (inExp == null)
                return;
            if (this != inExp) {
                Gdx.app.debug(getClass().getSimpleName(), "Tapped on some other border actor in the group : " + this);
                inExp.tap(x, y, count);
                return;
            }
        }
        
        // cost is the amount the asset needs of the lacking resource; if any resource is lacking,
        // the jam popup is shown and nothing else happens.
        Resource lackingResource = userAsset.getAsset().getLackingResource();
        int cost = userAsset.getAsset().getResourceQuantity(lackingResource);
        if (lackingResource != null) {
            JamPopup.show(userAsset.getAsset(), lackingResource, cost, JamPopup.JamPopupSource.EXPANSION, "", "");
            return;
        }

        // Flow for an unlocked actor: the first tap selects it, and a second tap on the selected
        // actor charges the cost, rebuilds the group with this actor as target and prepares the
        // transition; the base tap then runs for both this case and the locked target.
        if (isExpandable()) {
            if (!this.isBeingRemovedInExpansion) {
                // If another member of the same group is the current selection, the tap is handed
                // to it, so one group never splits its expansion between two actors.
                if (BorderActor.selectedForExpansion != this) {
                    for (TileActor ta : tileGroup.members) {
                        PlaceableActor pa = (PlaceableActor) ta.placedActor;
                        if (pa != null && BorderActor.selectedForExpansion == pa) {
                            pa.tap(x, y, count);
                            return;
                        }
                    }
                }
                // If we are selected then expand us, else select us
                if (BorderActor.selectedForExpansion != this) {
                    selectForExpansion();
                    return;
                }

                // The cost is deducted here only when Helper.getNearestFreeHelper finds a helper
                // for this tile.
                if (Helper.getNearestFreeHelper(getBasePrimaryTile()) != null) {
                    User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
                }
                // Rebuilding the group refreshes the member counts and re-points every border
                // member to the new group before this actor becomes its target.
                this.tileGroup = this.getTileGroup(true);
                tileGroup.setInExpansionBorderActor(this);
                initializeStateTransitions();
            }
            super.tap(x, y, count);

        }
    }
    /**
     * Same select-then-expand flow as tap, but it skips the neighbour-village check, the
     * lacking-resource popup and the hand-off to another selected member; a locked member still
     * hands the tap to the target's regular tap.
     */
    public void tapFreeSimulated(float x, float y, int count) {

        if (KiwiGame.gameStage.editMode) {
            return;
        }

        if (isBeingRemovedInExpansion) {
            // only get an updated tile group if we have none, cause we need to
            // check our isBeingRemovedInExpansion
            // after removing the old we could get other than the original data.
            BorderActor inExp = getTileGroup(false).inExpansionBorderActor;
            if (inExp == null)
                return;
            if (this != inExp) {
                Gdx.app.debug(getClass().getSimpleName(), "Tapped on some other border actor in the group : " + this);
                inExp.tap(x, y, count);
                return;
            }
        }

        if (isExpandable()) {
            if (!this.isBeingRemovedInExpansion) {
                if (BorderActor.selectedForExpansion != this) {
                    selectForExpansion();
                    return;
                }

                if (Helper.getNearestFreeHelper(getBasePrimaryTile()) != null) {
                    User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
                }
                this.tileGroup = this.getTileGroup(true);
                tileGroup.setInExpansionBorderActor(this);
                initializeStateTransitions();
            }
            super.tap(x, y, count);

        }
    }

    @Override
    protected void onActivityStatusCalloutClick() {
        // A callout click runs the same path as a single user tap.
        tap(0, 0, 1);
    }

    public void expandGameArea(AssetState prevState) {
        // Fresh lists for this expansion; the nested cloud expansion gets its own, because it runs
        // on a different actor.
        deletedInExpansion = new ArrayList< BorderActor >();
        addedInExpansion = new ArrayList< BorderActor >();
        Map< Resource, Integer > diff = User.getNewResourceDifferenceMap();

        // Rewards are granted only in the player's own village; diff keeps that reward difference
        // and is later merged with the cost.
        if (!KiwiGame.isNeighborVillage) {
            diff = doDoobersWork(prevState,1);
        }

        // With user expansion, a real transition passes cost plus rewards, or a new map in a
        // neighbour village; a null prevState, as used by the cloud step, passes no resource map.
        if (Config.USE_USER_EXPANSION) {
            if (prevState != null) {
                Map< Resource, Integer > resourcesDiff = User.getNewResourceDifferenceMap();
                if (!KiwiGame.isNeighborVillage) {
                    resourcesDiff = userAsset.getAsset().getResourcesDifferenceForCost(resourcesDiff);
                }
                Map< Resource, Integer > newResourcesDiff = User.getNewResourceDifferenceMap();
                if (!KiwiGame.isNeighborVillage) {
                    newResourcesDiff  = User.combineResourceDifferenceMaps(resourcesDiff, diff);
                }
                UserExpansion.afterExpansion(tileGroup, newResourcesDiff,this);
            } else {
                UserExpansion.afterExpansion(tileGroup, null,this);
            }
        }

        // The existing group is reused, not rebuilt, and this actor is set as target so that
        // border actors created below land in its addedInExpansion.
        this.tileGroup = this.getTileGroup(false);
        tileGroup.setInExpansionBorderActor(this);

        if (tileGroup != null) {
            // This actor is always reported as deleted; the group's other members are taken off
            // the stage in the loop below.
            deletedInExpansion.add(this);
            boolean addStaticBackground = false;

            for (TileActor t : tileGroup.members) {
                PlaceableActor placedActor = (PlaceableActor) t.placedActor;
                // A static background is added when a member's actor sits on the row
                // NO_BORDER_START_ISOY, or the row after it when both 1x1 and 2x2 border assets
                // are in use.
                if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS){
                    if (placedActor != null && placedActor.getBasePrimaryTile().isoY == Config.NO_BORDER_START_ISOY + 1) {
                        addStaticBackground = true;
                    }
                }else{
                    if (placedActor != null && placedActor.getBasePrimaryTile().isoY == Config.NO_BORDER_START_ISOY) {
                        addStaticBackground = true;
                    }
                }

                // Each member tile is handed to the renderer's base tiles check; with 1x1 assets
                // every member's actor leaves the stage, and the base primary tile is also
                // registered as a base tile with the type for its row.
                UserAssetRenderer.checkAddToBaseTiles(t);
                if(Config.BORDER_ASSET_ISO_SIZE != 2) {
                    if (placedActor != null)
                        KiwiGame.gameStage.removeActor(placedActor);
                }
                if (t == tileGroup.basePrimaryTile)
                    UserAssetRenderer.addToBaseTiles(TileActor.getTileTypeFromY(t.isoY),new Short[]{ t.isoX, t.isoY});
            }

            // With size-2 assets the group is this actor alone, so removing it clears the block.
            if(Config.BORDER_ASSET_ISO_SIZE == 2){
                KiwiGame.gameStage.removeActor(this);
            }

            // Runs after the old actors are gone, so the new border ring is built around an empty
            // block.
            tileGroup.initializeNeighbourTiles();
            if (addStaticBackground) {
                short size = Config.BORDER_ASSET_ISO_SIZE;
                if(Config.BOTH_1x1_AND_2x2_BORDER_ASSETS){
                    UserAssetRenderer.placeStaticBackGroundOnExpansion(tileGroup.basePrimaryTile);
                }else{
                    // Background starts four asset sizes to the right of the group; with size 1
                    // and a base tile at isoX 10 that is isoX 14.
                    UserAssetRenderer.addStaticBaseTilesBottom(tileGroup.basePrimaryTile.isoX + size + size + size + size);
                }
            }
        }
        // Without user expansion, the whole change is sent as one EXPANSION action carrying the
        // added and deleted actors and the cost combined with rewards.
        if (!Config.USE_USER_EXPANSION) {
            Map< Resource, Integer > state2Position3 = User.getNewResourceDifferenceMap();
            Map< Resource, Integer > resourcesDiff = userAsset.getAsset().getResourcesDifferenceForCost(state2Position3);
            resourcesDiff = User.combineResourceDifferenceMaps(resourcesDiff, diff);
            ServerApi.takeAction(ServerAction.EXPANSION, this, addedInExpansion, deletedInExpansion, resourcesDiff, true);
        }

        // During the nested cloud expansion the handler is skipped; it runs for the outer
        // expansion only.
        if(!cloudExpansionGoing){
            ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
        }

        // Matches the disable call in setLockedForExpansion.
        ServerApi.enableSendingAbsResources();

        if(Config.USE_USER_EXPANSION) {
            if (Config.DEBUG_USER_EXPANSION) {
                UserExpansion.debugThings();
            }
        }
        // Runs last, after the new border actors exist.
        checkAndInlcludeCloudActorInsideGame();
    }
    
    /**
     * Finds clouds next to the group's edges that are still outside the board. When exactly two
     * such edge tiles exist, border actors are created on both, taking the side from
     * getExpansionSide, and the last one created is expanded with a null state while
     * cloudExpansionGoing is set. The cloud is then put back on its original base tile with a new
     * 2x2 tile group, marked inside, run through a start and complete transition and synced to the
     * server.
     */
    public void checkAndInlcludeCloudActorInsideGame(){
        List<TileActor> neighbourTileActors =  tileGroup.getEdgeNeigbourTileActors();
        List< TileActor > neighbourCloudTile = new ArrayList< TileActor >();
        for (TileActor neighbourActor : neighbourTileActors) {
            if (neighbourActor != null && neighbourActor.placedActor != null && neighbourActor.placedActor instanceof CloudAssetActor) {
                if(!((CloudAssetActor)neighbourActor.placedActor).isInsideGameBoard()){
                    neighbourCloudTile.add(neighbourActor);
                }
            }
        }
        if(neighbourCloudTile.size() == 2){
            CloudAssetActor cloudActor =  (CloudAssetActor)neighbourCloudTile.get(0).placedActor;
            // The base tile is saved before clearBaseTiles, so the cloud can be placed on it again
            // after the nested expansion.
            TileActor newBasePrimaryTile = cloudActor.getBasePrimaryTile();
            
            cloudActor.clearBaseTiles();
            cloudActor.clearBorderActorTiles();
            BorderActor borderActor = null;
            for (TileActor tile : neighbourCloudTile) {
                // These actors go into this actor's addedInExpansion, since this actor is still
                // the group's target.
                borderActor = tileGroup.addBorderActor( tile,getExpansionSide());
            }
            // Builds the new actor's group if it has none yet, so expandGameArea has one to use.
            borderActor.getTileGroup(false);
            cloudExpansionGoing = true;
            // This nested call reaches checkAndInlcludeCloudActorInsideGame again for the new
            // group, so a chain of clouds is handled one step at a time.
            borderActor.expandGameArea(null);
            cloudExpansionGoing = false;
            cloudActor.setBasePrimaryTile(newBasePrimaryTile);
            cloudActor.placeAndSetBasePrimaryTile(newBasePrimaryTile);
            TileActor.create2x2TileActorGroup(newBasePrimaryTile.isoX, newBasePrimaryTile.isoY);
            cloudActor.setInsideGameBoard();
            cloudActor.startStateTransition(null);
            cloudActor.completeStateTransition();
            cloudActor.updatePropertiesonServer();
        }
    }
    
    /**
     * Looks for a second border at this actor's left corner and then at one row before its right
     * corner row; the first match gives TOP or BOTTOM, and no match gives NONE.
     */
    private int getExpansionSide() {
        TileActor ta1 = TileActor.getTileActorAt(leftCornerIsoX, leftCornerIsoY, false);
        if(ta1 != null && ta1.placedActor != null && ta1.isPlacedActorSecondBorder()) {
            return TOP;
        }
        ta1 = TileActor.getTileActorAt(leftCornerIsoX, rightCornerIsoY - 1, false);
        if(ta1 != null && ta1.placedActor != null && ta1.isPlacedActorSecondBorder()) {
            return BOTTOM;
        }
        return NONE;
    }

    @Override
    public void fade() {
        // Fading locks the whole group, not just this actor.
        TileGroup tClicked = getTileGroup(false);
        tClicked.setLockedForExpansion();       
    }

    @Override
    public void fadeIn() {
        // Touch is restored here because setUnLockedForExpansion only resets colour and flags.
        this.getTileGroup(false).setTouchableTrue();
    }

    /**
     * Records one pending replacement, so that all second borders are removed before any border
     * actor is created; setLocked and neighbourTileGroup carry over a lock held by another group's
     * expansion.
     */
    public static class BorderActorWrapper{
        public TileActor basePrimaryTile;
        public TileGroup neighbourTileGroup;
        public boolean setLocked;
        public int borderSide;

        public BorderActorWrapper(TileActor ta,int borderSide,boolean setLocked, TileGroup neighbourTileGroup){
            this.basePrimaryTile = ta;
            this.borderSide = borderSide;
            this.setLocked = setLocked;
            this.neighbourTileGroup = neighbourTileGroup;
        }

    }

    // expandable => the group has at least two border assets, unless it also has
    // second border assets and four consecutive border assets as neighbours
    public static class TileGroup {
        /**
         * Groups are 2x2 tiles. The corner fields are the first tiles beyond the group's edges,
         * inExpansionBorderActor receives newly created border actors, and the counters are set by
         * initializeMemberActors.
         */
        public static final int GROUPSIZE = 2;
        public TileActor currentTile;
        public TileActor basePrimaryTile;
        public int leftCornerIsoX;
        public int leftCornerIsoY;
        public int rightCornerIsoX;
        public int rightCornerIsoY;
        private BorderActor inExpansionBorderActor;
        private boolean hasSecondBorderActors = false;
        private int numberOfBorderActorsInGroup = 0;
        public List< TileActor > members;

        public TileGroup(TileActor t) {
            // Members are found before the corners are set, because setCornerIsoCoordinates reads
            // basePrimaryTile.
            this.currentTile = t;
            initializeMemberTiles();
            setCornerIsoCoordinates();
        }

        public void setInExpansionBorderActor(BorderActor bat) {
            Gdx.app.debug(getClass().getSimpleName(), "Setting the target expansion border actor : " + bat);
            inExpansionBorderActor = bat;
        }

        // set the member tiles
        private void initializeMemberTiles() {
            members = new ArrayList< TileActor >();
            int isoX, isoY;
            // Size-2 assets use the given tile as base; otherwise the base is moved back to the
            // aligned even position on each axis, using gameAreaStartX and gameAreaStartY.
            if(Config.BORDER_ASSET_ISO_SIZE == 2) {
                isoX = currentTile.isoX;
                isoY = currentTile.isoY;
            }else {
                if ((currentTile.isoX + gameAreaStartX) % GROUPSIZE == 0) {
                    isoX = currentTile.isoX;
                } else {
                    isoX = currentTile.isoX - 1;
                }

                if ((currentTile.isoY + gameAreaStartY) % GROUPSIZE == 0) {
                    isoY = currentTile.isoY;
                } else {
                    isoY = currentTile.isoY - 1;
                }
            }
            basePrimaryTile = TileActor.getTileActorAt(isoX, isoY, true);

            // Members in order: base, one up in y, one up in x, and the diagonal.
            members.add( basePrimaryTile);
            members.add( TileActor.getTileActorAt(isoX, isoY + 1, true));
            members.add( TileActor.getTileActorAt(isoX + 1, isoY, true));
            members.add( TileActor.getTileActorAt(isoX + 1, isoY + 1, true));
            initializeMemberActors();
        }

        // sets the tile group for each member
        public void initializeMemberActors() {
            // Counts add up on each call and are only reset by building a new group; a second
            // border member marks the group without adding to the border count.
            for (TileActor ta : members) {
                if (ta.placedActor instanceof BorderActor) {
                    ((BorderActor) ta.placedActor).setTileGroup(this);
                    numberOfBorderActorsInGroup++;
                } else if (ta.placedActor instanceof SecondBorderActor) {
                    ((SecondBorderActor) ta.placedActor).setTileGroup(this);
                    hasSecondBorderActors = true;
                }
            }
        }

        /**
         * For example, two border members and no second border give true, and a single border
         * member gives false.
         */
        public boolean isExpandable() {
            // has at least two border assets
            if (numberOfBorderActorsInGroup > 1) {
                // not expandable if it has four consecutive border assets as neighbours
                // and also has second border assets in the group
                if (hasFourConsecutiveBorderAsNeighbours()== true && hasSecondBorderActors== true) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }

        // each of the four sides has 2 neighbour tiles; checks whether both hold border assets
        // and the tile group next to them is made of four border assets
        public boolean hasFourConsecutiveBorderAsNeighbours() {
            // Checks four pairs of outside tiles; for a base at (10,20) the pairs are
            // (10,22)-(11,22), (9,21)-(9,20), (12,20)-(12,21) and (11,19)-(10,19). If both tiles
            // of a pair hold border actors, a temporary group is built around the second tile, and
            // the check passes when all four of its tiles are border actors.
            int numConsecutiveBorderAsset = 0;

            // left corner tile
            TileActor tile = TileActor.getTileActorAt(leftCornerIsoX, leftCornerIsoY,false);
            boolean isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // left corner next tile
            tile = TileActor.getTileActorAt(leftCornerIsoX + 1, leftCornerIsoY,false);
            isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // check for second corner tile only if the first two are valid border assets
            if (numConsecutiveBorderAsset >= 2) {

                // Building this group re-points every border actor in that block to it through
                // setTileGroup.
                TileGroup leftCornerNextTileTileGroup = new TileGroup(tile);

                // loop through all four member of that tile group and check if
                // they are border assets
                int numberOfBorderActor = leftCornerNextTileTileGroup.numberOfBorderActorsInGroup;
                if (numberOfBorderActor == 4) {

                    return true;
                }
            }

            // left corner lower tile
            tile = TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY - 1,false);
            isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            // The count is reset, because each pair is judged on its own.
            numConsecutiveBorderAsset = 0;
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // left corner lower next tile
            tile = TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY - 2,false);
            isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // check for second corner tile only if the first two are valid
            // border assets
            if (numConsecutiveBorderAsset >= 2) {

                TileGroup leftCornerNextTileTileGroup = new TileGroup(tile);

                // loop through all four member of that tile group and check if
                // they are border assets
                int numberOfBorderActor = leftCornerNextTileTileGroup.numberOfBorderActorsInGroup;
                if (numberOfBorderActor == 4) {

                    return true;
                }
            }

            // Right corner tile
            tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY,false);
            isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            numConsecutiveBorderAsset = 0;
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // Right corner next tile
            tile = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY + 1,false);
            isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // check for second corner tile only if the first two are valid
            // border assets
            if (numConsecutiveBorderAsset >= 2) {

                TileGroup rightCornerNextTileTileGroup = new TileGroup(tile);

                // loop through all four member of that tile group and check if
                // they are border assets
                int numberOfBorderActor = rightCornerNextTileTileGroup.numberOfBorderActorsInGroup;
                if (numberOfBorderActor == 4) {

                    return true;
                }
            }

            // Right corner lower tile
            tile = TileActor.getTileActorAt(rightCornerIsoX - 1, rightCornerIsoY - 1,false);
            isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            numConsecutiveBorderAsset = 0;
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // Right corner lower next tile
            tile = TileActor.getTileActorAt(rightCornerIsoX - 2, rightCornerIsoY - 1,false);
            isValidAsset = false;
            if (tile != null && tile.placedActor instanceof BorderActor) {
                isValidAsset = true;
            }
            numConsecutiveBorderAsset += (isValidAsset) ? 1 : 0;

            // check for second corner tile only if the first two are valid
            // border assets
            if (numConsecutiveBorderAsset >= 2) {

                TileGroup rightCornerNextTileTileGroup = new TileGroup(tile);

                // loop through all four member of that tile group and check if
                // they are border assets
                int numberOfBorderActor = rightCornerNextTileTileGroup.numberOfBorderActorsInGroup;
                if (numberOfBorderActor == 4) {

                    return true;
                }
            }

            return false;
        }

        /**
         * Only members with a placed actor are changed.
         */
        public void setTouchableTrue() {
            for (TileActor t : members) {
                if (t.placedActor != null) {
                    t.placedActor.setTouchable(Touchable.enabled);
                }
            }
        }

        public void setLockedForExpansion() {
            Color c;
            // The default location uses a brown tint and other locations a grey one; each member
            // then fades to 0.9 alpha, stops taking touches and is flagged as being removed.
            if (Config.CURRENT_LOCATION.equals( GameLocation.DEFAULT )) {
                c = new Color(0.4f, 0.2f, 0f, 1);
            } else {
                c = new Color(0.3f, 0.3f, 0.3f, 1);
            }

            for (TileActor t : members) {
                if (t.placedActor != null) {
                    t.placedActor.setColor(c);
                    t.placedActor.addAction(Actions.alpha(0.9f, 0.05f, Interpolation.fade), null);
                    t.placedActor.setTouchable(Touchable.disabled);
                    ((PlaceableActor) t.placedActor).isBeingRemovedInExpansion = true;
                }
            }
            // Stays disabled until setUnLockedForExpansion or expandGameArea turns it back on.
            ServerApi.disableSendingAbsResources();
        }
        
        public void setUnLockedForExpansion() {
            for (TileActor t : members) {
                if (t.placedActor != null) {
                    // Touchability is not restored here; fadeIn does that.
                    t.placedActor.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, Color.WHITE.a);
                    ((PlaceableActor) t.placedActor).isBeingRemovedInExpansion = false;
                }
            }
            ServerApi.enableSendingAbsResources();
        }

        private void setCornerIsoCoordinates() {
            // For a base at (10,20): left corner (10,22) and right corner (12,20), one tile past
            // the group's far y and x edges.
            leftCornerIsoX = basePrimaryTile.isoX;
            rightCornerIsoX = basePrimaryTile.isoX + GROUPSIZE;
            leftCornerIsoY = basePrimaryTile.isoY + GROUPSIZE;
            rightCornerIsoY = basePrimaryTile.isoY;
        }

        // replaces the second border assets around the group with border assets
        // and adds new second border assets beyond them
        public void initializeNeighbourTiles() {

            // border asset to be deleted for placing new borders
            List< PlaceableActor > secondBorderAssets = new ArrayList< PlaceableActor >();
            List< BorderActorWrapper > borderAssets = new ArrayList< BorderActorWrapper >();
            // With size 1, a takes 0 and 1 and each side gets two tiles; with size 2 only a = 0
            // runs. For a base at (10,20) and size 1, the top tiles are (10,22),(11,22), left
            // (9,21),(9,20), right (12,20),(12,21) and bottom (11,19),(10,19).
            for (int a = 0; a < GROUPSIZE; a+= Config.BORDER_ASSET_ISO_SIZE) {

                TileActor ta = TileActor.getTileActorAt(leftCornerIsoX + a, leftCornerIsoY,false);
                removeSecondBorderActorAndAddBorderActor(ta, TOP,secondBorderAssets, borderAssets);

                ta = TileActor.getTileActorAt(leftCornerIsoX - 1 * Config.BORDER_ASSET_ISO_SIZE, leftCornerIsoY - ((a + 1) * Config.BORDER_ASSET_ISO_SIZE),false);
                removeSecondBorderActorAndAddBorderActor(ta, LEFT,secondBorderAssets, borderAssets);

                ta = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY + a,false);
                removeSecondBorderActorAndAddBorderActor(ta, RIGHT,secondBorderAssets, borderAssets);

                ta = TileActor.getTileActorAt(rightCornerIsoX - ((a + 1) * Config.BORDER_ASSET_ISO_SIZE),
                        rightCornerIsoY - 1 * Config.BORDER_ASSET_ISO_SIZE,false);
                removeSecondBorderActorAndAddBorderActor(ta, BOTTOM,secondBorderAssets, borderAssets);
            }

            // get the four corners
            TileActor ta = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short)(leftCornerIsoX -  1 * Config.BORDER_ASSET_ISO_SIZE), (short) leftCornerIsoY, false);
            removeSecondBorderActorAndAddBorderActor(ta, TOPLEFT,secondBorderAssets, borderAssets);
            ta = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short)(leftCornerIsoX + 2),(short) leftCornerIsoY, false);
            removeSecondBorderActorAndAddBorderActor(ta, TOPRIGHT,secondBorderAssets, borderAssets);
            ta = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short) (rightCornerIsoX),(short)( rightCornerIsoY - 1 * Config.BORDER_ASSET_ISO_SIZE), false);
            removeSecondBorderActorAndAddBorderActor(ta, BOTTOMRIGHT,secondBorderAssets, borderAssets);
            ta = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt((short)(rightCornerIsoX - (2 + 1 * Config.BORDER_ASSET_ISO_SIZE)),(short) ( rightCornerIsoY - 1 * Config.BORDER_ASSET_ISO_SIZE), false);
            removeSecondBorderActorAndAddBorderActor(ta, BOTTOMLEFT,secondBorderAssets, borderAssets);

            // remember the tiles of the second border assets then remove the assets from
            // gamestage
            for (PlaceableActor s : secondBorderAssets) {

                // The tiles are recorded in SecondBorderActor's shared list before the actor
                // leaves the stage; the list is cleared at the end of this method.
                List< CoreTileActor > sTiles = s.getAllBaseTiles();
                for (CoreTileActor tai : sTiles) {
                    SecondBorderActor.listOfTileActorsSecondBorderDeleted.add((TileActor) tai);
                }

                KiwiGame.gameStage.removeActor(s);
            }
            // create the borderActor of the new tiles
            for (BorderActorWrapper baa : borderAssets) {
                // A wrapper marked locked came from another group's ongoing expansion, so its
                // replacement is made half transparent, untouchable and flagged, and is bound to
                // that group.
                BorderActor newBorderActor = addBorderActor(baa.basePrimaryTile, baa.borderSide);
                if (baa.setLocked) {
                    if (newBorderActor != null) {
                        // set the transparency, tap pass through
                        newBorderActor.addAction(Actions.alpha(0.5f, 0.05f), null);
                        newBorderActor.setTouchable(Touchable.disabled);
                        newBorderActor.isBeingRemovedInExpansion = true;
                        newBorderActor.setTileGroup(baa.neighbourTileGroup);
                    }
                }
            }

            // Each border actor created in this expansion gets second border neighbours on its
            // side, then final border actors at the boundaries.
            for (BorderActor ba : inExpansionBorderActor.addedInExpansion) {
               List<SecondBorderActor> secondBorderActor = UserAssetRenderer.addSecondBorderNeighbours(ba, ba.borderSide, true);
                   UserAssetRenderer.addFinalBorderActorOnBoundries(secondBorderActor);
            }

            SecondBorderActor.listOfTileActorsSecondBorderDeleted.clear();
        }

        private void removeSecondBorderActor( TileActor ta,int borderSide) {
            if (ta != null && ta.placedActor != null) {
                boolean lockedForExp = false ;
                if (ta.placedActor.getName().contains( Config.SECOND_BORDER_NAME)) {
                    TileGroup neighbourTileGroup = null;
			        if (((PlaceableActor) ta.placedActor).isBeingRemovedInExpansion) {
                        // or another tileGroup will be used for updating
                        lockedForExp = true;
                        neighbourTileGroup = ((SecondBorderActor)(ta.placedActor)).getTileGroup();
			        }
                    KiwiGame.gameStage.removeActor(ta.placedActor);
                    BorderActor newBorderActor = addBorderActor(ta,borderSide);
                    //TODO: test it again
                    if(lockedForExp) {
                        newBorderActor.addAction(Actions.alpha(0.5f, 0.05f));
                        newBorderActor.setTouchable(Touchable.disabled);
                        newBorderActor.isBeingRemovedInExpansion = true;
                        newBorderActor.setTileGroup(neighbourTileGroup);
                        
                    }
                } 
            }
            
        }
        
        private boolean checkSecondBorderAsset(TileActor ta) {
            if (ta != null && ta.placedActor != null) {
                if (ta.placedActor instanceof SecondBorderActor) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Returns the same edge tiles that initializeNeighbourTiles visits, in the same order.
         */
        public List< TileActor > getEdgeNeigbourTileActors() {
            List< TileActor > neigbourEdgeTiles = new ArrayList< TileActor >();
            for (int a = 0; a < GROUPSIZE; a+= Config.BORDER_ASSET_ISO_SIZE) {
                neigbourEdgeTiles.add(TileActor.getTileActorAt(leftCornerIsoX + a, leftCornerIsoY,false));
                neigbourEdgeTiles.add(TileActor.getTileActorAt(leftCornerIsoX - 1 * Config.BORDER_ASSET_ISO_SIZE, leftCornerIsoY - ((a + 1) * Config.BORDER_ASSET_ISO_SIZE),false));
                neigbourEdgeTiles.add(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY + a,false));
                neigbourEdgeTiles.add(TileActor.getTileActorAt(rightCornerIsoX - ((a + 1) * Config.BORDER_ASSET_ISO_SIZE),
                    rightCornerIsoY - 1 * Config.BORDER_ASSET_ISO_SIZE,false));
            }
            return neigbourEdgeTiles;
        } 
        /**
         * Returns the same four corner tiles as initializeNeighbourTiles, looked up through
         * TileActor.getTileActorAt with its third argument true.
         */
        public List< TileActor > getCornerNeigbourTileActors() { 
            List< TileActor > neigbourCornerTiles = new ArrayList< TileActor >();
            neigbourCornerTiles.add(TileActor.getTileActorAt(leftCornerIsoX - 1 * Config.BORDER_ASSET_ISO_SIZE, leftCornerIsoY ,true));
            neigbourCornerTiles.add(TileActor.getTileActorAt(leftCornerIsoX +  2, leftCornerIsoY,true));
            neigbourCornerTiles.add(TileActor.getTileActorAt(rightCornerIsoX,  rightCornerIsoY - 1 * Config.BORDER_ASSET_ISO_SIZE,true));
            neigbourCornerTiles.add(TileActor.getTileActorAt(rightCornerIsoX - (1 * Config.BORDER_ASSET_ISO_SIZE + 2),
             rightCornerIsoY - 1 * Config.BORDER_ASSET_ISO_SIZE,true));
            return neigbourCornerTiles;
        }

        private void removeSecondBorderActorAndAddBorderActor(TileActor ta,int borderSide,List< PlaceableActor > secondBorderAssets,
         List< BorderActorWrapper > borderAssets){
            // A second border is queued for removal and replacement, keeping any lock from another
            // group; a cloud instead records the tile as one of its border tiles.
            if (ta != null && ta.placedActor != null) {
                boolean lockedForExp = false;
                
                if (ta.isPlacedActorSecondBorder()) {
                    TileGroup neighbourTileGroup = null;
                    if (((PlaceableActor) ta.placedActor).isBeingRemovedInExpansion) {
                        // or another tileGroup will be used for updating
                        lockedForExp = true;
                        neighbourTileGroup = ((SecondBorderActor)(ta.placedActor)).getTileGroup();
                    }

                    secondBorderAssets.add((PlaceableActor)ta.placedActor);
                    borderAssets.add(new BorderActorWrapper(ta,borderSide,lockedForExp,neighbourTileGroup));
                } else {
                    if (ta.placedActor != null
                        && ta.placedActor instanceof CloudAssetActor) {
                        ((CloudAssetActor)ta.placedActor).addborderActorTile( ta);
                        
                    }
                }
            } 
        } 

        private BorderActor addBorderActor(TileActor basePrimaryTile,int borderSide) {
            BorderActor borderActor = null;
            // Tiles before STATIC_BORDER_START_ISOX get a static border asset. The new actor is
            // added to the target's addedInExpansion, so inExpansionBorderActor and that list must
            // be set first.
            if (basePrimaryTile.isoX < Config.STATIC_BORDER_START_ISOX) {
                borderActor = UserAssetRenderer.createStaticBorderAsset(basePrimaryTile);
            } else {
                borderActor = UserAssetRenderer.createBorderAsset(basePrimaryTile);
            }
            borderActor.borderSide = borderSide;
            inExpansionBorderActor.addedInExpansion.add(borderActor);
            return borderActor;
        }
        
    }

    /**
     * Returns the first expandable border actor in search order, or else the last border actor
     * seen, or null when none is in range.
     */
    public static BorderActor findNearestBorderActor(PlaceableActor ba) {
        BorderActor nearestBorderActor = null;

        List< TileActor > spiralSearchTileActors = spiralSearchTileActors(ba.getBasePrimaryTile().isoX,
            ba.getBasePrimaryTile().isoY, SPIRAL_ORDER);

        for (TileActor ta : spiralSearchTileActors) {
            if (ta == null || !(ta.placedActor instanceof BorderActor))
                continue;

            nearestBorderActor = (BorderActor) ta.placedActor;

            if (nearestBorderActor.isExpandable()) {
                break;
            }
        }
        return nearestBorderActor;
    }

    /**
     * Not a true spiral: the row through the tile, then the column, then the rest of the square;
     * with order 3 that is 6 + 6 + 36 = 48 tiles, each listed once and the centre left out.
     */
    private static List< TileActor > spiralSearchTileActors(int isoX, int isoY, int order) {

        List< TileActor > tas = new ArrayList< TileActor >();
        // row through the tile : x-order .... x+order
        for (int x = -order; x <= order; x++) {
            if (x != 0)
                tas.add(TileActor.getTileActorAt(isoX + x, isoY));
        }

        // column through the tile : y-order .... y+order
        for (int y = -order; y <= order; y++) {
            if (y != 0)
                tas.add(TileActor.getTileActorAt(isoX, isoY + y));
        }

        // square
        for (int x = -order; x <= order; x++) {
            if (x != 0) {
                for (int y = -order; y <= order; y++) {
                    if (y != 0)
                        tas.add(TileActor.getTileActorAt(isoX + x, isoY + y));
                }
            }
        }

        return tas;
    }

    @Override
    public void completeStateTransitionAtGameStart() {
        // An expansion restored at game start still deducts its cost locally before the base
        // completion runs.
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
        // reduce resources
        super.completeStateTransitionAtGameStart();
    }

    @Override
    public void startStateTransitionAtGameStart() {
        // Cost is deducted before the base start; the z index is reset afterwards, as in
        // startStateTransition.
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
        super.startStateTransitionAtGameStart();
        super.setNewZIndex(super.getTileBasedZIndex());
    }

    /**
     * Server events are only sent when neither user expansion nor compressed first border data is used.
     */

    @Override
    public void sendActvityStartEventToServer(Map<Resource, Integer> costs) {
        if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.sendActvityStartEventToServer(costs);
    }

    @Override
    protected void syncStateChange(AssetState newState, Map<Resource, Integer> resourceDiff) {
        if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.syncStateChange(newState,resourceDiff);
    }

    @Override
    protected void sendCancelActivityEventToServer(Map<Resource, Integer> resourcesDifferenceForCancelTransition) {
        if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.sendCancelActivityEventToServer(resourcesDifferenceForCancelTransition);
    }

    @Override
    protected void sendHelperActorEventToServer(HelperActor hActor) {
        if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.sendHelperActorEventToServer(hActor);
    }
    /**
     * Cleared both when visiting another location and when finishing.
     */
    public static List< AssetState > firstBorderAssetStates;

    public static void disposeOnVisitingLocation() {
        firstBorderAssetStates = null;
    }

    public static void disposeOnFinish() {
        firstBorderAssetStates = null;
    }

    @Override
    public int getTileBasedZIndex() {
        // Every border's tile-based z index is 2,400,000 below its absolute z index, and the
        // setNewZIndex calls in this class use that lowered value.
        return (getAbsoluteZIndex() - 2400000);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * Gives callers outside this class and its subclasses access to the protected clone.
     */
    public Object copy() throws CloneNotSupportedException {
        return this.clone();
    }

    @Override
    public boolean isValidForFUE() {
        // Border actors pass isValidForFUE in every case.
        return true;
    }

    /**
     * Set only while checkAndInlcludeCloudActorInsideGame runs its nested expansion, so
     * ExpansionHandler.afterExpansion is skipped for that inner call.
     */
    public static boolean cloudExpansionGoing = false;
}
