/*
 * Introduces the silver seed sale with a wrapped description, a row of seed icon, arrow and seed
 * items, and an availability line. A plant button opens the market on its featured category. The
 * static checkandActivate switches the feature on: it stores an active flag in user preferences
 * and records the player's XP level once as the event's starting level, sending it to the server.
 * It then initializes the HUD icon and registers this popup with PopupAgg, tied to that icon. The
 * static strings are the preference keys these steps read and write.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SilverSeedSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SilverSeedSalePopup extends PopUp {
	
	public static String SILVER_SEED_POPUP_PREFERENCE_KEY = "silverSeedPopupSeen";
	public static String SILVER_SEED_FEATURE_ACTIVE_STATUS = "silverSeedFeatureActiveStatus";
	public static String SILVER_SEED_EVENT_USER_INITIAL_LEVEL = "silverSeedEventUserInitialLevel";
	/**
	 * Inset panel built in initializeLayout; initializeContent adds rows to it, so the constructor
	 * must run the two in that order.
	 */
	private Container content;

	public SilverSeedSalePopup(){
		super(UiAsset.BACKGROUND_LARGE, WidgetId.SILVER_SEED_INTRO_POPUP);
        initializeLayout();	
        initializeContent();
	}
	@Override
	protected void pushRequiredTextureAssets() {}

	private void initializeLayout(){
		initTitleAndCloseButton(UiText.SILVER_SEED_INTRO_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON, true);
        // Guarded because getTitleCell may return null; the left padding is applied only when a
        // title cell exists.
        if(getTitleCell() != null) { 
        	getTitleCell().padLeft(AssetConfig.scale(150)); 
        }
        
        Image gamingBoatImage = new TextureAssetImage(UiAsset.GAMING_BOAT_ANNOUNCER);
        gamingBoatImage.setX(AssetConfig.scale(40));
        gamingBoatImage.setY(AssetConfig.scale(25));
        // Shrunk to 88 percent on both axes. Scaling works around the image's origin, so the
        // position set above still holds.
        gamingBoatImage.setScaleX(0.88f);	
        gamingBoatImage.setScaleY(0.88f);
        addActor(gamingBoatImage);
        
        content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_4_SMALL_CURVE, UiAsset.INSET_NINE_PATCH_IMAGE);
        content.setX(AssetConfig.scale(200));
        content.setY(AssetConfig.scale(90));
        addActor(content);
        
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).right().padRight(AssetConfig.scale(210)).bottom().padBottom(AssetConfig.scale(25));
	}
	
	private void initializeContent(){
		
		Label contentText = new Label(UiText.SILVER_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		contentText.setAlignment(Align.left, Align.left);
		// Wrapping takes effect only with a fixed cell width, so the cell below gets 400 scaled
		// units and is pulled 40 to the left.
		contentText.setWrap(true);
		content.add(contentText).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(-40)).padTop(AssetConfig.scale(10));
		
		Container temp = new Container();
		// The seed icon goes in with addActor at the container's origin rather than in a cell.
		// This is why the arrow cell is padded 140 to the left, so it sits beside the icon.
		temp.addActor(new TextureAssetImage(UiAsset.SILVER_SEED_ICON));
		
		TextureAssetImage flippedArrow = new TextureAssetImage(UiAsset.QUEST_ARROW);
		flippedArrow.flip();
		temp.addImage(flippedArrow).left().padLeft(AssetConfig.scale(140));
		
		temp.addImage(UiAsset.SILVER_SEED_ITEMS).padLeft(AssetConfig.scale(20));
		
		// Each row() call starts a new table row, so the description, the icon row and the
		// availability label stack vertically.
		content.row();
		content.add(temp).padTop(AssetConfig.scale(20)).center();
		content.row();
		content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_YELLOW),true).padLeft(AssetConfig.scale(0)).center().padLeft(AssetConfig.scale(17));
	}
	
	public static void checkandActivate(){
		// The active flag is written on every call, while the initial level below is written only
		// once.
		User.setPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS, "true");

		// A missing preference defaults to "0", so the level is recorded on the first activation,
		// and a non-zero stored level is kept on later calls. A stored value that is not an
		// integer makes parseInt throw NumberFormatException.
		if(Integer.parseInt(User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0")) == 0 ){
			User.setPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, User.getLevel(DbResource.Resource.XP));
			// The same XP level is sent to the server as a string, matching the value just stored
			// locally.
			ServerApi.addUserPreferencesOnServer(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, User.getLevel(DbResource.Resource.XP)+"", true);
		}
		KiwiGame.uiStage.initializeHudInUIThread(SilverSeedSaleHUDIcon.class);
		// Registration links this popup class with the HUD icon class and its texture, after that
		// HUD icon was initialized on the line above.
		PopupAgg.addToPopupAgg(new PopupControlDefault<SilverSeedSalePopup>(SilverSeedSalePopup.class, SilverSeedSaleHUDIcon.class, UiAsset.SILVER_SEED_HUD_ICON.getAsset()));
	}
	
	@Override
	public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {

        case PLANT_BUTTON:
            // setSuffix acts on the shared enum constant, so the featured suffix remains on
            // MARKET_CATEGORY_BUTTON after this call.
            WidgetId buttonWid = WidgetId.MARKET_CATEGORY_BUTTON;
            buttonWid.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
            Shop market = KiwiGame.uiStage.market;
            // The "plant" payload is set before stash so it is in place when the popup closes; the
            // close button stashes without setting one.
            setEventPayloadOnClose("plant");
            stash(true);
            PopupGroup.getInstance().addPopUp(market);
            market.openShopView(buttonWid);
            break;

        case CLOSE_BUTTON:
            stash(true);
            break;
		}
	}
	
}
