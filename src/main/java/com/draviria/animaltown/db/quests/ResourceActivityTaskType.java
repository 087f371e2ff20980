package com.draviria.animaltown.db.quests;

/**
 * What a resource or collectable task counts: amounts earned, spent, held or consumed.
 */
public enum ResourceActivityTaskType {
	EARN,
	SPEND,
	POSSESS,
	CONSUME
}
