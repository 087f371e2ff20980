package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UniqueKey;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * To use google game service and achievements, this will represent one achievement asset from the 'achievement' table in the database.
 */
@DatabaseTable(tableName = "achievements")
public class Achievement extends VerifiableDaoEnabled<Achievement, Integer> {
	@DatabaseField(id = true, columnName = "achievement_id")
	public int		id;
	@DatabaseField
	public String	productid;
	@DatabaseField
	public String	tasktype;
	@DatabaseField
	public String	target;
	@DatabaseField
	public String	action;
	@DatabaseField
	public int		totalQuantity;
	@DatabaseField
	public int		incrementalSteps;
	
	private static Map<String, Map<String, Map<String, List<Achievement>>>>	achievementsMap;
	private static List<Achievement>										tcRankAchivement;
	public static final String												ACHIEVEMENTS_LOCATION_VISIT_UNIQUE_KEY			= "location_visit";
	public static final String												ACHIEVEMENTS_QUEST_COMPLETE_UNIQUE_KEY			= "quest_complete_key";
	public static final String												ACHIEVEMENTS_TEAM_CHALLENGE_UNIQUE_KEY			= "team_challenge";
	public static final String												ACHIEVEMENTS_TEAM_CHALLENGE_COMPLETE_UNIQUE_KEY	= "complete";
	
	@Override
	public String getMD5HashString() {
		// The verification hash is the plain concatenation of id and productid, so id 12 with
		// productid "x" gives "12x".
		return this.id + this.productid;
	}
	
	public boolean isIncremental() {
		return incrementalSteps > 0;
	}
	
	/**
	 * Sends a google play achievement event for this achievement to the google service listener, if one is set.
	 **/
	public void notify(Object action, int inc) {
		if (KiwiGame.googleServiceListener != null) {
			KiwiGame.googleServiceListener.notify(Config.GoogleServiceTarget.ACHIEVEMENTS, action, productid, inc);
		}
	}
	
	public void notifyUnlock() {
		notify(Config.GoogleServiceAction.UNLOCK, 0);
	}
	
	/**
	 * For incremental achievements, unlocks directly when totalQuantity is 1, otherwise scales the count (say inc) by
	 * incrementalSteps / totalQuantity and sends it to google as an increment.
	 * 
	 * @param inc
	 */
	public void notifyIncrement(int inc) {
		if (Config.DEBUG) {
            EventLogger.GENERAL.debug("Notifying Google achievement:" + this);
        }
		
		if (isIncremental()) {
			// An achievement that needs a single unit unlocks directly on any positive count
			// instead of sending an increment.
			if ((this.totalQuantity == 1) && (inc > 0)) {
				notifyUnlock();
			} else {
				// Scales the count to Google steps, rounding up. For example inc 3,
				// incrementalSteps 10, totalQuantity 4 gives ceil(7.5) = 8. The double cast keeps
				// the fraction before rounding.
				int value = (int) Math.ceil((double) inc * this.incrementalSteps / this.totalQuantity);
				// A zero or negative result is not sent.
				if (value > 0) {
					notify(Config.GoogleServiceAction.INCREMENT, value);
				}
			}
		}
	}
	
	@Override
	public String toString() {
		return this.id + ":" + this.productid + ":" + this.tasktype + ":" + this.target + ":" + this.action;
	}
	
