/*
 * Shows the result of a raffle. If the list of won asset ids is null or empty, it shows a sad
 * character with a raffle-over message; otherwise it shows one tile per won asset. The constructor
 * picks the title from the list, then builds the layout: a title with a close button, then a
 * content container and one large button. The button's widget id decides what `click` does.
 * VIEW_INVENTORY opens the inventory and stashes this popup, plus the main raffle popup if it is
 * open. OKAY only stashes.
 */
package com.draviria.animaltown.feature.raffle;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class RaffleRewardPopup extends PopUp{

	/**
	 * Chosen in the constructor and read by initializeLayout, so it must be set before that call.
	 */
	String title;
	List<String> assetIdList;
	/**
	 * Registers this popup as its own listener, so button presses come back through `click`.
	 */
	public RaffleRewardPopup(List<String> assetIdList) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_RAFFLE_REWARD_POPUP);
		this.assetIdList = assetIdList;
		this.setListener(this);
		addListener(getListener());
		title = UiText.RAFFLE_REWARD_POPUP_TITLE.getText();
		// A non-empty list switches the title to CONGRATULATION. A null or empty list keeps
		// RAFFLE_REWARD_POPUP_TITLE, which matches the raffle-over branch of addMainContainer.
		if(assetIdList != null && assetIdList.size() > 0){
			title = UiText.CONGRATULATION.getText();
		}
		initializeLayout();
	}

	private void initializeLayout() {
		// Title and close-button offsets come from the popup's current size, scaled 63 below the
		// height and 10 inside the width.
		initTitleAndCloseButton(title, (int)(getHeight()-AssetConfig.scale(63)), (int)(getWidth()-AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON_SMALL,true, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		addMainContainer();
	}

	private void addMainContainer() {
		Container container = new Container(com.draviria.animaltown.ui.common.InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		container.setX(AssetConfig.scale(50));
		container.setY(AssetConfig.scale(80));
		addActor(container);
		WidgetId id;
		String text;
		// Both branches assign `id` and `text`, so the shared button code after the if/else always
		// has a widget id and a caption.
		if(assetIdList==null||assetIdList.size()==0){
			TextureAsset asset = TextureAsset.get("ui/quest/quest_tasks/carson_sad.png", 0, 0, 177, 260, false);
			TextureAssetImage image = new TextureAssetImage(asset);
			image.setScale(.88f);
			// The negative top pad lifts the image above the container's top edge by a scaled 30.
			container.addImage(image).padTop(AssetConfig.scale(-30)).padLeft(AssetConfig.scale(25)).left();
			Label rewardLabel = new Label(UiText.RAFFLE_OVER_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			rewardLabel.setWrap(true);
			rewardLabel.setAlignment(Align.center);
			container.add(rewardLabel).width(AssetConfig.scale(200));
			container.align(Align.left);
			text= UiText.OKAY.getText() + "!";
			id = WidgetId.OKAY;
		}else{
			// Each reward tile is a scaled 120 by 120 square; one tile and one name label are
			// added per asset id, in list order.
			int width = (int)AssetConfig.scale(120);
			int height = (int)AssetConfig.scale(120);
			Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
			for(String assetId : assetIdList){
				Asset asset = AssetHelper.getAsset(assetId);
				VerticalContainer itemContainer = new VerticalContainer(width, height);
				 itemContainer.addImage(UiAsset.RAFFLE_CHICKLET_ASSET_BG).size(width, height);
				 // The item image has the tile's size and a top pad of minus the tile height. This
				 // moves it back up over the chicklet background, so the two images overlap (at
				 // scale 1, both span the same 120 by 120 area).
				 itemContainer.addImage(new TextureAssetImage(asset.getMarketTextureAsset())).size(width, height).padTop(-height);
				itemContainer.addLabel(asset.name, style);
				container.add(itemContainer).space(10);
			}
			id = WidgetId.VIEW_INVENTORY;
			text = UiText.RAFFLE_VIEW_INVENTORY_TEXT.getText();
		}
		// addTextButton returns the layout cell; its widget is the button, which is later cast to
		// TransformableButton for disabling.
		Cell cell = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, id, text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE));
		cell.padBottom(AssetConfig.scale(20));
		// The button stays enabled only in the player's own default location
		if( Config.CURRENT_LOCATION != GameLocation.DEFAULT || FixedStage.isNeighborLocation()){
			((TransformableButton)cell.getWidget()).disable();
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}


	@Override
	public void click(IWidgetId widgetid) {
		// Super handling runs before this popup's own handling of the button ids.
		super.click(widgetid);
		switch ((WidgetId)widgetid) {
		case VIEW_INVENTORY:
			// The inventory is opened before this popup is stashed.
			KiwiGame.uiStage.initializeInventoryCombined(false);
			stash(true);
			// The main raffle popup is looked up by its widget id. Only if it is found is it
			// stashed and an ad fetched for the MINIGAME_COMPLETE placement.
			RafflePopup rafflePopup = (RafflePopup)PopupGroup.getInstance().findPopUp(WidgetId.MG_RAFFLE_MAIN_POPUP);
			if( rafflePopup != null ){
				rafflePopup.stash(true);
				KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
			}
			break;
		case OKAY:
			stash(true);
			break;
		// Other ids get only what super.click does.
		default:
			break;
		}
	}

}
