/*
 * Finds where a collectable can be obtained, sends the player there and logs a go-to click
 * analytics event. A source asset the user already owns comes first: the game opens the inventory
 * or zooms the board to it. Otherwise a market asset that yields the collectable is shown in the
 * shop.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.BIUtils;
import com.draviria.events.EventManager;

public class CommonTask {
    public static void searchAndPanToCollectableSourceAsset(String panSourceStamp, final String collectableId) {
        UserAsset ua = Collectable.getCollectableSourceUserAsset(collectableId);
        String eventAssetId = "";
        KiwiGame.PanLocation panLocation = null;
        if (ua != null) {
            panLocation = KiwiGame.openInventoryOrZoomToGameBoard(ua);
            eventAssetId = ua.getAsset().id;
        } else {
            Asset asset = Collectable.getCollectableSourceFromMarket(collectableId);
            if (asset != null) {
                Shop.goToMarket(asset);
                panLocation = KiwiGame.PanLocation.MARKET;
                eventAssetId = asset.id;
            }
        }
        // The event is logged even when no source was found; in that case the asset id stays empty
        // and the pan location is null.
        EventManager.logBIEvent(Config.GOTO_CLICK, User.getLevel(DbResource.Resource.XP), BIUtils.getExtraParamsForGotoClickEvent(eventAssetId, collectableId, panLocation, panSourceStamp, null));

    }
}
