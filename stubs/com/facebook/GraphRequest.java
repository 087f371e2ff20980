// Stand-in for the Facebook SDK's GraphRequest: without Facebook every request answers with an error.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		callback.onCompleted(new GraphResponse());
	}
}
