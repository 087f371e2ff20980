/*
 * Builds and handles one tile of the resource shop. A tile is either a free offer for a resource,
 * earned by finishing a task or by inviting friends, or a paid plan whose first item sets the
 * resource and quantity shown. Each constructor fills the label text, artwork and price string,
 * then lays the tile out through initialize, or through initializeForPopUp when the tile sits in a
 * sale popup. Layout chooses between a plain look, a sale-balloon discount look and a progressive
 * or resource sale look, and adds discount bubbles, best-value or best-seller stickers and, for
 * energy plans, a level-lock overlay. Taps reach click, which logs analytics and then opens a
 * share popup, logs a free earn, or starts an in-app purchase.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.ResourceUpsellPopUp;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.ui.sale.SharePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ShopPlanItem extends VerticalContainer implements IClickListener {
	
	/**
	 * Suffix that marks the task-based free offer; the constructor compares the given suffix
	 * against it to choose label, artwork and description.
	 */
	private final static String TAPJOY_SUFFIX 			 = "tapjoy";
	/**
	 * Static, so every tile shares it. purchaseResource overwrites it from Shop.jamPopupSource and
	 * sets it back to the market source afterwards, so one purchase's source does not carry over
	 * to the next.
	 */
	private static String origin 						 = JamPopupSource.MARKET.getName();
	/**
	 * Skin style name, looked up as a TextButtonStyle for the price button in both layouts.
	 */
	private static String SHOP_RESOURCE_BUY_BUTTON 		 = "shopresourcebuybutton";
	
	/**
	 * Non-null only for tiles built by the free-offer constructor; click uses this to choose the
	 * free path over the purchase path.
	 */
	private Resource activeResource 				     = null;
	/**
	 * Holds the free-offer suffix; earnFree sends it as the transaction type.
	 */
	private String activeResourceSuffix                  = "";
	/**
	 * When set, buy clicks also log through this popup, and purchaseResource defaults the context
	 * to "sale".
	 */
	private ProgressiveSalePopUp parentPopup 			 = null;
	
	/**
	 * Both item and plan are assigned only by the plan constructor and stay null on free tiles.
	 * The null checks in initialize and checkAndAddBestValueStickers rely on this.
	 */
	PlanItem item;
	Plan plan;
	
	TextureAsset asset;
	String labelName;
	String desc;
	String planCost;
	
	/**
	 * One array per instance, so setIntlArrayOfResouces translates this tile's own copy.
	 * createLabelName picks an entry by (plan.id - 1) % 6.
	 */
	private final String[] labelPrefix = {"STACK OF", "PILE OF" , "POT OF", "BOX OF", "CRATE OF", "CHEST OF"};
	
	public Label heading;
	public Label descLabel;

	/**
	 * Builds a free-offer tile. The suffix picks the variant: the tapjoy suffix means a task
	 * offer, "share" means an invite offer.
	 */
	public ShopPlanItem(final UiAsset uiAsset, final Resource activeResource, final String suffix) {
		super(uiAsset, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(suffix));
		activeResourceSuffix = suffix;
		addListener(getListener());
		if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.ENGLISH.getLocaleCode()))
			setIntlArrayOfResouces();
		this.activeResource = activeResource;
		
		// This local plan shadows the field and is used only to pick artwork, so the plan field
		// stays null for free tiles.
		Plan plan = AssetHelper.getMinimumBundle("exclusive_" + StringUtils.toLowerCase(activeResource.name()));
		// The artwork is loaded together with the previous plan's image. For example, plan id 3
		// loads "plan-3" with "plan-2" as the dependent asset.
		String dependentAssetName = "plan-"+(plan.id - 1);
		asset = PackedAsset.get("resources_shop2", "plan-"+plan.id, dependentAssetName);
		
		if(activeResource == Resource.ENERGY) {
			// Two-line energy title: the camel-cased earn text and energy name, then the refills
			// text on an indented second line.
			labelName = StringUtils.toCamelCase(UiText.EARN.getText() + " " + Resource.ENERGY.getCamelName()) + "\n" + "    "  + UiText.ENERGY_REFILLS.getText();
		}
		else {
			labelName = UiText.EARN.getText()+ " "+StringUtils.toUpperCase(activeResource.getName());
			// When tapjoy is hidden, the task offer says "get" instead of "earn" and uses the
			// resource's large button art.
			if(GameParameter.tapjoyHidden && suffix.equals(TAPJOY_SUFFIX)) {
				labelName = UiText.GET.getText()+ " "+StringUtils.toUpperCase(activeResource.getName());
				asset = PackedAsset.get("resources_shop2", activeResource.getAbsoluteName()+"-button-large", dependentAssetName);
			}
		}
		// Any other suffix leaves desc null.
		if(suffix.equals(TAPJOY_SUFFIX))
			desc = "By Finishing\nTask";
		else if(suffix.equals("share"))
			desc = "By Inviting\nYour Friends";
		
		// Japanese puts the resource name before the verb. This overwrites every label chosen
		// above, including the two-line energy title.
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.JAPANESE.getLocaleCode()))
		{							
				  labelName = StringUtils.toUpperCase(activeResource.getName())+UiText.EARN.getText();
				  if(GameParameter.tapjoyHidden && suffix.equals(TAPJOY_SUFFIX))		
					  labelName = StringUtils.toUpperCase(activeResource.getName())+UiText.GET.getText();
		}
		 
		// planCost is assigned straight from these getText() results. The == checks in initialize
		// compare references, so they match only on these exact strings.
		planCost = UiText.FREE.getText();
		if(GameParameter.tapjoyHidden){
			planCost = UiText.EARN_FREE.getText();
		}
		initialize();
	}	
	
	/**
	 * Builds a paid-plan tile. isResource true gives the full shop layout; false gives the popup
	 * layout, where order chooses the discount bubble's size.
	 */
	public ShopPlanItem(UiAsset backgroundAsset, Plan plan,int order,boolean isResource) {
		super(backgroundAsset, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(plan.id+""));
		setTouchable(Touchable.enabled);
		addListener(getListener());
		this.plan = plan;
		if(!IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.ENGLISH.getLocaleCode()))
			setIntlArrayOfResouces();
		// The plan must hold at least one item; only the first is shown and bought.
		item = (PlanItem) plan.getPlanItems().toArray()[0];
		String dependentAssetName = "plan-"+(plan.id - 1);
		asset = PackedAsset.get("resources_shop2", "plan-"+plan.id, dependentAssetName);
		createLabelName();
		planCost = plan.getFormattedOriginalCost();
		
		if(isResource)
			initialize();
		else {
			initializeForPopUp(order,isResource);
		}
	}
	
	/**
	 * Lays out the sale-popup variant: artwork, a discount bubble, the heading, a price box, the
	 * struck-through original quantity, the sale quantity and a buy button.
	 */
	private void initializeForPopUp(final int order,final boolean isResource) {
		new Container();
		TextureAssetImage mainImage = new TextureAssetImage(asset);
		mainImage.setX(AssetConfig.scale(8));
		mainImage.setY(AssetConfig.scale(90));
		addActor(mainImage);
		unsetRequiredAsset(mainImage.getAsset());
		Group discountIcon;
		// Orders 1 and 2 use the smaller font pairs and bubbles; any other order gets the largest
		// fonts and the third bubble.
		if(order == 1) {
			discountIcon =  IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(), LabelStyleName.BOLD_20_WHITE, LabelStyleName.BOLD_10_WHITE, 0, UiAsset.SALE_BUBBLE1);
		}
		else if(order == 2) {
			discountIcon =  IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(), LabelStyleName.BOLD_22_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE2);
		}
		else {
			discountIcon =  IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.MORE.getText(), LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0, UiAsset.SALE_BUBBLE3);
		}
		
		discountIcon.setX(AssetConfig.scale(170));
		discountIcon.setY(AssetConfig.scale(150));
		addActor(discountIcon);
		
		heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_BROWN));
		add(heading).padTop(AssetConfig.scale(3));
		Group costGroup = new Group();
		Container costContainer = new Container();
		costContainer.setBackground(UiAsset.PRICE_BUTTON);
		Label costLabel = new Label(planCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE,true));
		costLabel.setWrap(true);
		// Centres the price text horizontally using the widths the two actors have at this point.
		costLabel.setX((costContainer.getWidth() - costLabel.getWidth()) / 2);
		costContainer.addActor(costLabel);
		// The cross mark is squashed vertically and stretched to the original-quantity label's
		// width, so it reads as a strike-through over that number.
		TextureAssetImage iconIMg = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
		iconIMg.setScaleY(0.5f);
		Label originalCost = new Label(" "+item.getOriginalQuantity(),KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE,true));
		costGroup.setWidth(originalCost.getWidth());
		iconIMg.setScaleX(originalCost.getWidth()/iconIMg.getWidth());
		costGroup.setHeight(UiAsset.SALE_CROSS_MARK.getHeight()*0.6f);
		costGroup.addActor(originalCost);
		costGroup.addActor(iconIMg);
		Label quantityCost;
		// Energy quantities use the refills wording. Other resources show the upper-cased resource
		// name followed by "!".
		if(item.itemId.equals(Resource.ENERGY.getName()))
		quantityCost = new Label(item.getQuantity()+" "+UiText.ENERGY_REFILLS.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_DARK_BROWN));
		else 
		quantityCost = new Label(item.getQuantity()+" "+Utility.toUpperCase(item.getDBResource().getResource().getName())+"!",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_DARK_BROWN));
		// The large top and right padding moves the struck-through quantity out of the normal
		// column, placing it near the artwork.
		if(!isResource) {
			add(costContainer).padTop(AssetConfig.scale(4)).align(Align.center);
			
			add(costGroup).center().padTop(AssetConfig.scale(125)).padRight(AssetConfig.scale(110));
			
			add(quantityCost).padBottom(AssetConfig.scale(4));
			addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, WidgetId.RESOURCE_BUY_BUTTON, UiText.BUY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).center().expand().padBottom(AssetConfig.scale(12));
		}
		else {
			mainImage.setX(AssetConfig.scale(10));
			mainImage.setY(AssetConfig.scale(40));
			add(costGroup).center().padTop(AssetConfig.scale(2));
			add(quantityCost).center().padTop(AssetConfig.scale(0)).padLeft(AssetConfig.scale(3));
			addTextButton(UiAsset.RESOURCE_BUY_BUTTON,WidgetId.RESOURCE_BUY_BUTTON,planCost,KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON,TextButton.TextButtonStyle.class),true).expand().bottom().padBottom(AssetConfig.scale(30));
		}
	}

	/**
	 * Handles taps on the tile.
	 */
	public void click(IWidgetId widgetId) {
		// While an energy plan is level-locked, taps are ignored and nothing is logged or bought.
		if (isEnergyPlanItem()) {
			if (isLevelLocked()){
				return;
			}
		}
		// The id must be a WidgetId; any other IWidgetId fails this cast.
		WidgetId buyButton = (WidgetId) widgetId;
		if(activeResource != null) {
			// For the invite offer, logs an invite_contact event with the resource name and opens
			// the share popup. Other free offers go to earnFree.
			if(getName().contains("share")) {
				Map<String,String> buttonNames = new HashMap<String, String>();
				buttonNames.put("resource", activeResource.name());
				EventManager.logBIEvent("invite_contact", User.getLevel(Resource.XP), buttonNames);
				PopupGroup.getInstance().addPopUp(new SharePopup(activeResource));
			}
			else {
				earnFree();
			}
		}
		else {
			// The product id is handed to the device app before the purchase starts, and the
			// parent popup is told about the buy only after that.
			KiwiGame.deviceApp.setProductId(plan.productIdentificationNumber);
			purchaseResource(buyButton);
			if(parentPopup!=null)
				parentPopup.logBuyEvent();
		}
	}
	
	/**
	 * Lays out the standard shop tile, then adds discount bubbles, stickers and the lock overlay,
	 * and registers this tile as the click listener.
	 */
	void initialize() {
		TextureAssetImage mainImage = new TextureAssetImage(asset);
		// Artwork narrower than 100 scaled units is shifted right and up so it sits near the
		// tile's centre; wider artwork sits near the lower-left.
		if(mainImage.getWidth() < AssetConfig.scale(100)){
			mainImage.setX(AssetConfig.scale(65));
			mainImage.setY(AssetConfig.scale(130));
		}else{
			mainImage.setX(AssetConfig.scale(10));
			mainImage.setY(AssetConfig.scale(50));
		}
		addActor(mainImage);
		unsetRequiredAsset(mainImage.getAsset());
		heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
		
		// True only when this plan's product id appears in the progressive-sale feature's extra
		// info. It is always false for free tiles, whose plan is null.
		boolean progressiveFlag = plan != null && plan.productIdentificationNumber != null && 
				FeatureClass.progressive_sale.getExtraInfo() != null
				&& FeatureClass.progressive_sale.getExtraInfo().contains(plan.productIdentificationNumber)? true : false;
		// Free tiles show a heading and the centred description instead of quantities.
		if(planCost == UiText.FREE.getText() || planCost == UiText.EARN_FREE.getText()){
			add(heading).padTop(AssetConfig.scale(3));
			descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_CUSTOM_BROWN));
			descLabel.setAlignment(Align.center);
			add(descLabel).expand().top().padTop(AssetConfig.scale(3));
		} else if(item != null && SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountPercentage() != 0 &&
				SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(plan.getType()) && plan.name.contains(Plan.EXCLUSIVE_PREFIX)){
			// A sale-balloon discount applies only to exclusive plans whose type matches the
			// discounted resource. Checking item != null also ensures plan is set before
			// plan.getType() is called.
			add(heading).padTop(AssetConfig.scale(3));
			Group costGroup = new Group();
			// The cross mark, drawn at 60% scale over the original quantity, marks the old amount;
			// the discounted amount follows in orange-red.
			TextureAssetImage iconIMg = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			iconIMg.setScaleX(0.6f);
			iconIMg.setScaleY(0.6f);
			Label originalCost;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				originalCost = new Label(item.getOriginalQuantity()+" "+UiText.ENERGY_REFILLS.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			else
				originalCost = new Label(item.getOriginalQuantity()+" "+Utility.toUpperCase(item.getDBResource().getResource().getName()),KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			costGroup.setWidth(originalCost.getWidth());
			costGroup.setHeight(UiAsset.SALE_CROSS_MARK.getHeight()*0.6f);
			costGroup.addActor(originalCost);
			costGroup.addActor(iconIMg);
			add(costGroup).center().padTop(AssetConfig.scale(-2));
			Label  quantityCost;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				quantityCost =  new Label(item.getQuantity()+" "+UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
			else 
				quantityCost =  new Label(item.getQuantity()+" "+Utility.toUpperCase(item.getDBResource().getResource().getName()),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
			add(quantityCost).expand().top().padTop(AssetConfig.scale(-3));
			
		}else if((item != null && (SaleSystem.isProgressiveSaleOn() || SaleSystem.isResourceSaleOn())) && progressiveFlag  && item.getSalePercentage()>0){
			// Same layout as the balloon branch, used when a progressive or resource sale covers
			// this plan with a positive sale percentage. The balloon branch wins when both apply.
			add(heading).padTop(AssetConfig.scale(3));
			Group costGroup = new Group();
			TextureAssetImage iconIMg = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			iconIMg.setScaleX(0.6f);
			iconIMg.setScaleY(0.6f);
			Label originalCost;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				originalCost = new Label(item.getOriginalQuantity()+" "+UiText.ENERGY_REFILLS.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			else
				originalCost = new Label(item.getOriginalQuantity()+" "+StringUtils.toUpperCase(item.getDBResource().getResource().getName()),KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			costGroup.setWidth(originalCost.getWidth());
			costGroup.setHeight(UiAsset.SALE_CROSS_MARK.getHeight()*0.6f);
			costGroup.addActor(originalCost);
			costGroup.addActor(iconIMg);
			add(costGroup).center().padTop(AssetConfig.scale(-2));
			Label  quantityCost;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				quantityCost =  new Label(item.getQuantity()+" "+UiText.ENERGY_REFILLS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
			else 
				quantityCost =  new Label(item.getQuantity()+" "+Utility.toUpperCase(item.getDBResource().getResource().getName()),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
			add(quantityCost).expand().top().padTop(AssetConfig.scale(-3));
		}else{
			// No sale applies: only the heading and the plain quantity are shown.
			add(heading).padTop(AssetConfig.scale(3));
			Label quantity;
			if(item.itemId.equals(Resource.ENERGY.getName()))
				quantity = new Label(item.getQuantity() + " " + UiText.ENERGY_REFILLS.getText(),
						KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			else
				quantity = new Label(item.getQuantity() + " " + StringUtils.toUpperCase(item.getDBResource().getResource().getName()),
						KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			add(quantity).expand().top();
		}
		
		// The price button is anchored to the bottom, with its text as the label; the returned
		// cell gives access to the button itself.
		Cell cell = addTextButton(UiAsset.RESOURCE_BUY_BUTTON,WidgetId.RESOURCE_BUY_BUTTON,planCost,KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON,TextButton.TextButtonStyle.class),true).bottom().padBottom(AssetConfig.scale(30)).padRight(AssetConfig.scale(17));
		// When tapjoy is hidden, the "earn free" button is tinted dark gray.
		if(planCost == UiText.EARN_FREE.getText())
			((TransformableButton) cell.getWidget()).setColor(Color.DARK_GRAY);
		((TransformableButton) cell.getWidget()).getCells().get(0).padBottom(AssetConfig.scale(2));
		// The discount bubble follows the same order of checks as the labels above: the balloon
		// percentage first, then the item's own sale percentage.
		if(item != null && SaleBalloonController.getIsDiscountActive() && SaleBalloonController.getActiveDiscountPercentage() != 0 && 
				SaleBalloonController.getActiveDiscountResource().name().equalsIgnoreCase(plan.getType()) && plan.name.contains(Plan.EXCLUSIVE_PREFIX)){
			Group discountIcon = IconSaleGroup.getIconSaleGroup(SaleBalloonController.getActiveDiscountPercentage(),"%\n"+UiText.MORE.getText(),LabelStyleName.BOLD_10_WHITE,15);
			discountIcon.setX(AssetConfig.scale(165));
			discountIcon.setY(UiAsset.SALE_ICON.getHeight()+AssetConfig.scale(40));
			addActor(discountIcon);
		}
		else if((SaleSystem.isProgressiveSaleOn() || SaleSystem.isResourceSaleOn()) && item != null && progressiveFlag && item.getSalePercentage() > 0) {
			Group discountIcon = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(),"%\n"+UiText.MORE.getText(),LabelStyleName.BOLD_10_WHITE,15);
			discountIcon.setX(AssetConfig.scale(165));
			discountIcon.setY(UiAsset.SALE_ICON.getHeight()+AssetConfig.scale(40));
			addActor(discountIcon);
		}
		
		// Runs after the sale layout so the stickers can skip themselves when a sale is shown.
		// checkAndLockItem comes next so the lock overlay is added on top.
		checkAndAddBestValueStickers(plan, item);
		checkAndLockItem();
		setListener(this);
	}

	
	/**
	 * Adds a best-value and/or best-seller sticker when this plan's original cost matches the
	 * configured cost for its resource.
	 */
	public void checkAndAddBestValueStickers(Plan plan, PlanItem item) {
		
		if(plan == null) 
			return;
		
		// Both parameters are "|"-separated lists. Fewer than four entries in either list means no
		// sticker is shown.
		String[] bestValuePlans = GameParameter.bestValueCost.split(Pattern.quote("|"));
		String[] bestSellerPlans = GameParameter.bestSellerCost.split(Pattern.quote("|"));
		
		if(bestValuePlans.length < 4 || bestSellerPlans.length < 4)
			return;
		
		// Only axe, gold, silver and cheer have slots 0 to 3; plans for other items get no
		// sticker.
		int itemNo =0;
		if(item.itemId.equalsIgnoreCase("axe"))
			itemNo = 0;
		else if(item.itemId.equalsIgnoreCase("gold"))
			itemNo = 1;
		else if(item.itemId.equalsIgnoreCase("silver"))
			itemNo = 2;
		else if(item.itemId.equalsIgnoreCase("cheer"))
			itemNo = 3;
		else
			return;
		
		// Each entry must contain a colon; the text after it is the cost. For example, an entry
		// "k:4.99" gives 4.99, which matches a plan costing 4.99 because the difference is below
		// 0.01.
		double bestValueCost = Float.parseFloat(bestValuePlans[itemNo].split(Pattern.quote(":"))[1]);
		double bestSellerCost = Float.parseFloat(bestSellerPlans[itemNo].split(Pattern.quote(":"))[1]);
		
		// Stickers are hidden whenever any progressive or resource sale runs, or a balloon
		// discount targets this plan's type.
		if(plan != null && Math.abs(plan.getOriginalCost() - bestValueCost) < 0.01 && 
				!(SaleSystem.isProgressiveSaleOn() || SaleSystem.isResourceSaleOn()) && !(SaleBalloonController.getIsDiscountActive()
				&& SaleBalloonController.getActiveDiscountPercentage() != 0
				&& SaleBalloonController.getActiveDiscountResource().name()
				.equalsIgnoreCase(plan.getType()))){
			TextureAssetImage bestValueImage = new TextureAssetImage(UiAsset.BEST_VALUE_DEAL.getAsset());
			bestValueImage.setX(AssetConfig.scale(120));
			bestValueImage.setY(AssetConfig.scale(40));
			addActor(bestValueImage);
		}
		
		// Both stickers use the same position; if both costs match, the best-seller image is drawn
		// over the best-value one.
		if(plan != null && Math.abs(plan.getOriginalCost() - bestSellerCost) < 0.01 && 
				!(SaleSystem.isProgressiveSaleOn() || SaleSystem.isResourceSaleOn()) && !(SaleBalloonController.getIsDiscountActive()
				&& SaleBalloonController.getActiveDiscountPercentage() != 0
				&& SaleBalloonController.getActiveDiscountResource().name()
				.equalsIgnoreCase(plan.getType()))){
			TextureAssetImage bestSellerImage = new TextureAssetImage(UiAsset.BEST_SELLER_DEAL.getAsset());
			bestSellerImage.setX(AssetConfig.scale(120));
			bestSellerImage.setY(AssetConfig.scale(40));
			addActor(bestSellerImage);
		}
	}
	
	/**
	 * Logs a begin-transaction event for a free offer. It sends the current resource counts, the
	 * offer suffix as the type, the lower-case resource name and "market" as the context.
	 */
	private void earnFree(){
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put(Resource.ENERGY.getName(), User.getResourceCount(Resource.ENERGY)+"");
		EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER),
				User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "",
				activeResourceSuffix, activeResource.name().toLowerCase(), null, "market", extraParams);
		activeResourceSuffix.equalsIgnoreCase(TAPJOY_SUFFIX);
	}
	
	/**
	 * Buys with an empty context, which purchaseResource replaces with a default.
	 */
	public void purchaseResource(WidgetId buyButton){
		purchaseResource(buyButton,"");
	}

	public void purchaseResource(WidgetId id, String context){
		// A jam-popup source set on Shop replaces the market default for this one purchase.
		if(Shop.jamPopupSource!=null)
			origin = Shop.jamPopupSource;
		
		// Resource and quantity come from the plan's first item. They are recorded in the user's
		// new-resource difference map before anything is logged.
		Resource resource = ((PlanItem) plan.getPlanItems().toArray()[0]).getDBResource().getResource();
		int resourceToAdd = ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
		User.getNewResourceDifferenceMap().put(resource, resourceToAdd);

		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put(Resource.ENERGY.getName(), User.getResourceCount(Resource.ENERGY) + "");
		// Empty context falls back in order: Shop.parentSource, then "sale" when a parent popup is
		// set, then "market".
		if (context.equals(""))
			context = Shop.parentSource != null ? Shop.parentSource : (parentPopup!=null ? "sale" : "market");
		EventManager.logBeginTransactionEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER),
				User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User
						.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", "inapp",
				resource.name().toLowerCase(), plan.name+"_"+plan.id, context, extraParams);
		// The purchase continues through ResourceUpsellPopUp.check, using the origin chosen above.
		ResourceUpsellPopUp.check(plan, resource, origin, null, null, null);
		origin = JamPopupSource.MARKET.getName();
	}
	
	/**
	 * Replaces each prefix with the localized text looked up by its first word; for example,
	 * "STACK OF" becomes the text for "STACK".
	 */
	public void setIntlArrayOfResouces(){
		for(int i=0;i<labelPrefix.length;i++){
			String[] prefixWords = labelPrefix[i].split(" ");
			labelPrefix[i]=
					UiText.getUiText(prefixWords[0]).getText();
		}
	}
	
	/**
	 * Sets labelName for a paid plan. It needs the item field already assigned and a plan id of at
	 * least 1, since ids below 1 give a negative array index.
	 */
	public void createLabelName(){
		int posOfthePlan= plan.id;
		List<PlanItem> planItems = plan.getPlanItems();
		// A plan made of a single energy item uses the energy tab title instead of a size prefix.
		if(planItems.size()==1 && planItems.get(0).itemId.equals(Resource.ENERGY.getName())) {
			labelName = UiText.ENERGY_SHOP_TAB_TITLE.getText();
		}
		else{
			if(IntlUtils.LOCALE.equalsIgnoreCase(IntlLanguages.JAPANESE.getLocaleCode()))
			{		
				// The prefix cycles every six ids: id 1 gives "STACK OF", id 2 gives "PILE OF",
				// and id 7 wraps back to "STACK OF". In Japanese the resource name comes first.
				labelName = StringUtils.toUpperCase(item.getDBResource().getResource().getName())+labelPrefix[(plan.id-1)%6]+" ";
			}
			else
				labelName = labelPrefix[(plan.id-1)%6]+" "+StringUtils.toUpperCase(item.getDBResource().getResource().getName());
		}
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
	}
	
	/**
	 * Links this tile to the sale popup that shows it.
	 */
	public void setParentPopup(ProgressiveSalePopUp parent){
		parentPopup = parent;
	}

	/**
	 * The overlay and level label are created only for energy tiles that are locked when first
	 * laid out.
	 */
	private Container overlayContainer;
	private IntlLabel levelLabel;

	/**
	 * Builds the lock overlay once, for energy plans only, then syncs its visibility and text
	 * through refreshOverlay.
	 */
	private void checkAndLockItem() {
		
		if (!isEnergyPlanItem()) {
			return;
		}
		
		if (overlayContainer == null) {
			if (isLevelLocked()) {
				overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
				overlayContainer.setX(AssetConfig.scale(-2));
				overlayContainer.setY(AssetConfig.scale(5));
				
				Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
				// The level text set here is replaced by refreshOverlay with the real lock level.
				levelLabel = new IntlLabel(UiText.LEVEL.getText() + " 1" , style);
				
				overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
				addActor(overlayContainer);
			}
		}
		refreshOverlay();
		
	}
	
	/**
	 * The tile is locked while the XP level is below energyLevelLock. For example, with a lock of
	 * 5, level 4 is locked and level 5 is not.
	 */
	private boolean isLevelLocked(){
		return User.getLevel(Resource.XP) < GameParameter.energyLevelLock;
	}
	
	/**
	 * True only for paid tiles whose first item is energy; free tiles have a null item.
	 */
	private boolean isEnergyPlanItem() {
		return (item != null && item.itemId.equals(Resource.ENERGY.getName()));
	}
	
	/**
	 * The lock state is read again from User, so the overlay hides once the level reaches
	 * energyLevelLock.
	 */
	public void onLevelUp(int newLevel) {
		if (isEnergyPlanItem()) {
			refreshOverlay();
		}
	}
	
	/**
	 * The locked branch uses levelLabel and overlayContainer without a null check. It relies on
	 * checkAndLockItem having built them while the item was locked.
	 */
	private void refreshOverlay(){
		if (isLevelLocked()) {
			levelLabel.setText(UiText.LEVEL.getText() + " "+ GameParameter.energyLevelLock);
			overlayContainer.setVisible(true);
		}
		else if (overlayContainer != null){
			overlayContainer.setVisible(false);
		}
	}
}
