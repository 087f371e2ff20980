package com.draviria.social;

public interface SocialNetworkResponseListener<T> {
	void onSuccess(T response);

	void onError(Exception e);

	void onError(SocialErrors error);

	/**
	 * The request ended without a result (e.g. the player cancelled a login).
	 */
	void onComplete();
}
