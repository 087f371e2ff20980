/*
 * Keeps the player's generator boosts in two static maps: raw feature metadata records and parsed
 * UserGeneratorBoost objects. populatDataFromUserFeatureMetaData creates both maps, which are null
 * until it runs, so it must be called before the other methods. The add and update methods change
 * the in-memory boost, write its encoded value into the matching metadata record, and post that
 * record through ServerApi.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class GeneratorBoostModel {
	public static String feature_type = "generator_boost";
    public static HashMap<String, UserFeatureMetaData> userBoostFeatureMetaDataMap;
	public static HashMap<String, UserGeneratorBoost> userGeneratorBoostMap;

	/**
	 * Rebuilds both maps from scratch and discards earlier entries; when no user metadata is
	 * loaded, both maps stay empty.
	 */
	public static HashMap<String, UserFeatureMetaData> populatDataFromUserFeatureMetaData() {
		userBoostFeatureMetaDataMap = new HashMap<String, UserFeatureMetaData>();
        userGeneratorBoostMap = new HashMap<String, UserGeneratorBoost>();
        
		if (User.userFeatureMetaDatas == null) return userBoostFeatureMetaDataMap;
		
		for (UserFeatureMetaData data : User.userFeatureMetaDatas) {
			if (data.getFeatureType().contentEquals(feature_type)) {
				// Metadata is keyed by sub type, and the boost by its asset id, which
				// parseFromUserFeatureMetadata copies from that same sub type. Records that fail
				// to parse are left out of the boost map only.
				userBoostFeatureMetaDataMap.put(data.getFeatureSubType(), data);
				
				UserGeneratorBoost ugb = UserGeneratorBoost.parseFromUserFeatureMetadata(data);
				if (ugb != null) userGeneratorBoostMap.put(ugb.getAssetId(), ugb);
			}
		}

		return userBoostFeatureMetaDataMap;
	}
	
	
	public static UserGeneratorBoost getUserBoostForAsset(String uasset_id) {
		UserGeneratorBoost ugb = userGeneratorBoostMap.get(uasset_id);
		// Expired boosts are dropped on lookup, so callers get null both when there is no boost
		// and when it has finished.
		if (ugb != null && ugb.isExpired()) {
			userGeneratorBoostMap.remove(uasset_id);
			ugb = null;
		}
		return ugb;
	}
	
	public static void addBoostForUserAsset(UserAsset userAsset, float multiplier, int boost_duration, long endTime, Map<DbResource.Resource, Integer> resourceDifferences, boolean isTimeBoost) {
		// Both maps are keyed by the user asset id as text. An existing boost is reused, and only
		// its end time and multiplier change.
		UserGeneratorBoost ugb = userGeneratorBoostMap.get(""+userAsset.id);
		
		if (ugb == null) {
			ugb = new UserGeneratorBoost();
			ugb.setAssetId("" + userAsset.id);
			userGeneratorBoostMap.put("" + userAsset.id, ugb);
		}
		
		ugb.setEndTime(endTime);
		ugb.setMultiplier(multiplier);
		
		UserFeatureMetaData ufmd;
		
		ufmd = userBoostFeatureMetaDataMap.get(""+userAsset.id);
		if (ufmd == null) {
			ufmd = new UserFeatureMetaData();
			ufmd.setFeatureType(feature_type);
			// For user asset 12, a new record gets sub type "t12" for a time boost or "12"
			// otherwise, but in both cases it is stored in the map under "12".
			if (isTimeBoost) {
				ufmd.setFeatureSubType("t" + userAsset.id);
			} 
			else { 
				ufmd.setFeatureSubType("" + userAsset.id);
			}
			userBoostFeatureMetaDataMap.put("" + userAsset.id, ufmd);
		}

		ufmd.setValue(ugb.getUserFeatureMetaDataValue());
		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("feature_sub_type", "" + ufmd.getFeatureSubType());
		extraParams.put("value", ufmd.getValue());
		extraParams.put("asset_id", "" + userAsset.getAsset().id);
		extraParams.put("boost_duration", "" + boost_duration);
		extraParams.put("boost_multiplier", "" + multiplier);
		
		extraParams.put("asset_name", "" + userAsset.getAsset().name);

		// quest_type is sent only for a positive multiplier: "team" when any challenge quest
		// exists, otherwise "individual".
		if (multiplier > 0) {
			String questType = "";
			if (Quest.getChallengeQuests().size() > 0) {
				questType =  "team";
			}
			else {
				questType =  "individual";
			}
			extraParams.put("quest_type",  ""+ questType);
		}
		
		ServerApi.GeneratorBoostServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParams, resourceDifferences, true);
	}
	
    public static void updateUserBoostForLastActivity(UserAsset userAsset, boolean lastActivityBoosted) {
		UserGeneratorBoost ugb = userGeneratorBoostMap.get(""+userAsset.id);
		// No server call is made when there is no boost or when the flag would not change.
		if (ugb == null || ugb.getLastActivityBoosted() == lastActivityBoosted) return;
		
		ugb.setLastActivityBoosted(lastActivityBoosted);
		
		UserFeatureMetaData ufmd = userBoostFeatureMetaDataMap.get(""+userAsset.id);
		// Without a metadata record, the new flag is kept in memory only.
		if (ufmd == null) return;
		
		ufmd.setValue(ugb.getUserFeatureMetaDataValue());

		Map<String, String> extraParams = Utility.getExtraParamMap();
		extraParams.put("feature_sub_type", "" + ufmd.getFeatureSubType());
		extraParams.put("value", ufmd.getValue());
		extraParams.put("asset_id", "" + userAsset.getAsset().id);

		ServerApi.GeneratorBoostServerApi.addOrUpdateUserFeatureMetaData(ServerAction.INDIVIDUAL_CHALLENGE_UPDATE, null, extraParams, null, true);
	}
}
