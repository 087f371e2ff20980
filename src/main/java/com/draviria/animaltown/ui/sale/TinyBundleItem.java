/*
 * Builds a small tile for one bundle entry, either an Asset or a DbResource with a quantity,
 * showing an image on a background with a short caption below it. Each constructor stores one
 * source and then calls initVerticalContainer, which builds the title, the background, the image
 * and the label in that order. Energy entries are captioned "Refill" or "Refills" instead of with
 * a name.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;

public class TinyBundleItem extends VerticalContainer{
    private String title;
    private Asset asset = null;
    /**
     * The constructors set either asset or resource. When asset is set it takes precedence
     * everywhere below.
     */
    private DbResource resource;
    private int quantity;

    public TinyBundleItem(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
        initVerticalContainer();
    }

    public TinyBundleItem(DbResource resource,  int quantity){
        this.resource = resource;
        this.quantity = quantity;

        initVerticalContainer();
    }

    private void initVerticalContainer (){
        UiAsset bgAsset = UiAsset.SALE_ITEM_TILE_SMALL;
        setWidth(bgAsset.getWidth());
        // Adds 5 scaled units to the tile height so the caption has room.
        setHeight(bgAsset.getHeight() + AssetConfig.scale(5));

        if(asset != null){
            // Names longer than 7 characters are cut to 8 characters plus "..", with no plural.
            // For example, quantity 3 and "Sunflower" give "3 Sunflowe..".
            if(asset.name.length() > 7) {
                title = quantity + " " + asset.name.substring(0, 8) + "..";
            } else if(quantity > 1) {
                // Only names of 7 characters or fewer get an "s" for quantities above 1, so 2 of
                // "Egg" gives "2 Eggs".
                title = quantity + " " + asset.name + "s";
            }else {
                title = quantity + " " + asset.name;
            }

            // The energy check runs last, so it replaces whatever title was built above; the name
            // is compared case-insensitively with the enum constant's name.
            if(asset.name.equalsIgnoreCase(DbResource.Resource.ENERGY.name())){
                title = getTitleForEnergyResource(quantity);
            }
        }
        else if(resource != null) {
            // Resource captions use the translated name and are never truncated or pluralised.
            title = quantity + " " + IntlTranslation.getTranslation(resource.getName());

            if(resource.getName().equalsIgnoreCase(DbResource.Resource.ENERGY.name())){
                title = getTitleForEnergyResource(quantity);
            }
        }

        Container backgroundTexture = new Container(UiAsset.SALE_ITEM_TILE_SMALL);
        add(backgroundTexture);

        TextureAssetImage image = getImage();
        // Resource images get a fixed offset. Asset images are centred vertically by their scaled
        // height: a 100-high tile and a 120-high image scaled by 0.45 (54) give y = 23.
        if(asset == null) {
            image.setY(AssetConfig.scale(8));
            image.setX(AssetConfig.scale(2));
        } else {
            image.setY((UiAsset.SALE_ITEM_TILE_SMALL.getHeight() - image.getHeight() * image.getScaleY())/2);
            image.setX(AssetConfig.scale(2));
        }
        backgroundTexture.addActor(image);

        Label label = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));
        // Centres the label horizontally from its preferred width; it is added to this container,
        // not to the background tile.
        label.setX((UiAsset.SALE_ITEM_TILE_SMALL.getWidth() - label.getWidth())/2);

        label.setY(AssetConfig.scale(3));
        this.addActor(label);
    }

    private TextureAssetImage getImage(){
        TextureAssetImage image = null;
        if(asset != null) {
            image = new TextureAssetImage(asset.getMarketTextureAsset());
            image.setScaleX(0.45f);
            image.setScaleY(0.45f);
        }else if(resource!= null){
            // The texture comes from the floor plan nearest to this resource and quantity. For
            // plan id 4, the region name is "plan-4" and the cover name is "plan-3", sized at a
            // quarter of the shop plan item dimensions.
            Plan floorPlan = Plan.getNearestFloorPlan(resource, quantity);
            String coverTextureName = "plan-" + (floorPlan.id-1);
            PackedAsset buildableTextureAsset = PackedAsset.get("resources_shop2", "plan-"+floorPlan.id, coverTextureName, (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_WIDTH/4), (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_HEIGHT/4));
            image = new TextureAssetImage(buildableTextureAsset);
            image.setScaleX(0.45f);
            image.setScaleY(0.45f);

        }
        return image;
    }

    private String getTitleForEnergyResource(int quantity){
        if(quantity > 1) {
            return quantity + " " + "Refills";
        } else{
            return quantity + " " + "Refill";
        }
    }
}
