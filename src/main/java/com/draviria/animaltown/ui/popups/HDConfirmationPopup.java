/*
 * Asks the player to confirm toggling HD graphics, which needs a game restart. The popup shows a
 * title with a close button, a description inside an inset, an announcer image, and Cancel and
 * Exit buttons. Confirming flips the stored HD setting, starts the exit thread and raises a static
 * flag, which disposeOnFinish later checks to tear down popups and cached assets once. Cancelling
 * or closing sends the player back to a newly built settings popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class HDConfirmationPopup extends PopUp {

    /**
     * Static, so it outlives this popup instance until disposeOnFinish runs; only the restart
     * button sets it.
     */
    private static boolean hdPrefChanged = false;
    private String localeCode = null;

    public HDConfirmationPopup(UiAsset uiAssetBG, WidgetId widgetId) {
        super(uiAssetBG, widgetId);
        // The title sits 63 scaled units below the popup's top edge and spans the full popup
        // width.
        initTitleAndCloseButton(UiText.RESTART_GAME.getText(), (int)(getHeight() - AssetConfig.scale(63)), (int)getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, false);
        initializeContent();
    }

    public void initializeContent() {
        Container resetCheckPopupBg = new VerticalContainer (437, 233);

        VerticalContainer insetBg = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetBg.setX(AssetConfig.scale(193));
        insetBg.setY(AssetConfig.scale(80));
        addActor(insetBg);

        Label box1LabelText = new Label(UiText.RESTART_GAME_DESC2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // centered both ways
        box1LabelText.setAlignment(Align.center, Align.center);
        box1LabelText.setWrap(true);
        insetBg.add(box1LabelText);

        TextureAssetImage carsonImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        carsonImage.setX(AssetConfig.scale(4));
        carsonImage.setY(AssetConfig.scale(84));
        addActor(carsonImage);
        // Both buttons are bottom-aligned cells placed by pads: Cancel is pushed left and down by
        // negative pads, Exit right and up by positive ones.
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.CANCEL_BUTTON, UiText.CANCEL.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).bottom().padLeft(AssetConfig.scale(-180)).padBottom(AssetConfig.scale(-54));
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.RESTART_BUTTON, UiText.EXIT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).bottom().padLeft(AssetConfig.scale(275)).padBottom(AssetConfig.scale(21));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case RESTART_BUTTON:
                // Toggles the current value rather than setting a fixed one, so each confirmation
                // switches HD on if it was off and off if it was on.
                UserGameSettings.setHDSupport(!UserGameSettings.getHDSupport());
                KiwiGame.startExitThread();
                hdPrefChanged = true;
                break;

            case CLOSE_BUTTON:
            case CANCEL_BUTTON:
                // This popup is stashed, and so is any open settings popup, so a new SettingsPopUp
                // is added rather than reusing the old one.
                stash(true);
                PopUp parent = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
                if(parent != null){
                    parent.stash();
                }
                SettingsPopUp popup = new SettingsPopUp();
                PopupGroup.getInstance().addPopUp(popup);
                break;
        }
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public static void disposeOnFinish() {
        // The flag is reset first so a second call does nothing. The clean-up then clears popups,
        // the cached border tile, all managed assets and activity status assets.
        if(hdPrefChanged) {
            hdPrefChanged = false;
            PopupGroup.disposeOnFinish(false);
            GameTiledAsset.BASE_BORDER_TILE = null;
            GameAssetManager.clearAllAssets();
            ActivityStatus.clearAssets();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {}
}
