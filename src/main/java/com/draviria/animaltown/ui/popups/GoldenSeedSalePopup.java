/*
 * Introduces the golden seed sale with a popup holding an announcer image, intro text, the golden
 * seed crop pointing at the items it yields, an availability line and a plant button. check
 * decides when to show it. Inside the sale's server-time window it always initializes the HUD
 * icon, but it schedules the popup again only after saleProgressiveTimer has passed since the time
 * saved in the user preference. checkandActivate instead registers the HUD icon and a popup
 * control with PopupAgg. Closing fetches an ad, while planting records a "plant" payload, closes
 * this popup and any aggregator popup, and opens the market's featured category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.DefaultScheduledPopup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class GoldenSeedSalePopup extends PopUp {
	
	/**
	 * Asset id looked up through AssetHelper to get the crop picture shown in the intro.
	 */
	private static String DEFAULT_GOLDEN_SEED_ASSET_ID = "wt_golden_seed_crop";
	/**
	 * Preference key holding the server time in milliseconds, stored as a decimal string, at which
	 * the popup was last scheduled.
	 */
	public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
	
	
	private Container content;
	protected VerticalContainer itemContainer;
	
	public GoldenSeedSalePopup() {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.GOLDEN_SEED_INTRO_POPUP);
		// initializeLayout must run first because it creates the content container that the
		// content methods fill.
		initializeLayout();
		if(GameParameter.useChristmasUI)
        {
            initializeContentChristmas();
        }
        initializeContent();

	}
	
	private void initializeLayout() {
		initTitleAndCloseButton(UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE),
				UiAsset.CLOSE_BUTTON, true);
        // Shifts the title right so it clears the announcer image drawn at the left.
        if(getTitleCell() != null)	getTitleCell().padLeft(AssetConfig.scale(150));
		String assetPath = Config.UI_ASSET_PATH_PREFIX + "ui/announcers/carson.png";
		Image image = new TextureAssetImage(TextureAsset.get(assetPath, false));
		image.setX(AssetConfig.scale(40));
		image.setY(AssetConfig.scale(25));
		image.setScaleX(0.88f);
		image.setScaleY(0.88f);
		this.addActor(image);

        // Christmas time swaps in a green inset of a different size, placed slightly further left
        // and lower.
        if(GameParameter.itsChrismasTime)
        {
            content = new Container(InsetSize.GOLEDEN_SEED_SALE_CHRISTMAS,UiAsset.INSET_NINE_PATCH_CHRISTMAS_GREEN);
            content.setX(AssetConfig.scale(190));
            content.setY(AssetConfig.scale(74));
        }
        else
        {
            content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_4_SMALL_CURVE,UiAsset.INSET_NINE_PATCH_IMAGE);
            content.setX(AssetConfig.scale(200));
            content.setY(AssetConfig.scale(90));
        }
		
		this.addActor(content);

			addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON,
				UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).right()
				.padRight(AssetConfig.scale(210)).bottom().padBottom(AssetConfig.scale(25));
	}


	private void initializeContent() {

		Label label = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		label.setAlignment(Align.left, Align.left);
		label.setWrap(true);
        // Only one intro label goes into the table: Christmas uses a bold yellow label with the
        // same text and its own padding, otherwise the normal white label is added.
        if(GameParameter.itsChrismasTime)
        {
            Label label1 = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_YELLOW3));

            label1.setAlignment(Align.left, Align.left);
            label1.setWrap(true);
            content.add(label1).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(25)).padTop(AssetConfig.scale(25));
        }
        else
        {
            content.add(label).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(-40)).padTop(AssetConfig.scale(10));
        }


        Asset plantAsset = AssetHelper.getAsset(DEFAULT_GOLDEN_SEED_ASSET_ID);
		
		Container container = new Container(); 
		// The crop picture is a free actor at a fixed offset inside its container, while the
		// flipped quest arrow and the items image sit in table cells beside it.
		Image plantImage = new MarketTextureAssetImage(plantAsset.getMarketTextureAsset());
		plantImage.setX(AssetConfig.scale(-30));
		plantImage.setY(-AssetConfig.scale(20));
		container.addActor(plantImage);
		
		TextureAssetImage arrow = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrow.flip();
		container.addImage(arrow).left().padLeft(AssetConfig.scale(150));
		container.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(AssetConfig.scale(20));
		
		// These rows stack the intro text, the picture row and the availability label as three
		// table rows.
		content.row();
		content.add(container).padTop(AssetConfig.scale(13)).center();
		content.row();

        if(GameParameter.itsChrismasTime)
        {
            container.padTop(AssetConfig.scale(-15));
            content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE),true)
                    .center().padLeft(AssetConfig.scale(-10)).padBottom(AssetConfig.scale(40));
        }
        else
        {
                content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(),
                        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_YELLOW), true)
                        .padLeft(AssetConfig.scale(0)).center().padLeft(AssetConfig.scale(17)).padBottom(AssetConfig.scale(10));
        }
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON: {
				// Closing without planting asks the device app to fetch an ad for the
				// SALE_NONCONVERT placement.
				stash(true);
				KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
				break;
			}

			case PLANT_BUTTON: {
				WidgetId marketIWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
				marketIWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
				Shop market = KiwiGame.uiStage.market;
				// The payload is set before stashing so that it is already in place when the popup
				// closes.
				setEventPayloadOnClose("plant");
                stash(true);
				PopupGroup.getInstance().addPopUp(market);
				market.openShopView(marketIWidgetId);
				// If a popup with the POPUP_AGG id is in the group it is stashed as well; when
				// none is found this step is skipped.
				PopUp popupAgg = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
				if (null != popupAgg) {
					popupAgg.stash();
				}
				break;
			}

			default:
				break;
		}
	}

    @Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Registers the HUD icon and adds to PopupAgg a control that links this popup class, the HUD
	 * icon class and its icon asset; unlike check, it does not look at the sale window.
	 */
	public static void checkandActivate() {
        KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
        PopupAgg.addToPopupAgg(new PopupControlDefault<GoldenSeedSalePopup>(GoldenSeedSalePopup.class, GoldenSeedSaleHUDIcon.class, UiAsset.GOLDEN_SEED_HUD_ICON.getAsset()));
	}

    //check if the sale is on and update the icon , does not refresh inventory or market.
	public static void check() {
		// Times are server epoch milliseconds, so the window check does not rely on the device
		// clock.
		long currentTimeMillis = Utility.getMainGame().getCurrentEpochTimeOnServer();
		long goldenSeedSaleStartTime = GameParameter.goldenSeedSaleStartTime;
		long goldenSeedSaleEndTime = GameParameter.goldenSeedSaleEndTime;
		// The window is half-open: the sale counts as active from the start time inclusive up to
		// the end time exclusive, and outside it nothing happens.
		if (goldenSeedSaleStartTime <= currentTimeMillis && goldenSeedSaleEndTime > currentTimeMillis) {
			// A missing preference reads as "0"; a stored value that is not a decimal number makes
			// parseLong throw NumberFormatException.
			long goldenSeedpopupSeenAt = Long.parseLong(User.getPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, "0"));
            KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
            // Throttle: with the popup last scheduled at 1000 and a timer of 500, a check at 1400
            // returns with only the HUD icon set up, while one at 1500 schedules the popup.
            if (currentTimeMillis < goldenSeedpopupSeenAt + GameParameter.saleProgressiveTimer) {
                    return;
            }
            PopupGroup.getInstance().schedulePopup(new DefaultScheduledPopup(new GoldenSeedSalePopup()));
            // Saves the scheduling time, which restarts the throttle interval for the next check.
            User.setPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, Long.toString(currentTimeMillis));
		}
	}

    private void initializeContentChristmas() {
    }
}
