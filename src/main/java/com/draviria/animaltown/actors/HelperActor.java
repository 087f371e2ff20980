/*
 * Moves a helper sprite around the isometric map to work on a placeable actor, and plays that
 * actor's activity animation once it arrives. moveTo and teleportTo pick a free land tile around
 * the actor's footprint, widening the search ring by ring. walkToTile then either walks there or
 * jumps straight there with teleportToTarget. Reaching the tile sets REACHED, which setState
 * reports to Helper.helperReached; RESUMED sends the helper back to lastTargetActor or frees it.
 * findNearestTargetTile records which way to face in flipWhenReached, and startActivity applies
 * it. Purchased outfits are kept as integer ids and drive the comparator ordering.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.utility.ActorUtility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders helpers by number of outfits, most first; both the instance compare and HaComparator
 * route through compareTo.
 */
public class HelperActor extends ActionActor implements Comparator<HelperActor> {
    /**
     * Actor the helper goes back to when its state becomes RESUMED; null, or an actor without a
     * base tile, makes the helper free itself instead.
     */
    public PlaceableActor lastTargetActor;
    private Helper helper = null;
    private UserAnimalHelper userAnimalHelper;
    public int activeOutfit = 1;
    public List<Integer> purchasedOutfits;
    /**
     * When true, the next walkToTile teleports instead of walking, then clears the flag.
     */
    private boolean teleport = false;
    /**
     * Facing chosen along with the target tile, true for the back-left and front-left sides and
     * the corner fallback; startActivity flips the sprite until isFlipped matches it.
     */
    private boolean flipWhenReached = false;

    public static Comparator<HelperActor> HaComparator = new Comparator<HelperActor>() {

        @Override
        public int compare(HelperActor h1, HelperActor h2) {
            return h1.compareTo(h2);
        }

    };

    /**
     * Returns the other helper's outfit count minus this one's, so larger counts sort first: this
     * with 2 outfits against another with 5 gives 5 - 2 = 3, placing this after it.
     */
    public int compareTo(HelperActor compareha) {
        HelperItem first = new HelperItem(null, this);
        HelperItem second = new HelperItem(null, compareha);
        return second.getHelperOutfitCount() - first.getHelperOutfitCount();
    }

    @Override
    public int compare(HelperActor h1, HelperActor h2) {
        return h1.compareTo(h2);
    }

    /**
     * Starts idle, wearing outfit 1, with the default outfit as the only purchased one until
     * setPurchasedOutfits replaces the list.
     */
    public HelperActor(Helper helper, SpriteAsset defaultAsset, SpriteAsset nightAsset, TileActor tile, boolean flipped) {
        super(helper.name, defaultAsset, nightAsset, tile, TileActor.TileType.LAND, flipped);
        this.helper = helper;
        setState(ActionActorComponent.ActionActorState.IDLE);
        activeOutfit = 1;
        purchasedOutfits = new ArrayList<Integer>();
        purchasedOutfits.add(Config.DEFAULT_OUTFIT_ID);
    }


    /**
     * Helpers that are walking or about to walk stay visible whatever flag is passed; with no
     * component or no state yet, the flag is passed through unchanged.
     */
    @Override
    public void setViewportVisible(boolean flag) {
        if(actionActorComponent==null || actionActorComponent.getCurrentState()==null){
            super.setViewportVisible(flag);
            return;
        }

        switch (actionActorComponent.getCurrentState()) {
            case WALKING_READY:
            case WALKING:
                super.setViewportVisible(true);
                break;
            default:
                super.setViewportVisible(flag);
                break;
        }

    }

    /**
     * Branches on the component's current state after super.setState, not on the argument, so a
     * change the superclass refuses still runs the handler for the state actually held.
     */
    @Override
    public boolean setState(ActionActorComponent.ActionActorState state) {
        boolean retval = super.setState(state);
        switch (actionActorComponent.getCurrentState()) {
            case RESUMED:
                // A target that is gone or no longer placed on a tile cannot be acted on, so the
                // helper goes idle through a nested setState and is handed back to the free pool.
                if (lastTargetActor == null || lastTargetActor.getBasePrimaryTile() == null) {
                    setState(ActionActorComponent.ActionActorState.IDLE);
                    Gdx.app.debug(this.getClass().toString(), getName() + " is free. There is no actor to act upon");
                    Helper.freeHelper(this);
                } else lastTargetActor.doHelperAction(this);
                break;
            case REACHED:
                Helper.helperReached(this);
                break;
            // BUSY leaves the asset alone so the activity animation set by startActivity is not
            // overwritten.
            case BUSY:
                break;
            default:
                // Every state other than RESUMED, REACHED and BUSY restores the default sprite,
                // dropping any activity animation.
                setAsset(defaultAsset);
                break;
        }
        return retval;
    }

