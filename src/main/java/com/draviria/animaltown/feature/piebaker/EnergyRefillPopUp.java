/*
 * Builds and runs the energy refill popup, choosing its layout from the user's refill count. That
 * count is read from ENERGY's location resource. The count is read at construction: a positive
 * count builds the announcer and dialogue layout, and a zero count builds a horizontal shop of
 * exclusive energy plans. A battery badge showing the count and a Use button are added in either
 * case. Clicks on the close and Use buttons reach this popup's click, which stashes the popup and,
 * for Use, deducts a refill and credits energy through PieBakerActor. Clicks on shop tiles go to
 * each tile's own click, which buys the plan and then refreshes the badge and the Use button.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Energy refill popup with two layouts: a "use a refill" dialogue when the user has refills
 * left, otherwise a shop of refill bundles. The refill count badge and the Use button appear in
 * both layouts.
 */
public class EnergyRefillPopUp extends PopUp {

    /**
     * Static, so it is shared by every popup; each EnergyRefillScrollPane constructor replaces it
     * with a new empty list before its plan loop reads it.
     */
    private static ArrayList<String> plans;
    Container mainContent;
    /**
     * Static cache of shop panes by widget id; each showEnergyShop call puts a new pane over the
     * previous entry, so only the latest pane per id is kept.
     */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
    private String gameName;
    private String subCategory;
    Label messageLabel;
    Label refillCountLabel;
    Container useButtonContainer;
    Label quantityLabel;
    /**
     * Original quantity of the first item of the last plan after sorting and filtering; it is set
     * before the tiles are built, so each tile can compare against it to show the best value
     * badge.
     */
    int maxRefill;
    private IClickListener parentListener;
    /**
     * Reported as popup_source by getExtraParams; stays "GUE" unless a constructor overrides it.
     */
    public String source = "GUE";

    /**
     * Passes a null listener, so pressing Use takes the team challenge branch in click.
     */
    public EnergyRefillPopUp(String source) {
	this("", source, null, "");
    }

