/*
 * Orders team challenges by their quests' userEndTime, latest first; both challenge ids must
 * resolve to quests.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.Comparator;

public class TeamChallengeComparator implements Comparator<TeamChallenge> {

	    @Override
	    public int compare(TeamChallenge t1, TeamChallenge t2) {
	    Quest q1 = AssetHelper.getQuest(t1.challengeId);
	    Quest q2 = AssetHelper.getQuest(t2.challengeId);
         // A later end time returns -1, so e.g. 2000 sorts before 1500; equal times tie.
         if( q1.getSpecialTime("userEndTime") > q2.getSpecialTime("userEndTime")){
		    return -1;
		   }else if( q1.getSpecialTime("userEndTime") < q2.getSpecialTime("userEndTime")){
		    return 1;
		   }else{
		    return 0;
		   }
	    }

	}
