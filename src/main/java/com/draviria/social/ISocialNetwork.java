/*
 * What callers need from any network: its native handler, an app-request handler for chosen users,
 * and release on dispose. BaseSocialNetwork implements it.
 */
package com.draviria.social;

import android.app.Activity;

import com.draviria.social.data.SocialUser;

import java.util.Set;

public interface ISocialNetwork {
	INativeSocialHandler getNativeSocialHandler(Activity activity);

	void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler);

	AppRequestHandler getAppRequestHandler(boolean to, Set<SocialUser> socialUsers);

	void onDispose();
}
