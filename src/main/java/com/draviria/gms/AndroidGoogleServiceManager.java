/*
 * Connects the game's Google Play Games features to its settings UI. A GooglePlayGameHelper
 * created at construction reports sign-in results back to this object. Those results, and explicit
 * sign-outs, enable or disable the achievements button on the settings popup when that popup
 * exists. Clicks on the sign-in, sign-out and achievements widgets, and achievement notify calls,
 * are routed to the helper or the Games API. Activity results must be forwarded through
 * onActivityResult so the helper can finish sign-in flows.
 */
package com.draviria.gms;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.goldrush.AndroidGame;

public class AndroidGoogleServiceManager implements IGoogleServiceListener,
		GooglePlayGameHelper.GameHelperListener {

	public static final String SIGN_SUCCESSFUL_KEY = "google_play_sign_in_successful";
	private GooglePlayGameHelper helper = null;
	private AndroidGame game = null;
	/**
	 * Request code for the achievements screen; its result arrives through onActivityResult like
	 * any other.
	 */
	static final int RC_UNUSED = 9003;

	public AndroidGoogleServiceManager(AndroidGame game) {
		this.game = game;
		helper = new GooglePlayGameHelper(game, 1);

		// Registers this object as the helper's listener, so onSignInFailed and onSignInSucceeded
		// are called back from it.
		helper.setup(this);
	}

	@Override
	public void onSignInFailed() {

		// The error dialog appears only when the helper recorded an error, but the achievements
		// button is disabled on every failure once a popup group exists.
		if (helper.hasSignInError()) {
			game.createDialog(
					UiText.GOOGLE_SIGN_IN_ERROR_TITLE.getText(),
					UiText.GOOGLE_SIGN_IN_ERROR_MESSAGE.getText());
		}

		// Returns early while getInstance(false) yields null, so the getInstance() call below runs
		// only after a popup group exists.
		if (PopupGroup.getInstance(false) == null)
			return;
		SettingsPopUp popUp = (SettingsPopUp) PopupGroup.getInstance()
				.findPopUp(WidgetId.SETTINGS_POPUP);
		if (popUp != null) {
			popUp.disableGoogleAchievementButton();
		}
	}

	@Override
	public void onSignInSucceeded() {
		if (PopupGroup.getInstance(false) == null)
			return;
		SettingsPopUp popUp = (SettingsPopUp) PopupGroup.getInstance()
				.findPopUp(WidgetId.SETTINGS_POPUP);
		if (popUp != null)
			popUp.enableGoogleAchievementPopupButton();

	}

	@Override
	public void signOut() {
		if (PopupGroup.getInstance(false) == null)
			return;
		SettingsPopUp popUp = ((SettingsPopUp) PopupGroup.getInstance()
				.findPopUp(WidgetId.SETTINGS_POPUP));
		if (popUp != null)
			popUp.disableGoogleAchievementButton();
	}

	@Override
	public void onClick(IWidgetId id) {
		// Ids that are not WidgetId values fail this cast with a ClassCastException.
		switch ((WidgetId) id) {

		case GOOGLE_SIGN_IN:
			// When services are unavailable, no sign-in starts and the helper method below shows
			// an update dialog instead.
			if (isGooglePlayServicesAvailable()) {
				helper.beginUserInitiatedSignIn();
			}
			break;

		case GOOGLE_SIGN_OUT:
			helper.signOut();
			break;

		case GOOGLE_ACHIEVEMENTS:
			if (isSignedIn()) {
				game.startActivityForResult(
						Games.Achievements.getAchievementsIntent(helper
								.getApiClient()), RC_UNUSED);
			}
			break;

		default:
			break;
		}
	}

	private boolean isGooglePlayServicesAvailable() {
		int googlePlayServicesAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(game);

		if (googlePlayServicesAvailable == ConnectionResult.SUCCESS)
			return true;

		// SERVICE_MISSING passes true to the dialog, and every other non-success code passes
		// false.
		if (googlePlayServicesAvailable == ConnectionResult.SERVICE_MISSING) {
			game.showGoogleServicesUpdateDialogPopup(true);
		} else {
			game.showGoogleServicesUpdateDialogPopup(false);
		}

		return false;
	}

	@Override
	public void onSignOut() {
		helper.signOut();
	}

	@Override
	public void notify(Object target, Object action, String data, int count) {
		// count is used only for INCREMENT; while signed out, achievement updates are dropped
		// without being queued.
		switch ((Config.GoogleServiceTarget) target) {
		case ACHIEVEMENTS:
			// data is the achievement id
			if (helper.isSignedIn()) {
				if (action == Config.GoogleServiceAction.INCREMENT) {
					Games.Achievements.increment(helper.getApiClient(), data,
							count);
				} else if (action == Config.GoogleServiceAction.UNLOCK) {
					Games.Achievements.unlock(helper.getApiClient(), data);
				}
			}
			break;

		default:

			break;
		}

	}

	@Override
	public boolean isSignedIn() {
		return helper.isSignedIn();
	}

	public GooglePlayGameHelper getHelper() {
		return helper;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reconnect-required result disconnects the helper and disables the button; every other
		// result goes to the helper.
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			helper.disconnect();

			PopUp pop = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SETTINGS_POPUP);
			if(pop != null) {
				((SettingsPopUp) pop).disableGoogleAchievementButton();
			}
		} else {
			helper.onActivityResult(requestCode, resultCode, data);
		}
	}

}
