/*
 * Orders challenges by the userEndTime of their quest, latest first, and returns 0 for equal
 * times.
 */
package com.draviria.animaltown.playerrating;

import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.Comparator;

public class ChallengeComparator implements Comparator<Challenge> {

	/**
	 * Latest quest userEndTime first; equal end times return 0.
	 */
	@Override
	public int compare(Challenge o1, Challenge o2) {
		// Each challenge is matched to the quest that has the same id. Both lookups repeat on
		// every comparison, so a sort runs two of them per compare call.
		Quest quest1 = AssetHelper.getQuest(o1.id);
		Quest quest2 = AssetHelper.getQuest(o2.id);
		return quest1.getSpecialTime("userEndTime") > quest2.getSpecialTime("userEndTime") ? -1
				: quest1.getSpecialTime("userEndTime") < quest2.getSpecialTime("userEndTime") ? 1 : 0;
	}

}
