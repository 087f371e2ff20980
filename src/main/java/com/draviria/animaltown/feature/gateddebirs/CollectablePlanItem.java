/*
 * Builds one shop tile for a plan that sells a collectable: the collectable's image, a
 * quantity-and-name label, and a button captioned with the plan's cost. The tile listens to its
 * own clicks. Pressing the cost button runs purchaseCollectable(), which logs a begin-transaction
 * event and passes the plan to purchasePlan(), and then stashes the parent popup. purchasePlan
 * either asks the billing manager for a store purchase or, when market purchases are disabled in
 * config, reports success on the plan directly.
 */
package com.draviria.animaltown.feature.gateddebirs;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class CollectablePlanItem extends VerticalContainer implements IClickListener {
	public String planCost;
	public Plan plan;
	public PopUp parent;
	public PlanItem planItem;

	public CollectablePlanItem(UiAsset uiAsset, Plan plan, PopUp parent) {
		// The plan id suffix gives each tile its own widget id; plan 7, for example, gets the
		// panel id with suffix "7".
		super(uiAsset, WidgetId.COLLECTABLE_PLAN_ITEM_PANEL.setSuffix(plan.id + ""));
		setTouchable(Touchable.enabled);
		// Enabling touch and attaching the container's own listener lets clicks on the button
		// inside reach click() below.
		addListener(getListener());
		this.plan = plan;
		this.parent = parent;
		// Only the first plan item is shown and sold through this tile; a plan with no items
		// throws here.
		this.planItem = (PlanItem)plan.getPlanItems().toArray()[0];
		this.planCost = plan.getFormattedOriginalCost();
		initContents();
	}

	private void initContents(){
		Collectable collectable = plan.getPlanItems().get(0).getCollectable();

		Image collectableImage = new TextureAssetImage(collectable.getInventoryTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
		collectableImage.setScale(0.7f);
		// Negative padding pulls the cells toward each other, so the scaled-down image, the label
		// and the cost button overlap into a compact tile.
		add(collectableImage).padRight(AssetConfig.scale(-120)).padTop(AssetConfig.scale(-60));
		// The text is the quantity then the name: a quantity of 10 and the name "Rope" give "10
		// Rope".
		add(new IntlLabel(planItem.getOriginalQuantity()+" "+collectable.name, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN),true)).padTop(AssetConfig.scale(-110));
		// The cell's widget is cast to TransformableButton to reach the inner text button; its
		// first child must be a CustomDisablingTextButton or the cast on the next line fails.
		TransformableButton planCostButton = (TransformableButton)(addTextButton(new Size((int)AssetConfig.scale(130), (int)AssetConfig.scale(34)), UiAsset.BUTTON_MID, UiAsset.BUTTON_MID, 
				WidgetId.BUY_COLLECTABLE_BUTTON, planCost, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),true).padTop(AssetConfig.scale(-45)).getWidget());
		((CustomDisablingTextButton)planCostButton.getChildren().get(0)).getCells().get(0).padTop(AssetConfig.scale(-5));
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId)widgetId;
		switch(id){
		case BUY_COLLECTABLE_BUTTON:
			purchaseCollectable();
			// Closes the parent right after the purchase is requested or granted; with a null
			// parent there is nothing to close.
			if(parent != null) parent.stash(true);
			break;
			
		}
	}
	
	public void purchaseCollectable()
	{
		// The source defaults to the market name and is replaced by any source the shop has
		// recorded.
		String source = JamPopup.JamPopupSource.MARKET.getName();
		if(Shop.jamPopupSource != null)
		{
			source = Shop.jamPopupSource;
		}

		Collectable collectable = ((PlanItem)plan.getPlanItems().toArray()[0]).getCollectable();
		((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
		Map<String, String> property = new HashMap<String, String>();
		// The only extra property sent is the current energy count, turned into a string for the
		// event map.
		property.put(DbResource.Resource.ENERGY.getName(), "" + User.getResourceCount(DbResource.Resource.ENERGY));
		// Logs the transaction start with a snapshot of the player's level and resource counts,
		// the collectable id, and a plan key such as "pack_3" for plan name "pack" and id 3.
		EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD), User.getResourceCount(DbResource.Resource.SILVER), 
											  User.getResourceCount(DbResource.Resource.AXE), User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), 
											  User.getResourceCount(DbResource.Resource.HAPPINESS), "", "inapp", collectable.id, plan.name + "_" + plan.id, "sale", property);

		// Asset name, quest id and activity id are null in this flow.
		purchasePlan(plan, collectable, source, null, null, null);
		JamPopup.JamPopupSource.MARKET.getName();
	}
	
	private static void purchasePlan(Plan plan, Collectable collectable, String source, String assetName, String questId, String activityId) {
		// A store request needs both a billing manager and market purchases enabled; if purchases
		// are enabled but there is no billing manager, nothing happens.
		if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			// The payload joins four values with commas, and a null is concatenated as the text
			// "null", so a source "S" here sends "S,null,null,null".
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, source + "," + assetName + "," + questId + "," + activityId);
		}
		// With market purchases disabled, the plan's success handler grants the plan at once and
		// billing is skipped.
		if(!Config.MARKET_PURCHASE_ENABLED) {
			plan.onPlanPurchaseSuccess(true, null, null, null, null, null);
		}
	}

	private void earnFree() {
		
	}
}
