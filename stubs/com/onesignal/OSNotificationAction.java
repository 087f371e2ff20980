// Stand-in for the OneSignal SDK's OSNotificationAction: how the user opened a notification.
package com.onesignal;

public class OSNotificationAction {
	public enum ActionType {
		Opened, ActionTaken
	}

	private final ActionType type;

	public OSNotificationAction(ActionType type) {
		this.type = type;
	}

	public ActionType getType() {
		return type;
	}
}
