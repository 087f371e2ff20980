/*
 * Maps rows of the user_rating_tiers table, each a named rank band from startRank to endRank
 * within a season, and picks the reward icon for a tier. getRewardAsset finds the tier's position
 * among the season's tiers, in the order AssetHelper returns them. It then maps that position to a
 * UiAsset through a fixed table.
 */
package com.draviria.animaltown.playerrating;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.support.AssetHelper;

@DatabaseTable(tableName = "user_rating_tiers")
public class UserRatingTier extends BaseDaoEnabled<AssetCost, Integer> {

	@DatabaseField(columnName = "user_rating_tier_id", id=true)
	public String id;
	
	@DatabaseField(columnName = "season")
	public String season;
	
	@DatabaseField(columnName = "tier_name")
	public String tierName;

	@DatabaseField(columnName = "start_rank")
	public int startRank;
	
	@DatabaseField(columnName = "end_rank")
	public int endRank;		
	
	public static UiAsset getRewardAsset(String season, String tierid) {
		// position of the tier within the season; equals the tier count when not found
		int i=0;
		// Compares by tier id with equals, so the first tier with a matching id decides the
		// position.
		for(UserRatingTier tier: AssetHelper.getUserRatingTiersBySeason(season)){
			if(tier.id.equals(tierid)){
				break;
			}
			i++;
		}
		UiAsset asset = null;
		// Position 0 gives REWARD_TIER_1, position 1 gives REWARD_TIER_11 and position 2 gives
		// REWARD_TIER_16. So an id matching the third tier yields i = 2 and REWARD_TIER_16. Any
		// position of 20 or more falls to the default, REWARD_TIER_20.
		switch (i) {
			case 0:
				asset = UiAsset.REWARD_TIER_1;
				break;
			case 1:
				asset = UiAsset.REWARD_TIER_11;
				break;
			case 2:
				asset = UiAsset.REWARD_TIER_16;
				break;
			case 3:
				asset = UiAsset.REWARD_TIER_2;
				break;
			case 4:
				asset = UiAsset.REWARD_TIER_12;
				break;
			case 5:
				asset = UiAsset.REWARD_TIER_17;
				break;
			case 6:
				asset = UiAsset.REWARD_TIER_3;
				break;
			case 7:
				asset = UiAsset.REWARD_TIER_13;
				break;
			case 8:
				asset = UiAsset.REWARD_TIER_18;
				break;
			case 9:
				asset = UiAsset.REWARD_TIER_8;
				break;
			case 10:
				asset = UiAsset.REWARD_TIER_4;
				break;
			case 11:
				asset = UiAsset.REWARD_TIER_14;
				break;
			case 12:
				asset = UiAsset.REWARD_TIER_19;
				break;
			case 13:
				asset = UiAsset.REWARD_TIER_9;
				break;
			case 14:
				asset = UiAsset.REWARD_TIER_5;
				break;
			case 15:
				asset = UiAsset.REWARD_TIER_15;
				break;
			case 16:
				asset = UiAsset.REWARD_TIER_20;
				break;
			case 17:
				asset = UiAsset.REWARD_TIER_10;
				break;
			case 18:
				asset = UiAsset.REWARD_TIER_19;
				break;
			case 19:
				asset = UiAsset.REWARD_TIER_20;
				break;
			default:
				asset = UiAsset.REWARD_TIER_20;
				break;
		}
		return asset;
	}
}
