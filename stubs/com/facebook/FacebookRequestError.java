// Stand-in for the Facebook SDK's FacebookRequestError.
package com.facebook;

public final class FacebookRequestError {
	public int getErrorCode() {
		return 0;
	}

	public FacebookException getException() {
		return new FacebookException("Facebook is not available");
	}
}
