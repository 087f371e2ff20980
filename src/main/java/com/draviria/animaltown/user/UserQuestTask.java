/*
 * Holds a quest task id and its current count. Only the two-argument constructor sets them; the
 * empty one leaves null and 0.
 */
package com.draviria.animaltown.user;

/**
 * The player's progress on one quest task.
 */
public class UserQuestTask {
	private String questTaskId;
	private int currentCount;

	public UserQuestTask() {
	}

	public UserQuestTask(String questTaskId, int currentCount) {
		this.questTaskId = questTaskId;
		this.currentCount = currentCount;
	}

	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}
