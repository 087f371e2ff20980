/*
 * Scrollable list of neighbour tiles used as social tab content. Both constructors set the button
 * title, button id and selectAble before calling initializeLayout. That method fills a container
 * through initializeItemsTable, wraps it in a GameScrollPane and sums tile widths into the list
 * width. Non-selectable lists show every neighbour, plus one ADD_NEIGHBORS placeholder per
 * invite-slot collectable, or two locked placeholders when there are none. Selectable lists show
 * only non-default neighbours, and neighbourWidgets keeps each tile so owners can read their
 * selection state.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialNeighborList extends SocialWidget.SocialContent<SocialNeighborWidget> {
    /**
     * Recreated in initializeLayout. A subclass whose initializeItemsTable adds nothing to it
     * leaves it empty.
     */
    public List<SocialNeighborWidget> neighbourWidgets = null;
    protected String buttonTitle;
    protected WidgetId buttonWidgetId;
    protected boolean selectAble;

    public SocialNeighborList() {
        buttonTitle = UiText.VISIT.getText();
        buttonWidgetId = WidgetId.SOCIAL_VISIT_BUTTON;
        selectAble = false;
        initializeLayout();
    }

    public SocialNeighborList(String buttonName, WidgetId buttonWidgetId, boolean selectAble) {
        this.buttonTitle = buttonName;
        this.buttonWidgetId = buttonWidgetId;
        this.selectAble = selectAble;
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        Container verticalContainer = new Container();
        neighbourWidgets = new ArrayList<>();
        initializeItemsTable(verticalContainer);
        add(new GameScrollPane(verticalContainer, UiAsset.SHOP_ITEM_TILE.getWidth()));
        // Width starts at 0 and grows by each tile's width; for example, three tiles of width 150
        // give 450. Tiles added after this loop do not count.
        setWidth(0);
        for (SocialNeighborWidget neighborWidget : neighbourWidgets) {
            setWidth(getWidth() + neighborWidget.getWidth());
        }
    }

    /**
     * Item clicks are not handled at this level.
     */
    @Override
    protected void click(WidgetId widgetId, SocialNeighborWidget item) {
    }

    /**
     * Adds no controls to the bottom container.
     */
    @Override
    public void addContentToBottomContainer(Container bottomDuo) {
    }

    public void initializeItemsTable(Table itemsContainer) {
        // Collections.sort reorders the list returned by getAllNeighbors in place, and that order
        // becomes the tile order.
        Collections.sort(SocialNeighbor.getAllNeighbors(), new NeighborComparator());
        int invite_count = User.getCollectableCount("inviteslotcollectable");
        SocialNeighborWidget neighborWidget = null;
        // Selectable mode skips default neighbours and adds no invite or locked slots.
        if (selectAble) {
            for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
                if (!neighbor.isDefaultNeighbor) {
                    neighborWidget = new SocialNeighborWidget(neighbor, buttonTitle, buttonWidgetId, selectAble, false);
                    neighbourWidgets.add(neighborWidget);
                    addToContainer(neighborWidget, itemsContainer);
                }
            }
        } else {
            for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
                neighborWidget = new SocialNeighborWidget(neighbor, buttonTitle, buttonWidgetId, selectAble, false);
                neighbourWidgets.add(neighborWidget);
                addToContainer(neighborWidget, itemsContainer);
            }
            // Example: an invite count of 3 gives three open ADD_NEIGHBORS tiles. A count of 0 or
            // less gives none here and two locked tiles below.
            for (int i = 0; i < invite_count; i++) {
                neighborWidget = new SocialNeighborWidget(new SocialNeighbor(-1, "KIWI", "", ""), buttonTitle, WidgetId.ADD_NEIGHBORS, selectAble, false);
                neighbourWidgets.add(neighborWidget);
                addToContainer(neighborWidget, itemsContainer);
            }
            if (invite_count <= 0) {
                for (int i = 0; i < 2; i++) {
                    // Locked placeholders keep the list's own button id rather than ADD_NEIGHBORS.
                    neighborWidget = new SocialNeighborWidget(new SocialNeighbor(-1, "KIWI", "", ""), buttonTitle, buttonWidgetId, selectAble, true);
                    neighbourWidgets.add(neighborWidget);
                    addToContainer(neighborWidget, itemsContainer);
                }
            }
        }
    }
}
