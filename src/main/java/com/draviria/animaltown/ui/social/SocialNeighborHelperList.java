/*
 * Builds the row of helper slots for an asset, with one tile per title from the asset's
 * neighborHelperList. Slots are filled in order with neighbours whose pending helper entry for
 * this asset has status HELPERSENTFROMREQUEST, and placeholder tiles fill the rest. The implicit
 * base constructor calls initializeItemsTable, which here only keeps the table. The tiles are
 * added afterwards, when the Asset constructor calls initializeVariables.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.Collections;

public class SocialNeighborHelperList extends SocialNeighborList {

    /**
     * Set from the base constructor through initializeItemsTable. This field must stay without an
     * initializer, because a field initializer runs after super() and would overwrite that
     * reference.
     */
    Table itemsContainer;
    int slotCount = 0;
    String[] titles = null;
    ArrayList<SocialNeighbor> nbrList = new ArrayList<SocialNeighbor>();
    Asset asset;

    public SocialNeighborHelperList() {
    }

    public SocialNeighborHelperList(Asset ast) {
        this.asset = ast;
        String[] titles = asset.neighborHelperList();
        initializeVariables(titles);
    }

    void initializeVariables(String[] titles) {
        // Null or empty titles leave slotCount at 0, so no tiles are built.
        if (titles != null && titles.length > 0) {
            slotCount = titles.length;
            this.titles = titles;
        }
        nbrList.clear();
        for (PendingSocialNbrHelper helper : PendingSocialNbrHelper.all) {
            // The asset id comparison ignores case. Matching neighbours keep the order of
            // PendingSocialNbrHelper.all, because the sort below reorders only the shared
            // neighbour list, not nbrList.
            if (helper.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST && helper.asset_id.equalsIgnoreCase(asset.id)) {
                nbrList.add(helper.getRequestingNeighbor());
            }
        }
        Collections.sort(SocialNeighbor.getAllNeighbors(), new NeighborComparator());
        SocialNeighbor neighbor = null;
        SocialNeighborHelperWidget neighborWidget = null;
        // Example: three titles and one matching helper give one real tile and two placeholders
        // with userId -1. Matching helpers beyond slotCount get no tile.
        for (int i = 0; i < slotCount; i++) {
            if (i < nbrList.size()) {
                neighbor = nbrList.get(i);
            } else {
                neighbor = new SocialNeighbor(-1, "KIWI", "", "");
            }
            // selectAble was set to false by the base no-argument constructor, so these tiles
            // cannot be selected.
            neighborWidget = new SocialNeighborHelperWidget(neighbor, titles[i], WidgetId.ADD_NEIGHBORS, selectAble, false);
            addToContainer(neighborWidget, itemsContainer);
        }
    }

    @Override
    public void initializeItemsTable(Table itemsContainer) {
        this.itemsContainer = itemsContainer;
    }

}
