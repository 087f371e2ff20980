/*
 * Lays out a bundle tile from top to bottom: the plan name, up to four item thumbnails in a
 * two-column grid, then the price button. The discount bubble and best-value sticker are added as
 * free actors on top, so they ignore the table layout. The tile is its own click listener, and
 * click either starts a purchase or sends the player to the shop's bundle tab.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.ui.sale.TinyBundleItem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A bundle plan's tile in the market's bundle tab: its items, discount and price, the best deal
 * marked. In the shop the tile buys the bundle; in a popup pointing at the shop (not
 * purchasable) it closes the popup and opens the shop's bundle tab.
 */
public class BundleShopPlanItem extends VerticalContainer implements IClickListener {
	private final Plan plan;
	private final boolean purchasable;
	private final PopUp parentPopup;

	public BundleShopPlanItem(UiAsset background, Plan plan, boolean bestDeal) {
		// The shop form: purchasable, with no popup to stash.
		this(background, plan, bestDeal, true, null);
	}

	public BundleShopPlanItem(UiAsset background, Plan plan, boolean bestDeal, boolean purchasable, PopUp parentPopup) {
		// The plan id suffix gives each tile its own widget id.
		super(background, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(plan.id + ""));
		this.plan = plan;
		this.purchasable = purchasable;
		this.parentPopup = parentPopup;
		addLabel(plan.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN)).padTop(AssetConfig.scale(5));
		Container items = new Container();
		int shown = 0;
		for (PlanItem planItem : plan.getPlanItems()) {
			Object item = planItem.getItem();
			// Items with a non-positive quantity are skipped. Once four are shown the loop keeps
			// running but adds nothing more. For quantities 5, 0, 3, 2, 7, 1 the tiles show 5, 3,
			// 2, 7.
			if (planItem.getOriginalQuantity() <= 0 || shown == 4)
				continue;
			if (item instanceof Asset)
				items.add(new TinyBundleItem((Asset) item, planItem.getOriginalQuantity()));
			else if (item instanceof DbResource)
				items.add(new TinyBundleItem((DbResource) item, planItem.getOriginalQuantity()));
			// A row break follows every second counted item, making a two-by-two grid. In the
			// example above, breaks follow 3 and 7. The counter also advances for an item that is
			// neither an Asset nor a DbResource.
			if (++shown % 2 == 0)
				items.row();
		}
		add(items).expand();
		if (plan.getDiscountPercentInt() > 0) {
			Group discount = IconSaleGroup.getIconSaleGroup(plan.getDiscountPercentInt(), UiText.MORE.getText(), LabelStyleName.BOLD_20_WHITE, LabelStyleName.BOLD_10_WHITE, 0, UiAsset.SALE_BUBBLE1);
			// The bubble is placed 60 scaled units in from the tile's top-right corner, using the
			// size the tile has at this point in the constructor.
			discount.setPosition(getWidth() - AssetConfig.scale(60), getHeight() - AssetConfig.scale(60));
			addActor(discount);
		}
		if (bestDeal) {
			TextureAssetImage sticker = new TextureAssetImage(UiAsset.BEST_VALUE_DEAL);
			// The sticker sits at the top-left corner, nudged 5 scaled units past the left edge.
			sticker.setPosition(AssetConfig.scale(-5), getHeight() - sticker.getHeight());
			addActor(sticker);
		}
		addTextButton(UiAsset.BUTTON_BASE, WidgetId.SHOP_BUY_BUTTON, plan.getFormattedDiscountCost(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), false)
				.padBottom(AssetConfig.scale(12));
		setListener(this);
		addListener(getListener());
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Outside the shop the tap only navigates: the parent popup, if any, is stashed before the
		// bundle tab opens, and no purchase is made.
		if (!purchasable) {
			if (parentPopup != null)
				parentPopup.stash(true);
			Shop.goToShopBundle();
			return;
		}
		boolean containsAsset = false;
		// This is true if any item of the plan is an Asset; the flag is passed to
		// onPlanPurchaseSuccess.
		for (PlanItem planItem : plan.getPlanItems())
			containsAsset |= planItem.getItem() instanceof Asset;
		// The product id is recorded on the device app before any purchase request.
		KiwiGame.deviceApp.setProductId(plan.productIdentificationNumber);
		// A store purchase is requested only when a billing manager exists and market purchases
		// are enabled. If they are enabled but the manager is null, the tap does nothing beyond
		// setting the product id.
		if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED)
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
		// With market purchases disabled, the plan is granted at once as though the purchase had
		// succeeded.
		if (!Config.MARKET_PURCHASE_ENABLED)
			plan.onPlanPurchaseSuccess(containsAsset, null, null, null, null, null);
	}

	/**
	 * Required by IClickListener; the tile has no focus behaviour.
	 */
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
