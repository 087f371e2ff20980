package com.draviria.animaltown.user;

/**
 * The player's own required quantity (rq) for quest task qtId.
 */
public class UserDsiQuestTask {
	public String qtId;
	public int rq;
}
