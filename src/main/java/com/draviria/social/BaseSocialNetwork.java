package com.draviria.social;

import android.app.Activity;

import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialUser;

import java.util.Set;

/**
 * A social network: builds the request handlers and holds its native handler. The static part
 * runs the request cycle (waiting spinner) shared by every network.
 */
public abstract class BaseSocialNetwork implements ISocialNetwork {

	public static final String LOGGING_TAG = "SocialNetwork";

	/**
	 * Shown while a social request runs.
	 */
	public interface RequestCycleHandler {
		void onRequestStart();

		void onRequestFinish();
	}

	private static RequestCycleHandler requestCycleHandler;
	private static boolean requestRunning;

	protected final SocialNetworkSource source;
	protected INativeSocialHandler nativeSocialHandler;

	protected BaseSocialNetwork(SocialNetworkSource source) {
		this.source = source;
	}

	public static synchronized void initialize(RequestCycleHandler handler) {
		requestCycleHandler = handler;
		requestRunning = false;
	}

	public static BaseSocialNetwork getNetwork(SocialNetworkSource source) {
		return (BaseSocialNetwork) source.getSocialNetwork();
	}

	/**
	 * A start while a request is already running keeps the one spinner.
	 */
	public static synchronized void onRequestStart() {
		if (requestCycleHandler != null && !requestRunning) {
			requestRunning = true;
			requestCycleHandler.onRequestStart();
		}
	}

	public static synchronized void onRequestFinish() {
		if (requestRunning) {
			requestRunning = false;
			requestCycleHandler.onRequestFinish();
		}
	}

	public static void onRequestCancel() {
		onRequestFinish();
	}

	public SocialNetworkSource getSource() {
		return source;
	}

	public LoginHandler getLoginHandler() {
		return new LoginHandler(this);
	}

	public FriendHandler getSocialFriendsHandler() {
		return new FriendHandler(this);
	}

	/**
	 * The same "/me/friends" request; the native handler is given the user alongside it.
	 */
	public FriendHandler getSocialFriendsHandler(SocialUser socialUser) {
		return new FriendHandler(this);
	}

	public PublishHandler getPublishHandler(PublishData publishData) {
		return new PublishHandler(this, publishData);
	}

	@Override
	public AppRequestHandler getAppRequestHandler(boolean to, Set<SocialUser> socialUsers) {
		return new AppRequestHandler(this, to, socialUsers);
	}

	@Override
	public INativeSocialHandler getNativeSocialHandler(Activity activity) {
		return nativeSocialHandler;
	}

	@Override
	public void setNativeSocialHandler(INativeSocialHandler nativeSocialHandler) {
		this.nativeSocialHandler = nativeSocialHandler;
	}

	@Override
	public void onDispose() {
		nativeSocialHandler = null;
	}
}
