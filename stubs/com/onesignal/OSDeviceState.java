// Stand-in for the OneSignal SDK's OSDeviceState: a device that never subscribed has no push or SMS user id.
package com.onesignal;

public class OSDeviceState {
	public String getUserId() {
		return null;
	}

	public String getSMSUserId() {
		return null;
	}
}