    /**
     * Always shows the shop, whatever the refill count, and leaves gameName and subCategory null.
     */
    public EnergyRefillPopUp() {
	super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
	mainContent = new Container(InsetSize.ENERGY_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
	initializeBackground();
	addBatteryDisplay();
	mainContent.setPosition(AssetConfig.scale(23), AssetConfig.scale(90));
	addActor(mainContent);
	showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
    }

    public EnergyRefillPopUp(String gameName, String source, IClickListener listener, String subCategory) {
	super(UiAsset.BACKGROUND_LARGE, WidgetId.ENERGY_REFILL_POPUP);
	this.source = source;
	this.parentListener = listener;
	this.subCategory = subCategory;
	// The container must be chosen before addActor below; a plain sized container holds the
	// dialogue layout, while the inset container holds the shop.
	if (getEnergyRefillQuantity() > 0) {
	    mainContent = new Container();
	    mainContent.setSize(AssetConfig.scale(650), AssetConfig.scale(250));
	    mainContent.setPosition(AssetConfig.scale(50), AssetConfig.scale(80));
	} else {
	    mainContent = new Container(InsetSize.ENERGY_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
	    mainContent.setPosition(AssetConfig.scale(23), AssetConfig.scale(90));
	}
	this.gameName = gameName;
	initializeBackground();
	addBatteryDisplay();
	addActor(mainContent);
	// Reads the count a second time; it matches the first read unless the resource changes during
	// construction.
	if (getEnergyRefillQuantity() > 0) {
	    showUseRefillLayout();
	} else {
	    showEnergyShop(WidgetId.ENERGY_BUTTON_SHOP);
	}
    }

    private void showUseRefillLayout() {
	addAnnouncer();
	addDialogueBox();
    }

    private void addDialogueBox() {
	TextureAssetImage dialoque = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE);
	dialoque.flip();
	dialoque.setScale(0.75f, 0.75f);
	Container dialoqueContainer = new Container();
	dialoqueContainer.add(dialoque);
	messageLabel = new Label("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_24_BLACK.getName(), Label.LabelStyle.class));
	messageLabel.setWrap(true);
	messageLabel.setWidth(AssetConfig.scale(300));
	messageLabel.setPosition(AssetConfig.scale(-220), AssetConfig.scale(0));
	// Pluralises on the count, for example 1 gives "You have 1 Energy Refill" and 3 gives "You
	// have 3 Energy Refills".
	String labelDialoque = "You have " + getEnergyRefillQuantity() + " Energy Refill" + ((getEnergyRefillQuantity() > 1) ? "s" : "");

	messageLabel.setText(labelDialoque);
	messageLabel.setAlignment(Align.center, Align.center);
	dialoqueContainer.addActor(messageLabel);
	useButtonContainer = new Container();
	// Registers the popup as the container's listener so the Use button's click reaches this
	// class's click method.
	useButtonContainer.setListener(this);
	useButtonContainer.addListener(getListener());
	useButtonContainer.setTouchable(Touchable.enabled);
	addUseButton(useButtonContainer);
	useButtonContainer.setPosition(AssetConfig.scale(-70), AssetConfig.scale(-140));
	dialoqueContainer.addActor(useButtonContainer);
	dialoqueContainer.setPosition(AssetConfig.scale(330), AssetConfig.scale(160));
	mainContent.addActor(dialoqueContainer);
    }

    private void addAnnouncer() {
	TextureAssetImage announcer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
	announcer.flip();
	announcer.setPosition(AssetConfig.scale(430), AssetConfig.scale(-30));
	mainContent.addActor(announcer);
    }

    private void addBatteryDisplay() {
	TextureAssetImage batteyImage = new TextureAssetImage(UiAsset.ENERGY_REFILL_DISPLAY_BTN);
	Container batteyContainer = new Container();
	batteyContainer.add(batteyImage);
	batteyContainer.setPosition(AssetConfig.scale(100), AssetConfig.scale(395));
	// The text is fixed here and is refreshed only after a purchase in EnergyRefillItem.click.
	refillCountLabel = new Label("" + getEnergyRefillQuantity(), KiwiGame.getSkin().get(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class));
	// Centres the label on a point 20 scaled units from the container's origin by shifting it left
	// by half its width.
	refillCountLabel.setPosition((-refillCountLabel.getWidth() / 2) + AssetConfig.scale(20), AssetConfig.scale(-20));
	batteyContainer.addActor(refillCountLabel);
	addActor(batteyContainer);
    }

    private void initializeBackground() {
	String title = UiText.ENERGY_REFILL_TITLE.getText();
	initTitleAndCloseButton(title, (int) AssetConfig.scale(365), (int) AssetConfig.scale(750), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
	// Adds padding to the close button cell that initTitleAndCloseButton created.
	getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(8)).padTop(AssetConfig.scale(5));
    }

    private void showEnergyShop(WidgetId resourceId) {
	String title = UiText.REUSE_ENERGY_LATER.getText();
	Label textLabel = new Label(title, KiwiGame.getSkin().get(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class));
	mainContent.add(textLabel).expandY().top().padTop(AssetConfig.scale(-2)).padBottom(AssetConfig.scale(5));
	mainContent.row();
	// A new pane is stored and then read back, so the cell always gets the pane built by this
	// call.
	resourceScrollPanes.put(resourceId, new EnergyRefillScrollPane(resourceId));
	ScrollPane pane = resourceScrollPanes.get(resourceId);
	Cell<?> cell = mainContent.add(pane).expandY().padBottom(AssetConfig.scale(10));
	// The preferred view is one tile high and four tiles wide, so about four bundles show at once
	// and the rest scroll sideways.
	cell.prefHeight(AssetConfig.scale(UiAsset.SHOP_ITEM_TILE.getHeight()));
	cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 4);
	useButtonContainer = new Container();
	useButtonContainer.setListener(this);
	useButtonContainer.addListener(getListener());
	useButtonContainer.setTouchable(Touchable.enabled);
	addUseButton(useButtonContainer);
	// In this layout the Use button is added to the popup itself, not to mainContent, so its
	// position is relative to the popup.
	useButtonContainer.setPosition(AssetConfig.scale(350), AssetConfig.scale(30));
	addActor(useButtonContainer);
    }

    private class EnergyRefillScrollPane extends ScrollPane {
	public EnergyRefillScrollPane(WidgetId widgetId) {
	    super(null);
	    setName(widgetId.getName());
	    // Enables horizontal scrolling only.
	    setScrollingDisabled(false, true);
	    Container table = new Container();
	    // The widget name's text before the first underscore, upper-cased, must name a
	    // DbResource.Resource constant, or valueOf throws IllegalArgumentException.
	    DbResource.Resource resource = DbResource.Resource.valueOf(Utility.toUpperCase(widgetId.getName().split("_")[0]));
	    plans = new ArrayList<String>();
	    List<Plan> exclusivePlanList = Shop.getExclusivePlanList("exclusive_" + resource.getAbsoluteName());
	    exclusivePlanList = Shop.sortExclusivePlanListByDisplayOrder(exclusivePlanList);
	    exclusivePlanList = Shop.removeDisabledPlansViaDisplayOrder(exclusivePlanList);
	    // With a null or empty plan list no widget is set, the pane stays empty and maxRefill
	    // keeps its previous value.
	    if (exclusivePlanList != null && !exclusivePlanList.isEmpty()) {
		maxRefill = exclusivePlanList.get(exclusivePlanList.size() - 1).getPlanItems().get(0).getOriginalQuantity();
		for (Plan plan : exclusivePlanList) {
		    boolean isPlanLocked = false;
		    EnergyRefillItem item;

		    if (plans != null) {
			int i = 0;

			// i keeps the index of the matching product, if any
			for (; i < plans.size(); i++) {
			    if (plan.productIdentificationNumber.equals(plans.get(i))) {
				isPlanLocked = true;
				break;
			    }
			}

			item = isPlanLocked ? new EnergyRefillItem(plan, plans.size() - i) : new EnergyRefillItem(plan, -1);
		    } else {
			item = new EnergyRefillItem(plan, -1);
		    }
		    // Each tile is wrapped in a TransformableContainer with 10 scaled units of padding on
		    // each side.
		    table.add(new TransformableContainer(item)).padRight(AssetConfig.scale(10)).padLeft(AssetConfig.scale(10));
		}
		setWidget(table);
	    }
	}
    }

    private class EnergyRefillItem extends ShopPlanItem implements IClickListener {
	TextureAsset asset;
	PlanItem planItem;
	String planCost;

	/**
	 * The superclass builds its own tile, which clear() removes so that initialize can lay out
	 * this tile's image, buy button and quantity label.
	 */
	public EnergyRefillItem(Plan plan, int time) {
	    super(UiAsset.ENERGY_REFILL_TILE, plan, time, false);
	    this.clear();
	    this.planItem = plan.getPlanItems().get(0);
	    Plan maxPlan = AssetHelper.getMinimumBundle("exclusive_energy");
	    int itemWidth = Config.SHOP_PLAN_ITEM_WIDTH, itemHeight = Config.SHOP_PLAN_ITEM_HEIGHT;
	    this.planCost = plan.getFormattedOriginalCost();
	    String itemName = "plan-" + (plan.id);
	    // A second asset name, built from the minimum exclusive energy bundle's id minus one, is
	    // passed to PackedAsset.get along with the plan's own name.
	    String oldItemName = "plan-" + (maxPlan.id - 1);
	    this.asset = PackedAsset.get("resources_shop2", itemName, oldItemName, itemWidth, itemHeight);
	    initialize();
	}

	/**
	 * Builds a tapjoy tile priced with the FREE text and shown with the minimum bundle's image and
	 * first item. Its listener is swapped for this tile so that its click handles the purchase.
	 */
	public EnergyRefillItem() {
	    super(UiAsset.ENERGY_REFILL_TILE, DbResource.Resource.ENERGY, "tapjoy");
	    this.clear();
	    removeListener();
	    setListener(this);
	    addListener(getListener());
	    Plan maxPlan = AssetHelper.getMinimumBundle("exclusive_energy");
	    String oldItemName = "plan-" + (maxPlan.id - 1);
	    int itemWidth = Config.SHOP_PLAN_ITEM_WIDTH, itemHeight = Config.SHOP_PLAN_ITEM_HEIGHT;
	    String itemName = "plan-" + (maxPlan.id);
	    this.asset = PackedAsset.get("resources_shop2", itemName, oldItemName, itemWidth, itemHeight);
	    this.planCost = UiText.FREE.getText();
	    this.planItem = maxPlan.getPlanItems().get(0);
	    initialize();
	}

	private void initialize() {
	    Container imageWrapper = new Container();
	    TextureAssetImage planImage = new TextureAssetImage(asset);
	    // Shrinks the image by 0.2 of its scale.
	    planImage.scale(-0.2f);
	    imageWrapper.setX(AssetConfig.scale(80));
	    imageWrapper.setY(AssetConfig.scale(130));
	    imageWrapper.add(planImage).expand().center();
	    addActor(imageWrapper);
	    unsetRequiredAsset(planImage.getAsset());
	    addBuyButton();
	    addQuantityLabel();
	}

	private void addBuyButton() {
	    // The only difference between the branches is the widget id: a price equal to the FREE
	    // text, ignoring case, gives FREE_ENERGY, and any other price gives RESOURCE_BUY_BUTTON.
	    if (planCost.equalsIgnoreCase(UiText.FREE.getText())) {
		addTextButton(ButtonSize.SMALL_THIN, UiAsset.BUTTON_BASE, WidgetId.FREE_ENERGY, planCost, KiwiGame.getSkin().getStyle("shopresourcebuybutton", TextButton.TextButtonStyle.class)).expandY().bottom().padBottom(AssetConfig.scale(10));
	    } else
		addTextButton(ButtonSize.SMALL_THIN, UiAsset.BUTTON_BASE, WidgetId.RESOURCE_BUY_BUTTON, planCost, KiwiGame.getSkin().getStyle("shopresourcebuybutton", TextButton.TextButtonStyle.class)).expandY().bottom().padBottom(AssetConfig.scale(10));
	}

	private void addQuantityLabel() {
	    // quantityLabel is the popup's field, so each tile overwrites it and it ends up holding
	    // the last tile's label.
	    quantityLabel = new Label(getResourceCount(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
	    quantityLabel.setPosition(AssetConfig.scale(50), AssetConfig.scale(50));
	    addActor(quantityLabel);
	    // Only tiles whose quantity equals maxRefill get the best value badge; with ties, several
	    // tiles can get it.
	    if (planItem.getOriginalQuantity() == maxRefill) {
		TextureAssetImage bestValue = new TextureAssetImage(UiAsset.ENERGY_REFILL_BEST_VALUE);
		bestValue.setX(AssetConfig.scale(90));
		bestValue.setY(AssetConfig.scale(140));
		addActor(bestValue);
	    }
	}

	private String getResourceCount() {
	    int resourceQuantity = planItem.getOriginalQuantity();
	    // For example, 5 gives "5 Refills", and 1 or less gives the singular form, such as "1
	    // Refill".
	    if (resourceQuantity > 1) {
		return resourceQuantity + " Refills";
	    }
	    return resourceQuantity + " Refill";
	}

	@Override
	public void click(IWidgetId widget) {
	    // Buys with "jampopup" as the source, then re-reads the count so that both the badge and
	    // the Use button reflect the purchase.
	    purchaseResource((WidgetId) widget, "jampopup");
	    if (refillCountLabel != null) {
		refillCountLabel.setText("" + getEnergyRefillQuantity());
	    }
	    if (getEnergyRefillQuantity() > 0) {
		if (useButtonContainer != null) {
		    // Only enables the button when the count is positive; the collectable cap checked in
		    // addUseButton is not checked again here.
		    useButtonContainer.enableButton(WidgetId.PIE_BAKER_USE_REFILL);
		}
	    }
	}
    }

    private void addUseButton(Container useButtonContainer) {
	useButtonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.PIE_BAKER_USE_REFILL, UiText.USE_REFILL_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON)).expand().bottom().center().padBottom(AssetConfig.scale(50));
	// The button is disabled when there are no refills or when the user's energy_collectable count
	// already reaches that collectable's maxCount.
	if (getEnergyRefillQuantity() == 0 || User.getCollectableCount("energy_collectable") >= AssetHelper.getCollectableById("energy_collectable").maxCount) {
	    useButtonContainer.disableButton(WidgetId.PIE_BAKER_USE_REFILL);
	}
    }

    /**
     * Refills are counted on ENERGY's location resource, not on ENERGY.
     */
    private int getEnergyRefillQuantity() {
	return User.getResourceCount(DbResource.Resource.ENERGY.getLocationResource());
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId id) {
	WidgetId widgetId = (WidgetId) id;
	switch (widgetId) {
	case CLOSE_BUTTON:
	    // Closing stashes with true, while Use stashes with false, and closing also requests an ad
	    // for the SALE_NONCONVERT placement.
	    stash(true);
	    KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
	    break;
	case PIE_BAKER_USE_REFILL:
	    stash(false);
	    // With a parent listener, the deduction uses the stored gameName and subCategory with an
	    // empty third argument, and the click is then forwarded to the parent.
	    if (parentListener != null) {
		PieBakerActor.deductRefillAndCreditEnergy(gameName, subCategory, "");
		parentListener.click(widgetId);
	    } else {
		// Without a listener, the game name is the current pie baker quest's id, or
		// "team_challenge" when there is no quest.
		String gameName = (PieCalculator.pieBakerQuest != null) ? PieCalculator.pieBakerQuest.id : "team_challenge";
		PieBakerActor.deductRefillAndCreditEnergy(gameName, subCategory, "team_challenge");
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public void act(float delta) {
	super.act(delta);
    }

    public static enum EnergyRefillShopSource {
	ENERGY_PROGRESS_BAR, ENERGY_ITEM;
    }

    @Override
    public Map<String, String> getExtraParams(boolean bundled) {
	// The bundled flag is ignored; the only parameter returned is the popup source.
	Map<String, String> params = new HashMap<String, String>();
	params.put("popup_source", source);
	return params;
    }
}
