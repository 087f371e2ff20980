/*
 * Builds a confirmation popup for selling one user-owned asset. The asset is either placed in the
 * game world (first constructor, from a DraggableActor) or held in the inventory (second
 * constructor, from a UserAsset and its InventoryAssetItem). initializePopup lays out the
 * question, the asset's market image and a sell button showing the resale amount in gold or
 * silver. Clicking that button makes click build a resource difference map, send it to the server
 * through syncSellActor, apply it locally, notify quests, cancel the asset's notification and
 * remove the asset. Whether sellActor is null decides which of the two paths each step takes.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class SellItemPopup extends PopUp implements IClickListener{
	/**
	 * Null means an inventory sale and non-null means a placed actor; click, syncSellActor and
	 * removeActorFromGame all branch on it.
	 */
	DraggableActor sellActor = null;
	IntlLabel titleLabel;
	IntlLabel descLabel;
	IntlLabel nameLabel;
	Label silverValueLabel;
	Button sellButton;
	Button closeButton;
	UiAsset sellAsset;
	CustomSkin skin;
	/**
	 * Both constructors set this, and every price, name and image lookup reads its asset
	 * definition.
	 */
	UserAsset userAsset = null;
	/**
	 * Only the inventory constructor sets this; removeActorFromGame needs its parentPopup to
	 * refresh the inventory after a sale.
	 */
	InventoryAssetItem inventoryAssetItem = null;

	
	/**
	 * Reads userAsset from the actor, so sellActor must be non-null here; the layout is built
	 * before setListener registers this popup as its click listener.
	 */
	public SellItemPopup(DraggableActor sellActor, CustomSkin skin){
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.sellActor = sellActor;
		this.skin = skin;
		this.userAsset = sellActor.userAsset;
		initializePopup();
		setListener(this);
	}
	
	/**
	 * sellActor stays null, so click treats the sale as an inventory removal.
	 */
	public SellItemPopup(UserAsset userAsset, CustomSkin skin, InventoryAssetItem inventoryAssetItem) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.userAsset = userAsset;
		this.skin = skin;
		this.inventoryAssetItem = inventoryAssetItem;
		this.sellActor = null;
		initializePopup();
		setListener(this);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	protected void initializePopup(){
		initTitleAndCloseButton(UiText.SELL_ITEM.getText(),(int)AssetConfig.scale(318), (int)getWidth(),UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SELL_ITEM_TITLE, false);		

		VerticalContainer descContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2, UiAsset.INSET_NINE_PATCH_IMAGE);
		descContainer.setX((getWidth() - descContainer.getWidth())/2);
		descContainer.setY(AssetConfig.scale(82));
		addActor(descContainer);
		
		Table nameTable = new Container();
		// If building the name labels throws, the catch block uses a placeholder label that
		// carries the question mark itself, so the popup still opens.
		try{
			descLabel = new IntlLabel(UiText.DO_YOU_WANT_TO_SELL.getText(), skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), LabelStyle.class));
			nameLabel = new IntlLabel(userAsset.getAsset().name, skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), LabelStyle.class), true);
			nameLabel.setText(userAsset.getAsset().name, true, false);
			IntlLabel questionMarkLabel = new IntlLabel("?", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), LabelStyle.class)); 
			nameTable.add(nameLabel);
			nameTable.add(questionMarkLabel).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(4));
		}catch(Exception e){
			descLabel = new IntlLabel(UiText.DO_YOU_WANT_TO_SELL.getText(), skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), LabelStyle.class), true);
			nameLabel = new IntlLabel("{Name}?", skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), LabelStyle.class));
			nameTable.add(nameLabel);
		}		
		descContainer.add(descLabel).top().center().expandX().padTop(AssetConfig.scale(12));
		descContainer.add(nameTable).padTop(AssetConfig.scale(-10)).center().expandX();

		Container sellImageContainer =  new Container(UiAsset.SELL_ITEM_ITEMBG);
		// Caps the market image at 70% of the background container's width.
		sellImageContainer.add(new MarketTextureAssetImage(userAsset.getAsset().getMarketTextureAsset())).maxSize(sellImageContainer.getWidth()*0.7f).padRight(AssetConfig.scale(8));
		descContainer.add(sellImageContainer).bottom().padBottom(AssetConfig.scale(15)).center().expandX();
		
		LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE);
		TextButtonStyle tbs = KiwiGame.getSkin().getStyle(TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON);

		// Price rule: an asset with displayOrder -1 and a positive AXE alternate cost shows its
		// alternate resale value, and every other asset shows its normal resale value. For
		// example, displayOrder -1 with an AXE cost of 3 shows the alternate value, while an AXE
		// cost of 0 shows the normal one.
		int alternateCost = userAsset.getAsset().getAlternateCost(Resource.AXE);
		int itemSellValue;
		if(userAsset.getAsset().displayOrder == -1 && alternateCost>0) {
			itemSellValue = userAsset.getAsset().getAlternateResaleValue();
		} else {
			itemSellValue = userAsset.getAsset().getResaleVaule();
		}
		Container container = null;
		// Only a GOLD resale type gets the gold coin and the XXLARGE button; null or any other
		// type gets silver and XLARGE.
		Resource resource = userAsset.getAsset().getResaleResourceType();
		if(resource != null && resource.equals(Resource.GOLD)) {
			UiAsset goldCoin = UiAsset.COST_DISPLAY_GOLD;
			container = new CompositeButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, style, goldCoin, tbs, WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "+" + itemSellValue, UiText.SELL_ITEM_BUT.getText(), this);
		} else {
			UiAsset silverCoin = UiAsset.COST_DISPLAY_SILVER;
			container = new CompositeButton(ButtonSize.XLARGE, UiAsset.BUTTON_BASE, style, silverCoin, tbs, WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME, WidgetId.SUB_BUTTON, "+" + itemSellValue, UiText.SELL_ITEM_BUT.getText(), this);
		}
		container.getCell(WidgetId.SUB_BUTTON).padLeft(AssetConfig.scale(8));
		container.getCell(WidgetId.LABEL_NAME).padLeft(AssetConfig.scale(12)).padRight(AssetConfig.scale(30)).padTop(AssetConfig.scale(-2));
		
		((CompositeButton)container).getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(35));
		TransformableContainer transformContainer = new TransformableContainer(container);
		add(transformContainer).expand().bottom().padBottom(AssetConfig.scale(24));
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case SELL_MAIN_BUTTON:
		case SUB_BUTTON:
			// stash runs before the checks below, so it also runs when the sale is then abandoned.
			stash(false);
			
			try {
				// The exceptions only jump to the shared logging and early return, so a placed
				// actor with no base primary tile or no user asset stops the sale before any
				// resource or server change.
				if(sellActor != null && sellActor.getBasePrimaryTile()==null) throw new Exception();
				if(sellActor != null && sellActor.userAsset==null) throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
				Gdx.app.debug(this.getClass().getName(), " sell item base primary tile or user asset null"+sellActor);
				return;
			}
			
			Map<Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
			Resource resource = userAsset.getAsset().getResaleResourceType();
			// A null resale type falls back to silver, the same currency the button shows in that
			// case.
			if(resource==null) {
				resource = Resource.SILVER;
			}
			// Same rule as the shown price: displayOrder -1 and a positive AXE alternate cost.
			if(userAsset.getAsset().displayOrder == -1 && userAsset.getAsset().getAlternateCost(Resource.AXE)>0) {
				resourceDifferenceMap.put(resource, userAsset.getAsset().getAlternateResaleValue());
			} else {
				resourceDifferenceMap.put(resource, userAsset.getAsset().getResaleVaule());
			}
			
			// Only placed actors return their happiness and lower the house count; inventory items
			// skip both. For example, a happiness count of 5 puts HAPPINESS -5 into the map, and a
			// count of 0 adds no entry.
			if (sellActor != null) {
				if (userAsset.getHappinessCount() != 0)
					resourceDifferenceMap.put(Resource.HAPPINESS, -userAsset.getHappinessCount());
				if(userAsset.getAsset().isCountableHouse()) {
					--User.houseCount;
				}
			}
			// The server action gets the same map that is applied locally on the next step.
			syncSellActor(resourceDifferenceMap, userAsset, sellActor);
			
			User.updateResourceCount(resourceDifferenceMap);
			
			// Quests are notified twice with the SELL activity, once for the asset and once for
			// its category.
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.SELL));
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.SELL));
			NotificationTask.cancel(User.getGamePlayNotificationId(userAsset.id));
			// Removal comes after the server, quest and notification steps; the inventory path
			// also refreshes the inventory view.
			removeActorFromGame(sellActor, userAsset);
			userAsset.getAsset().getAssetCategory().checkAndRepopulateShopCategory();
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;		
		}
	}
	
	/**
	 * A non-null actor is removed from the game stage; otherwise the asset leaves the inventory
	 * and the owning popup's view is refreshed, which needs inventoryAssetItem from the inventory
	 * constructor.
	 */
	private void removeActorFromGame(DraggableActor actor, UserAsset inventoryAsset) {
		//Game play asset
		if(actor != null) {
			KiwiGame.gameStage.removeActor(sellActor);
		} 
		//Inventory asset
		else if(inventoryAsset != null) {
			userAsset.removeAssetFromInventory();
			inventoryAssetItem.parentPopup.refreshInventoryView();
		}
	}
	
	/**
	 * Branches on the fields this.sellActor and this.userAsset, not on the parameters of the same
	 * names; only the placed-actor path clears the stage cache for the actor before sending SELL.
	 */
	private void syncSellActor(Map<Resource, Integer> resourcesDifference, UserAsset userAsset, DraggableActor sellActor){
		//For game play asset
		if(this.sellActor != null) {
			KiwiGame.gameStage.clearCacheBeforeRemove(this.sellActor);
			ServerApi.takeAction(ServerAction.SELL, this.sellActor, resourcesDifference, true, null);
		} 
		//For inventory asset
		else if (userAsset != null) {
			ServerApi.takeAction(ServerAction.SELL, this.userAsset, resourcesDifference, true, null);
		}
	}

	@Override
	public void focus() {
		
	}


	@Override
	public void unfocus() {
		
	}

}
