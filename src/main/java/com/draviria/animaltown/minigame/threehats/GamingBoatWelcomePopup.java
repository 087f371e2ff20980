/*
 * Builds the welcome popup for the gaming boat mini game: a title with close button, an announcer
 * image, a welcome image and a "PLAY NOW!" button, all laid out from the constructor. Close
 * stashes the popup with true. Play stashes it with false and then hands over to the intro popup.
 * An open intro popup is reactivated rather than duplicated; otherwise a new one is created with
 * the same UI resource and mini game id and source.
 */
package com.draviria.animaltown.minigame.threehats;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.minigame.memory.MemoryGameUIResource;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class GamingBoatWelcomePopup extends GenericMiniGamePopup implements IClickListener {

    Container welcomeImageContainer;
    Container welcomeTextContainer;
    /**
     * Kept only so the intro popup opened from OKAY_BUTTON receives the same resource.
     */
    MemoryGameUIResource uiResource;

    public GamingBoatWelcomePopup(UiAsset uiAssetBg, MemoryGameUIResource uiResource, String mini_game_id, String mini_game_source) {
        super(uiAssetBg, WidgetId.MG_GAMING_BOAT_WELCOME_POPUP, mini_game_id, mini_game_source);
        this.uiResource = uiResource;
        // Layout is built here, so the popup is complete before it is added to the PopupGroup.
        initializeLayout();
    }


    public void initializeLayout() {
        initTitleAndCloseButton(UiText.GAMING_BOAT_WELCOME_TITLE.getText(), (int)AssetConfig.scale(375), (int)(getWidth() + AssetConfig.scale(66)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_28_WHITE, false, false);
        addAnnouncer();
        addWelcomeBackgroundImage();

        // The button carries OKAY_BUTTON, which click handles; the scaled bottom and left padding
        // shift it below and right of the welcome image.
        addTextButton(ButtonSize.LARGE_MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_MID_H, WidgetId.OKAY_BUTTON, "PLAY NOW!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).padBottom(AssetConfig.scale(20)).padLeft(AssetConfig.scale(150));
    }

    private void addAnnouncer() {
        Image animation = new TextureAssetImage(UiAsset.GAMING_BOAT_ANNOUNCER);
        // Actor.scale adds to the current scale, so a scale of 1.0 becomes 0.9.
        animation.scale(-0.1f);
        animation.setY(AssetConfig.scale(40));
        animation.setX(AssetConfig.scale(40));
        addActor(animation);
    }

    private void addWelcomeBackgroundImage() {
        // The image sits in an inset container; because it goes into a table cell, the cell's
        // padLeft of 170 scaled decides its place once the table lays out.
        welcomeImageContainer = new Container(InsetSize.GAME_BOAT_WELCOME_INSET, UiAsset.GAMING_BOAT_WELCOME_IMAGE);
        welcomeImageContainer.setY(AssetConfig.scale(40));
        welcomeImageContainer.setX(AssetConfig.scale(40));
        add(welcomeImageContainer).padLeft(AssetConfig.scale(170));
    }

    /**
     * Builds a brown inset box at scaled x 200, vertically centred, holding the centred welcome
     * text.
     */
    private void addWelcomeTextContainer() {
        welcomeTextContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2, UiAsset.INSET_NINE_PATCH_IMAGE);
        welcomeTextContainer.setX(AssetConfig.scale(200));
        welcomeTextContainer.setY((getHeight() - welcomeTextContainer.getHeight()) / 2);
        addActor(welcomeTextContainer);

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE);
        Label welcomeLabel = new Label(UiText.GAMING_BOAT_WELCOME_TEXT.getText(), labelStyle);
        welcomeLabel.setWrap(true);
        welcomeLabel.setAlignment(Align.center);

        // Fixing the label width to the container width makes the wrapped text break at the
        // container's edge.
        welcomeTextContainer.add(welcomeLabel).width((int)welcomeTextContainer.getWidth()).expand().center().space(AssetConfig.scale(10));
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId)widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                // Closing passes true to stash, unlike the play path.
                stash(true);
                break;
            case OKAY_BUTTON:
                stash(false);

                // Reuses an open intro popup so a second one is not stacked; the cast assumes the
                // popup registered under MG_GAMING_BOAT_POPUP is a GamingBoatIntroPopup.
                GamingBoatIntroPopup popup = (GamingBoatIntroPopup)PopupGroup.getInstance().findPopUp(WidgetId.MG_GAMING_BOAT_POPUP);
                if (popup != null) {
                    popup.activate();
                } else {
                    PopupGroup.getInstance().addPopUp(new GamingBoatIntroPopup(UiAsset.BACKGROUND_LARGE, uiResource, mini_game_id, mini_game_source));
                }

                break;
        }
    }

    /**
     * No extra textures are pushed for this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
