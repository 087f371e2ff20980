/*
 * Builds and runs a full-screen crafting popup for one craft building. It shows a scrolling column
 * of item tabs, a panel with the selected item's ingredient tiles, and a bottom row with the main
 * craft button, plus an upgrade button when the building allows it. Tabs whose required level is
 * above the building's level are locked. initCraftItemRequiredItems rebuilds the tiles and then
 * the buttons, and checkAndToggleMainButton sets the main button to craft, buy-all or disabled
 * from the tiles' held and required quantities. The tiles inside craftitemRequiredItemVC are the
 * shared state that the cost total, the button state and the ingredient deduction all read.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CraftPopup extends PopUp {
	/**
	 * Bottom row holding the main button and the optional upgrade button; created once, then
	 * emptied and refilled by each initButtons call.
	 */
	private Container													buttonContainer;
	private CompositeButton												craftButton;
	/**
	 * craftitemRequiredItemVC holds the selected item's text column and ingredient tiles, which
	 * the cost, state and deduction loops scan; itemTabs is the tab column shown through
	 * scrollPane.
	 */
	private VerticalContainer											craftitemRequiredItemVC, itemTabs;
	private Craftitem														currentCraftitem;
	/**
	 * Replaced in the constructor by the building's level, which checkAndLockTab compares with
	 * each item's required level.
	 */
	int level = 4; // basic level
	List<FriendContainer> craftTabFriendContainers = null; 
	private ScrollPane scrollPane;
	ContainerGroup resourcesGroup;
	CraftActor craftActor;
	/**
	 * Gold needed to buy every missing ingredient; recomputed from the tiles by
	 * updateTotalSkipCostLabel, shown on the main button and checked against the user's gold in
	 * click.
	 */
	private int																totalSkipCost;
	private Button															upgradeButton;


	public CraftPopup(CraftActor craftActor) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CRAFT_POPUP);
		this.craftActor = craftActor;
		level = craftActor.userAsset.getLevel();
		initTitleAndCloseButton(StringUtils.toUpperCase(craftActor.userAsset.getAsset().name) + " " + UiText.CRAFTING.getText() + " (" + UiText.LEVEL.getText().toUpperCase() + " " + craftActor.userAsset.getLevel() + ")", (int) AssetConfig.scale(415), (int) AssetConfig.scale(744f), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_32_WHITE, true);
		List<AssetCraftitem> craftableItems = craftActor.getAllCraftitems();
		initItemTabs(WidgetId.CRAFT_TAB_ITEM_BUTTON, craftableItems);
		((CraftTabFriendContainer)((TransformableContainer)itemTabs.getCells().get(0).getWidget()).getContainer()).click(WidgetId.CRAFT_TAB_ITEM_BUTTON);
		initButtons();
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(), UiAsset.COST_DISPLAY_GOLD.getAsset());
	}
	
	public void initCraftItemRequiredItems(Craftitem craftitem) {
		// Removes the previous item's text and tiles first, so the scans over the children only
		// see tiles for this item.
		craftitemRequiredItemVC.clear();
		this.currentCraftitem = craftitem;
		VerticalContainer textVC = new VerticalContainer();

		// Ids ending in "collectable" are looked up as collectables and all others as resources,
		// the same suffix test that Craftitem.isCollectable uses.
		final String craftName = (craftitem.item.endsWith("collectable")) ? Collectable.findById(craftitem.item).name : DbResource.findByResourceId(craftitem.item).getName();
		// With quantity 3 the text is the craft word, then "3 ", then the upper-cased name; with
		// quantity 1 a single space takes the place of the count.
		Label nameLabel = new Label(UiText.CRAFT.getText() + "" + ((craftitem.quantity > 1) ? (Integer.toString(craftitem.quantity) + " ") : (" ")) + StringUtils.toUpperCase(craftName),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		nameLabel.setAlignment(Align.top, Align.center);
		textVC.add(nameLabel).expand().center();

		Label timeLabel = new Label(getTimeText(craftitem.craftDuration), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, true));
		timeLabel.setAlignment(Align.right, Align.right);
		textVC.add(timeLabel).expand().center();
		craftitemRequiredItemVC.add(textVC).expandY().top().padTop(AssetConfig.scale(5));
		// Tiles are placed at absolute positions inside the panel: slot one at y = scale(180), and
		// each later slot scale(86) lower.
		int xPos = (int) AssetConfig.scale(14);
		int yPos = (int) AssetConfig.scale(180);
		CraftitemTileUI container = new CraftitemTileUI(craftitem, craftitem.reqItem1, this, WidgetId.CRAFTITEM_TILE_UI.getName());
		container.setX(xPos);
		container.setY(yPos);
		craftitemRequiredItemVC.addActor(container);
		yPos = (int) (yPos - AssetConfig.scale(86));

		if (craftitem.reqItem2 != null && !craftitem.reqItem2.equals("")) {
			container = new CraftitemTileUI(craftitem, craftitem.reqItem2, this, WidgetId.CRAFTITEM_TILE_UI.getName());
			container.setX(xPos);
			container.setY(yPos);
			craftitemRequiredItemVC.addActor(container);
		}
		// yPos is lowered even when slot two is empty, so a third ingredient always sits in the
		// third slot at scale(8).
		yPos = (int) (yPos - AssetConfig.scale(86));

		if (craftitem.reqItem3 != null && !craftitem.reqItem3.equals("")) {
			container = new CraftitemTileUI(craftitem, craftitem.reqItem3, this, WidgetId.CRAFTITEM_TILE_UI.getName());
			container.setX(xPos);
			container.setY(yPos);
			craftitemRequiredItemVC.addActor(container);
		}
		
		// The button row is rebuilt last, so its state check sees the new tiles.
		initButtons();
	}

	private void setTotalSkipCost(int cost) {
		this.totalSkipCost=cost;
	}
	
	private void initItemTabs(WidgetId setId, List<AssetCraftitem> craftableItems) {
		// Both containers are built only on the first call; later calls reuse the same tabs and
		// only re-initialise the group and add the scroll pane again.
		if (craftitemRequiredItemVC == null) {
			craftitemRequiredItemVC = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN, UiAsset.INSET_NINE_PATCH_IMAGE);
			craftitemRequiredItemVC.setX(AssetConfig.scale(200));
			craftitemRequiredItemVC.setY(AssetConfig.scale(70));
			addActor(craftitemRequiredItemVC);
		}
		if (itemTabs == null) {
			itemTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4);
			scrollPane = new ScrollPane(itemTabs);
			// Horizontal scrolling is off and vertical scrolling is on.
			scrollPane.setScrollingDisabled(true, false);
			FriendContainer.ContainerStyle friendContainerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
			craftTabFriendContainers = new ArrayList<FriendContainer>();
			
			for (AssetCraftitem assetCraftitem : craftableItems) {
				CraftTabFriendContainer craftTabContainer;
				// Each tab is built from a Collectable or a DbResource record, chosen by the same
				// suffix test. It is then locked if needed, added to the column and kept in
				// craftTabFriendContainers for the group.
				if (assetCraftitem.getCraftitem().item.endsWith("collectable")) {
					Collectable craftItem = Collectable.findById(assetCraftitem.getCraftitem().item);
					craftTabContainer = new CraftTabFriendContainer(friendContainerStyle, craftItem, assetCraftitem.getCraftitem(), WidgetId.CRAFT_TAB_ITEM_BUTTON, this);
					checkAndLockTab(craftTabContainer, assetCraftitem);
					itemTabs.add(new TransformableContainer(craftTabContainer)).align(Align.left);
					craftTabFriendContainers.add(craftTabContainer);
				} else {
					DbResource.Resource resource = DbResource.findByResourceId(assetCraftitem.getCraftitem().item);
					craftTabContainer = new CraftTabFriendContainer(friendContainerStyle, resource, assetCraftitem.getCraftitem(), WidgetId.CRAFT_TAB_ITEM_BUTTON, this);
					checkAndLockTab(craftTabContainer, assetCraftitem);
					itemTabs.add(new TransformableContainer(craftTabContainer)).align(Align.left);
					craftTabFriendContainers.add(craftTabContainer);
				}
			}
			resourcesGroup = new ContainerGroup(this, craftTabFriendContainers);
		}
		resourcesGroup.initializeAllContainers();
		scrollPane.setWidth(UiAsset.SHOP_TAB_RESOURES.getWidth());
		// The pane is as tall as all the tabs stacked; for example, 6 tabs give 6 times the tab
		// image height.
		scrollPane.setHeight(craftTabFriendContainers.size() * UiAsset.SHOP_TAB_RESOURES.getHeight());
		add(scrollPane).left().padLeft(AssetConfig.scale(5)).top().padTop(AssetConfig.scale(-30));
	}

	private void initButtons() {
		// The first call adds the row to the popup's layout; later calls empty it so that buttons
		// are not added twice.
		if (this.buttonContainer == null) {
			add(this.buttonContainer = new Container()).size(AssetConfig.scale(500), AssetConfig.scale(70)).padLeft(AssetConfig.scale(130));
		}
		else {
			this.buttonContainer.clear();
		}

		this.buttonContainer.setListener(this);
		Label.LabelStyle buttonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE);
		TextButton.TextButtonStyle subButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
		// A new main button is made on every call, given the last computed totalSkipCost as text
		// and the buy-all text; checkAndToggleMainButton then sets its final label.
		craftButton = new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, buttonLabelStyle, UiAsset.COST_DISPLAY_GOLD_SMALL, subButtonLabelStyle, WidgetId.CRAFT_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "" + totalSkipCost, UiText.POPUP_BUY_ALL.getText(), this);
		craftButton.getCell(WidgetId.SUB_BUTTON).padLeft(AssetConfig.scale(7)).padTop(AssetConfig.scale(2));
		craftButton.getCell(WidgetId.LABEL_NAME).expand().padBottom(AssetConfig.scale(6)).padRight(AssetConfig.scale(10));
		craftButton.setListener(this);
		craftButton.addListener(craftButton.getListener());
		this.buttonContainer.add(new TransformableContainer(craftButton)).padRight(AssetConfig.scale(58)).padBottom(AssetConfig.scale(10)).center().expand();
		
		TextButton.TextButtonStyle  buttonStyle = skin.getStyle(TextButtonStyleName.BOLD_24_WHITE);
		
		// The upgrade button is added only when the building reports that it can be upgraded;
		// otherwise upgradeButton keeps its previous value.
		if(craftActor.canBeUpgraded()) {
			//add upgrade button
			Cell upgradeCell = this.buttonContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText().toUpperCase(), buttonStyle);
			upgradeCell.padBottom(AssetConfig.scale(10)).center().expand();
			upgradeButton = (TextButton) ((TransformableButton) upgradeCell.getWidget()).getButton();
			Cell cell = upgradeButton.getCells().get(0);
			cell.padBottom(AssetConfig.scale(5));
		}
		// Sets the label and enabled state of the new button from the current tiles.
		checkAndToggleMainButton();
	}

	public void updateTotalSkipCostLabel() {
		// Does nothing until initButtons has created the button.
		if (craftButton != null) {
			totalSkipCost=0;
			// Only tiles are summed and the text column is skipped; for example, tiles costing 4
			// and 6 gold give a total of 10.
			for (Actor actor : craftitemRequiredItemVC.getChildren()) {
				if (actor instanceof CraftitemTileUI) {
					totalSkipCost += ((CraftitemTileUI) actor).getSkipCost();
				}
			}
			craftButton.updateValueLabel("   " + totalSkipCost);
		}
	}

	/**
	 * Splits a number of seconds into days, hours and minutes, adding each part only when it is at
	 * least 1 and adding "s" when it is above 1. For example, 90061 gives one day (86400), leaving
	 * 3661, then one hour (3600), leaving 61, then one minute. Leftover seconds below a minute are
	 * not added, so any input under 60 gives an empty string.
	 */
	protected String getTimeText(int time) {
		String timeToShow = "";
		if (time / 86400 >= 1) {
			int day = time / 86400;
			timeToShow = timeToShow + "" + day + " " + UiText.DAY.getText().toLowerCase() + ((day > 1) ? ("s") : ("")) + " ";
			time = time % 86400;
		}
		if (time / 3600 >= 1) {
			int hour = time / 3600;
			timeToShow = timeToShow + hour + " " + UiText.HOUR_TEXT.getText() + ((hour > 1) ? ("s") : ("")) + " ";
			time = time % 3600;
		}
		if (time / 60 >= 1) {
			int minute = time / 60;
			timeToShow = timeToShow + minute + " " + UiText.MINUTE_TEXT.getText() + ((minute > 1) ? ("s") : (""));
			int second = time % 60;
		}
		return timeToShow;
	}

	private void checkAndLockTab(Container container, AssetCraftitem craftitem) {
		int requiredLevel = craftitem.getAssetLevel();
		// Locks the tab when the building is below the item's required level; for example,
		// building level 2 against a required 3 adds a lock icon and "LEVEL 3", dims the
		// background and makes the tab untouchable.
		if (level < requiredLevel) {
			TextureAssetImage lockImage = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
			Label label = new Label(UiText.LEVEL.getText().toUpperCase() + " " + requiredLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			container.add(lockImage).padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(7));
			container.add(label).padLeft(AssetConfig.scale(3)).padTop(AssetConfig.scale(7));
			// Callers pass a CraftTabFriendContainer, which the cast to FriendContainer below
			// depends on.
			container.setBackground(UiAsset.SHOP_TAB_RESOURES_D);
			container.setTouchable(Touchable.disabled);
			((FriendContainer)container).setLock(true);
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
			case CRAFT_BUTTON:
			case SUB_BUTTON:
				// The button's current label decides the action: the buy-all text means buying the
				// missing ingredients with gold, and any other label means crafting.
				if (((Label)craftButton.getCell(WidgetId.LABEL_NAME).getWidget()).getText().toString().equals(UiText.POPUP_BUY_ALL.getText())) {
					// Buying goes ahead only when the user's gold covers the whole total;
					// otherwise JamPopup opens with the total as the amount.
					if (User.getResourceCount(DbResource.Resource.GOLD) >= totalSkipCost) {
						SnapshotArray<Actor> children = craftitemRequiredItemVC.getChildren();
						// begin() hands out a snapshot so that tiles may change the children while
						// they are bought, and end() must follow to release it; instanceof also
						// passes over any null trailing slots in the snapshot array.
						Actor[] actors = children.begin();
						for (Actor actor: actors) {
							if (actor instanceof CraftitemTileUI) {
								((CraftitemTileUI)actor).onBuyGold();
							}
						}
						children.end();
					}
					else {
						JamPopup.show(craftActor.userAsset.getAsset(), DbResource.Resource.GOLD, totalSkipCost, JamPopup.JamPopupSource.CRAFT_ASSET, "", "");
					}
				}
				else {
					// Ingredients are deducted only if crafting started. The exact class check
					// here leaves out subclasses of CraftitemTileUI, unlike the instanceof checks
					// elsewhere.
					if (craftActor.beginCraftingItem(currentCraftitem)) {
						for (Actor actor: craftitemRequiredItemVC.getChildren()) {
							if (actor.getClass() == CraftitemTileUI.class) {
								CraftitemTileUI craftActor = (CraftitemTileUI) actor;
								// Each tile gets its own difference map, which
								// reduceFromUserGameItem fills with that tile's required quantity
								// before it is applied.
								Map<DbResource.Resource, Integer> updatedItemToCountMap = User.getNewResourceDifferenceMap();
								craftActor.requiredItem.reduceFromUserGameItem(craftActor.getRequiredQuantity(), updatedItemToCountMap, false);
								User.updateResourceCount(updatedItemToCountMap);
							}
						}
					}
					// The popup closes whether or not crafting started.
					this.stash();
				}
				break;
			case CLOSE_BUTTON:
				this.stash();
				break;
			case UPGRADE_BUTTON:
				// Closes this popup first, then opens the upgrade popup with the building, the
				// skin and this popup.
				this.stash();
				PopupGroup.getInstance().addPopUp(new UpgradeBuildingPopUp(craftActor,KiwiGame.getSkin(),this));
				break;
			case CRAFT_TAB_ITEM_BUTTON:
				// The tab that raised the click is read from the widget id, and the click is
				// passed to it only when it holds a craft item; falling through to default then
				// does nothing.
				CraftTabFriendContainer craftTabUI = (CraftTabFriendContainer) id.getActor();
				if(craftTabUI != null && craftTabUI.getCraftitem() != null) {
					craftTabUI.click(widgetId);
				}
			default:
				break;
		}

	}

	protected void enableMainButton() {
		// Enabling and disabling set the same medium background; only the enabled state differs.
		craftButton.setBackground(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE);
		craftButton.enable();
	}

	protected void disableMainButton() {
		craftButton.setBackground(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE);
		craftButton.disable();
	}
	
	/**
	 * True when every missing ingredient has a positive skip cost; a single missing ingredient
	 * with cost 0 or less rules out buy-all. Also true when nothing is missing.
	 */
	private boolean canBuyAllItems() {
		for (Actor actor : craftitemRequiredItemVC.getChildren()) {
			if (actor instanceof CraftitemTileUI) {
				CraftitemTileUI craftAction = (CraftitemTileUI)actor;
				if (craftAction.getRequiredQuantity() > craftAction.getCurrentQuantity()) {
					if (craftAction.getSkipCost() <= 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * True when every tile holds at least its required quantity, and also when there are no tiles.
	 */
	private boolean isAllRequiredItemsExist() {
		for (Actor actor : craftitemRequiredItemVC.getChildren()) {
			if (actor instanceof CraftitemTileUI) {
				CraftitemTileUI craftAction = (CraftitemTileUI)actor;
				if (craftAction.getRequiredQuantity() > craftAction.getCurrentQuantity()) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public void checkAndToggleMainButton() {
		// Three states are checked in order. If all ingredients are held, the button is reset,
		// labelled craft and enabled. Otherwise, if every missing one can be bought, only the cost
		// text is refreshed and the buy-all look stays. Otherwise, the button shows the craft
		// label and is disabled.
		if (this.isAllRequiredItemsExist()) {
			craftButton.reset();
			craftButton.setBackground(UiAsset.BUTTON_BASE);
			craftButton.addLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), WidgetId.LABEL_NAME,true).padRight(AssetConfig.scale(35)).padLeft(AssetConfig.scale(35));
			enableMainButton();
		}
		else if (this.canBuyAllItems()) {
			updateTotalSkipCostLabel();
		}
		else {
			craftButton.clear();
			craftButton.addLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), WidgetId.LABEL_NAME,true);
			disableMainButton();
		}
	}
}
