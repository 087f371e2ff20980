package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

/**
 * Each row is unique per pair of streak and challengeGrottoid.
 */
@DatabaseTable(tableName = "streak_rewards")
public class StreakReward extends BaseDaoEnabled<StreakReward, Integer>{

	@DatabaseField(id = true)
	public Integer id;

	@DatabaseField(uniqueCombo = true)
	public Integer streak;	//value of streak
	
	@DatabaseField(columnName = "challenge_grottoid", uniqueCombo = true)
	public String challengeGrottoid;
	
	@DatabaseField
	public String rewards;

	/**
	 * Parses rewards as entries split by Config.P_DELIMITER, each "name:count", e.g. "coins:50"
	 * gives {coins=50}. Entries without exactly one colon are skipped, a non-numeric count throws
	 * NumberFormatException, a repeated name keeps the last count, and rewards must not be null.
	 */
	public Map<String, Integer> getRewards(){
		
		Map<String, Integer> rewardsMap = new HashMap<String, Integer>(4);
		
		String[] rewardsArray = rewards.split(Config.P_DELIMITER);
		
		for(String reward : rewardsArray){
			
			String[] rewardDetails = reward.split(":"); //name:count
			if(rewardDetails.length == 2)
				rewardsMap.put(rewardDetails[0], Integer.parseInt(rewardDetails[1]));
		}
		return rewardsMap;
	}
	
	/**
	 * Resource rewards are gathered into one map and sent in a single server action. Every other
	 * name is treated as a collectable and added one at a time.
	 */
	public void addRewardsToUserGame(int minigameIndex, int totalRounds){
		
		//check if the item is a resource or asset
		Map<String, Integer> rewardsMap = getRewards();
		
		final Map<DbResource.Resource, Integer> rewardResourceMap = User.getNewResourceDifferenceMap(); //create the mapping object
		
		boolean itemAdded = false;
		
		// Resource names are upper-cased to match the enum constant, and collectable ids are
		// lower-cased for lookup.
		for(String itemId : rewardsMap.keySet()){ if (DbResource.contains(itemId)) {
				
				//If the group contains the item i.e. it's a resource, insert it into resource map
				rewardResourceMap.put(DbResource.Resource.valueOf(itemId.toUpperCase(Locale.ENGLISH)), rewardsMap.get(itemId));
				itemAdded = true;
				
			} else {
				//Means its an asset
				final Map<String, String> param = new HashMap<String, String>();
				if(Quest.getFirstChallengeQuest() != null)
					param.put("field_3", Quest.getFirstChallengeQuest().id);
				
				
				User.addCollectableCount(Collectable.findById(itemId.toLowerCase()), rewardsMap.get(itemId), null, param); //add the collectable to user and store it to user
			}
		}
		
		// The server call is made only when at least one resource reward was found.
		if(itemAdded) {
			//Now update the resources of the user and store the new reward resource map
			User.updateResourceCount(rewardResourceMap);
			
			//create the params to send to the server
			final Map<String, String> metadata = new HashMap<String, String>();
			if(Quest.getFirstChallengeQuest() != null)
				metadata.put("category", Quest.getFirstChallengeQuest().id);
			metadata.put("category", "challenge");
			metadata.put("minigame_id", "team");
			metadata.put("minigame_source", "pearl_diver");
			if(Quest.getFirstChallengeQuest() != null)
				metadata.put("probability_table_id", Quest.getFirstChallengeQuest().id);
			// total_rounds carries the streak value.
			metadata.put("total_rounds", ""+streak);
			metadata.put("position", "Streak");
			ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, rewardResourceMap, "collect", metadata, true);
		}
		
	}
	
	
}
