/*
 * Shows a popup asking the player to log in to one social network and, after login succeeds,
 * replaces it with an invite screen. The login button passes this widget to SocialNetwork.login as
 * its listener, so the result arrives in onSuccess, onComplete or one of the onError methods, and
 * each of them calls BaseSocialNetwork.onRequestFinish. UI changes from those callbacks are queued
 * through CustomRunnable or KiwiGame.setRunnable rather than made inline. The static get methods
 * reuse a popup already registered under SOCIAL_CONNECT_WIDGET or create one, and in either case
 * add it to PopupGroup.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.List;

public class SocialConnectWidget extends PopUp implements SocialNetworkResponseListener<SocialUser> {
	
	private SocialNetworkName socialNetwork;
	/**
	 * Set by the two-argument get. When true, a successful login opens the Facebook invite-friends
	 * widget instead of the invite news widget.
	 */
	public boolean fromFBQuest = false;
	
	public SocialConnectWidget(SocialNetworkName socialNetworkName) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
		this.socialNetwork = socialNetworkName;
        initializeLayout();
	}
	
	@Override
    protected void pushRequiredTextureAssets(){
    }
	
	private void initializeLayout(){
		// The # in the localized title, and in the subtitle below, is replaced by the network's
		// title.
		initTitleAndCloseButton(UiText.CONNECT_TO.getText().replaceAll("#", socialNetwork.title), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true)
		.padTop(AssetConfig.scale(-4))
		.padRight(AssetConfig.scale(-2));
		VerticalContainer content = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM,	UiAsset.INSET_NINE_PATCH_IMAGE);
		content.add(new IntlLabel(IntlTranslation.getTranslation(UiText.FIND_FRIENDS.getText()).replaceAll("#", socialNetwork.title),
				KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE))).expand().padTop(AssetConfig.scale(10));
		
		Container socialBrandContainer = new Container();
		socialBrandContainer.add(new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER)).padBottom(AssetConfig.scale(6)).padRight(AssetConfig.scale(20));

		Container imageHolder = new Container(UiAsset.SOCIAL_LOGIN_BG);
		imageHolder.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
		socialBrandContainer.add(imageHolder);
		
		content.add(socialBrandContainer).expand().bottom();
		
		content.setX(AssetConfig.scale(45));
		content.setY(AssetConfig.scale(80));

		addActor(content);
		
		addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.SOCIAL_LOGIN_BUTTON, UiText.LOGIN.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE)).expand().bottom().padBottom(AssetConfig.scale(20));
		
	}
	
	@Override
	public void click( IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case SOCIAL_LOGIN_BUTTON:
			// This widget is the response listener, so the login result comes back through the
			// callbacks below.
			SocialNetwork.login(socialNetwork, this);
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	@Override
	public void onSuccess(SocialUser user) {
		// The popup travels in the runnable's input list, and the queued step calls stash(false)
		// on it.
		List<Object> input1 = new ArrayList<Object>();
		input1.add(this);
		CustomRunnable.setRunnable(new CustomRunnable(input1) {
			@Override
			public void run() {
				((PopUp)intputObjList.get(0)).stash(false);
			}
		});
		BaseSocialNetwork.onRequestFinish();
		if(fromFBQuest){
			List<Object> input = new ArrayList<Object>();
			// The newly logged-in Facebook profile is looked up in User.socialProfiles by its
			// network source and handed to the invite-friends widget. That widget is attached to
			// the active HUD's social widget.
			input.add((SocialUser)User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName())));
			CustomRunnable.setRunnable(new CustomRunnable(input) {
				@Override
				public void run() {
					SocialInviteFriendsWidget socialInviteFriendsWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, (SocialUser)intputObjList.get(0), true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
					PopupGroup.getInstance().addPopUp(socialInviteFriendsWidget);
				}
			});
		}else{
			List<Object> input = new ArrayList<Object>();
			input.add(socialNetwork);
			CustomRunnable.setRunnable(new CustomRunnable(input) {
				@Override
				public void run() {
					// onRequestFinish is called again here, inside the queued step, before the
					// news widget is built.
					BaseSocialNetwork.onRequestFinish();
					SocialInviteFriendsNewsWidget socialInviteFriendsNewsWidget = new SocialInviteFriendsNewsWidget((SocialNetworkName)intputObjList.get(0));
					PopupGroup.getInstance().addPopUp(socialInviteFriendsNewsWidget);
				}
			});
		}
	}
	@Override
	public void onComplete() {
		
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				
			}
		});
	}

	@Override
	public void onError(SocialErrors socialFriendsError) {
		BaseSocialNetwork.onRequestFinish();
		
	}
	@Override
	public void onError(Exception ex) {
		BaseSocialNetwork.onRequestFinish();
		// A login as a different account logs out the network named by the exception's source and
		// then queues the wrong-account popup. Other exceptions only end the request.
		if (ex instanceof FacebookLoginHandler.DifferentUserException) {
			SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) ex).networkSource.getName()), null);
			CustomRunnable.setRunnable(new Runnable() {
				public void run() {
					FBWrongAccountLoginPopUp.getPopup();
				}
			});
		}
	}

	public static PopUp get(SocialNetworkName socialNetwork) {
		// An existing connect popup is re-added rather than duplicated.
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (popUp == null) {
        	// Only the Facebook login state decides the choice. If the player is not logged in,
        	// this connect widget is shown; if logged in, the player goes straight to the invite
        	// news widget for the requested network.
        	if(!SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)){
        		popUp = new SocialConnectWidget(socialNetwork);
        	}else{
        		popUp = new SocialInviteFriendsNewsWidget(socialNetwork);
        	}
        	PopupGroup.getInstance().addPopUp(popUp);
        } else {
            PopupGroup.getInstance().addPopUp(popUp);
        }
        return popUp;
    }
	public static PopUp get(SocialNetworkName socialNetwork, boolean fromFBQuest) {
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (popUp == null) {
        	// A new popup is always a connect widget, flagged so that login leads to the
        	// invite-friends flow. An existing popup is re-added unchanged and keeps its current
        	// flag.
        	popUp = new SocialConnectWidget(socialNetwork);
        	((SocialConnectWidget) popUp).fromFBQuest = true;
        	PopupGroup.getInstance().addPopUp(popUp);
        } else {
            PopupGroup.getInstance().addPopUp(popUp);
        }
        
        return popUp;
    }
}
