/*
 * Maps the helpers table and, through static fields, keeps the registry of helper actors and which
 * target each one works for. initialize creates and registers actors. actWithNearestFreeHelper
 * picks the closest unassigned actor, records the pair and starts the target's helper action.
 * helperReached passes the arrival on to that target, and freeHelper or freeAssignedHelper
 * releases the actor. allHelpers and assignedHelpers are shared by every instance and static
 * method, and the dispose methods reset them; the class also splits outfit suffixes off helper
 * ids.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String> {
    public static String HELPER_ID = "helper_id";
    @DatabaseField(columnName = "helper_id", id = true)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String imageZipMd5;
    @DatabaseField(columnName = "num_tiles_x")
    public int numTilesX = 1;
    @DatabaseField(columnName = "num_tiles_y")
    public int numTilesY = 1;
    @DatabaseField(columnName = "min_level")
    public int minLevel;
    /**
     * Maps each busy helper actor to its target; an actor missing from the keys counts as free.
     */
    public static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();
    /**
     * Pool of registered helper actors, searched in list order when a free helper is needed.
     */
    public static List<HelperActor> allHelpers = new ArrayList<HelperActor>();
    private TextureAsset marketTextureAsset;
    /**
     * Loaded on the first initialize call and reused for later actors of this helper.
     */
    private SpriteAsset idleAnimationAsset;

    public Helper() {
    }

    Helper(String id, String name, int minLevel, int numTilesX, int numTilesY) {
        this.id = id;
        this.name = name;
        this.minLevel = minLevel;
        this.numTilesX = numTilesX;
        this.numTilesY = numTilesY;
    }

    /**
     * Thrown when no unassigned helper is left; the message includes the current assignment map.
     */
    public static class HelperUnavailableException extends Exception {
        @Override
        public String getMessage() {
            return "No Helpers are free, Current Assignment" + assignedHelpers;
        }
    }

    public static int count() {
        return allHelpers.size();
    }

    /**
     * Copies the targets, so the caller can change the list without touching the map.
     */
    public static List<PlaceableActor> getAssignedHelperList() {
        return new ArrayList<PlaceableActor>(assignedHelpers.values());
    }

    /**
     * Creates, places and registers an actor for this helper on the base tile; returns null and
     * registers nothing when no idle animation is found. At game start no UserAnimalHelper is set
     * here; otherwise a new one gets the next user asset or helper id.
     */
    public HelperActor initialize(TileActor base, boolean atGameStart) {
        HelperActor haHelperActor = null;
        if (idleAnimationAsset == null) {
            SpriteAnimation sp = SpriteAnimation.getAnimation(this, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.IDLE));
            if (sp != null)
                idleAnimationAsset = sp.getAsset(false);
        }
        if (idleAnimationAsset != null) {
            //Loading initial image is used.
            haHelperActor = new HelperActor(this, idleAnimationAsset, LoaderSpriteAsset.getLoadingAsset(), base, false);

            haHelperActor.setTilesX(this.numTilesX);
            haHelperActor.setTilesY(this.numTilesY);
            KiwiGame.gameStage.addPlaceableActor(haHelperActor);
            allHelpers.add(haHelperActor);
            if (!atGameStart) {
                haHelperActor.setUserAnimalHelper(new UserAnimalHelper(User.getNextUserAssetOrHelperId()));
            }
        }
        return (haHelperActor);
    }

    /**
     * Puts an existing actor back on the stage and reapplies its own base tile.
     */
    public static HelperActor initialize(HelperActor haHelperActor) {
        KiwiGame.gameStage.addPlaceableActor(haHelperActor);
        haHelperActor.setBasePrimaryTile(haHelperActor.getBasePrimaryTile());
        // Actors of helper "train" go on the stage but are not registered, so they are never
        // picked or counted as helpers.
        if (!haHelperActor.getHelper().id.equals("train")) {
            allHelpers.add(haHelperActor);
        }
        return haHelperActor;
    }

    /**
     * Returns the unassigned actor closest to tile, or null if all are assigned. An actor without
     * a base tile, or a null tile, ends the search with that actor. minDistance -1 means no
     * distance seen yet, and ties keep the earlier actor, so distances 5, 3, 3 pick the second.
     */
    public static HelperActor getNearestFreeHelper(TileActor tile) {
        HelperActor nearestHelper = null;
        float minDistance = -1.f;
        for (HelperActor helper : allHelpers) {
            if (assignedHelpers.containsKey(helper)) continue;
            if (helper.getBasePrimaryTile() == null || tile == null) {
                nearestHelper = helper;
                break;
            }
            float distance = tile.distanceFrom(helper.getBasePrimaryTile());
            if (minDistance < 0 || distance < minDistance) {
                minDistance = distance;
                nearestHelper = helper;
            }
        }
        return nearestHelper;
    }

    /**
     * Returns the first unassigned actor in registry order, or null. Until asset loading
     * completes, numberOfMoreHelperRequired actors are held back: with 5 registered, 2 assigned
     * and 2 held, 5 - 2 - 2 = 1 lets one through; with 3 held it returns null.
     */
    public static HelperActor getFreeHelper() {
        if (KiwiGame.gameStage.gameAssetLoadingComplete ||
                (allHelpers.size() - assignedHelpers.size() - UserAssetRenderer.numberOfMoreHelperRequired) > 0) {
            // While assets are still loading, keep back the helpers that are yet to be initialized.
            for (HelperActor helper : allHelpers) {
                if (assignedHelpers.containsKey(helper)) continue;
                return helper;
            }
        }
        return null;
    }

    /**
     * Runs the tile's helper action without recording an assignment, so the actor stays free for
     * other targets.
     */
    public static void actWithNearestFreeHelper(TileActor tile) {
        HelperActor nearestHelper = getNearestFreeHelper(tile);
        if (nearestHelper != null) {
            tile.doHelperAction(nearestHelper);
        }
    }

    /**
     * Replaces any earlier target for this helper.
     */
    public static void assignHelper(HelperActor helper, PlaceableActor actor) {
        assignedHelpers.put(helper, actor);
        helper.lastTargetActor = actor;
    }

    public static void actWithNearestFreeHelper(PlaceableActor actor) throws HelperUnavailableException {
        actWithNearestFreeHelper(actor, false);
    }

    /**
     * Does nothing for a target with no base tile, user asset or state, or one that already has a
     * helper, so a target never gets two. The pair is recorded before doHelperAction, so
     * getAssignedHelper already finds it during the action.
     */
    public static void actWithNearestFreeHelper(PlaceableActor placeableActor, boolean teleport) throws HelperUnavailableException {
        if (placeableActor.getBasePrimaryTile() == null
                || placeableActor.userAsset == null
                || placeableActor.userAsset.getState() == null)
            return;
        HelperActor helper = Helper.getAssignedHelper(placeableActor);
        if (helper != null) return;
        HelperActor nearestHelper = getNearestFreeHelper(placeableActor.getBasePrimaryTile());
        if (nearestHelper != null) {
            Helper.assignHelper(nearestHelper, placeableActor);
            placeableActor.doHelperAction(nearestHelper, teleport);
        } else {
            throw new HelperUnavailableException();
        }
    }

    /**
     * An assigned actor's arrival goes to its target with a null second argument; an unassigned
     * one just turns idle.
     */
    public static void helperReached(HelperActor helper) {
        if (assignedHelpers.containsKey(helper) == true) {
            PlaceableActor target = assignedHelpers.get(helper);
            target.helperReached(helper, null);
        } else {
            helper.setState(ActionActorComponent.ActionActorState.IDLE);
        }
    }

    /**
     * Drops the mapping, clears the last target, sets idle and frees the user record, after which
     * the actor can be picked again.
     */
    public static void freeHelper(HelperActor helper) {
        Helper.assignedHelpers.remove(helper);
        helper.lastTargetActor = null;
        helper.setState(ActionActorComponent.ActionActorState.IDLE);
        helper.getUserAnimalHelper().free();
    }

    /**
     * Scans the map comparing targets by reference; null when no helper works for target.
     */
    public static HelperActor getAssignedHelper(PlaceableActor target) {
        HelperActor assignedHelper = null;
        for (Map.Entry<HelperActor, PlaceableActor> entry : assignedHelpers.entrySet()) {
            HelperActor helper = entry.getKey();
            PlaceableActor value = entry.getValue();
            if (value == target) {
                assignedHelper = helper;
                break;
            }
        }
        return assignedHelper;
    }

    public static void freeAssignedHelper(PlaceableActor placeableActor) {
        HelperActor helper = getAssignedHelper(placeableActor);
        if (helper != null) {
            Helper.freeHelper(helper);
        }
    }

    public String getImageMd5() {
        return (imageZipMd5 == null) ? "" : imageZipMd5;
    }

    /**
     * Loaded once from "boundhelpers/" + id + "_market.png" under the UI prefix, with a default
     * image and fixed size. On an exception null is returned and nothing is cached, so the next
     * call tries again.
     */
    public TextureAsset getMarketTextureAsset() {
        if (marketTextureAsset == null) {
            try {
                marketTextureAsset = TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "boundhelpers/" + this.id + "_market.png",
                        Config.DEFAULT_MARKET_ITEM_IMAGE_PATH,
                        0,
                        0, Config.MARKET_ITEM_IMAGE_WIDTH,
                        Config.MARKET_ITEM_IMAGE_HEIGHT, false);
            } catch (Exception e) {
                // No market image available.
                return null;
            }
        }
        return marketTextureAsset;
    }

    /**
     * Strips a trailing "_digits" outfit suffix when the whole id matches: "cow_12" gives "cow"
     * and "big_cow_3" gives "big_cow", while "cow_2a" and "cow" are returned unchanged.
     */
    public static String normalizeHelperId(String helperId) {
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(".*_[0-9]+");
        Matcher m = p.matcher(helperId);
        String normalizedHelperId = helperId;
        if (m.matches()) {
            int outfitIdStartIndex = normalizedHelperId.lastIndexOf("_");
            normalizedHelperId = helperId.substring(0, outfitIdStartIndex);
        }
        return normalizedHelperId;
    }

    /**
     * Returns the digits after the last underscore as text, so "big_cow_3" gives "3"; ids without
     * that suffix give "1".
     */
    public static String getOutfitIdFromHelperId(String helperId) {

        java.util.regex.Pattern p = java.util.regex.Pattern.compile(".*_[0-9]+");
        Matcher m = p.matcher(helperId);

        if (m.matches()) {
            int outfitIdStartIndex = helperId.lastIndexOf("_");
            return helperId.substring(outfitIdStartIndex + 1);
        } else {
            return "1";
        }
    }

    /**
     * Empties the existing list and map in place, so lists taken earlier from getAllHelpers turn
     * empty too.
     */
    public static void disposeOnFinish() {
        assignedHelpers.clear();
        allHelpers.clear();
    }

    /**
     * Returns the live registry, not a copy.
     */
    public static List<HelperActor> getAllHelpers() {
        return allHelpers;
    }

    /**
     * Counts registered actors whose helper id equals this row's id.
     */
    public int countHelperActors() {
        int count = 0;
        for (HelperActor ha : allHelpers) {
            if (ha.getHelperId().equals(id)){
                count++;
            }
        }
        return count;
    }

    /**
     * Swaps in new collections rather than clearing, so references taken earlier keep their old
     * contents.
     */
    public static void disposeOnSocialVisiting() {
        assignedHelpers = new HashMap<HelperActor, PlaceableActor>();
        allHelpers = new ArrayList<HelperActor>();
    }

    public static void disposeOnVisitingLocation() {
        disposeOnFinish();
    }

    public static int countWalkingActors() {
        int count = 0;
        for (HelperActor ha : allHelpers) {
            if (ha.isWalking()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Any exception stops the listing; its message is appended and the text gathered so far is
     * returned.
     */
    public static String getAllHelperDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Is High Resolution: "+ AssetConfig.isHighResolution+"\n\n\n");
        try {
            for (HelperActor ha : allHelpers) {
                sb.append("Helper Name:              " + ha.getName());
                if (ha.getBackedAsset() != null) {
                    sb.append("\nBacked Asset:             " + ha.getBackedAsset().getFileName());
                    sb.append("\nBacked Asset State:       " + ha.getBackedAsset().getState());
                    sb.append("\nIs Backed Asset Loaded:   " + TextureAsset.getAssetManager().isLoaded(ha.getBackedAsset().getFileName(), TextureAtlas.class));
                } else {
                    sb.append("\nBacked Asset:             null");
                }
                sb.append("\nIs Fallback Asset active: " + ha.isFallBackAssetActive());
                if (ha.isFallBackAssetActive()) {
                    sb.append("\nFallback Asset:           " + ha.getFallbackAsset().getFileName());
                    sb.append("\nFallback Asset State:     " + ha.getFallbackAsset().getState());
                }
                if (ha.getBackedAsset() != null) {
                    sb.append("\nIs Asset Drawn:           " + ha.getBackedAsset().isLoaded());
                }
                sb.append("\n**************************\n");
            }
        }catch (Exception ex){
            sb.append("\n\n\n"+ex.getMessage());
        }

        return sb.toString();
    }

    /**
     * Collects base tiles of registered actors, skipping those without one.
     */
    public static List<TileActor> getAllHelperBaseTiles() {
        List<TileActor> helperTiles = new ArrayList<TileActor>();
        for (HelperActor helperActor : allHelpers) {
            if (helperActor.getBasePrimaryTile() != null) {
                helperTiles.add(helperActor.getBasePrimaryTile());
            }
        }
        return helperTiles;
    }
}
