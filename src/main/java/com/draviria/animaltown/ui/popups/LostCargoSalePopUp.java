/*
 * Shows a full-screen lost-cargo sale intro with a title, close button, announcer image, an inset
 * of wrapped intro text, an icon row, an availability label and an Open button. The constructor
 * builds the layout before the content because the layout step creates the content container that
 * the content step fills. When GameParameter.itsChrismasTime is set, the inset size, background,
 * vertical offset and label styles change. Open closes the popup, pans the game stage to the first
 * lost-cargo asset and stashes the popup aggregator. Close stashes the popup and fetches an ad.
 * The static checkandActivate registers the HUD icon and an aggregator entry for this popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

public class LostCargoSalePopUp extends PopUp{

    /**
     * Asset id checked by checkandActivate; if AssetHelper finds no asset for it, activation
     * stops.
     */
    private static String DEFAULT_LOST_CARGO_ASSET_ID = "wt_lost_cargo";
    public static String LOST_CARGO_POPUP_PREFERENCE_KEY = "lostCargoPopupSeen";
    public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";
    /**
     * Created in initializeLayout and filled in initializeContent, so it must be non-null before
     * initializeContent runs.
     */
    protected Container content;
    protected VerticalContainer itemContainer;

    public LostCargoSalePopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LOST_CARGO_INTRO_POPUP);
        initializeLayout();
        initializeContent();
    }

    protected void initializeLayout() {
        initTitleAndCloseButton(UiText.LOST_CARGO_INTRO_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON_SQUARE, true);
        String imagePath = Config.UI_ASSET_PATH_PREFIX +"ui/announcers/carson.png";
        Image announcerImage = new TextureAssetImage(TextureAsset.get(imagePath, false));
        announcerImage.setX(AssetConfig.scale(35));
        announcerImage.setY(AssetConfig.scale(25));
        announcerImage.setScaleX(0.88f);
        announcerImage.setScaleY(0.88f);
        addActor(announcerImage);
        // The Christmas inset uses its own size and nine-patch and sits at scaled y 82 instead of
        // 90.
        if (GameParameter.itsChrismasTime) {			
            content = new Container(InsetSize.BACKGROUND_WINDOW_LOST_CARGO_CHRISTMAS, UiAsset.INSET_NINE_PATCH_CHRISTMAS);
			content.setY(AssetConfig.scale(82));
		}	
        else {
            content = new Container(InsetSize.BACKGROUND_WINDOW_LOST_CARGO, UiAsset.INSET_NINE_PATCH_IMAGE);
            content.setY(AssetConfig.scale(90));
        }
        
        content.setX(AssetConfig.scale(230));
        addActor(content);
        // The Open button is registered as WidgetId.PLANT_BUTTON, so its taps arrive in click
        // under that case.
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON, UiText.OPEN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE))
                .right().padRight(AssetConfig.scale(210)).bottom().padBottom(AssetConfig.scale(25));
        // This check runs only once, at construction; with no lost-cargo assets the button stays
        // disabled even if assets appear later.
        if(UserAssetRenderer.lostCargoAssetList.size() == 0) {
            disableButton(WidgetId.PLANT_BUTTON);
        }
    }

    protected void initializeContent() {
    	Label contentTextLabel = new Label(UiText.LOST_CARGO_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
    	if (GameParameter.itsChrismasTime) {
    		// Replaces the label built above with a bold style and an explicit yellow tint.
    		contentTextLabel = new Label(UiText.LOST_CARGO_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_YELLOW3));
    		contentTextLabel.setColor(new Color(1, 0.99f, 0, 1));
    	}    	
        contentTextLabel.setAlignment(Align.left, Align.left);
        contentTextLabel.setWrap(true);
        content.add(contentTextLabel).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(10));
              
        // Icon row: the open image, an arrow mirrored by scaleX -1, and the golden seed items
        // pulled left by a negative pad.
        Container containerLabelIcon = new Container();
        containerLabelIcon.add(new TextureAssetImage(UiAsset.LOST_CARGO_OPEN_IMAGE.getAsset())).padLeft(AssetConfig.scale(10));
        TextureAssetImage img = new TextureAssetImage(UiAsset.QUEST_ARROW);
        img.setScaleX(-1);
        containerLabelIcon.add(img).padLeft(AssetConfig.scale(120)).center();
        containerLabelIcon.add(new TextureAssetImage(UiAsset.GOLDEN_SEED_ITEMS)).padLeft(AssetConfig.scale(-50));
        content.row();
        content.add(containerLabelIcon).padTop(AssetConfig.scale(7)).left();
        content.row();
        if(GameParameter.itsChrismasTime) {
        	// A negative top pad raises the icon row in the Christmas layout.
        	containerLabelIcon.padTop(AssetConfig.scale(-20));
        	content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE),true).padLeft(AssetConfig.scale(0)).center().padLeft(AssetConfig.scale(10)).padBottom(AssetConfig.scale(15));
        }
        else content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_YELLOW),true).padLeft(AssetConfig.scale(0)).center().padLeft(AssetConfig.scale(10)).padBottom(AssetConfig.scale(10));
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id passed here is a WidgetId.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                stash(true);
                // Closing without opening requests an ad for the SALE_NONCONVERT placement after
                // the popup is stashed.
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            case PLANT_BUTTON:
                // The "search" payload is set before stash so it is in place when the popup
                // closes.
                setEventPayloadOnClose("search");
                stash(true);
                // The list size and the first entry are both checked, so an empty list or a null
                // entry skips panning. Otherwise the stage pans to the tile at the asset's x and
                // y, centred.
                if(UserAssetRenderer.lostCargoAssetList.size()>0){
                    UserAsset asset = UserAssetRenderer.lostCargoAssetList.get(0);
                    if (asset != null){
                        TileActor tileActor = TileActor.getTileActorAt(asset.x, asset.y);
                        KiwiGame.gameStage.panToTileActor(tileActor, 0, RelativePosition.CENTER);
                    }
                }
                
                // If the aggregator popup is found, it is stashed as well, so it does not remain
                // over the map the player was sent to.
                PopUp popup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
                if (popup != null){
                    popup.stash();
                }
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public static void checkandActivate() {
        Utility.getMainGame().getCurrentEpochTimeOnServer();
        // Activation needs both the lost_cargo feature flag and the default asset. Only then are
        // the HUD icon initialised on the UI thread and a control added to the aggregator that
        // links this popup class, the HUD icon class and the icon texture.
        if(!SaleSystem.FeatureClass.lost_cargo.isFeatureOn()) {
            return;
        }
        if (AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID) == null) {
            return;
        }
        KiwiGame.uiStage.initializeHudInUIThread(LostCargoSaleHudIcon.class);
        PopupAgg.addToPopupAgg(new PopupControlDefault<>(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class, UiAsset.LOST_CARGO_HUD_ICON.getAsset()));
    }
}
