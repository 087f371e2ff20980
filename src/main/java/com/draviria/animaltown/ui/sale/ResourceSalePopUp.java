/*
 * Shows a sale popup for the plan item that PlanItem.getBestDiscountedItem returns.
 * addResourceSalePopUp is the entry point: it fills in the popup definition's text and schedules
 * the popup only when both the definition and that item exist. The constructor then calls
 * initializeContent, which sets backedRes and lays out the item images, an arrow and a percentage
 * badge inside infoTile. initializeContent looks the item up again and does not check it for null,
 * so it relies on the guard in addResourceSalePopUp.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class ResourceSalePopUp extends BaseResourceSalePopUp {

	public static String RESOURCE_SALE_POPUP_ID = "resource_sale";
	public static String SALE_ASSETS_PATH = "ui/sale/";

	public ResourceSalePopUp(PopupDefinition definition) {
		super(WidgetId.RESOURCE_SALE_POPUP, definition);
		initializeContent();
	}

	@Override
	protected void initializeContent() {
		PlanItem planItem = PlanItem.getBestDiscountedItem();
		backedRes = planItem.getDBResource().getResource();
		// Both texture paths are built from the resource's absolute name. For an absolute name
		// "gold" they become "ui/sale/sale_gold_original.png" and "ui/sale/sale_gold_more.png".
		String textureVisitorOriginal = SALE_ASSETS_PATH + "sale_" + planItem.getDBResource().getResource().getAbsoluteName() + "_original.png";
		String textureVisitorMore = SALE_ASSETS_PATH + "sale_" + planItem.getDBResource().getResource().getAbsoluteName() + "_more.png";
		TextureAsset texture = TextureAsset.get(textureVisitorOriginal, 0, 0, 128, 128, false);
		TextureAssetImage bgPlanImage = new TextureAssetImage(texture);
		bgPlanImage.setX(AssetConfig.scale(33));
		bgPlanImage.setY(-AssetConfig.scale(9));

		TextureAsset textureBgMore = TextureAsset.get(textureVisitorMore, 0, 0, 256, 128, false);
		TextureAssetImage bgPlanBgImage = new TextureAssetImage(textureBgMore);
		bgPlanBgImage.setX(AssetConfig.scale(235));
		// The Y is taken from bgPlanImage's Y, so this image moves with it: -9 + 29 gives 20
		// scaled units.
		bgPlanBgImage.setY(bgPlanImage.getY() + AssetConfig.scale(29));

		TextureAssetImage arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrowImage.setX(AssetConfig.scale(143));
		arrowImage.setY(AssetConfig.scale(45));

		Group saleIconGroup = IconSaleGroup.getIconSaleGroup(planItem.getSalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
		// The badge is placed relative to bgPlanBgImage, so it sits over that image's top edge
		// wherever the image is moved.
		saleIconGroup.setX(bgPlanBgImage.getX() + UiAsset.SALE_ICON.getWidth()/2 - AssetConfig.scale(3));
		saleIconGroup.setY(bgPlanBgImage.getY() + bgPlanBgImage.getHeight() - UiAsset.SALE_ICON.getHeight()/2 + AssetConfig.scale(10));

		// Scene2d draws a group's children in the order they are added, so the badge, added last,
		// is drawn on top of the "more" image.
		infoTile.addActor(bgPlanImage);
		infoTile.addActor(arrowImage);
		infoTile.addActor(bgPlanBgImage);
		infoTile.addActor(saleIconGroup);
	}

	public static void addResourceSalePopUp() {
		PopupDefinition popupDefinition = getPopupDefinition();
		if(popupDefinition != null && PlanItem.getBestDiscountedItem() != null) {
			ResourceSalePopUp resourceSalePopUp = new ResourceSalePopUp(popupDefinition);
			PopupGroup.getInstance().schedulePopup(resourceSalePopUp);
		}
	}

	/**
	 * Replaces the "YY" placeholders with the upper-cased resource name and "XX" in the
	 * description with the sale percentage. The replacement writes back into the definition's own
	 * fields.
	 */
	private static PopupDefinition getPopupDefinition() {
		PopupDefinition definition = AssetHelper.getInstance(PopupDefinition.class, RESOURCE_SALE_POPUP_ID);
		PlanItem planItem = PlanItem.getBestDiscountedItem();
		if(definition != null && planItem != null) {
			String dbResourceName = Utility.toUpperCase(planItem.getDBResource().getResource().getName());
			definition.title = definition.title.replaceAll("YY", dbResourceName);
			definition.description = definition.description.replaceAll("YY", "" + dbResourceName);
			definition.description = definition.description.replaceAll("XX", "" + planItem.getSalePercentage());
		}
		return definition;
	}

}