    @Override
    public float getWalkSpeed() {
        return AssetConfig.scale(Config.HELPER_WALK_SPEED);
    }

    @Override
    protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType s) {
        return SpriteAnimation.getAnimation(helper, s);
    }

    @Override
    public TileActor getNextTile() {
        // No path finder means no path, so this returns null.
        if (actionActorComponent.getPathFinder() == null) return null;
        return (TileActor) actionActorComponent.getPathFinder().getNextTile(getBasePrimaryTile());
    }

    @Override
    public void onNextTileUnavailable() {
        // A blocked step on the path is skipped by jumping straight to the final destination tile.
        teleportToTarget(actionActorComponent.destinationTile);
    }

    public Helper getHelper() {
        return helper;
    }

    public void setUserAnimalHelper(UserAnimalHelper uaH) {
        userAnimalHelper = uaH;
    }

    public UserAnimalHelper getUserAnimalHelper() {
        return userAnimalHelper;
    }

    /**
     * Looks up the sprite registered under the ACTIVITY action with the activity's helperAction
     * suffix. If there is one, the helper becomes BUSY, shows it and is flipped if needed; if not,
     * it falls back to IDLE.
     */
    public void startActivity(Activity activity) {
        if (activity == null) return;
        SpriteAsset activityAction = getAsset(ActionActorComponent.ActionType.ACTIVITY.setSuffix(activity.helperAction));
        if (activityAction != null) {
            setState(ActionActorComponent.ActionActorState.BUSY);
            setAsset(activityAction);
            // True when flipWhenReached and isFlipped differ, so flip() brings the facing in line
            // with the side chosen for the target tile.
            if ((flipWhenReached && !isFlipped) || (!flipWhenReached && isFlipped))
                flip();
            return;
        } else {
            //Say Idle
            setState(ActionActorComponent.ActionActorState.IDLE);
        }
    }

    /**
     * Scans the row just past the actor's far y edge: with the actor at (10,10), 2 wide and 3
     * high, radius 0 checks row 13 for x 10 to 11, and radius 1 checks row 14 for x 9 to 12. Found
     * tiles are marked to face flipped.
     */
    private void backLeft(int basictileX, int basictileY, int width, int height, int maxRadius, Map<CoreTileActor, Boolean> tiles) {
        int x = basictileX - maxRadius;
        int y = basictileY + height;
        List<CoreTileActor> list1 = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, x, x + width - 1 + maxRadius * 2, y + maxRadius, true, TileActor.TileType.LAND);
        for (CoreTileActor tile : list1) tiles.put(tile, true);
    }

    /**
     * Scans the column just past the far x edge; for the same (10,10) 2x3 actor at radius 0 that
     * is column x=12 over y 10 to 12. Found tiles are marked unflipped.
     */
    private void backRight(int basictileX, int basictileY, int width, int height, int maxRadius, Map<CoreTileActor, Boolean> tiles) {
        int x = basictileX + width + maxRadius;
        int y = basictileY - maxRadius;
        List<CoreTileActor> list1 = ActorUtility.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, x, y, y + height - 1 + maxRadius * 2, true, TileActor.TileType.LAND);
        for (CoreTileActor tile : list1) tiles.put(tile, false);
    }

    /**
     * Scans the column just before the near x edge, from the far y bound down; at radius 0 for the
     * (10,10) 2x3 actor that is x=9, y from 13 down to 10. Found tiles are marked flipped.
     */
    private void frontLeft(int basictileX, int basictileY, int width, int height, int maxRadius, Map<CoreTileActor, Boolean> tiles) {
        int x = basictileX - maxRadius - 1;
        int y = basictileY + height + maxRadius;
        List<CoreTileActor> list1 = ActorUtility.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, x, y, y - height - maxRadius * 2, true, TileActor.TileType.LAND);
        for (CoreTileActor tile : list1) tiles.put(tile, true);
    }

    /**
     * Scans the row just before the near y edge, from the far x bound down; at radius 0 for the
     * (10,10) 2x3 actor that is y=9, x from 12 down to 9. Found tiles are marked unflipped.
     */
    private void frontRight(int basictileX, int basictileY, int width, int height, int maxRadius, Map<CoreTileActor, Boolean> tiles) {
        int x = basictileX + width + maxRadius;
        int y = basictileY - maxRadius - 1;
        List<CoreTileActor> list1 = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, x, x - width - 2 + 1 - maxRadius * 2, y, true, TileActor.TileType.LAND);
        for (CoreTileActor tile : list1) tiles.put(tile, false);
    }


    /**
     * Fills the shared map from one side only, stopping at the first side that yields tiles; flip
     * decides whether the back-left or the back-right side is tried first. The caller passes an
     * empty map, so a non-empty result comes from exactly one side or from the corner fallback.
     */
    private Map<CoreTileActor, Boolean> findActualTargetTile(int basictileX, int basictileY, int width, int height, int maxRadius, Map<CoreTileActor, Boolean> tiles,
                                                             boolean flip) {

        if (flip) {
            backLeft(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
            backRight(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
            frontLeft(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
            frontRight(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
        } else {
            backRight(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
            backLeft(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
            frontRight(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
            frontLeft(basictileX, basictileY, width, height, maxRadius, tiles);
            if (!tiles.isEmpty()) return tiles;
        }

        // Nothing found on the sides: fall back to the single tile at the back corner.
        int x = basictileX + width + maxRadius;
        int y = basictileY + height + maxRadius;
        List<CoreTileActor> list1 = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, x, x, y, true, TileActor.TileType.LAND);
        if (!list1.isEmpty()) tiles.put(list1.get(0), true);

        return tiles;
    }

    /**
     * Uses the sign of the 2D cross product between the footprint diagonal (tilesX, tilesY) and
     * the vector from the footprint origin to the helper to choose the side the helper is on. For
     * a 2x2 actor at (0,0) and a helper at (0,5): 2*5 - 2*0 = 10 > 0, so flip is set.
     */
    private CoreTileActor findNearestTargetTile(PlaceableActor actor, Activity.HelperPosition helperPosition) {
        final short fxp = actor.getBasePrimaryTile().isoX;
        final short fyp = actor.getBasePrimaryTile().isoY;

        short txp = getBasePrimaryTile().isoX;
        short typ = getBasePrimaryTile().isoY;

        boolean flip = false;

        int lxp = actor.getTilesX() + fxp;
        int lyp = actor.getTilesY() + fyp;


        if (((lxp - fxp) * (typ - fyp) - (lyp - fyp) * (txp - fxp)) > 0) flip = true;
        Map<CoreTileActor, Boolean> tiles = new LinkedHashMap<CoreTileActor, Boolean>();
        int maxRadius = 0;
        // Widens the search ring from radius 0 to 9. The LinkedHashMap keeps scan order, so the
        // first tile found is returned and its facing stored. If nothing is found, the helper's
        // own tile is returned and flipWhenReached is left unchanged.
        while (maxRadius < 10 && tiles.isEmpty()) {
            tiles = findActualTargetTile(fxp, fyp, actor.getTilesX(), actor.getTilesY(), maxRadius, tiles, flip);
            maxRadius++;
            if (tiles != null && tiles.size() > 0) {
                for (CoreTileActor tile : tiles.keySet()) {
                    flipWhenReached = tiles.get(tile);
                    return tile;
                }
            }
        }
        return getBasePrimaryTile();
    }

    public void teleportTo(PlaceableActor actor) {
        // With no activity on the target's state, the call does nothing.
        Activity activity = actor.userAsset.getState().getActivity();
        if (activity != null)
            teleportTo(actor, activity.getHelperPosition());
    }

    @Override
    public void walkToTile(CoreTileActor targetTile) {
        int x = targetTile.isoX - getBasePrimaryTile().isoX;
        int y = targetTile.isoY - getBasePrimaryTile().isoY;

        // Straight-line distance truncated to whole tiles: a move of (8,7) gives sqrt(113) ≈ 10.6
        // → 10 and still walks, while (8,8) gives sqrt(128) ≈ 11.3 → 11 and teleports for players
        // above XP level 2.
        int distanceInTile = (int) Math.sqrt(x * x + y * y);
        // Teleports when the flag is set, on desktop, when the helper is off screen, when the
        // number of walking helpers has reached GameParameter.maxWalkingHelpers, or on long trips
        // for players past level 2.
        if (teleport ||
                Gdx.app.getType() == Application.ApplicationType.Desktop || !isViewportVisible || Helper.countWalkingActors() >= GameParameter.maxWalkingHelpers ||
                (distanceInTile > 10 && User.getLevel(DbResource.Resource.XP) > 2)) { //If the distance is so big and this user is above level 2 then just teleport

            teleportToTarget(targetTile);
            teleport = false;
            return;
        }
        super.walkToTile(targetTile);
    }

    public void teleportTo(PlaceableActor actor, Activity.HelperPosition helperPosition) {
        Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to teleport to " + actor.getName() + " at pos (" + actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY + ")");
        CoreTileActor targetTile = findDestinationTile(actor, helperPosition);
        if (targetTile != null) {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to teleport to (" + targetTile.isoX + "," + targetTile.isoY + ")");
            teleportToTarget(targetTile);
        } else {
            // Can't find free tile to walk to.  It is okay just to teleport from existing tile.
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + "cannot teleport. Acting on " + actor.getName() + " from wherever it was standing.");
            teleportToTarget(getBasePrimaryTile());
        }
    }

    /**
     * Requires setUserAnimalHelper to have been called, since the saved position is written first.
     * It then moves the sprite and its base tile, and sets REACHED, which notifies
     * Helper.helperReached through setState.
     */
    public void teleportToTarget(CoreTileActor destinationTile) {
        userAnimalHelper.xpos = destinationTile.isoX;
        userAnimalHelper.ypos = destinationTile.isoY;
        setX(destinationTile.getX());
        setY(destinationTile.getY());
        setBasePrimaryTile(destinationTile);
        setState(ActionActorComponent.ActionActorState.REACHED);
    }

    public void moveTo(PlaceableActor actor) {
        // On a NullPointerException, the asset id and state are sent to the crash logger before
        // the exception is rethrown, so the crash still happens but with context.
        try {
            Activity activity = actor.userAsset.getState().getActivity();
            if (activity != null)
                moveTo(actor, activity.getHelperPosition());
        } catch (NullPointerException e) {
            if (actor.userAsset != null) {
                if (Config.DEBUG) {
                    EventLogger.GENERAL.info("UserAsset is " + actor.userAsset.assetId + " State is " + actor.userAsset.getState());
                }
                AndroidCustomLogger.getInstance().log("UserAsset is " + actor.userAsset.assetId + " State is " + actor.userAsset.getState());
            }
            throw e;
        }
    }

    public void moveTo(PlaceableActor actor, Activity.HelperPosition helperPosition) {
        Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to move to " + actor.getName() + " at pos (" + actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY + ")");
        CoreTileActor targetTile = findDestinationTile(actor, helperPosition);
        if (targetTile != null) {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to move to (" + targetTile.isoX + "," + targetTile.isoY + ")");
            walkToTile(targetTile);
        } else {
            // Can't find free tile to walk to.  It is okay just to walk from existing tile.
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + "cannot move. Acting on " + actor.getName() + " from wherever it was standing.");
            walkToTile(getBasePrimaryTile());
        }
    }

    private CoreTileActor findDestinationTile(PlaceableActor actor, Activity.HelperPosition helperPosition) {
        return findNearestTargetTile(actor, helperPosition);
    }

    public String getHelperId() {
        if (helper != null) {
            return helper.id;
        } else {
            return null;
        }
    }

    /**
     * Replaces the whole list, default outfit included, with the comma-separated ids: "1,4,7"
     * gives [1, 4, 7]. null keeps the current list, and a non-numeric id throws
     * NumberFormatException.
     */
    public void setPurchasedOutfits(String outfits) {
        if (outfits != null) {
            purchasedOutfits = new ArrayList<Integer>();
            for (String str : outfits.split(",")) {
                purchasedOutfits.add(Integer.parseInt(str));
            }
        }
    }

    /**
     * Appends without checking whether the id is already present.
     */
    public void addPurchasedOutfit(String newOutfitId) {
        if (purchasedOutfits == null) {
            purchasedOutfits = new ArrayList<Integer>();
        }
        purchasedOutfits.add(Integer.parseInt(newOutfitId));
    }

    public void setActiveOutfit(int newActiveOutfit) {
        activeOutfit = newActiveOutfit;
    }

    /**
     * Parses the id and sets it without checking it against purchasedOutfits.
     */
    public void updateActiveOutfit(String newActiveOutfit) {
        activeOutfit = Integer.parseInt(newActiveOutfit);
    }


    /**
     * A helper counts as busy exactly when it is a key in Helper.assignedHelpers; a null map means
     * none are busy.
     */
    public boolean checkIfBusy(){
        if (Helper.assignedHelpers == null)
            return false;
        else if (Helper.assignedHelpers.containsKey(this))
            return true;
        else
            return false;
    }
    @Override
    public boolean remove() { //Also drop this helper from the list of all helpers.
        // Removes every helper in the shared list whose id matches this one before the actor
        // leaves the stage.
        Iterator<HelperActor> iterator = Helper.getAllHelpers().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getHelperId().equals(helper.id)) iterator.remove();
        }
        return super.remove();
    }

    /**
     * Helpers can always walk and always start walking when asked; walkToTile still decides
     * whether they actually teleport.
     */
    @Override
    public boolean canWalk() {
        return true;
    }

    @Override
    public boolean shouldStartWalk() {
        return true;
    }

    @Override
    public void onPathFailed() {
        // Teleports to the destination before the superclass handles the failure, so a failed path
        // still ends with the helper at its target in REACHED.
        teleportToTarget(actionActorComponent.destinationTile);
        super.onPathFailed();
    }

    @Override
    public void resume() {
        super.resume();
        // Recomputes draw order after resuming, because the helper may now be on a different tile.
        resetZIndex();
    }
}
