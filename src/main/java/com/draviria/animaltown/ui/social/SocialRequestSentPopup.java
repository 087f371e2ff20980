/*
 * Shows a small confirmation popup with a heading, an image and an OKAY button after neighbor
 * requests are sent. Closing it or pressing OKAY hides it and any open gift-selection popup, then
 * opens the social inbox tab.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SocialRequestSentPopup extends PopUp {
    private String title = "Requests Sent!";

    /**
     * A null heading keeps the default text. Four leading spaces are added to whichever text is
     * used.
     */
    public SocialRequestSentPopup(String heading) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
        if (heading != null)
            this.title = heading;
        this.title = "    " + this.title;
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeLayout() {
        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true);
        Container contentContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        TextureAssetImage img = new TextureAssetImage(UiAsset.SOCIAL_REQUEST_SENT.getAsset());
        // The image is moved 30 scaled units below the inset's origin.
        img.setY(-AssetConfig.scale(30));
        // Centers the image horizontally: inset width minus image width, halved.
        img.setX((InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL.getWidth() - UiAsset.SOCIAL_REQUEST_SENT.getWidth()) / 2);
        contentContainer.addActor(img);
        contentContainer.setX(AssetConfig.scale(50));
        contentContainer.setY(AssetConfig.scale(80));
        addActor(contentContainer);
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).padBottom(AssetConfig.scale(20));
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
            // Both ids share the same path, so the close button and OKAY behave identically.
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(false);
                // The gift-selection popup may not be open, so a null result is skipped.
                PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_SELECT_GIFT_POPUP);
                if (popUp != null)
                    popUp.stash();
                KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INBOX);
                break;
            default:
                super.click(id);
                break;
        }
    }
}