	/**
	 * intializeAchivements method reads all achievement assets from the database. Incremental achievements are stored in a map keyed by
	 * task type, then target, then action; the others are kept in the team challenge rank list.
	 */
	public static void intializeAchivements() {
		// Loads only once. An empty table leaves the map empty, so the next call reads the
		// database again.
		if (achievementsMap != null && achievementsMap.size() > 0) {
			return;
		}
		achievementsMap = new HashMap<String, Map<String, Map<String, List<Achievement>>>>();
		tcRankAchivement = new ArrayList<Achievement>();
		List<Achievement> allAchievements = AssetHelper.getAllAchievements();
		for (Achievement a : allAchievements) {
			
			// Any achievement without incremental steps goes to the rank list, whatever its task
			// type, target or action.
			if (!a.isIncremental()) {
				tcRankAchivement.add(a);
			} else if (achievementsMap.get(a.tasktype) == null) {
				List<Achievement> achievement = new ArrayList<Achievement>(1);
				achievement.add(a);
				Map<String, List<Achievement>> taskType = new HashMap<String, List<Achievement>>(1);
				taskType.put(a.action, achievement);
				Map<String, Map<String, List<Achievement>>> target = new HashMap<String, Map<String, List<Achievement>>>(1);
				target.put(a.target, taskType);
				achievementsMap.put(a.tasktype, target);
			} else if (achievementsMap.get(a.tasktype).get(a.target) == null) {
				List<Achievement> achievement = new ArrayList<Achievement>(1);
				achievement.add(a);
				Map<String, List<Achievement>> taskType = new HashMap<String, List<Achievement>>(1);
				taskType.put(a.action, achievement);
				achievementsMap.get(a.tasktype).put(a.target, taskType);
			} else if (achievementsMap.get(a.tasktype).get(a.target).get(a.action) == null) {
				List<Achievement> achievement = new ArrayList<Achievement>(1);
				achievement.add(a);
				achievementsMap.get(a.tasktype).get(a.target).put(a.action, achievement);
			} else {
				achievementsMap.get(a.tasktype).get(a.target).get(a.action).add(a);
			}
		}
	}
	
	/**
	 * This method send notification to all Achievements for incremental.
	 * 
	 * @param activityTaskType
	 * @param target
	 * @param action
	 * @param inc
	 */
	public static void notifyGooglePlayAchievementsIncrements(String activityTaskType, Object target, Object action, int inc) {
		
		// Does nothing when achievements are disabled or intializeAchivements has not run.
		if (Config.ACHIEVEMENT_ENABLED && achievementsMap != null) {
			Map<String, Map<String, List<Achievement>>> targetMap = achievementsMap.get(activityTaskType);
			if (targetMap == null) {
				return;
			}
			// A null target is looked up under the literal key "NULL", so rows meant to match it
			// must store that string.
			String targetString = "NULL";
			if (target != null) {
				// UniqueKey values match by their unique key rather than by toString.
				if (target instanceof UniqueKey) {
					targetString = ((UniqueKey) target).getUniqueKey();
				} else {
					targetString = target.toString();
				}
			}
			
			Map<String, List<Achievement>> actionMap = targetMap.get(targetString);
			if (actionMap == null) {
				return;
			}
			
			String actionString = "NULL";
			if (action != null) {
				if (action instanceof UniqueKey) {
					actionString = ((UniqueKey) action).getUniqueKey();
				} else {
					actionString = action.toString();
				}
			}
			
			List<Achievement> achievements = actionMap.get(actionString);
			
			if (achievements == null || achievements.size() == 0) {
				return;
			}
			
			if (achievements != null && achievements.size() > 0) {
				for (Achievement a : achievements) {
					a.notifyIncrement(inc);
				}
			}
		}
	}
	
	/**
	 * This method send notification for team challenge rank anchievements, unlocking each one whose totalQuantity is at least the given
	 * rank.
	 * 
	 * @param rank
	 */
	public static void notifyGooglePlayAchivementsTCRank(int rank) {
		// intializeAchivements must run first, because the list is null until then.
		for (Achievement a : tcRankAchivement) {
			// Unlocks every rank achievement whose totalQuantity is at or above the rank. For rank
			// 3, quantities 3 and 5 unlock but 2 does not.
			if (a.totalQuantity >= rank) {
				a.notifyUnlock();
			}
		}
	}
	
	public static void notifyGooglePlayAchievementsUnLock(String productId) {
	}
	
}
