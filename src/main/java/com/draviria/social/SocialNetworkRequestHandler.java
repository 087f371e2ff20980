/*
 * The native handler sends requestPath with requestMethod and requestParams, then calls
 * onComplete. An error or a parse failure reaches the listener's onError, a parsed result reaches
 * its onSuccess, and a cancel reaches its onComplete. When resListener is null, every answer is
 * dropped without parsing.
 */
package com.draviria.social;

import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to a network: the path and parameters the native handler sends, and the parsing of
 * its answer for the listener. Game-server replies (itemId) are answers too.
 */
public abstract class SocialNetworkRequestHandler<T> implements GameServerNotifier {

	public enum RequestMethod {
		GET, POST
	}

	public String requestPath;
	public RequestMethod requestMethod = RequestMethod.GET;
	public Map<String, String> requestParams = new HashMap<String, String>();
	public SocialNetworkResponseListener<T> resListener;
	protected final BaseSocialNetwork network;

	protected SocialNetworkRequestHandler(BaseSocialNetwork network, String requestPath) {
		this.network = network;
		this.requestPath = requestPath;
	}

	/**
	 * Any exception thrown here is caught in setResponse and delivered to the listener's onError
	 * instead of onSuccess.
	 */
	protected abstract T parse(String response) throws Exception;

	public void onComplete(String response, Exception error) {
		if (error != null) {
			if (resListener != null) {
				resListener.onError(error);
			}
		} else {
			setResponse(response);
		}
	}

	public void setResponse(String response) {
		if (resListener == null) {
			return;
		}
		T result;
		try {
			result = parse(response);
		} catch (Exception e) {
			resListener.onError(e);
			return;
		}
		resListener.onSuccess(result);
	}

	public void onError(SocialErrors error) {
		if (resListener != null) {
			resListener.onError(error);
		}
	}

	public void onCancel() {
		if (resListener != null) {
			resListener.onComplete();
		}
	}

	@Override
	public void onGameServerResponse(GameResponse gameResponse) {
		// A game-server reply delivers its itemId as the raw answer, so the subclass's parse
		// receives the itemId string.
		onComplete(gameResponse.itemId, null);
	}

	@Override
	public void onGameServerRequestFailure() {
		// The failure is passed on as an Exception whose message names the request path.
		onComplete(null, new Exception("Server request failed: " + requestPath));
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
