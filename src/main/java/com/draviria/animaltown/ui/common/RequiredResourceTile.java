/*
 * Requirement tile for one resource taken from an AssetStateCost. It reads the required amount and
 * the user's current count, prices any shortfall in gold, and on purchase applies the exchange and
 * reports it to the server. It can also merge its cost into a shared total map.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class RequiredResourceTile extends RequiredItemTile {
    public AssetStateCost assetStateCost;

    public RequiredResourceTile(AssetStateCost assetStateCost, PopUp parent, PlaceableActor activeActor, JamPopup.JamPopupSource popupSource) {
        super(parent, activeActor, popupSource, assetStateCost.getResource().getName());
        DbResource.Resource costResource = assetStateCost.getResource();
        this.requiredQuantity = assetStateCost.quantity;

        this.textureAsset = costResource.getDooberTextureAsset_HighRes();
        this.currentQuantity = User.getResourceCount(costResource);
        // Example: need 10, have 4, exchange rate 0.7 gives ceil(6 × 0.7) = ceil(4.2) = 5 gold;
        // when enough is on hand skipCost stays 0.
        if (requiredQuantity > currentQuantity) {
            this.skipCost = (int) Math.ceil((requiredQuantity - currentQuantity) * (costResource.getGoldExchangeRate()));
        }
        backDescription = costResource.getName();
        frontDescription = costResource.getCamelName();
        this.assetStateCost = assetStateCost;
        // Called last, because the base views need every field set above.
        initializeViews();
    }

    @Override
    public void updateResourcesOnPurchase() {
        Map<DbResource.Resource, Integer> deltaResources = User.getNewResourceDifferenceMap();
        // The gold delta and the resource delta go into one map, applied locally and sent to the
        // server as a single exchange.
        deltaResources.put(DbResource.Resource.GOLD, -skipCost);
        if (requiredQuantity > currentQuantity) {
            deltaResources.put(assetStateCost.getResource(), requiredQuantity - currentQuantity);
            // Setting the count here is what lets onPurchase show the stamp next.
            currentQuantity = requiredQuantity;
        }
        User.updateResourceCount(deltaResources);
        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, deltaResources, "invest", new HashMap(), true);
    }

    @Override
    public void addResourceCost(Map<DbResource.Resource, Integer> resourceCostMap) {
        DbResource.Resource resource = assetStateCost.getResource();
        // Costs are stored as negatives and summed: an entry of -5 plus a requirement of 3 becomes
        // -8.
        if (resourceCostMap.containsKey(resource)) {
            resourceCostMap.put(resource, resourceCostMap.get(resource) + getRequiredQuantity() * -1);
        } else {
            resourceCostMap.put(resource, getRequiredQuantity() * -1);
        }
    }
}
