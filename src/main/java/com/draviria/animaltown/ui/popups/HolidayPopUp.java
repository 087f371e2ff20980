/*
 * Shows a medium holiday-sale popup. Its background and header images are named in the
 * definition's announcerImage, and its button opens the market on the featured category. The
 * static check() method decides whether to schedule the popup. It throttles showings with a
 * timestamp saved in user preferences.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class HolidayPopUp extends PopUp {
	/**
	 * Key used to look up the popup definition, both here and by HolidayHUDIcon.
	 */
	public static String HOLIDAY_POPUP_ID = "holiday";
	private PopupDefinition popupDef;
	PopupDefinition myDef;
	String bgImage;
	String headerImage;
	public HolidayPopUp(PopupDefinition popUpDef){
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HOLIDAY_POPUP);
    	this.myDef = popUpDef;
    	initTitleAndCloseButton(
				popUpDef.title, 
				(int) (getHeight() - AssetConfig.scale(62)), 
				(int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_28_CUSTOM_BROWN, false);
		
		/*TODO: Remove Hardcoded announcer */
		String announcerImageStr = myDef.announcerImage;
		// announcerImage has the form "background;header", split at the first ';'. For example,
		// "winter_bg;winter_top" gives bgImage "winter_bg" and headerImage "winter_top". Without a
		// ';', fixed default names are used.
		int index = announcerImageStr.indexOf(";");
		if(index != -1) {
			bgImage = announcerImageStr.substring(0,index);
			headerImage = announcerImageStr.substring(index+1,announcerImageStr.length());
		}else {
			bgImage = "holiday_bg";
			headerImage = "holiday_header";
		}
		// Each texture is paired with a second, fixed asset from the same folder when the image is
		// built. The background and header use different sizes.
		TextureAsset bgTextureAsset = TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + bgImage, 0, 0, 480, 260, false);
		TextureAsset bgPatrickTextureAsset = TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + "patrick_bg.png",0, 0, 480, 260, false);
		TextureAsset headerTextureAsset = TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + headerImage, 0, 0, 1024, 512, false);
		TextureAsset headerPatrickTextureAsset = TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + "patrick_header.png",0, 0, 1024, 512, false);
		Image bg = new TextureAssetImage(bgTextureAsset, bgPatrickTextureAsset, true);
		Image header = new TextureAssetImage(headerTextureAsset, headerPatrickTextureAsset, true);
		bg.setX(AssetConfig.scale(35));
		bg.setY(AssetConfig.scale(55));
		// The negative offsets let the header reach past the popup's left and bottom edges.
		header.setX(-AssetConfig.scale(85));
		header.setY(-AssetConfig.scale(90));
		// Touch is turned off on both images, so they do not take touches meant for the popup's
		// buttons.
		bg.setTouchable(Touchable.disabled);
		header.setTouchable(Touchable.disabled);
		addActor(bg);
		addActor(header);

		Cell<TransformableButton> shopButton = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(22));
		// Adds bottom padding inside the button's first cell.
		shopButton.getWidget().getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
    }

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId index = (WidgetId)widgetId;
		switch (index) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// Adds the market to the popup group before opening its featured view, then hides this
			// popup.
			Shop marketState = KiwiGame.uiStage.market;
			PopupGroup.getInstance().addPopUp(marketState);
			WidgetId marketWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
			// setSuffix changes the shared enum constant, so the suffix "featureds" stays on
			// MARKET_CATEGORY_BUTTON after this call.
			marketWidgetId.setSuffix(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
			marketState.openShopView(marketWidgetId);
			stash(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public boolean canDisplay(){
		// The popup is held back while the guided-task group has a forced task.
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}
	
	/**
	 * Does nothing while the timer is negative or no holiday is running. With no saved time, the
	 * last showing counts as 0, so the popup is scheduled once the current epoch is greater than
	 * the timer. Long.parseLong throws if the saved value is not a number.
	 */
	public static void check() {
		long currentEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
		if(GameParameter.holidayProgressiveTimer < 0) {
			return;
		}
		if(!SaleSystem.isHolidayOn()){
			return;
		}
		
		long lastPopupShow = 0;
		String timeStr = IUserPrefs.PREVIOUS_HOLIDAY_POPUP_TIME.getPrefsValue("", "");
		if(!timeStr.equals("")) {
			lastPopupShow = Long.parseLong(timeStr);
		}

		if(currentEpochTime - lastPopupShow > GameParameter.holidayProgressiveTimer) {
			PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, HOLIDAY_POPUP_ID);
			if(popupDefinition != null) {
				PopUp popup = new HolidayPopUp(popupDefinition);
				PopupGroup.getInstance().schedulePopup(popup);
			}
			// Saved only when the interval has passed, so the gap counts from the previous
			// showing. With a timer of 3600 and a showing at 1000, a check at 3000 shows nothing
			// and keeps 1000, and one at 5000 shows it again.
			IUserPrefs.PREVIOUS_HOLIDAY_POPUP_TIME.setPrefsValue("", currentEpochTime + "");
		}

	}
	
	/**
	 * Rebuilds the background texture from the bgImage chosen in the constructor, with the same
	 * fixed fallback path and size.
	 */
	public TextureAsset getBGImage(){
		TextureAsset holidayImage = TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + bgImage,
				Config.HOLIDAY_POPUP_FOLDER + "/" + "patrick_bg.png",0, 0, 480, 260, false);
		return holidayImage;
	}
	
	/**
	 * Same approach as getBGImage, for the header image and its 1024 by 512 size.
	 */
	public TextureAsset getHeaderImage(){
		TextureAsset holidayImage = TextureAsset.get(Config.HOLIDAY_POPUP_FOLDER + "/" + headerImage,
				Config.HOLIDAY_POPUP_FOLDER + "/" + "patrick_header.png",0, 0,1024, 512, false);
		return holidayImage;
	}
}
