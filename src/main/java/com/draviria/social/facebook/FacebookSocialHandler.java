/*
 * Routes requests through the Facebook SDK. With a current access token, each request goes
 * straight to the Graph API. Without one, only a login request is held while the SDK's login runs,
 * and any other request fails as not logged in. The SDK reports the login through the callback
 * methods, which take the held request and run it as a Graph request, cancel it or complete it
 * with the error.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draviria.social.INativeSocialHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.data.SocialUser;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Map;

/**
 * Native side of Facebook: the SDK's login, then Graph API requests with its access token. A
 * login request waits for the SDK's login result; other requests need a logged-in player.
 */
public class FacebookSocialHandler implements INativeSocialHandler, FacebookCallback<LoginResult> {

	private final Activity activity;
	private final CallbackManager callbackManager = CallbackManager.Factory.create();
	/**
	 * At most one login waits; a second login before the first returns replaces it, and the first
	 * gets no answer.
	 */
	private SocialNetworkRequestHandler<?> pendingLogin;

	public FacebookSocialHandler(Activity activity) {
		this.activity = activity;
		// The login callbacks below fire only when onActivityResult passes results to this
		// callback manager.
		LoginManager.getInstance().registerCallback(callbackManager, this);
	}

	@Override
	public boolean isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public void request(SocialNetworkRequestHandler<?> reqHandler) {
		// While a token exists, any request, a login included, skips the login screen.
		if (isLoggedIn()) {
			graphRequest(reqHandler);
		} else if (reqHandler instanceof LoginHandler) {
			pendingLogin = reqHandler;
			LoginManager.getInstance().logInWithReadPermissions(activity, FacebookConfig.READ_PERMISSIONS);
		} else {
			reqHandler.onError(SocialErrors.NOT_LOGGED_IN);
		}
	}

	@Override
	public void request(SocialNetworkRequestHandler<?> reqHandler, SocialUser socialUser) {
		request(reqHandler);
	}

	@Override
	public void logout(SocialNetworkRequestHandler<?> reqHandler) {
		LoginManager.getInstance().logOut();
		// The logout is answered "true" at once, right after the SDK logout call.
		reqHandler.setResponse("true");
	}

	@Override
	public void sendAppRequest(Object context, SocialNetworkRequestHandler<?> reqHandler) {
		request(reqHandler);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		// The held login is taken and cleared first, so a callback with none held does nothing.
		SocialNetworkRequestHandler<?> reqHandler = takePendingLogin();
		if (reqHandler != null) {
			graphRequest(reqHandler);
		}
	}

	@Override
	public void onCancel() {
		SocialNetworkRequestHandler<?> reqHandler = takePendingLogin();
		if (reqHandler != null) {
			reqHandler.onCancel();
		}
	}

	@Override
	public void onError(FacebookException error) {
		SocialNetworkRequestHandler<?> reqHandler = takePendingLogin();
		if (reqHandler != null) {
			reqHandler.onComplete(null, error);
		}
	}

	private SocialNetworkRequestHandler<?> takePendingLogin() {
		SocialNetworkRequestHandler<?> reqHandler = pendingLogin;
		pendingLogin = null;
		return reqHandler;
	}

	private void graphRequest(final SocialNetworkRequestHandler<?> reqHandler) {
		Bundle params = new Bundle();
		// Each request parameter is copied as a string, e.g. a login's fields=id,name,picture.
		for (Map.Entry<String, String> param : reqHandler.requestParams.entrySet()) {
			params.putString(param.getKey(), param.getValue());
		}
		// Any method other than POST is sent as GET.
		HttpMethod method = reqHandler.requestMethod == SocialNetworkRequestHandler.RequestMethod.POST ? HttpMethod.POST : HttpMethod.GET;
		// executeAsync returns at once; the callback answers the handler later.
		new GraphRequest(AccessToken.getCurrentAccessToken(), reqHandler.requestPath, params, method, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				FacebookRequestError error = response.getError();
				if (error == null) {
					reqHandler.onComplete(response.getRawResponse(), null);
				} else if (error.getErrorCode() == FacebookConfig.INVALID_TOKEN_ERROR_CODE) {
					reqHandler.onError(SocialErrors.INVALID_ACCESS_TOKEN);
				} else {
					reqHandler.onComplete(null, error.getException());
				}
			}
		}).executeAsync();
	}
}
