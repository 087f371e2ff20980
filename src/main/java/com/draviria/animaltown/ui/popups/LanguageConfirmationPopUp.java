/*
 * Asks the player to confirm a language change that restarts the game. The caller must pass the
 * chosen locale through setLocaleCode before the popup can act on it. Restart stores that code as
 * the language preference, resets fonts, translations and language-dependent config, closes this
 * popup along with the settings and language list popups, and starts the game's exit thread. Close
 * and Cancel only stash the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;

public class LanguageConfirmationPopUp extends PopUp implements IClickListener{
    private String localeCode = null;
	public LanguageConfirmationPopUp(UiAsset uiAssetBG, WidgetId widgetId) {
		super( uiAssetBG, widgetId);
		
		initTitleAndCloseButton(UiText.RESTART_GAME.getText(), (int) (getHeight() - AssetConfig.scale(63)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, false);
		// Moves the close button 8 scaled units down from the top and 20 in from the right.
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(8)).padRight(AssetConfig.scale(20));
		
		initializeContent();
	}
	
	public void initializeContent(){
			VerticalContainer topContainer = new VerticalContainer(437, 233);
			
			
			// The description box sits at a fixed scaled position and is added as a free actor,
			// outside the table layout.
			VerticalContainer contentContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
			contentContainer.setX(AssetConfig.scale(193));
			contentContainer.setY(AssetConfig.scale(80));
			addActor(contentContainer);
			
			Label resetDescriptionLabel = new Label(UiText.RESTART_GAME_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		
			resetDescriptionLabel.setAlignment(Align.center, Align.center);
			resetDescriptionLabel.setWrap(true);
			// Negative top padding pulls the wrapped, centred text up inside the box.
			contentContainer.add(resetDescriptionLabel).padTop(AssetConfig.scale(-20));
			
			TextureAssetImage announcerCharacter = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
			announcerCharacter.setX(AssetConfig.scale(30));
			announcerCharacter.setY(AssetConfig.scale(100));
			addActor(announcerCharacter);
			
			// Both buttons are bottom-aligned, and their left paddings of -230 and 240 split them
			// to the left and the right.
			addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.CANCEL_BUTTON, UiText.CANCEL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).bottom().padLeft(AssetConfig.scale(-230)).padBottom(AssetConfig.scale(-54));
			addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.RESTART_BUTTON, UiText.RESTART.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).bottom().padLeft(AssetConfig.scale(240)).padBottom(AssetConfig.scale(21));
	}
	
	@Override
    protected void pushRequiredTextureAssets() {
    }

	@Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        	case CLOSE_BUTTON:
        	{
        	    stash(true);
        	    break;
        	}
            case CANCEL_BUTTON:
            {
                stash(true);
                break;
            }
            case RESTART_BUTTON:
            {
                // localeCode is still null unless setLocaleCode was called before this click.
                KiwiGame.deviceApp.setLanguagePreferences(this.localeCode,"true");
                IntlFontGenerator.cleanIntlFonts();
                IntlTranslation.onLanguageSwitch();
                Config.setLangSpecificValues();
                stash(true);
                // The settings and language list popups are stashed only if they are open, so no
                // part of the language flow stays on screen during the restart.
                PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
                if (popup != null) popup.stash();
                popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP);
                if (popup != null) popup.stash();
                // Called after every popup is stashed and just before the exit thread starts.
                PopupGroup.disposeOnFinish(false);
                KiwiGame.startExitThread();
                break;
            }
            default:
                break;
        }
    }

    public String getLocaleCode(){
        return localeCode;
    }

    public void setLocaleCode(String locale){
        localeCode = locale;
    }
	
}
