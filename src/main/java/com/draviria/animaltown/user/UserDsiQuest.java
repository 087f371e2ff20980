package com.draviria.animaltown.user;

/**
 * The player's own times for a quest family (quest ids sharing the prefix of qId): actual start,
 * user start and user end, as the quests table stores them.
 */
public class UserDsiQuest {
	public String qId;
	public String ast;
	public String ust;
	public String uet;
}
