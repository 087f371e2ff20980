/*
 * Quest lifecycle states, with helpers that convert to and from their stored lower-case names.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.core.assets.utils.StringUtils;

public enum QuestStatus {
	NONINITIALIZED,
	INITIALIZED,
	PRE_ACTUAL_START,
	ACTIVATED,
	PRE_ACTIVATED,
	COMPLETED,
	USER_EXPIRED,
	READY_FOR_ACTUAL_EXPIRY,
	FORCE_ACTIVATED,
	ACTUAL_EXPIRED,
	HIBERNATE;
	
	/**
	 * Upper-cases the text before valueOf, so stored names match in any case; unknown names throw.
	 */
	public static QuestStatus getValue(String value) {
		return QuestStatus.valueOf(StringUtils.toUpperCase(value));
	}
	
	public String getName() {
		return StringUtils.toLowerCase(name());
	}
}
