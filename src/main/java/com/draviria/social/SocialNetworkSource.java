/*
 * Maps each supported network name to a single lazily built network object and to its lower-case
 * name, and finds a source from a name.
 */
package com.draviria.social;

import com.draviria.social.facebook.FacebookNetwork;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.Locale;

public enum SocialNetworkSource {
	KIWI, FACEBOOK;

	private ISocialNetwork socialNetwork;

	/**
	 * Synchronized, so racing first calls still build only one network per constant.
	 */
	public synchronized ISocialNetwork getSocialNetwork() {
		if (socialNetwork == null) {
			socialNetwork = (this == KIWI) ? new KiwiNetwork() : new FacebookNetwork();
		}
		return socialNetwork;
	}

	public String getName() {
		// Locale.US keeps the result "kiwi" or "facebook" whatever the device's language.
		return name().toLowerCase(Locale.US);
	}

	/**
	 * Case-insensitive lookup; an unknown or null name gives null.
	 */
	public static SocialNetworkSource get(String name) {
		for (SocialNetworkSource source : values()) {
			if (source.name().equalsIgnoreCase(name)) {
				return source;
			}
		}
		return null;
	}
}
