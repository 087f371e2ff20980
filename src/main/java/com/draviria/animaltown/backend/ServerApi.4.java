package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the request URLs for asset, expansion, outfit, drag, flip and plan purchase actions. Each
 * builder puts its own query parameters after a ServerConfig base URL. Most then pass the result
 * to finalUrlWithResourcesAndTimestamp as their last step. The utm fields are static, so every
 * builder shares the same values.
 */
public class ServerApi {

    /**
     * Starts empty. These fields only change when initializeReferrerDetails runs, and only
     * actionURL and planPurchaseURL call it. The expansion builders read them without refreshing
     * them, so they send whatever the last call left, or "" if no call has run yet.
     */
    private static String utmSource = "";
    private static String utmCampaign = "";
    private static String utmMedium = "";
    private static String utmContent = "";

    /**
     * Returns null for any ServerAction without a case below, so callers must handle a null URL. A
     * contractId of -1 means no contract_id is sent. craftitem may be null, and paramsToAppend may
     * be null or empty.
     */
    private static String actionURL(ServerAction serverAction, String userId, UserAsset userAsset, int updatedX, int updatedY,
                                    Map<DbResource.Resource, Integer> resourcesDifference, long timeTakenBeforeActivity, int contractId, Craftitem craftitem, int num_assets_inuse,
                                    Map<String, String> paramsToAppend) {
        // Runs first so the utm_* parameters below carry the current referrer values instead of
        // old ones.
        initializeReferrerDetails();
        // These defaults only cover assetId and assetCategory when the asset is null. Cases that
        // call getAsset() or getState() directly still need both to be non-null.
        String assetId = "thicket";
        String assetCategory = "bgs";
        String assetState = "";
        if (userAsset.getAsset() != null) {
            assetId = userAsset.getAsset().id;
            assetCategory = userAsset.getAsset().getAssetCategory().id;
        }
        // A null state leaves assetState as "", which is only sent by SPEED_UP as state=.
        if (userAsset.getState() != null) {
            assetState = userAsset.getState().name;
        }
        String url = null;
        switch (serverAction) {
            case ADD:
                url = ServerConfig.ADD_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&asset_category=" + assetCategory
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + userAsset.getState().id
                        + "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false))
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            case PURCHASE:
                url = ServerConfig.PURCHASE_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + (int) userAsset.getState().id
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&flip_status=" + (userAsset.getAssociatedActor().isFlipped() ? 1 : 0)
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&asset_category=" + assetCategory
                        + "&sale_source=" + Asset.SaleSource.MARKET.getName();
                break;
            case SELL:
                url = ServerConfig.SELL_ASSET_URL
                        + "user_id=" + userId
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level=" + userAsset.getLevel()
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&asset_category=" + assetCategory;
                break;
            case INVENTORY:
                url = ServerConfig.INVENTORY_ASSET_URL
                        + "user_id=" + userId
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_id=" + assetId
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&isFlipped=" + (userAsset.getFlipStatus() ? "1" : "0")
                        + "&user_asset_id=" + userAsset.id
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
                break;
            case DRAG:
                url = ServerConfig.DRAG_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_x_y=" + userAsset.id + "_" + updatedX + "_" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            case CHANGE_ASSET_STATE:
                url = ServerConfig.UPDATE_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + (int) userAsset.getState().id
                        + "&state_id=" + userAsset.getState().state
                        + "&level=" + userAsset.getLevel()
                        + "&prev_activity_id=" + userAsset.getPreviousActivityId()
                        + "&prev_time_taken=" + userAsset.getPreviousActivityTime()
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&asset_category=" + assetCategory;
                // contract_id is sent for any value other than -1, including 0. Only contract 0 on
                // a TradeActor also gets the extra info from buildBiInfoUrl, at the contract level
                // stored on the user asset.
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                    if (userAsset.associatedActor instanceof TradeActor && contractId == 0) {
                        url += ((TradeActor) userAsset.associatedActor).buildBiInfoUrl(userAsset.getContractLevel());
                    }
                }
                break;

            // ACTIVITY_START, ACTIVITY_CANCEL and SPEED_UP each add the craft item and contract_id
            // only when they are given. The base parameters are always sent.
            case ACTIVITY_START:
                url = ServerConfig.UPDATE_ASSET_ACTIVITY_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&activity_id=" + userAsset.getAssetStateActivityName()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&level=" + userAsset.getLevel()
                        + "&asset_category=" + assetCategory
                        + "&num_assets_inuse=" + num_assets_inuse;
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                }
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                }
                break;

            case ACTIVITY_CANCEL:
                url = ServerConfig.CANCEL_ASSET_ACTIVITY_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&activity_id=" + userAsset.getAssetStateActivityName()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&level=" + userAsset.getLevel()
                        + "&asset_category=" + assetCategory;
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                }
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                }
                break;
            case DELETE:
                url = ServerConfig.DELETE_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            // Uses the same endpoint as DELETE, but also sends asset_id, asset_category and
            // payer_flag. Here the category comes straight from getAsset(), not from the
            // assetCategory default.
            case HARVEST_AND_REMOVE:
                url = ServerConfig.DELETE_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&asset_id=" + assetId
                        + "&asset_category=" + userAsset.getAsset().getAssetCategory().id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            case AUTO_GENERATED_ACTOR_CLEAR:
                url = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&asset_id=" + assetId
                        + "&asset_category=" + userAsset.getAsset().getAssetCategory().id
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();
                break;
            case ADD_HAPPINESS:
                url = ServerConfig.ADD_HAPPINESS_ASSET_URL
                        + "user_id=" + userId
                        + "&user_asset_id=" + userAsset.id
                        + "&happiness=" + userAsset.getHappinessCount()
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt();

                break;
            case SPEED_UP:
                url = ServerConfig.SPEED_UP_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&asset_category=" + assetCategory
                        + "&level=" + userAsset.getLevel()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&activity_id=" + userAsset.getAssetStateActivityName()
                        + "&time_taken=" + timeTakenBeforeActivity
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&utm_source=" + utmSource
                        + "&utm_campaign=" + utmCampaign
                        + "&utm_medium=" + utmMedium
                        + "&utm_content=" + utmContent
                        + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                        + "&state=" + assetState;
                if (craftitem != null) {
                    url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
                }
                if (contractId != -1) {
                    url += "&contract_id=" + contractId;
                }
                break;
            case ADD_SALE_ASSET:
                url = ServerConfig.ADD_SALE_ASSET
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                        + "&happiness=" + userAsset.getHappinessCount()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + userAsset.getState().id
                        + "&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false))
                        + "&xpos=" + updatedX
                        + "&ypos=" + updatedY
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + AssetConfig.getHDFlagExt()
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            case INVEST:
                url = ServerConfig.INVEST_ASSET_URL
                        + "user_id=" + userId
                        + "&asset_id=" + assetId
                        + "&user_asset_id=" + userAsset.id
                        + "&happiness=" + userAsset.getHappinessCount()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&asset_state_id=" + (int) userAsset.getState().id
                        + "&asset_category=" + assetCategory
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + Config.getHDFlagExt()
                        + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
                break;
            // Prints the action to stderr and returns null before friend_id, extra parameters or
            // resources are added.
            default:
                System.err.println("Undefined Action - " + serverAction);
                return null;
        }

        // While visiting a neighbor, every asset action also names that neighbor. This is added
        // after the per-action parameters and before paramsToAppend.
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }

        // Extra parameters go last and follow the map's iteration order. Keys and values are used
        // exactly as given.
        if (paramsToAppend != null && paramsToAppend.size() > 0) {
            for (Map.Entry<String, String> entry : paramsToAppend.entrySet()) {
                url += "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        // All successful cases go through here, so resource changes and the timestamp are always
        // added at the very end.
        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDifference);
    }

    /**
     * serverAction is not used in the URL. Unlike the asset actions, this result does not go
     * through finalUrlWithResourcesAndTimestamp.
     */
    private static String purchaseAndUpdateOutfitURL(ServerAction serverAction, String userId, long helperNumericId, String purchasedOutfitId) {
        return ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT +
                "user_id=" + userId +
                "&user_animal_helper_id=" + helperNumericId +
                "&outfit_id=" + purchasedOutfitId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt();
    }

    /**
     * Same shape as purchaseAndUpdateOutfitURL. Only the base URL differs, and the outfit id is
     * the one the helper is being switched to.
     */
    private static String updateOutfitURL(ServerAction serverAction, String userId, long helperNumericId, String updatedOutfitId) {
        return ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT +
                "user_id=" + userId +
                "&user_animal_helper_id=" + helperNumericId +
                "&outfit_id=" + updatedOutfitId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt();
    }

    /**
     * Sends both lists of block changes in one request. Either list may be empty, but neither may
     * be null, because both are iterated without a check.
     */
    private static String expansionActionURL(ServerAction serverAction, String userId, BorderActor primaryActor,
                                             List<BorderActor> expansionBlocksAdded, List<BorderActor> expansionBlocksDeleted,
                                             Map<DbResource.Resource, Integer> resourcesDiff) {
        // The current location is sent in lower case. For example, an enum constant named FOREST
        // would be sent as "forest".
        String location = StringUtils.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.EXPANSION_URL
                + "user_id=" + userId
                + "&asset_id=" + ""
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&dimension=" + 2 + "*" + 2
                + "&tiles_unlocked=" + 4
                + "&utm_source=" + utmSource
                + "&utm_campaign=" + utmCampaign
                + "&utm_medium=" + utmMedium
                + "&utm_content=" + utmContent
                + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&location=" + location;

        // Deleted ids are joined with ":". The leading separator is dropped, so ids 12 and 15
        // become "12:15". When nothing was deleted, the parameter is left out.
        String blockIdString = "";

        for (BorderActor actor : expansionBlocksDeleted) {
            blockIdString += ":" + actor.userAsset.id;
        }
        if (blockIdString.length() >= 1) {
            blockIdString = blockIdString.substring(1);
            url += "&deleted=" + blockIdString;
        }

        String addBlockIdsString = "";
        // Each added block is encoded as assetId_stateId_isoX_isoY_userAssetId. The state id and
        // tile coordinates are truncated to int. For example, asset "fence" in state 3 at tile
        // (10.0, 4.0) with user asset 77 becomes "fence_3_10_4_77".
        for (BorderActor actor : expansionBlocksAdded) {
            addBlockIdsString += ":" + actor.userAsset.getAsset().id + "_" + (int) actor.userAsset.getState().id + "_" +
                    (int) actor.getBasePrimaryTile().isoX + "_" + (int) actor.getBasePrimaryTile().isoY + "_" + actor.userAsset.id;
        }
        // The added parameter is only sent when at least one block was added. The leading ":" is
        // removed the same way as for deleted ids.
        if (addBlockIdsString.length() >= 1) {
            addBlockIdsString = addBlockIdsString.substring(1);
            url += "&added=" + addBlockIdsString;
        }

        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
    }

    /**
     * Unlike expansionActionURL, both lists may be null here and are then treated as empty.
     * borderActor may also be null.
     */
    private static String userExpansionActionURL(ServerAction serverAction, String userId, String blockIdString,
                                                 List<UserExpansion> expansionBlocksAdded, List<UserExpansion> expansionBlocksDeleted,
                                                 Map<DbResource.Resource, Integer> resourcesDiff, BorderActor borderActor) {
        String location = StringUtils.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.USER_EXPANSION_URL
                + "user_id=" + userId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&dimension=" + 2 + "*" + 2
                + "&tiles_unlocked=" + 4
                + "&utm_source=" + utmSource
                + "&utm_campaign=" + utmCampaign
                + "&utm_medium=" + utmMedium
                + "&utm_content=" + utmContent
                + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&location=" + location;
        // blockIdString is passed through unchanged. It is not built or checked here.
        url += "&existing=" + blockIdString;
        // Always sends 2147483647, the largest int value.
        url += "&max_integer_value=" + Integer.MAX_VALUE;

        String blockIdsString = "";
        if (expansionBlocksDeleted != null) {

            // Deleted and added blocks are both encoded as x_y with the coordinates truncated to
            // int. Entries are joined with ":", so blocks at (3,5) and (4,5) become "3_5:4_5".
            for (UserExpansion block : expansionBlocksDeleted) {
                blockIdsString += ":" + (int) block.x + "_" + (int) block.y;
            }
        }
        if (blockIdsString.length() > 0) {
            url += "&deleted=" + blockIdsString.substring(1);
        }
        // Resets the buffer so the added list does not start with the deleted entries.
        blockIdsString = "";

        if (expansionBlocksAdded != null) {

            for (UserExpansion block : expansionBlocksAdded) {
                blockIdsString += ":" + (int) block.x + "_" + (int) block.y;
            }
        }
        if (blockIdsString.length() > 0) {
            url += "&added=" + blockIdsString.substring(1);
        }

        // Tile coordinates are only appended when there is a border actor that has a base tile.
        // Otherwise the URL is finished as it is.
        if (borderActor == null || borderActor.getBasePrimaryTile() == null) {
            return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
        } else {
            url += "$borderactor=(" + (int) borderActor.getBasePrimaryTile().isoX + "," + (int) borderActor.getBasePrimaryTile().isoY + ")";
            return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);

        }
    }


    /**
     * The set must not be empty: substring(1) on an empty string throws
     * StringIndexOutOfBoundsException. The user id comes from User.getUserId(), not from the
     * userId argument.
     */
    private static String dragActionURL(ServerAction serverAction, String userId, Set<PlaceableActor> draggedActorArray) {
        String url = ServerConfig.DRAG_ASSET_URL
                + "user_id=" + User.getUserId();

        String blockIdsString = "";

        // Also stores each actor's new tile position on its user asset
        for (PlaceableActor actor : draggedActorArray) {
            // Each entry is encoded as userAssetId_isoX_isoY with coordinates truncated to int.
            // For example, asset 42 at (7.0, 9.0) becomes "42_7_9".
            blockIdsString += ":" + actor.userAsset.id + "_" + (int) actor.getBasePrimaryTile().isoX + "_" + (int) actor.getBasePrimaryTile().isoY;
            actor.userAsset.x = actor.getBasePrimaryTile().isoX;
            actor.userAsset.y = actor.getBasePrimaryTile().isoY;
        }
        url += "&user_asset_x_y=" + blockIdsString.substring(1);
        // No resource difference is passed for drags.
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    /**
     * Like dragActionURL, the set must not be empty and userId is not used. Each entry is
     * userAssetId_flip, where flip is 1 when the actor is flipped and 0 when it is not. For
     * example, "42_1:43_0".
     */
    private static String flipActionURL(ServerAction serverAction, String userId, Set<PlaceableActor> draggedActorArray) {
        String url = ServerConfig.BULK_FLIP_ASSET_URL
                + "user_id=" + User.getUserId();

        String blockIdsString = "";

        for (PlaceableActor actor : draggedActorArray) {
            blockIdsString += ":" + actor.userAsset.id + "_" + (actor.isFlipped() ? 1 : 0);
        }
        url += "&user_asset_flip_status=" + blockIdsString.substring(1);
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    private static String planPurchaseURL(ServerAction serverAction, String userId, Plan plan,
                                          String orderId, String source, String assetId,
                                          String questId, String activityId,
                                          Map<DbResource.Resource, Integer> resourcesDiff) {
        // Refreshes the referrer fields before they are written into the purchase URL.
        initializeReferrerDetails();
        // The purchase event is logged every time this builder runs, before the URL exists and
        // whether or not the request is ever sent.
        KiwiGame.deviceApp.logFBPurchaseEvent(plan.getActualCost());
        // orderId, source, assetId, questId and activityId are concatenated as they are, so a null
        // argument is sent as the text "null".
        String url = ServerConfig.PURCHASE_PLAN_URL
                + "user_id=" + User.getUserId()
                + "&plan_id=" + plan.id
                + "&cost=" + plan.getActualCost()
                + "&plan_name=" + plan.name
                + "&order_id=" + orderId
                + "&source=" + source
                + "&asset_id=" + assetId
                + "&quest_id=" + questId
                + "&activity_id=" + activityId
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&utm_source=" + utmSource
                + "&utm_campaign=" + utmCampaign
                + "&utm_medium=" + utmMedium
                + "&utm_content=" + utmContent
                + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
                + "&apk_version=" + User.getUserPreferences().getAppVersion()
                + "&android_id=" + User.getUserPreferences().getAndroidId()
                + "&device_id=" + User.getUserPreferences().getDeviceId()
                + "&plan_type=" + plan.getType()
                + "&purchase_mode=" + "inapp"
                + "&product_id=" + plan.productIdentificationNumber
                + "&adid=" + KiwiGame.deviceApp.getPreference().getADID()
                + "&is_limit_track_enabled=" + KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled()
                + "&play_services_version=" + KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();

        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
    }

    /**
     * cost is a double, so it is sent in Java's default double form. For example, a cost of 4.99
     * is sent as "4.99" and a cost of 5 as "5.0". userId is not used, because the id comes from
     * User.getUserId().
     */
    private static String planPurchaseFailureURL(ServerAction serverAction, String userId, int planId, String orderId,
                                                 double cost, String planName, String failureReason, String iapVersion,
                                                 Map<DbResource.Resource, Integer> resourcesDiff) {
        String url = ServerConfig.PURCHASE_PLAN_FAILURE_URL
                + "user_id=" + User.getUserId()
                + "&plan_id=" + planId
                + "&cost=" + cost
                + "&plan_name=" + planName
                + "&order_id=" + orderId
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&failure_reason=" + failureReason
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt()
                + "&apk_version=" + User.getUserPreferences().getAppVersion()
                + "&android_id=" + User.getUserPreferences().getAndroidId()
                + "&device_id=" + User.getUserPreferences().getDeviceId()
                + "&iap_version=" + iapVersion;

        return finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesDiff);
    }
}
