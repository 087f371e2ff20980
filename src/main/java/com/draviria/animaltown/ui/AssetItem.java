/*
 * Builds a shop tile for one asset, with the asset's name across the top and its market image
 * placed inside the tile; the whole layout is built once in the constructor.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class AssetItem extends VerticalContainer {

    public Asset backedAsset;

    public AssetItem(Asset asset) {
        super(UiAsset.SHOP_ITEM_TILE);
        this.backedAsset = asset;
        initializeLayout();
    }

    private void initializeLayout() {

        IntlLabel nameLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
        nameLabel.setText(backedAsset.name, true, false);
        add(nameLabel).top().expand().padTop(AssetConfig.scale(2f)).padRight(AssetConfig.scale(13));
        MarketTextureAssetImage itemActor = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
        itemActor.setX(AssetConfig.scale(15));
        // Centers the image's configured height in the tile, then shifts it 40 scaled units down.
        itemActor.setY(((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2) + AssetConfig.scale(-40));
        addActor(itemActor);
        unsetRequiredAsset(itemActor.getAsset());
        // The tile registers itself as its own listener.
        setListener(this);
    }
}
