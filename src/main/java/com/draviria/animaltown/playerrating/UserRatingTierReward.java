/*
 * Maps rows of the user_rating_tier_rewards table, each a reward given for one tier. getEndTime
 * follows reward, then tier, then season to work out when the reward runs out. getReward turns the
 * reward id into a collectable or a resource, depending on what isCollectable reports.
 */
package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "user_rating_tier_rewards")
public class UserRatingTierReward extends BaseDaoEnabled<UserRatingTierReward, String> {

	@DatabaseField(columnName = "user_rating_tier_reward_id", id=true)
	public int id;
	
	@DatabaseField(columnName = "reward_type")
	public String rewardType;
	
	@DatabaseField(columnName = "reward")
	public String reward;

	@DatabaseField(columnName = "amount")
	public int amount;
	
	@DatabaseField(columnName = "tierid")
	public String tierid;
	
	@DatabaseField(columnName = "duration")
	public int duration;

	/**
	 * Parsed from stored strings by upper-casing the name first; valueOf throws
	 * IllegalArgumentException for any name outside these five.
	 */
	public static enum RewardType {
		RESOURCE, COLLECTABLE, ACTIVITY_BOOST, RESOURCE_BOOST, CHALLENGE_BOOST;

		public static RewardType getValue(String name) {
			return RewardType.valueOf(Utility.toUpperCase(name));
		}
		public String getName() {
			return Utility.toLowerCase(this.name());
		}
	}
	
	public long getEndTime() {
		UserRatingTier tier = AssetHelper.getUserRatingTier(tierid);
		Season season = AssetHelper.getSeasonById(tier.season);
		// duration is multiplied by 3600 and added to the season end. For example, an end of
		// 1000000 with a duration of 24 gives 1000000 + 86400 = 1086400.
		return season.getSpecialTime(Season.END_TIME) + duration * 3600;
	}
	
	public boolean isCollectable() {
		// Either field can mark a reward as collectable: the reward id ending with the suffix, or
		// rewardType containing it.
		return (reward.endsWith(Config.COLLECTABLE_SUFFIX) || rewardType.contains(Config.COLLECTABLE_SUFFIX));
	}
	
	public IGameItem getReward() {
		if (isCollectable()) {
			return Collectable.findById(reward);
		} else {
			return DbResource.findById(reward);
		}
	}
}
