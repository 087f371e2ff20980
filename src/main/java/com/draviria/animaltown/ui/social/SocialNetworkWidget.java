/*
 * Shows one social-network tile (Facebook or KIWI) in the social popup: a logo, a description, and
 * either a login or register button or the user's shortened name. Tile clicks open the
 * invite-friends popup, login clicks call SocialNetwork.login with a listener chosen per network,
 * and register clicks ask the server whether a KIWI user already exists. The listeners report back
 * through the ISocialRegistration callbacks, which store the profile in User.socialProfiles and
 * redraw the auth area. BaseSocialNetwork.onRequestStart and onRequestFinish bracket each request.
 * UI work triggered from callbacks is queued through CustomRunnable.setRunnable rather than done
 * inline.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.social.RefreshInvitesOnFacebookLogin;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.workers.CustomRunnable;

import org.json.JSONObject;

public class SocialNetworkWidget extends SocialWidget.SocialContentWidget<SocialNetworkName> implements ISocialRegistration, GameServerNotifier {
    /**
     * Created once by showAuth and, after login, kept out of layout with ignore(true) instead of
     * being removed.
     */
    private Cell<TransformableButton> loginButtonCell = null;
    private Cell<TransformableButton> registerButtonCell = null;
    private Cell iconImageCell;
    private Label userNetworkName = null;
	/**
	 * Last profile this tile worked with, set by onRegisterationComplete or by a tile click.
	 */
	private SocialUser socialUser;
	/**
	 * Invite popup opened from this tile; a successful logout drops the reference.
	 */
	private SocialInviteFriendsWidget friendsInviteWidget;
	/**
	 * Kept separately so isLocked can check the login state for this network.
	 */
	private SocialNetworkName socialNetworkName;

	public SocialNetworkWidget(final SocialNetworkName socialNetwork, boolean showAuthWidget, SocialWidget socialWidget) {
        super(UiAsset.SHOP_ITEM_TILE, socialNetwork, WidgetId.SOCIAL_NETWORK_TILE.setSuffix(socialNetwork.getName()));
        setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
        setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
        this.socialNetworkName = socialNetwork;
        this.socialWidget = socialWidget;
        // Networks other than Facebook and KIWI get a null listener here.
        this.socialResponseListener = getNetworkResponseListener(socialNetwork, this);
        this.kiwiGameServerNotifier = null;
        // Only the KIWI tile gets a server notifier; on other tiles a register click would pass
        // null to the existence check.
        if (socialNetwork == SocialNetworkName.KIWI) {
        	kiwiGameServerNotifier = new KiwiGameServerNotifier(socialNetwork, socialResponseListener);
        }
        if(showAuthWidget) {
            // The auth area shows the logged-in state only when the network reports a login and a
            // stored profile exists for it.
            SocialUser user = User.socialProfiles.get(SocialNetworkSource.get(target.getName()));
            boolean isLoggedIn = SocialNetwork.isLoggedIn(target);
            showAuth(isLoggedIn && user != null, user);
        }
    }

    public SocialWidget socialWidget;
    public SocialNetworkResponseListener<SocialUser> socialResponseListener;
    public KiwiGameServerNotifier kiwiGameServerNotifier;

    public SocialNetworkResponseListener<SocialUser> getNetworkResponseListener(final SocialNetworkName networkName, ISocialRegistration registration) {
        // Matches on the network name, ignoring case, and returns null for any other network.
        if (networkName.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            return new FacebookSocialNetworkReponseListener(registration, networkName);
        } else if (networkName.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            return new KiwiSocialNetworkResponseListener(registration);
        }
        return null;
    }
    
    /**
     * Keeps only the first whitespace-separated word and cuts it to 12 characters plus "..". For
     * example, "Maximilianusz Doe" gives "Maximilianusz" (13 characters), which becomes
     * "Maximilianus..", while an empty name stays empty.
     */
    private String userNameDislayString(String userName) {
    	String networkUserName = "";
    	if(userName.length()>0) {
    		String[] splits = userName.split("\\s");
    		networkUserName = splits[0];
    	}
		if(networkUserName.length()>12) {
			networkUserName = networkUserName.substring(0, 12)+"..";
		}
    	return networkUserName;
    }

    /**
     * The KIWI branch ignores the loggedIn flag and checks SocialNetwork.isLoggedIn and the user
     * itself. The other branch trusts the flag. In both branches the logged-in state hides the
     * button cell and appends a name label, and invalidateHierarchy makes the table lay itself out
     * again.
     */
    public void showAuth(boolean loggedIn, SocialUser socialUser) {
        if (SocialNetworkName.KIWI.equals(target)) {
            if (!SocialNetwork.isLoggedIn(target) || socialUser == null) {
                registerButtonCell = addTextButton(ButtonSize.MEDIUM, UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.SOCIAL_REGISTER_BUTTON, "REGISTER", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE));
                registerButtonCell.expand();
                registerButtonCell.getWidget().setVisible(true);
            } else {
                if (registerButtonCell != null) {
                    // ignore(true) drops the cell from table layout so the name label can take the
                    // space, and setVisible(false) hides the button actor.
                    registerButtonCell.ignore(true);
                    registerButtonCell.getWidget().setVisible(false);
                }
                // KIWI names come from SocialUser's own formatter with unscaled padding, while
                // other networks use the local helper with scaled padding.
                userNetworkName = new Label(socialUser.userNameDislayString(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
                add(userNetworkName).expandX().padBottom(25f).padTop(35f);
            }
        } else {
            if (!loggedIn) {
                if (loginButtonCell == null) {
                    loginButtonCell = addTextButton(ButtonSize.MEDIUM, UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.SOCIAL_LOGIN_BUTTON, "LOGIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE));
                    loginButtonCell.expand();
                }
            } else {
                if (loginButtonCell != null) {
                    loginButtonCell.ignore(true);
                    loginButtonCell.getWidget().setVisible(false);
                }
                
                userNetworkName = new Label(userNameDislayString(socialUser.getNetworkUserName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
                add(userNetworkName)
                        .padBottom(AssetConfig.scale(25f))
                        .padTop(AssetConfig.scale(35f));
            }
        }
        invalidateHierarchy();
    }

    @Override
    public void onRegisterationComplete(SocialUser socialUser) {
    	this.socialUser = socialUser;
        // networkSource must be set before the put, because the map key is derived from it.
        this.socialUser.networkSource = target.getName();
        User.socialProfiles.put(SocialNetworkSource.get(socialUser.networkSource), this.socialUser);
        showAuth(true, socialUser);

        // The HUD is notified only when both the stage and its active mode HUD exist.
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.onLoginSuccess();
        }
        BaseSocialNetwork.onRequestFinish();
        
        // The queued task reads the widget's socialUser field when it runs, not the parameter, and
        // reports a REGISTER social activity under the lowercased network name.
        CustomRunnable.setRunnable( 
        	new Runnable() {					
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
		            QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, StringUtils.toLowerCase(SocialNetworkWidget.this.socialUser.networkSource), SocialActivityTask.SocialActivity.REGISTER);
				}
			}
		);
    }

    /**
     * Handles KIWI registration results. A user id of "exists" means the chosen name is taken. In
     * that case the register button is shown again, the failed name is recorded on
     * SocialRegisterPopup, and the register click runs again through retryLogin.
     */
    private class KiwiSocialNetworkResponseListener implements SocialNetworkResponseListener<SocialUser> {
        private ISocialRegistration parentWidget;

        public KiwiSocialNetworkResponseListener(ISocialRegistration parentWidget) {
            this.parentWidget = parentWidget;
        }

        @Override
        public void onSuccess(SocialUser socUser) {
            //register
            socUser.networkSource = SocialNetworkName.KIWI.getName();
            // The comparison ignores case, so "EXISTS" also counts as a taken name.
            if (socUser.networkUserId.equalsIgnoreCase("exists")) {
                KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON).setVisible(true);
                SocialRegisterPopup.isRetry = true;
                SocialRegisterPopup.triedKiwiId = socUser.getNetworkUserName();
                parentWidget.retryLogin(WidgetId.SOCIAL_REGISTER_BUTTON);
                return;
            }
            parentWidget.onRegisterationComplete(socUser);
        }

        @Override
        public void onError(Exception t) {
            BaseSocialNetwork.onRequestFinish();
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(SocialErrors error) {
        }
    }


    /**
     * Handles Facebook logins. It compares the new account with any stored profile for the target.
     * A different user id is logged out and the wrong-account popup is queued. A matching id is
     * registered on the server and completed at once. With no stored profile, the widget is made
     * untouchable and RefreshInvitesOnFacebookLogin registers the user.
     */
    private class FacebookSocialNetworkReponseListener implements SocialNetworkResponseListener<SocialUser> {
        private ISocialRegistration parentWidget;
        private SocialNetworkName target;

        public FacebookSocialNetworkReponseListener(ISocialRegistration parentWidget, SocialNetworkName target) {
            this.parentWidget = parentWidget;
            this.target = target;
        }

        @Override
        public void onSuccess(SocialUser socUser) {
            BaseSocialNetwork.onRequestFinish();
            socUser.networkSource = SocialNetworkName.FACEBOOK.getName();
            // The request is finished first, and each server branch below starts a new one.
            if (User.socialProfiles.containsKey(target)) {
                SocialUser regUser = User.socialProfiles.get(target);
                if (!regUser.networkUserId.equals(socUser.networkUserId)) {
                    SocialNetwork.logout(target, new LogoutListener(regUser));
                    CustomRunnable.setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            FBWrongAccountLoginPopUp.getPopup();
                        }
                    });
                    return;
                }
                BaseSocialNetwork.onRequestStart();
                ServerApi.SocialServerApi.registerUser(socUser);
                parentWidget.onRegisterationComplete(socUser);
            } else {
                // no stored profile yet: register the user on the server
                BaseSocialNetwork.onRequestStart();
                RefreshInvitesOnFacebookLogin login = new RefreshInvitesOnFacebookLogin(parentWidget, socUser);
                // Touch is switched on again in resetSocialWidget.
                parentWidget.setTouchable(Touchable.disabled);
                login.registerUserOnserver();
            }
        }

        @Override
        public void onError(Exception e) {
            BaseSocialNetwork.onRequestFinish();
            // Only DifferentUserException triggers a logout and the wrong-account popup. It logs
            // out the network named in the exception, keeping the existing user for the logout
            // listener. Other exceptions just end the request.
            if (e instanceof FacebookLoginHandler.DifferentUserException) {
                FacebookLoginHandler.DifferentUserException dEx = (FacebookLoginHandler.DifferentUserException) e;
                SocialNetwork.logout(SocialNetworkName.get(dEx.networkSource.getName()), new SocialNetworkWidget.LogoutListener(dEx.existingUser));
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        FBWrongAccountLoginPopUp.getPopup();
                    }
                });
                return;
            }
        }

        @Override
        public void onComplete() {
            BaseSocialNetwork.onRequestFinish();
        }

        @Override
        public void onError(SocialErrors error) {
            BaseSocialNetwork.onRequestFinish();
            // Only an invalid access token forces a logout, using the stored profile for this
            // network; other errors are ignored.
            switch (error) {
                case INVALID_ACCESS_TOKEN:
                    SocialNetwork.logout(target, new SocialNetworkWidget.LogoutListener(User.socialProfiles.get(target)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After a logout it resets this tile to the logged-out view. The response argument is cast to
     * Boolean, and only true queues showAuth(false, ...) and forgets the invite popup.
     */
    private class LogoutListener implements SocialNetworkEmptyResponseListener {
        private SocialUser registeredUser;

        public LogoutListener(SocialUser regUser) {
            this.registeredUser = regUser;
        }

        @Override
        public void onSuccess(Object args) {
            BaseSocialNetwork.onRequestFinish();
            boolean status = (Boolean) args;
            if (status) {
                // success
                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showAuth(false, registeredUser);
                    }
                });
                friendsInviteWidget = null;
            }
        }

		@Override
		public void onError(SocialErrors error) {
		}

		@Override
		public void onError(Exception e) {
			BaseSocialNetwork.onRequestFinish();
			
		}

		@Override
		public void onComplete() {
			BaseSocialNetwork.onRequestFinish();
		}
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id routed here is a WidgetId. Every case falls through to
        // super.click after the switch.
        switch ((WidgetId) widgetId) {
            case SOCIAL_NETWORK_TILE:
                // The tile opens nothing until the network reports a login.
                if (!SocialNetwork.isLoggedIn(target)) return;
                //OPEN INVITE FRIENDS POPUP ON NETWORK SELECTION......
                socialUser = User.socialProfiles.get(SocialNetworkSource.get(target.getName()));
                friendsInviteWidget = new SocialInviteFriendsWidget(target, socialUser, true, null,socialWidget);
                PopupGroup.getInstance().addPopUp(friendsInviteWidget);
                break;

            case SOCIAL_LOGIN_BUTTON:
                BaseSocialNetwork.onRequestStart();
                SocialNetwork.login(target, socialResponseListener);
                break;
            case SOCIAL_REGISTER_BUTTON:
                BaseSocialNetwork.onRequestStart();
                // The existence check gets the KIWI notifier, not this widget.
                ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
                break;

        }
        super.click(widgetId);
    }

    @Override
    protected void initializeLayout() {
        // Any network other than Facebook gets the KIWI logo and icon.
        Label widgetTitle = new Label(target.title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        TextureAssetImage networkIcon = new TextureAssetImage(UiAsset.SOCIAL_KIWI_LOGO);
        if (target.equals(SocialNetworkName.FACEBOOK)) {
            networkIcon = new TextureAssetImage(UiAsset.SOCIAL_FACEBOOK_LOGO);
        }
        add(networkIcon).padTop(AssetConfig.scale(20));
        add(new IntlLabel(target.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true)).expandX();
        networkIcon = target.equals(SocialNetworkName.FACEBOOK)
                ? new TextureAssetImage(UiAsset.SOCIAL_FB_ICON)
                : new TextureAssetImage(UiAsset.SOCIAL_KIWI_ICON);
        // The negative left padding pulls the small icon back toward the description.
        iconImageCell = add(networkIcon)
                .expandX()
                .padTop(AssetConfig.scale(10))
                .padLeft(AssetConfig.scale(-10));

    }

	/**
	 * For "new", the request is finished and a fresh login with this tile's listener is queued.
	 * For "old", a SocialUser built from the reply's id and name goes to the listener as a
	 * successful login. The request is then finished, and the profile picture popup is queued with
	 * this widget as its notifier.
	 */
	@Override
	public void onGameServerResponse(GameResponse itemDbId) {
		// The response's itemId holds JSON text with a "type" field. Types other than "new" and
		// "old" are ignored, and JSON errors are printed and end the request.
		String googleId = itemDbId.itemId;
        try {
        	JSONObject resp = new JSONObject(googleId);
        	String type = resp.getString("type");
        	if(type.equals("new")) {
        		BaseSocialNetwork.onRequestFinish();
        		CustomRunnable.setRunnable(
				    new Runnable(){					
						@Override
						public void run() {
							SocialNetwork.login(target, socialResponseListener);
						}
					}
				);
        	}
        	else if(type.equals("old")) {
        		final SocialUser socialUser = new SocialUser();
        		socialUser.networkUserId 	= resp.getString("id");
        		socialUser.setNetworkUserName(resp.getString("name"));
        		socialResponseListener.onSuccess(socialUser);
        		BaseSocialNetwork.onRequestFinish();
        		
        		// Captured because inside the anonymous Runnable, this refers to the Runnable.
        		final SocialNetworkWidget notifier = this;
        		CustomRunnable.setRunnable(
					new Runnable(){					
						@Override
						public void run() {
							PopupGroup.getInstance().addPopUp(new SocialProfilePicPopup(socialUser, notifier));
						}
					}
				);
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	BaseSocialNetwork.onRequestFinish();
        }
	}

	@Override
	public void onGameServerRequestFailure() {
		
	}

	@Override
	public void retryLogin(WidgetId id) {
        click(id);
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return null;
	}

	/**
	 * The request is finished right away, while the widget reset waits in the runnable queue.
	 */
	@Override
	public void onLoginSuccess(final SocialUser socUser) {
		BaseSocialNetwork.onRequestFinish();
        CustomRunnable.setRunnable(
        		new Runnable(){					
					@Override
					public void run() {
						resetSocialWidget(socUser);
					}
				}
        );
	}
	
	/**
	 * Touch on this tile is always restored. The rest runs only while the social popup is open:
	 * touch is restored on it, its HUD flag and last tab are cleared, the profile is stored, and
	 * the invites tab is opened. If the popup is closed, the profile is not stored here.
	 */
	public void resetSocialWidget(SocialUser socUser) {
        setTouchable(Touchable.enabled);
        if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null) {
            PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET).setTouchable(Touchable.enabled);
        } else {
            return;
        }

        socialWidget.isFromActiveModHud = false;
        socialWidget.setLastSelectedTab(null);

        User.socialProfiles.put(SocialNetworkSource.get(socUser.networkSource), socUser);                
        socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INVITES);
	}
	
    @Override
    public boolean isLocked(){
    	return !SocialNetwork.isLoggedIn(socialNetworkName);
    }
}
