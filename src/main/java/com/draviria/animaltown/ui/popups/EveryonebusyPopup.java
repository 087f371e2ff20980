/*
 * Shows a medium popup when no helper is free, with its title and message chosen from the player's
 * helper state and from whether the bound-helpers category is active in the shop. The constructor
 * picks the texts, then places the inset, the wrapped message and the announcer image at scaled
 * absolute positions. In the default location it also adds a go-to-market button, which it
 * disables once the player owns any bound-helper asset. Closing stashes the popup, pans the game
 * stage to the first owned helper's actor if one exists, and fetches an ad for the
 * helpers-occupied placement. The market button opens the shop on the bound-helpers category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopCategory;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

public class EveryonebusyPopup extends PopUp implements IClickListener {
    /**
     * Set once in the constructor; false means the bound-helpers shop category is inactive, which
     * swaps the busy message for its no-market variant.
     */
    boolean helpersInMarket = false;
    String  title;
    String  text;

    public EveryonebusyPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EVERYONE_BUSY_POPUP);
        helpersInMarket = ShopCategory.checkCategoryActive(AssetCategory.getCategory(Config.AssetCategoryName.BOUNDHELPERS));
        // The free-helper texts are used only when no helper exists at all while the user owns at
        // least one bound-helper asset. Every other combination, including owning no such asset,
        // falls through to the everyone-busy texts.
        if (Helper.getAllHelpers().size() == 0 && UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.BOUNDHELPERS)).size() > 0) {
            title = UiText.FREE_HELPER_TITLE.getText();
            text = UiText.FREE_HELPER.getText();
        } else {
            title = UiText.EVERYONE_BUSY_TITLE.getText();
            text = UiText.EVERYONE_BUSY_TEXT.getText();
            // Only the message changes here; the busy title stays the same whether or not the
            // market has helpers.
            if(!helpersInMarket) {
                text = UiText.EVERYONE_BUSY_TEXT_NO_MARKET.getText();
            }
        }
        // The title row sits scaled 62 below the popup's top and spans its full width. The English
        // locale gets a dedicated title style, and every other locale uses the bold 28 brown
        // style.
        this.initTitleAndCloseButton(title, (int)(getHeight() - AssetConfig.scale(62)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? LabelStyleName.EVERYONE_BUSY_POPUP_TITLE : LabelStyleName.BOLD_28_CUSTOM_BROWN, false);

        Container background = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM,
                                             UiAsset.INSET_NINE_PATCH_IMAGE);
        background.setX(AssetConfig.scale(50));
        background.setY(AssetConfig.scale(81));
        addActor(background);
        Label contentLabel = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // centered both ways
        contentLabel.setAlignment(Align.center, Align.center);
        // Wrapping is limited to two thirds of the inset width, so long localized text breaks into
        // more lines instead of widening the label.
        contentLabel.setWidth(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM.getWidth() * 2 / 3);
        contentLabel.setWrap(true);
        contentLabel.setX(AssetConfig.scale(200));
        contentLabel.setY(AssetConfig.scale(160));
        addActor(contentLabel);
        // The announcer is added after the label, so it draws above the label wherever the two
        // overlap. It is shown at 1.2 times its texture size.
        Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcer.setScaleX(1.2f);
        announcer.setScaleY(1.2f);
        announcer.setX(AssetConfig.scale(65));
        announcer.setY(AssetConfig.scale(84));
        addActor(announcer);

        // The market button exists only in the default location; elsewhere the popup offers only
        // its close button.
        if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            Cell cell = addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE,
                                      WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(),
                                      KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON))
                    .expand().bottom().padBottom(AssetConfig.scale(22));
            List<UserAsset> helpers = null;
            // The category is found by the lowercased enum name. If the lookup gives null, helpers
            // stays null and the button stays enabled.
            AssetCategory cat = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
            if (cat != null)
                helpers = UserAsset.getUserAssetForCategory(cat);
            if(helpers != null && helpers.size() > 0) {
                // The cell's widget is cast to TransformableButton so that its inner button can be
                // disabled. Owning any bound-helper asset therefore blocks the trip to the market.
                TransformableButton button = (TransformableButton) cell.getWidget();
                button.getButton().setDisabled(true);
            }
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public boolean canDisplay() {
        // The popup refuses to show while the guided task group has a forced task pending.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // The popup is stashed first. The camera then pans over 1.5 to the first owned
                // helper, but only if the list is non-empty and that asset has an actor.
                this.stash(true);
                AssetCategory cat = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
                List<UserAsset> helpers = null;
                if (cat != null)
                    helpers = UserAsset.getUserAssetForCategory(cat);
                if(helpers != null && helpers.size() > 0 && helpers.get(0).associatedActor != null) {
                    KiwiGame.gameStage.panToActor(helpers.get(0).associatedActor, 1.5f);
                }
                // The ad is fetched on every close, whether or not the pan happened.
                KiwiGame.deviceApp.fetchAd(AdPlacement.HELPERS_OCCUPIED);
                break;
            case GO_TO_SHOP_BUTTON:
                Shop shop = KiwiGame.uiStage.market;
                // The shop is added to the popup group before this popup is stashed.
                PopupGroup.getInstance().addPopUp(shop);
                WidgetId widgetId1 = WidgetId.MARKET_CATEGORY_BUTTON;
                // The suffix is set on the enum constant itself, so the lowercased bound-helpers
                // name stays attached to MARKET_CATEGORY_BUTTON when that id is passed to
                // openShopView.
                widgetId1.setSuffix(StringUtils.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
                shop.openShopView(widgetId1);
                this.stash(false);
                break;

        }
    }
}
