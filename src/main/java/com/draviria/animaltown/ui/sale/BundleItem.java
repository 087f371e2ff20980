/*
 * Builds one bundle tile for either an asset or a resource with a quantity, showing its image and
 * a short title. The constructors only store data. Nothing is laid out until init() runs, which
 * sizes the tile, builds the title, picks the normal or holiday tile and places the image and the
 * label.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;

public class BundleItem extends VerticalContainer {
    private Asset asset = null;
    private DbResource resource;
    /**
     * Unscaled label height, 7 unless the three-argument constructor passes one; the holiday
     * layout ignores it.
     */
    private int y = 7;
    private int quantity;
    private String title;

    public BundleItem(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
        this.y = 7;
    }

    public BundleItem(DbResource resource, int quantity) {
        this.resource = resource;
        this.quantity = quantity;
        this.y = 7;
    }

    public void init() {
        initVerticalContainer();
    }

    public BundleItem(DbResource resource, int quantity, int y) {
        this(resource, quantity);
        this.y = y;
    }

    private void initVerticalContainer() {

        UiAsset saleTileLarge;
        if (GameParameter.useChristmasUI) {
            saleTileLarge = UiAsset.SALE_ITEM_TILE_LARGE_CHRISTMAS;
        } else {
            saleTileLarge = UiAsset.SALE_ITEM_TILE_LARGE;
        }

        // Size follows useChristmasUI, while the tile image below follows itsChrismasTime, so the
        // two flags are read independently.
        this.setWidth(saleTileLarge.getWidth());
        this.setHeight(saleTileLarge.getHeight() + AssetConfig.scale(20));
        if (asset != null) {
            // Names longer than 7 characters are cut to their first 8 plus ".." with no plural: 2
            // of "Strawberry" gives "2 Strawber..". Shorter names get an "s" when the quantity is
            // above 1, as in "3 Cows".
            if (asset.name.length() > 7) {
                title = quantity + " " + asset.name.substring(0, 8) + "..";
            } else {
                title = quantity > 1 ?
                        quantity + " " + asset.name.concat("s") : quantity + " " + asset.name;
            }

            if (asset.name.equalsIgnoreCase(DbResource.Resource.ENERGY.name())) {
                title = getTitleForEnergyResource(quantity);
            }
        } else if (resource != null) {
            // Resources show the translated name but are matched against energy by their
            // untranslated name.
            title = quantity + " " + IntlTranslation.getTranslation(resource.getName());
            if (resource.getName().equalsIgnoreCase(DbResource.Resource.ENERGY.name())) {
                title = getTitleForEnergyResource(quantity);
            }
        }

        Container container;
        if (GameParameter.itsChrismasTime) {
            container = new Container(UiAsset.SALE_ITEM_HOLIDAY_TILE_LARGE);
            add(container).padTop(AssetConfig.scale(-25));
        } else {
            container = new Container(UiAsset.SALE_ITEM_TILE_LARGE);
            add(container);
        }

        TextureAssetImage image = getImage();
        // Resource images sit at a fixed height, while asset images are centered vertically in the
        // large tile using their height at 0.9 scale.
        if (asset == null) {
            image.setY(AssetConfig.scale(30));
            image.setX(AssetConfig.scale(5));
        } else {
            image.setY((UiAsset.SALE_ITEM_TILE_LARGE.getHeight() - image.getHeight() * image.getScaleY()) / 2);
            image.setX(AssetConfig.scale(5));
        }

        container.addActor(image);

        Label label = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        // The holiday layout moves the image to 28, switches to a dark brown style, and places the
        // label 10 scaled units right of center at height 29.
        if (GameParameter.itsChrismasTime) {
            image.setY(AssetConfig.scale(28));
            label.setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_DARK_BROWN.getName(), Label.LabelStyle.class));
            label.setX((UiAsset.SALE_ITEM_TILE_LARGE.getWidth() - label.getWidth()) / 2 + AssetConfig.scale(10));
            label.setY(AssetConfig.scale(29));
        } else {
            label.setX((UiAsset.SALE_ITEM_TILE_LARGE.getWidth() - label.getWidth()) / 2);
            label.setY(AssetConfig.scale(y));
        }

        // The label is added to this container rather than to the tile, so its position is in the
        // item's own coordinates.
        this.addActor(label);
    }

    private TextureAssetImage getImage() {
        TextureAssetImage image = null;

        // Expects asset or resource to be set; with neither, the method returns null.
        if (asset != null) {
            image = new TextureAssetImage(asset.getMarketTextureAsset());
            image.setScaleX(0.9f);
            image.setScaleY(0.9f);
        } else if (resource != null) {
            // The plan is chosen from the quantity, and its image is loaded from the
            // resources_shop2 pack as plan-<id>, with plan-<id-1> also passed to the lookup.
            Plan plan = Plan.getNearestFloorPlan(resource, quantity);
            String previousPlan = "plan-" + (plan.id - 1);
            PackedAsset pack = PackedAsset.get("resources_shop2", "plan-" + plan.id, previousPlan,
                    (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_WIDTH),
                    (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_HEIGHT));
            image = new TextureAssetImage(pack);
            image.setScaleX(0.9f);
            image.setScaleY(0.9f);
        }
        return image;
    }

    private String getTitleForEnergyResource(int quantity) {
        // Only counts above 1 get the plural, so both 0 and 1 read "Refill".
        return quantity > 1 ? quantity + " Refills" : quantity + " Refill";
    }
    
}
