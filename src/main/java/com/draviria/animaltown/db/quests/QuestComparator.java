/*
 * Orders quests by ascending priority, lower values first, so a sort puts them in that order;
 * equal priorities compare as 0.
 */
package com.draviria.animaltown.db.quests;

import java.util.Comparator;

public class QuestComparator implements Comparator<Quest> {

	@Override
	public int compare(Quest object1, Quest object2) {
		if(object1.getPriority() > object2.getPriority()) return 1;
		else if(object1.getPriority() < object2.getPriority()) return -1;
		else return 0;
	}
}
