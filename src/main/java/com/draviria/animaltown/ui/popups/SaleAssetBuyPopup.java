/*
 * Advertises a sale asset with a translated title, a description, an announcer image and a button
 * leading to the inventory. Text comes either straight from the caller or from a PopupDefinition
 * looked up by plan name; both short constructors feed the four-argument one. canDisplay holds the
 * popup back while a guided task is forced.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class SaleAssetBuyPopup extends PopUp implements IClickListener {
    /**
     * Prefix for definition names, so plan "barn" is looked up as "sale_asset_barn".
     */
    public static String SALE_ASSET_ID = "sale_asset";

    private PopupDefinition popupDef;

    public SaleAssetBuyPopup(String title, String desc) {
        this(WidgetId.SALE_ASSET_BUY_POPUP, null, title, desc);
    }

    public SaleAssetBuyPopup(Plan plan) {
        this(WidgetId.SALE_ASSET_BUY_POPUP, PopupDefinition.queryByName(SALE_ASSET_ID + "_" + plan.name), null, null);
    }

    public SaleAssetBuyPopup(WidgetId widgetId, PopupDefinition def, String title, String desc) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.popupDef = def;
        // A definition, when one is given, overrides any passed title and description.
        if (def != null) {
            title = IntlTranslation.getTranslation(def.title).toUpperCase();
            desc = popupDef.description;
        }
        // The title is passed through getTranslation and upper-cased here, whichever source it
        // came from.
        initTitleAndCloseButton(IntlTranslation.getTranslation(title).toUpperCase(), (int) (getHeight() - AssetConfig.scale(55)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_24_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(-1)).padRight(AssetConfig.scale(2));

        com.draviria.core.ui.basic.Container widgetHolder = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        widgetHolder.setX(AssetConfig.scale(50));
        widgetHolder.setY(AssetConfig.scale(81));
        addActor(widgetHolder);

        IntlLabel descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), true);
        descLabel.setAlignment(Align.center, Align.center);
        // The description fills the holder and is pushed right, clear of the announcer image
        // placed over the left side.
        widgetHolder.add(descLabel).expand().right().padRight(AssetConfig.scale(20));

        Image announcerImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcerImage.setX(AssetConfig.scale(45));
        announcerImage.setY(AssetConfig.scale(88));
        addActor(announcerImage);

        addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.GO_TO_INVENTORY_BUTTON, UiText.GO_TO_INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(AssetConfig.scale(22));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            // Stashes this popup before opening the combined inventory view.
            case GO_TO_INVENTORY_BUTTON:
                stash(false);
                KiwiGame.uiStage.initializeInventoryCombined(false);
                break;
        }
    }

    @Override
    public boolean canDisplay() {
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }
}
