/*
 * Builds a full-screen intro popup whose title, description and image list come from a
 * PopupDefinition record looked up by the popup's lowercased name. The description is split into
 * two paragraphs that sit above and below a row of images placed at fixed offsets. Each
 * construction stores the current epoch time and a shown count in user preferences. The shop
 * button opens the market on its specials category, stashes this popup, and pushes the market as a
 * popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;

import java.util.List;

public class HelperOutfitIntroPopup extends PopUp {

	private PopupDefinition myDef;
	private VerticalContainer itemContainer;
	/**
	 * Only updated here. Each construction loads the stored shown count, increments it and stores
	 * it back, so the count goes on across starts.
	 */
	private static int popupShownCount = 0;

	public HelperOutfitIntroPopup(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		// initializeBackground must run first, because it loads myDef and creates itemContainer,
		// and initItemContainer uses both.
		initializeBackground();
		initItemContainer();
		// The shown time is overwritten with the current epoch time on every construction.
		IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
		// With no stored value the count parses "0" and becomes 1. A stored "2" is written back as
		// 3. A non-numeric stored value makes parseInt throw NumberFormatException.
		popupShownCount = Integer.parseInt(IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
		IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (++popupShownCount));
	}

	private void initializeBackground() {
		myDef = getPopupDefinition();

		initTitleAndCloseButton(myDef.title, (int) AssetConfig.scale(410), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_36_CUSTOM_WHITE, true);
		// The close button's cell is found by its widget id and padded down and in from the
		// corner.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(13)).padRight(AssetConfig.scale(9));

		itemContainer = new VerticalContainer(InsetSize.SHOP_SCROLL_WINDOW ,UiAsset.INSET_NINE_PATCH_IMAGE);
		itemContainer.setX((getWidth() - itemContainer.getWidth()) / 2);
		// Centres the inset both ways, then raises it 10 scaled units.
		itemContainer.setY((getHeight() - itemContainer.getHeight()) / 2 + AssetConfig.scale(10));
		addActor(itemContainer);

		addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP)).bottom().expandY().padBottom(AssetConfig.scale(23));
	}
	
	private void initItemContainer() {
		// The translated description must hold at least two parts separated by Config.C_SEPERATOR.
		// Part 0 becomes the top paragraph and part 1 the bottom one, and a single part makes the
		// descArray[1] access throw.
		String[] descArray = IntlTranslation.getTranslation(myDef.description).split(Config.C_SEPERATOR);
		Label desc = new IntlLabel(descArray[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		desc.setAlignment(Align.bottom, Align.center);
		desc.setWrap(true);
		itemContainer.add(desc).top().padTop(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(14)).prefWidth(AssetConfig.scale(750)).padRight(AssetConfig.scale(-10));

		String[] imageFilenames = myDef.announcerImage.split(Config.C_SEPERATOR);
		StringBuilder sb = new StringBuilder();
		sb.append(Config.UI_ASSET_PATH_PREFIX).append(imageFilenames[0]);
		// The images are added with addActor at fixed scaled offsets, so they sit outside the
		// table layout that places the two description labels.
		TextureAssetImage vouchersLogoImage = new TextureAssetImage(UiAsset.LIMITED_EDITION);
		vouchersLogoImage.setX(AssetConfig.scale(2));
		vouchersLogoImage.setY(AssetConfig.scale(-20));
		itemContainer.addActor(vouchersLogoImage);


		TextureAssetImage vouchersImage = new TextureAssetImage(UiAsset.VOUCHER_STACK);
		vouchersImage.setScaleX(.85f);
		vouchersImage.setScaleY(.85f);
		vouchersImage.setX(AssetConfig.scale(320));
		vouchersImage.setY(AssetConfig.scale(100));
		itemContainer.addActor(vouchersImage);

		TextureAssetImage helperOutfitImage = new TextureAssetImage(UiAsset.HELPERS_SAMP_OUTFITS);
		// Right-aligns the outfit image with a 6-unit margin from the inset's edge.
		helperOutfitImage.setX(itemContainer.getWidth() - helperOutfitImage.getWidth() - AssetConfig.scale(6));
		helperOutfitImage.setY(AssetConfig.scale(30));
		itemContainer.addActor(helperOutfitImage);

		TextureAssetImage rightArrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		rightArrowImage.setScaleX(.85f);
		rightArrowImage.setScaleY(.85f);
		// The first arrow ends just left of the voucher stack, 20 units above its base. The second
		// arrow reuses that height and overlaps the outfit image by 40 units.
		rightArrowImage.setX(vouchersImage.getX() - rightArrowImage.getWidth() + AssetConfig.scale(0));
		rightArrowImage.setY(vouchersImage.getY() + AssetConfig.scale(20));
		itemContainer.addActor(rightArrowImage);

		TextureAssetImage rightArrowImage1 = new TextureAssetImage(UiAsset.QUEST_ARROW);
		rightArrowImage1.setScaleX(.85f);
		rightArrowImage1.setScaleY(.85f);
		rightArrowImage1.setX(helperOutfitImage.getX() - rightArrowImage1.getWidth() + AssetConfig.scale(40));
		rightArrowImage1.setY(rightArrowImage.getY());
		itemContainer.addActor(rightArrowImage1);


		desc = new IntlLabel(descArray[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		desc.setAlignment(Align.bottom, Align.center);
		desc.setWrap(true);
		// The second paragraph is pushed to the bottom of the inset by expand and bottom, 10 units
		// above its edge.
		itemContainer.add(desc).bottom().prefWidth(AssetConfig.scale(600)).padBottom(AssetConfig.scale(10)).expand().padLeft(AssetConfig.scale(20));
	}

	private PopupDefinition getPopupDefinition() {
		// The definition record is keyed by the popup's name in lower case.
		return GenericDbHelper.getInstance(PopupDefinition.class, getName().toLowerCase());
	}

	@Override
	protected void pushRequiredTextureAssets() {
		 
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId)widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			case GO_TO_SHOP_BUTTON:
				// Opens the market on the specials category button id, stashes this popup, and
				// then adds the market to the popup group.
				KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(StringUtils.toLowerCase(Config.AssetCategoryName.SPECIALS.name())));
				stash(false);
				PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
				break;
		}
	}

	public static void checkAndShowHelperOutfitIntro() {
		// Returns early when the current location is not the default one or when no helper
		// wardrobe asset is defined.
		if( Config.CURRENT_LOCATION != GameLocation.DEFAULT )
			return;
		if( AssetHelper.getAsset(Config.HELPER_WARDROBE_ASSETID) == null)
			return;

		List<UserAsset> helperAssets = UserAsset.getUserAssetsbyAssetId(Config.HELPER_WARDROBE_ASSETID);
		if (helperAssets.isEmpty() == false) {
			return;
		}
	}
}
