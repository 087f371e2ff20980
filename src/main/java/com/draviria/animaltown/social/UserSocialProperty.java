package com.draviria.animaltown.social;

/**
 * One per-challenge value a team member carries (keyed by challenge id), e.g. pie baker progress.
 */
public class UserSocialProperty {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
