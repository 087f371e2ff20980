/*
 * Shows a fullscreen golden seed introduction popup whose widget id the caller chooses.
 * initializeLayout adds the title, close button, an announcer image loaded by path, a brown inset
 * and a Plant button. initializeContent then fills that inset with intro text, an arrow beside an
 * item image and an availability line, so it must run after the inset exists. Plant stashes this
 * popup and opens the market on its featured category. Close only stashes it.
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
import com.draviria.animaltown.ui.Shop;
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
import com.draviria.core.ui.popup.PopupGroup;

public class AdColonyPopup extends PopUp {
    /**
     * Created in initializeLayout and null before that call.
     */
    private Container content;

    public AdColonyPopup(WidgetId popupId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, popupId);
        initializeLayout();
        initializeContent();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId childActorWidgetId) {
        WidgetId clickedWidgetId = (WidgetId) childActorWidgetId;
        switch (clickedWidgetId) {
            case PLANT_BUTTON:
                // WidgetId is an enum, so setSuffix acts on the one shared MARKET_CATEGORY_BUTTON
                // constant rather than on a copy; featuredShop is that same constant.
                WidgetId marketWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                marketWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                WidgetId featuredShop = marketWidgetId;
                Shop shop = KiwiGame.uiStage.market;
                // Order matters here: this popup is stashed first, then the market shop is added
                // to PopupGroup, and only then is the featured view opened.
                stash(false);
                PopupGroup.getInstance().addPopUp(shop);
                shop.openShopView(featuredShop);
                break;

            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    private void initializeLayout() {
        // The title sits 70 scaled units below the top edge and spans the popup width plus 20
        // scaled units.
        initTitleAndCloseButton(UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(),
                (int) (this.getHeight() - AssetConfig.scale(70)),
                (int) ((this.getWidth() + AssetConfig.scale(20))),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_WHITE, false);
        // The texture is loaded by a path built from the UI asset prefix, not through a UiAsset
        // constant.
        String textureName = Config.UI_ASSET_PATH_PREFIX + "ui/announcers/cub.png";
        Image announcerTexture = new TextureAssetImage(TextureAsset.get(textureName, false));
        announcerTexture.setX(AssetConfig.scale(-18));
        // The negative y places the image's origin 80 scaled units below the popup's bottom edge.
        announcerTexture.setY(-AssetConfig.scale(80));
        addActor(announcerTexture);
        content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN, UiAsset.INSET_NINE_PATCH_IMAGE);
        // The negative top padding pulls the inset 5 scaled units up, and the right padding keeps
        // it 36 scaled units from the right edge.
        add(content).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(36));

        // The Plant button cell is set 155 scaled units from the right and 13 from the bottom.
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN))
                .right().padRight(AssetConfig.scale(155)).bottom().padBottom(AssetConfig.scale(13));
    }

    private void initializeContent() {
        Label label = new Label(UiText.GOLDEN_SEED_INTRO_TEXT.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        label.setAlignment(Align.left, Align.left);
        content.add(label).padLeft(AssetConfig.scale(24)).padTop(AssetConfig.scale(6));
        // The nested container keeps the arrow and item image on one row inside the inset, 20
        // scaled units apart.
        Container imagesContainer = new Container();
        imagesContainer.addImage(UiAsset.QUEST_ARROW).center();
        imagesContainer.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(AssetConfig.scale(20)).center();
        content.row();
        content.add(imagesContainer).padTop(AssetConfig.scale(13)).center();
        content.row();
        // The availability label wraps. Its final left padding is 45 scaled units, because the
        // later padLeft call replaces the earlier 7.
        content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true)
                .padLeft(AssetConfig.scale(7)).center().padLeft(AssetConfig.scale(45));
    }
}
