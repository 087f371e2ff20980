/*
 * Social failures that a request handler's onError passes on to its listener.
 */
package com.draviria.social;

public enum SocialErrors {
	INVALID_ACCESS_TOKEN, NOT_LOGGED_IN
}
