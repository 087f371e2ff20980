/*
 * Binds the Facebook source to its login handler and its native handler.
 */
package com.draviria.social.facebook;

import android.app.Activity;

import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialNetworkSource;

/**
 * Facebook, reached through the Facebook SDK on the device.
 */
public class FacebookNetwork extends BaseSocialNetwork {

	public FacebookNetwork() {
		super(SocialNetworkSource.FACEBOOK);
	}

	@Override
	public LoginHandler getLoginHandler() {
		// A new handler on each call, each built with the user fields to fetch.
		return new FacebookLoginHandler(this);
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Activity activity) {
		// Built once, with the first activity passed; later calls return it unchanged, whatever
		// activity they give.
		if (nativeSocialHandler == null) {
			nativeSocialHandler = new FacebookSocialHandler(activity);
		}
		return nativeSocialHandler;
	}
}
