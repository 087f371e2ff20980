package com.draviria.social.kiwi;

import android.content.Intent;

import com.draviria.social.INativeSocialHandler;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.data.SocialUser;

/**
 * Native side of the Kiwi network. The device holds no Kiwi session or SDK: the game's subclass
 * answers the request paths it knows and says who is logged in; a logout always succeeds.
 */
public abstract class KiwiNetworkSocialHandler implements INativeSocialHandler {

	@Override
	public void request(SocialNetworkRequestHandler<?> reqHandler) {
	}

	@Override
	public void request(SocialNetworkRequestHandler<?> reqHandler, SocialUser socialUser) {
	}

	@Override
	public void logout(SocialNetworkRequestHandler<?> reqHandler) {
		reqHandler.setResponse("true");
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
