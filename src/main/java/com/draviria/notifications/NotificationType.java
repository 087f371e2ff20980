/*
 * Kinds of notification. getName gives the lowercase form stored in extras and schedule entries.
 */
package com.draviria.notifications;

import java.util.Locale;

public enum NotificationType {
	PUSH_NOTIFICATION, GAME_PLAY, SPECIAL_GAME_PLAY, GAME_REMINDER, GAME_PRE_PROGRAM;

	public String getName() {
		return name().toLowerCase(Locale.ENGLISH);
	}
}
