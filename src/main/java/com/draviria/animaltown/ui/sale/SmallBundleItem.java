/*
 * A small bundle tile showing either an asset or a resource with a quantity. Each constructor sets
 * one of asset and resource and leaves the other null, and both the title and getImage branch on
 * that. Asset images are centred vertically and resource images use a fixed offset. The title
 * label is centred under the tile.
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

public class SmallBundleItem extends VerticalContainer {

	private String title;
	private Asset asset = null;
	private int quantity;
	private DbResource resource;

	public SmallBundleItem(Asset asset, int quantity) {
		this.asset = asset;
		this.quantity = quantity;
		initVerticalContainer();
	}

	public SmallBundleItem(DbResource resource, int quantity) {
		this.resource = resource;
		this.quantity = quantity;
		initVerticalContainer();
	}

	private void initVerticalContainer() {
		UiAsset uiAsset = UiAsset.SALE_ITEM_TILE_SMALL;
		this.setWidth(uiAsset.getWidth());
		this.setHeight(uiAsset.getHeight() + AssetConfig.scale(10));
		if (asset != null) {
			// Names longer than 7 characters are cut to 8 plus "..": "Strawberry" with quantity 3
			// becomes "3 Strawber..". Shorter names get an "s" when the quantity is above 1.
			if (asset.name.length() > 7) {
				title = this.quantity + " " + asset.name.substring(0, 8) + "..";
			} else {
				if (quantity > 1) {
					title = this.quantity + " " + asset.name + "s";
				} else {
					title = this.quantity + " " + asset.name;
				}
			}
			// An energy name overrides either title with "N Refill(s)".
			if (asset.name.equalsIgnoreCase(DbResource.Resource.ENERGY.name())) {
				title = getTitleForEnergyResource(quantity);
			}
		} else if (resource != null) {
			title = this.quantity + " " + IntlTranslation.getTranslation(resource.getName());
			if (resource.getName().equalsIgnoreCase(DbResource.Resource.ENERGY.name())) {
				title = getTitleForEnergyResource(quantity);
			}
		}

		Container container = new Container(UiAsset.SALE_ITEM_TILE_SMALL);
		add(container);

		TextureAssetImage image = getImage();
		if (asset == null) {
			image.setY(AssetConfig.scale(15));
			image.setX(AssetConfig.scale(3));
		} else {
			// Centres the scaled image vertically. With a tile height of 100 and an image height
			// of 120 at scale 0.45, the image is 54 high and y is (100 - 54) / 2 = 23.
			image.setY((UiAsset.SALE_ITEM_TILE_SMALL.getHeight() - image.getHeight() * image.getScaleY()) / 2);
			image.setX(AssetConfig.scale(3));
		}
		container.addActor(image);

		Label.LabelStyle lStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class);
		Label label = new Label(title, lStyle);
		// The label is centred on the tile width and added to this item, not the tile container,
		// so it sits below the tile art.
		label.setX((UiAsset.SALE_ITEM_TILE_SMALL.getWidth() - label.getWidth()) / 2);
		label.setY(AssetConfig.scale(7));
		addActor(label);
	}

	private TextureAssetImage getImage() {
		TextureAssetImage image = null;
		if (asset != null) {
			image = new TextureAssetImage(asset.getMarketTextureAsset());
			image.setScaleX(0.45f);
			image.setScaleY(0.45f);
		} else if (resource != null) {
			// The image is the packed "plan-<id>" region of the nearest floor plan, with the
			// previous id as the fallback: plan id 4 gives "plan-4" and falls back to "plan-3".
			// The region is half the shop plan item size.
			Plan plan = Plan.getNearestFloorPlan(resource, quantity);
			String fallbackName = "plan-" + (plan.id - 1);
			PackedAsset packedAsset = PackedAsset.get("resources_shop2", "plan-" + plan.id, fallbackName, (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_WIDTH / 2), (int) AssetConfig.scale(Config.SHOP_PLAN_ITEM_HEIGHT / 2));
			image = new TextureAssetImage(packedAsset);
			image.setScaleX(0.45f);
			image.setScaleY(0.45f);
		}
		return image;
	}

	private String getTitleForEnergyResource(int quantity) {
		// Plural only above 1, so a quantity of 0 or 1 reads "Refill".
		if (quantity > 1) {
			return quantity + " Refills";
		}
		return quantity + " Refill";
	}

}
