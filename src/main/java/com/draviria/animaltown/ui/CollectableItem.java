/*
 * Builds a tile that announces a won collectable: a heading, then the quantity and name, then the
 * item's image placed below them.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class CollectableItem extends VerticalContainer {

    public CollectableItem(Collectable collectable, int quantity) {
        super(UiAsset.SHOP_ITEM_TILE);
        initializeLayout(collectable, quantity);
    }

    private void initializeLayout(Collectable collectable, int quantity) {
        add(new IntlLabel("YOU HAVE WON", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true)).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
        
        IntlLabel nameLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
        // An S is added only when more than one is won: a quantity of 3 with the name APPLE gives
        // '3 APPLES', while 1 or 0 gives no S.
        nameLabel.setText(quantity + " " + collectable.name + (quantity > 1 ? "S" : ""), true, false);
        add(nameLabel).padBottom(AssetConfig.scale(30));

        // The image falls back to the default collectable asset. It is placed by position at a
        // scaled (50, -80) as a free actor, outside the vertical layout.
        TextureAssetImage collectableTextures = new TextureAssetImage(collectable.getSpecialItemAsset(), Collectable.getDefaultItemAsset(), true);

        collectableTextures.setX(AssetConfig.scale(50));
        collectableTextures.setY(AssetConfig.scale(-80));

        addActor(collectableTextures);
        // The image's asset is taken out of this container's required assets.
        unsetRequiredAsset(collectableTextures.getAsset());
        setListener(this);
    }

}
