/*
 * Popup inviting friends: it shows a title with a close button, a translated message containing
 * the game name and the game icon, and on the share button it publishes an invite message to the
 * chosen social network. It passes itself as the response listener. Every callback defers its work
 * through KiwiGame.setRunnable, and each deferred task calls BaseSocialNetwork.onRequestFinish.
 * Success also stashes the popup, and a different-user login error logs out that network and shows
 * the wrong-account popup.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

public class SocialInviteFriendsNewsWidget extends PopUp implements SocialNetworkEmptyResponseListener {
	/**
	 * The network the invite is published to, fixed at construction.
	 */
	private SocialNetworkName socialNetwork;

	public SocialInviteFriendsNewsWidget(SocialNetworkName socialNetwork) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
		this.socialNetwork = socialNetwork;
		initializeLayout();
	}

	private void initializeLayout()
	{
		initTitleAndCloseButton(UiText.INVITE_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON_SMALL, false)
				.padTop(AssetConfig.scale(-3)).padRight(AssetConfig.scale(-3));
		VerticalContainer insetContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);


		// Every '#' in the translated text is replaced by the upper-cased game name.
		String description = IntlTranslation.getTranslation(UiText.TELL_FRIENDS.getText()).replaceAll("#", StringUtils.toUpperCase(Config.GAME_NAME));
		IntlLabel label = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		label.setAlignment(Align.center, Align.center);
		insetContainer.add(label).expandX().padTop(AssetConfig.scale(10));
		insetContainer.add(new TextureAssetImage(UiAsset.GAME_ICON)).expandX().center();
		insetContainer.setX(AssetConfig.scale(48));
		insetContainer.setY(AssetConfig.scale(80));
		addActor(insetContainer);


	}



	@Override
	public void click(IWidgetId widgetId) {
		// The cast assumes every click id is a WidgetId; ids other than the share button fall
		// through to PopUp's own click handling.
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
			case SOCIAL_SHARE_BUTTON:
			{PublishData pd = new PublishData();
				pd.messsage = UiText.NEWS_FEED_MESSAGE_INVITE_FRIENDS.getText();
				SocialNetwork.publish(socialNetwork, this, pd);
				break;}
			default:
				super.click(widgetId);
		}
	}



	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void onSuccess(Object responseObj) {

		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				// Only the success path stashes the popup; the error and complete callbacks leave
				// it as it is.
				SocialInviteFriendsNewsWidget.this.stash(false);
			}
		});
	}



	@Override
	public void onError(SocialErrors error) {

		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
			}

		});
	}

	@Override
	public void onError(Exception e) {

		if (e instanceof FacebookLoginHandler.DifferentUserException) {
			// The logout runs at once inside the callback, with no listener, for the network named
			// by the exception's source; only the request cleanup and the popup wait for the
			// runnable.
			SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) e)
					.networkSource.getName()), null);

			KiwiGame.setRunnable(new Runnable() {

				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
					FBWrongAccountLoginPopUp.getPopup();
				}

			});
		} else {

			KiwiGame.setRunnable(new Runnable() {

				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}

			});
		}
	}

	@Override
	public void onComplete() {

		// onComplete only finishes the request; it does not stash the popup.
		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
			}

		});
	}
}
