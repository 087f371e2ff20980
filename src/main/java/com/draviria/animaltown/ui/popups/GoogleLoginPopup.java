/*
 * Shows a popup offering Google sign-in, with a message, a connect button and an announcer image.
 * The content container forwards its button clicks to this popup's click. That method toggles the
 * Google session, signing out a player who is signed in and signing in anyone else, and then the
 * popup stashes itself.
 */
package com.draviria.animaltown.ui.popups;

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
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class GoogleLoginPopup extends PopUp {

	public GoogleLoginPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GOOGLE_LOGIN_POPUP);
		initializeContent();
	}

	public void initializeContent() {
		initTitleAndCloseButton(UiText.GOOGLE_LOGIN_TITLE.getText().toUpperCase(),
				(int) (this.getHeight() - AssetConfig.scale(63)), (int) this.getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				true, LabelStyleName.RATE_APP_POPUP_TITLE, false);
		VerticalContainer content = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL,
				UiAsset.INSET_NINE_PATCH_IMAGE, WidgetId.GOOGLE_SIGN_IN_BUTTON);
		content.setX(AssetConfig.scale(197));
		content.setY(AssetConfig.scale(60));
		this.addActor(content);
		// The message shown above the connect button is the sign-in error text.
		content.addLabel(UiText.GOOGLE_SIGN_IN_ERROR.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE)).expand();
		content.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.GOOGLE_SIGN_IN, UiText.CONNECT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).right().expand().center().top();
		content.setListener(this);
		content.addListener(content.getListener());
		TextureAssetImage announcement = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
		announcement.setX(AssetConfig.scale(25));
		announcement.setY(AssetConfig.scale(20));
		announcement.setScaleX(0.8f);
		announcement.setScaleY(0.8f);
		this.addActor(announcement);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			// The social login button and the connect button take the same path.
			case SOCIAL_LOGIN_BUTTON:
			case GOOGLE_SIGN_IN: {
                // With no Google service listener the popup still stashes itself, but no sign-in
                // or sign-out is requested.
                if(KiwiGame.googleServiceListener != null) {
                    if(KiwiGame.googleServiceListener.isSignedIn()) {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
                    }
                    else {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
                    }
                }
				stash();
				break;
			}
			default:
				break;
		}
		// Every id, including the ones handled above, is also passed to the base class click after
		// the switch.
		super.click(widgetId);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public static void showGoogleLoginPopup() {

	}
}
