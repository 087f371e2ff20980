// Stand-in for the Facebook SDK's GraphResponse: every Graph request fails (no Facebook here).
package com.facebook;

public class GraphResponse {
	public FacebookRequestError getError() {
		return new FacebookRequestError();
	}

	public String getRawResponse() {
		return null;
	}
}
