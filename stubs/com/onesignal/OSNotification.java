// Stand-in for the OneSignal SDK's OSNotification: the additional data a push carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
	private final JSONObject additionalData;

	public OSNotification(JSONObject additionalData) {
		this.additionalData = additionalData;
	}

	public JSONObject getAdditionalData() {
		return additionalData;
	}
}
