/*
 * Shows the available social networks as a scrolling column of SocialNetworkWidget items. The list
 * follows the enum order of SocialNetworkName, and Facebook appears only when
 * Config.FACEBOOK_ENABLED is set. Both constructors assign their fields before calling the
 * inherited refresh.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

public class SocialNetworkList extends SocialWidget.SocialContent<SocialNetworkWidget> {

    private Table itemsContainer;
    /**
     * Passed unchanged to every network item.
     */
    private boolean showAuthWidget = true;

    /**
     * Stays null when the one-argument constructor is used, and is handed to each item.
     */
    public SocialWidget socialWidget;

    public SocialNetworkList(boolean showAuthWidget) {
        this.showAuthWidget = showAuthWidget;
        refresh();
    }

    public SocialNetworkList(boolean showAuthWidget, SocialWidget socialWidget){
        this.showAuthWidget = showAuthWidget;
        this.socialWidget = socialWidget;
        refresh();
    }

    /**
     * Removes every child, including the scroll pane, and shows only the given container in its
     * place.
     */
    public void showOptions( VerticalContainer inviteOptionContainer){
        this.clear();
        add(inviteOptionContainer);
    }

    @Override
    protected void initializeLayout() {

        itemsContainer = new Container();
        initializeItemsTable(itemsContainer);

        // The scroll pane is one shop tile wide.
        GameScrollPane emailTable = new GameScrollPane(itemsContainer, UiAsset.SHOP_ITEM_TILE.getWidth());

        add(emailTable).padBottom(AssetConfig.scale(-5));
    }

	public void initializeItemsTable(Table itemsTable){
        for( SocialNetworkName networkName : SocialNetworkName.values() ) {
			// Facebook is listed only when it is enabled
			if(!networkName.equals(SocialNetworkName.FACEBOOK) || Config.FACEBOOK_ENABLED) {
				SocialNetworkWidget comp = new SocialNetworkWidget(networkName, showAuthWidget, socialWidget);
				addToContainer(comp, itemsTable);
			}
        }
	}
}
