/*
 * Shows a popup with a title, a small close button, an announcer image, and a wrapped message
 * inside a small brown inset, plus a single OK button that stashes the popup. The fields keep
 * title and message for initializeLayout to read, so the constructor assigns both before calling
 * it. Button clicks reach click because the right panel's listener is the popup itself.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class MessagePopup extends PopUp {
	private String title, message;

	public MessagePopup(String title, String message) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		this.title = title;
		this.message = message;

		initializeLayout();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	private void initializeLayout() {
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
					UiAsset.CLOSE_BUTTON_SMALL, true).padTop(10).padRight(10);
		Container contentContainer = new Container();
		Image announcerImage = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
		// Placed with addActor, outside the table layout, and raised by half a medium button's
		// height.
		announcerImage.setY(ButtonSize.MEDIUM.getHeight() / 2);
		addActor(announcerImage);
		VerticalContainer rightPanel = new VerticalContainer();
		Container messageContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
		Label messageLabel = new Label(message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		// centered both ways
		messageLabel.setAlignment(Align.center, Align.center);
		messageLabel.setWrap(true);
		messageContainer.add(messageLabel).expand();
		// The message inset uses scaled padding, while the button below uses the raw values 10 and
		// 30.
		rightPanel.add(messageContainer).padRight(AssetConfig.scale(30)).padBottom(AssetConfig.scale(10));
		
		rightPanel.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.OKAY.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).padBottom(10).padRight(30);
		rightPanel.setListener(this);
		contentContainer.add(rightPanel).expand().right();
		add(contentContainer).expand().fill();
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// An id that is not a WidgetId makes this cast throw ClassCastException. Any WidgetId
		// other than YES_BUTTON goes to PopUp's own click handling.
		switch((WidgetId)widgetId){
		case YES_BUTTON:
			stash(false);
			break;
		default:
			super.click(widgetId);
		}
		
	}
}
