package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a team challenge pays a rank band (start_rank to end_rank, both inclusive): a boost named
 * by reward (activityboost&lt;activity&gt;, boost&lt;resource&gt; or challengeboost) of amount
 * that lasts duration hours after the challenge ends, plus userRating player-rating points. grade
 * orders the bands, 0 being the best.
 */
@DatabaseTable(tableName = "challenge_rewards")
public class ChallengeReward extends BaseDaoEnabled<ChallengeReward, String> {
	public static Map<String, List<Grade>> challegeGradeMap = new HashMap<String, List<Grade>>();

	@DatabaseField(columnName = "challenge_reward_id", id = true)
	public String id;

	@DatabaseField
	public String challengeid;

	@DatabaseField(columnName = "start_rank")
	public int startRank;

	@DatabaseField(columnName = "end_rank")
	public int endRank;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int amount;

	@DatabaseField
	public int duration;

	@DatabaseField(columnName = "user_rating")
	public int userRating;

	@DatabaseField
	public int grade;

	public ChallengeReward() {
	}

	public int getGrade() {
		return grade;
	}

	/**
	 * Server epoch seconds at which the boost runs out: duration hours after the challenge's user
	 * end time. 0 when the challenge quest is unknown.
	 */
	public long getEndTime() {
		Quest quest = AssetHelper.getQuest(challengeid);
		if (quest == null) {
			return 0;
		}
		return quest.getSpecialTime("userEndTime") + duration * 3600L;
	}

	/**
	 * One band of a challenge's rewards, shown by its first reward row.
	 */
	public static class Grade {
		public ChallengeReward challengeReward;

		Grade(ChallengeReward challengeReward) {
			this.challengeReward = challengeReward;
		}
	}

	/**
	 * The challenge's bands, best grade first; empty when it has no rewards.
	 */
	public static List<Grade> getGrades(String challengeId) {
		List<Grade> grades = new ArrayList<Grade>();
		List<ChallengeReward> rewards = AssetHelper.getChallegneRewards(challengeId);
		if (rewards == null) {
			return grades;
		}
		rewards = new ArrayList<ChallengeReward>(rewards);
		Collections.sort(rewards, new Comparator<ChallengeReward>() {
			@Override
			public int compare(ChallengeReward a, ChallengeReward b) {
				return a.grade != b.grade ? (a.grade < b.grade ? -1 : 1) : (a.startRank < b.startRank ? -1 : (a.startRank == b.startRank ? 0 : 1));
			}
		});
		int lastGrade = Integer.MIN_VALUE;
		for (ChallengeReward reward : rewards) {
			if (reward.grade != lastGrade) {
				grades.add(new Grade(reward));
				lastGrade = reward.grade;
			}
		}
		return grades;
	}

	/**
	 * Rating points the band holding rank earns; 0 when no band holds it or its rating is
	 * negative.
	 */
	public static int getUserRating(String challengeId, int rank) {
		ChallengeReward reward = AssetHelper.getChallegneRewardForRank(challengeId, rank);
		return reward != null && reward.userRating > 0 ? reward.userRating : 0;
	}

	public static void disposeOnFinish() {
		challegeGradeMap.clear();
	}

	/**
	 * Short label of a reward; "#" is its amount.
	 */
	public enum ChallengeRewardDesc {
		BOOSTSILVER("#x Silver"),
		BOOSTGOLD("#x Gold"),
		BOOSTCHEER("#x Spirit"),
		BOOSTAXE("#x Swords"),
		BOOSTXP("#x XP"),
		BOOSTHAPPINESS("#x Courage"),
		ACTIVITYBOOSTWATER("#x Faster watering"),
		ACTIVITYBOOSTCLEAN("#x Faster cleaning"),
		ACTIVITYBOOSTCONSTRUCT("#x Faster building"),
		CHALLENGEBOOST("#x Challenge points");

		private final String desc;

		ChallengeRewardDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * Full sentence of a reward; "#" is its amount and "$" its days.
	 */
	public enum NewChallengeRewardDesc {
		BOOSTSILVER("Earn #x Silver from your town for $ days"),
		BOOSTGOLD("Earn #x Gold from your town for $ days"),
		BOOSTCHEER("Earn #x Spirit from your town for $ days"),
		BOOSTAXE("Earn #x Swords from your town for $ days"),
		BOOSTXP("Earn #x XP from your town for $ days"),
		BOOSTHAPPINESS("Earn #x Courage from your town for $ days"),
		ACTIVITYBOOSTWATER("Watering is #x faster for $ days"),
		ACTIVITYBOOSTCLEAN("Cleaning is #x faster for $ days"),
		ACTIVITYBOOSTCONSTRUCT("Building is #x faster for $ days"),
		CHALLENGEBOOST("Earn #x Challenge points for $ days");

		private final String desc;

		NewChallengeRewardDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}
}
