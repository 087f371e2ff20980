// Stand-in for the Facebook SDK's AccessToken: no Facebook account is signed in on this device.
package com.facebook;

public final class AccessToken {
	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
