/*
 * Shows a limited-time offer to buy one helper for gold, and decides when that offer appears. The
 * static check() runs first: it reads the sale window and the helper id from game parameters and
 * returns early if the time is outside the window or the helper is already owned. Otherwise it
 * queues the popup and a HUD icon. The popup's constructor resolves the helper asset, builds the
 * title, images and text, and adds a buy button priced from that asset. A click on the button
 * either opens a gold shortfall popup or starts the purchase and removes the HUD icon.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HelperSalePopup extends PopUp implements IClickListener {
	
	/**
	 * Base keys for PopupDefinition lookups; "_" plus the helper asset id is appended to find a
	 * helper-specific definition before falling back to the bare key.
	 */
	public static String											HELPER_SALE_POPUP_ID			= "le_helper_sale";
	public static String											HELPER_SALE_POPUP_TEXT			= "le_helper_sale_text";
	
	/**
	 * Resolved once in the constructor and reused for images, text lookups, cost and purchase, so
	 * it must be set before initializePopup runs.
	 */
	private Asset													helperAsset;
	
	public HelperSalePopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HELPER_SALE_POPUP);
		this.helperAsset = AssetHelper.getAsset(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue());
		initializePopup();
	}
	
	private void initializePopup() {
		this.setListener(this);
		this.addListener(this.getListener());
		// The helper-specific definition wins, for example "le_helper_sale_<id>"; if none exists,
		// the generic definition supplies the title.
		PopupDefinition popupDefinition = PopupDefinition.queryByName(HELPER_SALE_POPUP_ID + "_" + helperAsset.id);
		
		if (popupDefinition == null) {
			popupDefinition = PopupDefinition.queryByName(HELPER_SALE_POPUP_ID);
		}
		
		initTitleAndCloseButton(popupDefinition.title, 320, (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_24_CUSTOM_BROWN, false);
		VerticalContainer vContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centres the inset container horizontally inside the popup background, shifted one pixel
		// left.
		vContainer.setX(((getWidth() - vContainer.getWidth()) / 2) - 1);
		vContainer.setY(77);
		addActor(vContainer);
		initializeContent(vContainer);
		
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL);
		TextButton.TextButtonStyle textButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
		
		// The button label is the helper's gold cost, from getCost(), turned into a string; clicks
		// come back to this popup's click() as HELPER_BUY_BUTTON.
		CompositeButton completeButton = new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, labelStyle, UiAsset.COST_DISPLAY_GOLD, textButtonStyle, WidgetId.HELPER_BUY_BUTTON, WidgetId.LABEL_NAME, "" + getCost(), "", this);
		completeButton.getCell(WidgetId.SUB_BUTTON).padLeft(37);
		completeButton.getCell(WidgetId.LABEL_NAME).center().expand().padRight(30);
		completeButton.setListener(this);
		add(completeButton).expand().bottom().padBottom(AssetConfig.scale(23)).padRight(AssetConfig.scale(8)).expand();
	}
	
	private void initializeContent(VerticalContainer vContainer) {
		// Each helper's images are looked up by a path built from its asset id; the second texture
		// is used when the helper-specific one is unavailable.
		TextureAssetImage image = new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + ".png", false), TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine.png", false), true);
		TextureAssetImage effectImage = new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_effects.png", false), TextureAsset.get("ui/sale/le_helper_sale/le_zombie_porcupine_effects.png", false), true);
		TextureAssetImage nameImage = new TextureAssetImage(TextureAsset.get("ui/sale/le_helper_sale/le_" + helperAsset.id + "_name.png", false));
		
		image.setTouchable(Touchable.disabled);
		image.setX(250);
		vContainer.addActor(image);
		
		effectImage.setX(20);
		effectImage.setY(60);
		vContainer.addActor(effectImage);
		
		nameImage.setX(20);
		nameImage.setY(20);
		vContainer.addActor(nameImage);
		
		PopupDefinition popupDefinition = PopupDefinition.queryByName(HELPER_SALE_POPUP_TEXT + "_" + helperAsset.id);
		
		if (popupDefinition == null) {
			popupDefinition = PopupDefinition.queryByName(HELPER_SALE_POPUP_TEXT);
		}
		
		Label detail = new Label(popupDefinition.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		detail.setX(130);
		detail.setY(160);
		vContainer.addActor(detail);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			case HELPER_BUY_BUTTON:
				// With too little gold, the purchase is not started and a popup for the missing
				// gold opens instead, with the same cost passed along.
				if (User.getResourceCount(DbResource.Resource.GOLD) < getCost()) {
					JamPopup.show(null, DbResource.Resource.GOLD, getCost(), JamPopup.JamPopupSource.HELPERSALE, "","");
					return;
				}
				
				// After the purchase starts, a quest notification is sent with the FREE activity,
				// the HUD icon is removed, and the market's bound-helpers category is rebuilt so
				// it lists the new state.
				helperAsset.startPurchase();
				
				QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, Activity.findActivity(Config.ActivityName.FREE));
				
				KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
				KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
			default:
				break;
		}
	}
	
	/**
	 * Reads the gold entry of the helper asset's cost list, so the asset must define a gold cost.
	 */
	private int getCost() {
		return helperAsset.getCost(DbResource.Resource.GOLD).quantity;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public static void check() {
		// if helper not purchased, helper asset should be there in the assets. then show popup.
		long now = Utility.getMainGame().getCurrentEpochTimeOnServer();
		
		// The popup is offered only while start <= now < end, all in epoch seconds. For example,
		// with start 1000, end 2000 and now 1500, both tests fail and execution continues. If the
		// end parameter is missing or unparsable, end is 0, so now - 0 >= 0 and the method always
		// returns.
		if ((now - getHelperSaleStartTime()) < 0 || (now - getHelperSaleEndTime()) >= 0) {
			return;
		}
		
		String helper_id = GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue();
		
		// A helper that is already placed in the town with the sale's id means it was bought, so
		// nothing is shown.
		for (HelperActor helper : Helper.getAllHelpers()) {
			if (helper.getHelperId().equals(helper_id)) {
				return;
			}
		}
		
		Asset helperAsset = AssetHelper.getAsset(helper_id);
		
		// The popup is scheduled only if the helper's asset exists, because the constructor
		// dereferences it.
		if (helperAsset != null) {
			PopupGroup.getInstance().schedulePopup(new HelperSalePopup());
			KiwiGame.uiStage.initializeHudInUIThread(HelperSaleHUDIcon.class);
		}
	}
	
	/**
	 * Parses the start parameter, with single quotes removed, using the pattern yyyy-MM-dd
	 * kk:mm:ss, where kk is hour 1-24, in the JVM's default time zone. It divides milliseconds by
	 * 1000 to give epoch seconds. A missing parameter or a parse failure returns 0, which counts
	 * as already started.
	 */
	public static long getHelperSaleStartTime() {
		GameParameter gameParameter = AssetHelper.getGameParameter(GameParameter.GameParam.LE_HELPER_SALE_START_TIME.getKey());
		
		if (gameParameter != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			Date date;
			
			try {
				date = dateFormat.parse(gameParameter.value.replaceAll("'", ""));
				long epoch = date.getTime() / 1000;
				return epoch;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return 0l;
	}
	
	/**
	 * Same parsing as the start time, but for the end parameter. A result of 0, from a missing
	 * value or a parse error, makes check() treat the sale as over.
	 */
	public static long getHelperSaleEndTime() {
		GameParameter gameParameter = AssetHelper.getGameParameter(GameParameter.GameParam.LE_HELPER_SALE_END_TIME.getKey());
		
		if (gameParameter != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			Date date;
			
			try {
				date = dateFormat.parse(gameParameter.value.replaceAll("'", ""));
				long epoch = date.getTime() / 1000;
				return epoch;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return 0l;
	}
}
