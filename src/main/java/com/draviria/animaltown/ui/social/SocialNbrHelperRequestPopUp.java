/*
 * Medium popup announcing that the player has become a helper for a neighbour's asset. It shows a
 * congratulations title with a small close button, then a brown inset holding the asset's market
 * image and a wrapped line naming the neighbour and the asset, then one OK button. The popup is
 * its own click listener: OK and close both stash it, and every other id is ignored.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class SocialNbrHelperRequestPopUp extends PopUp implements IClickListener {

    // ~ --- Constructor

    public SocialNbrHelperRequestPopUp(String title, Asset asset) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
        // The title y is the popup height minus scaled 55, so the title stays near the top edge of
        // whatever size the background gives.
        initTitleAndCloseButton(UiText.CONGRATULATIONS.getText(), (int) getHeight() - (int) AssetConfig.scale(55), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE, true);
        initAnnouncementWindow(title, asset);
        addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE,
                WidgetId.SOICAL_HELPER_REQUEST, UiText.SOCIAL_OK.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(AssetConfig.scale(20));
    }

    // ~ --- Init Methods

    private void initAnnouncementWindow(String title, Asset asset) {
        Container announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        announcement.setX(AssetConfig.scale(45));
        announcement.setY(AssetConfig.scale(80));
        // The inset is positioned absolutely at scaled (45, 80), and the image inside it is
        // likewise placed by coordinates relative to the inset.
        addActor(announcement);

        //asset image
        TextureAsset textureAsset = asset.getMarketTextureAsset();
        // asset must be non-null here, because its market texture is read directly.
        TextureAssetImage bunnyImage = new TextureAssetImage(textureAsset);
        bunnyImage.setX(AssetConfig.scale(20));
        bunnyImage.setY(AssetConfig.scale(40));
        announcement.addActor(bunnyImage);

        //asset description
        String str = "You are now part of \n" + title + "'s " + asset.name;
        // The text is built by concatenation. For example, title "Ann" and asset name "Cow" give
        // "You are now part of", a line break, then "Ann's Cow". The explicit newline forces that
        // break before the name.
        Label description = new Label(str,
                KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC));
        description.setWrap(true);
        // The large top pad and the negative left pad place the description away from the
        // absolutely positioned image rather than in the inset's default cell spot.
        announcement.add(description).top().expand().padTop(AssetConfig.scale(77)).padLeft(AssetConfig.scale(-15));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOICAL_HELPER_REQUEST:
                // Both buttons call stash(false), so OK and close dismiss the popup the same way.
                stash(false);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    /**
     * Focus changes need no handling in this popup.
     */
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

}
