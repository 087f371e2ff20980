package com.draviria.backend;

public interface GameServerNotifier {
	void onGameServerResponse(GameResponse response);

	void onGameServerRequestFailure();

	/**
	 * Called on a queued request's url just before it is sent; returns the url to send.
	 */
	String updateUserAssetIdInUrl(String url);
}
