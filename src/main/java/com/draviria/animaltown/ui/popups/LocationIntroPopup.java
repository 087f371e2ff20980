/*
 * Shows a full-screen intro for a location: three captions, two asset images, the location's town
 * picture joined by arrows, and a button that jumps to the market's specials category. Captions
 * come from the translated popup description and images from the popup definition's
 * announcerImage, each split on C_SEPERATOR. The third announcer part is the location name, stored
 * in the static locationStr that checkAndShowLocationIntro reads. That static method decides, from
 * ownership, location, level and saved preferences, whether to add the HUD icon and schedule the
 * popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;

public class LocationIntroPopup extends PopUp{
	private VerticalContainer itemContainer;
	private PopupDefinition myDef;
	/**
	 * Static, so it is shared by all instances. It stays "atlantis" until a popup is built, and
	 * afterwards holds the last announcer location.
	 */
	private static String locationStr = "atlantis";
	
	public LocationIntroPopup(WidgetId type){
		super(UiAsset.BACKGROUND_FULLSCREEN, type);	
		// Must run before initItemContainer, which reads myDef and adds children to itemContainer;
		// both are set here.
		initializeBackground();
		initItemContainer();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	private void initializeBackground()
	{
		myDef = getPopupDefinition();
		initTitleAndCloseButton(myDef.title, (int)AssetConfig.scale(410), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_36_CUSTOM_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(15));
		
		itemContainer = new VerticalContainer(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		// Centres the inset horizontally and vertically, then lifts it by 10 scaled pixels.
		itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
		itemContainer.setY((getHeight() - itemContainer.getHeight()) / 2 + AssetConfig.scale(10));
		addActor(itemContainer);
		

	    // go to shop button 
		addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(AssetConfig.scale(23));
	}
	
	/**
	 * The description must split into at least three parts, and announcerImage must split into at
	 * least three parts. Parts [0] and [1] are asset ids for the left and middle images, and [2]
	 * is the location name. Fewer parts throws ArrayIndexOutOfBoundsException.
	 */
	private void initItemContainer() {
		
		String desc = IntlTranslation.getTranslation(myDef.description);
		String[] parts = desc.split(Config.C_SEPERATOR);
		String assets = myDef.announcerImage;
		String[] assetparts = assets.split(Config.C_SEPERATOR);
		// Also updates the static field used by checkAndShowLocationIntro.
		locationStr = assetparts[2];
		Label leftText = new IntlLabel(parts[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		leftText.setAlignment(Align.center);
		itemContainer.addActor(leftText);
		leftText.setX(AssetConfig.scale(20));
		leftText.setY(AssetConfig.scale(230));
		
		
		MarketTextureAssetImage leftAsset = new MarketTextureAssetImage(AssetHelper.getAsset(assetparts[0]).getMarketTextureAsset());
		itemContainer.addActor(leftAsset);
		leftAsset.setX(AssetConfig.scale(20));
		leftAsset.setY(AssetConfig.scale(50));
		
		Label middleText = new IntlLabel(parts[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		middleText.setAlignment(Align.center);
		itemContainer.addActor(middleText);
		middleText.setX(AssetConfig.scale(290));
		middleText.setY(AssetConfig.scale(230));
		
		MarketTextureAssetImage midAsset = new MarketTextureAssetImage(AssetHelper.getAsset(assetparts[1]).getMarketTextureAsset());
		itemContainer.addActor(midAsset);
		midAsset.setX(AssetConfig.scale(290));
		midAsset.setY(AssetConfig.scale(50));
		
		Label rightText = new IntlLabel(parts[2], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		rightText.setAlignment(Align.center);
		itemContainer.addActor(rightText);
		rightText.setX(AssetConfig.scale(520));
		rightText.setY(AssetConfig.scale(230));
		
		// The town image path is LOCATIONS/<location>.png, with a second path to atlantis.png
		// passed alongside it.
		TextureAsset town = TextureAsset.get(Config.LOCATIONS + "/" + assetparts[2] + ".png", Config.LOCATIONS + "/" + "atlantis" + ".png", 0, 0, 170, 130, false);
		TextureAssetImage townImg = new TextureAssetImage(town);
		itemContainer.addActor(townImg);
		townImg.setX(AssetConfig.scale(540));
		townImg.setY(AssetConfig.scale(80));
		
		TextureAssetImage arrowMid = new TextureAssetImage(UiAsset.QUEST_ARROW);
		itemContainer.addActor(arrowMid);
		// Puts the arrow just left of the middle image, overlapping it by 20 scaled pixels. With
		// midAsset at x 290 and an arrow 40 wide, at scale 1, x = 290 - 40 + 20 = 270.
		arrowMid.setX(midAsset.getX() - arrowMid.getWidth() + AssetConfig.scale(20));
		arrowMid.setY(midAsset.getY() + AssetConfig.scale(50));
		
		TextureAssetImage arrowRight = new TextureAssetImage(UiAsset.QUEST_ARROW);
		itemContainer.addActor(arrowRight);
		// Same idea for the town: 540 - 40 + 10 = 510 for a 40-wide arrow. Both arrows share the
		// height of midAsset.y + 50.
		arrowRight.setX(townImg.getX() - arrowRight.getWidth() + AssetConfig.scale(10));
		arrowRight.setY(arrowMid.getY());
		
	}
	
	private PopupDefinition getPopupDefinition()
	{
		// Looked up by this popup's name in lower case.
		return GenericDbHelper.getInstance(PopupDefinition.class, this.getName().toLowerCase());
	}
	
	@Override
	public void click(IWidgetId widgetId) 
	{		
		switch((WidgetId)widgetId)
		{
			case CLOSE_BUTTON:
				stash(true);
				break;		
			case GO_TO_SHOP_BUTTON:
				// setSuffix is called on the shared enum constant itself, so the "specials" suffix
				// stays on MARKET_CATEGORY_BUTTON after this call.
				WidgetId widgetID = WidgetId.MARKET_CATEGORY_BUTTON;
				widgetID.setSuffix(StringUtils.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
				Shop activeShopWindow = KiwiGame.uiStage.market;
				// This popup is stashed before the market is added to the group and told to open
				// the specials view.
				stash(false);
				PopupGroup.getInstance().addPopUp(activeShopWindow);
				activeShopWindow.openShopView(widgetID);			
				break;
		}
		
	}

	public static void checkAndShowLocationIntro() {
		// Uses whatever locationStr holds at call time, "atlantis" if no popup has been built yet.
		GameLocation location = GameLocation.getLocationbyName(locationStr);
		if(location.getPortalAsset() == null)
			return;
		// Continues only when the user owns no portal asset for the location, is in the default
		// location, and has no forced guided task.
		if(UserAsset.getUserAssetsbyAssetId(location.getPortalAsset().id).isEmpty() && Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()){
			// The XP resource's current level must reach the portal asset's minLevel.
			if(User.currentLevelMap.get(DbResource.Resource.XP).level >= location.getPortalAsset().minLevel){
				if(GameParameter.showLocationIcon)
					KiwiGame.uiStage.initializeHudInUIThread(LocationHUDIcon.class, new Class<?>[]{GameLocation.class}, new Object[]{location});
				String str = IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "0");
				// An empty stored time counts as 0, so the interval check passes the first time.
				long lastTime = str.equals("") ? 0 : Long.parseLong(str);
				int popUpCount = Integer.parseInt(IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "0"));
				popUpCount = Integer.parseInt(IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
				
				// The count is checked with <, so counts 0 through MAX - 1 pass. With MAX = 3,
				// the popup can appear three times.
				if(Utility.getCurrentEpochTime() - lastTime > Config.LOCATION_INTRO_POPUP_INTERVAL && popUpCount < Config.MAX_LOCATION_INTRO_POPUP_COUNT){
					// The count and time are written before scheduling, so the next call within
					// the interval is refused.
					IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", ""+(popUpCount+1));
					IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", Utility.getCurrentEpochTime() + "");
					PopupGroup.getInstance().schedulePopup(new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP));
				}
			}
		}
	}
}
