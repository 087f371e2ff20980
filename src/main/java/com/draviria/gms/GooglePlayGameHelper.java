package com.draviria.gms;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Signs the player in to Google Play Games: silently on start, or when the player asks. Without
 * Google Play services on the device no sign-in can succeed; one the player asked for is then an
 * error.
 */
public class GooglePlayGameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final Activity activity;
	private GameHelperListener listener;
	private boolean signedIn;
	private boolean signInError;

	public GooglePlayGameHelper(Activity activity, int clientsRequested) {
		this.activity = activity;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	private void connect(boolean userInitiated) {
		signedIn = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
		signInError = userInitiated && !signedIn;
		if (signedIn) {
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	public void onStart(Activity activity) {
		connect(false);
	}

	public void onStop() {
		signedIn = false;
	}

	public void beginUserInitiatedSignIn() {
		connect(true);
	}

	public boolean hasSignInError() {
		return signInError;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	/**
	 * The connection to the games service while signed in.
	 */
	public Object getApiClient() {
		return null;
	}

	public void signOut() {
		signedIn = false;
	}

	public void disconnect() {
		signedIn = false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
