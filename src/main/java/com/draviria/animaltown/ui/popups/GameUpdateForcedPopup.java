/*
 * Shows a popup that tells the user an update is required. Its only action is an Update button
 * that opens the app package through intentSender. The title is built with initTitleContainer
 * rather than initTitleAndCloseButton, so no close button is added here. The popup is its own
 * click listener and ignores any widget id other than the update button's.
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

public class GameUpdateForcedPopup extends PopUp implements IClickListener {

	Label promptLabel;

	public GameUpdateForcedPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
		initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
		
		// The inner panel is placed at fixed scaled coordinates rather than through the table
		// layout.
		Container innerBg = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		innerBg.setX(AssetConfig.scale(194));
		innerBg.setY(AssetConfig.scale(80));
		addActor(innerBg);

		promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), KiwiGame.getSkin().getStyle(
				LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
		// centered label and line alignment
		promptLabel.setAlignment(Align.center, Align.center);
		// expand lets the label take the panel's free space, and the bottom padding keeps it off
		// the lower edge.
		innerBg.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15));
		
		// A scaled-down announcer image is added as a free actor, outside the table layout.
		Image image = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		image.setScaleX(0.8f);
		image.setScaleY(0.8f);
		image.setX(AssetConfig.scale(15));
		image.setY(AssetConfig.scale(45));
		addActor(image);
		
		// addTextButton returns a cell whose widget is a TransformableButton. The casts unwrap it
		// to reach the inner TextButton, after the cell has been pinned to the bottom-right.
		TextButton updateButton = (TextButton) ( (TransformableButton)addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE,
				WidgetId.GAME_UPDATE_POPUP_FORCED, UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(
						TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON)).expand().bottom().right().
						padRight(AssetConfig.scale(115)).padBottom(AssetConfig.scale(22)).getWidget() ).getButton();
		
		updateButton.getCells().get(0);
		// Registering this popup as the listener routes button clicks to click() below.
		this.setListener(this);
	}

	private void initTitleContainer(String titleStr, LabelStyleName labelStyle) {
		Container titleBg = new Container();
		// The title label is shifted right by 60 scaled units inside its row.
		titleBg.addLabel(titleStr, KiwiGame.getSkin().getStyle(labelStyle), true).expand().center().padLeft(AssetConfig.scale(60));
        add(titleBg).expand().fillX().top().padTop(AssetConfig.scale(10));
    }
	
	

	@Override
	public void click(IWidgetId iWidgetId) {
		WidgetId widgetId = (WidgetId) iWidgetId; 
		switch (widgetId) {
		case GAME_UPDATE_POPUP_FORCED:
			// The popup is not stashed, so it stays up when the user returns without updating.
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
