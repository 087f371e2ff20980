/*
 * Shows a popup that offers an optional update, with a close button and an Update button. Either
 * choice sets the game state to STAGES_INIT and slides the active HUD up. Update also opens the
 * app package through intentSender. The title and close button are placed from the popup's size,
 * with extra room for non-English locales.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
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
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class GameUpdateOptionalPopup extends PopUp implements IClickListener {

	Label promptLabel;

	public GameUpdateOptionalPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		// Non-English locales add an unscaled 40 to the offset. For example, if scale(25) gives
		// 25, the offset is 65 instead of 25, which moves the title/close x position 40 units
		// further left.
		int labelOffset = 0;
		if (!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) {
			labelOffset = 40;
		}
    	int offset =  (int)AssetConfig.scale(25) + labelOffset;
		// The title and close row sits at y = height - scale(62) and x = width - offset.
		initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(62)), (int)getWidth() - offset, UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE, false);
		
		// The inner panel is placed at fixed scaled coordinates, outside the table layout.
		Container innerBg = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		innerBg.setX(AssetConfig.scale(185));
		innerBg.setY(AssetConfig.scale(80));
		addActor(innerBg);
		
		promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(), KiwiGame.getSkin().getStyle(
				LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
		// centered label and line alignment
		promptLabel.setAlignment(Align.center, Align.center);
		innerBg.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15));
		
		Image image = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		image.setScaleX(0.75f);
		image.setScaleY(0.75f);
		image.setX(AssetConfig.scale(43));
		image.setY(AssetConfig.scale(22));
		addActor(image);
		
		// The casts unwrap the TransformableButton returned in the cell to reach the inner
		// TextButton.
		TextButton updateButton = (TextButton) ( (TransformableButton)addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE,
				WidgetId.GAME_UPDATE_POPUP_OPTIONAL, UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(
						TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON)).expand().bottom().right().
						padRight(AssetConfig.scale(125)).padBottom(AssetConfig.scale(22)).getWidget() ).getButton();
		
		updateButton.getCells().get(0);
		
		// Registering this popup as the listener routes button clicks to click() below.
		this.setListener(this);
	}

	@Override
	public void click(IWidgetId iWidgetId) {
		WidgetId widgetId = (WidgetId) iWidgetId;
        switch (widgetId) {
            case CLOSE_BUTTON:
            	// Closing stashes first and then sets the state. The update path below sets the
            	// state before stashing, and passes false to stash instead of true.
            	stash(true);
            	KiwiGame.uiStage.activeModeHud.slideUp();
            	KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
            	break;
			case GAME_UPDATE_POPUP_OPTIONAL:
				KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
				stash(false);
				KiwiGame.uiStage.activeModeHud.slideUp();
				// The app package is opened only after the popup is stashed and the HUD has been
				// restored.
				KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
				break;
			default:
				break;
		}
		
	}
    @Override
    protected void pushRequiredTextureAssets() {
    	 
    }

}
