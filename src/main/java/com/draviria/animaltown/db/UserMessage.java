package com.draviria.animaltown.db;

import com.draviria.core.utility.Utility;

/**
 * One chat line: who wrote it, when (server epoch seconds) and the text. Lines sort by time.
 */
public class UserMessage implements Comparable<UserMessage> {
	public long time;
	public String userId;
	public String message;

	public UserMessage() {
	}

	public UserMessage(String userId, String message) {
		this.time = Utility.getMainGame().getCurrentEpochTimeOnServer();
		this.userId = userId;
		this.message = message;
	}

	@Override
	public int compareTo(UserMessage other) {
		return time < other.time ? -1 : (time == other.time ? 0 : 1);
	}
}
