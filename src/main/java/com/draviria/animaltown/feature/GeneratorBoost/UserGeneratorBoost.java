/*
 * Holds one generator boost for one user asset, stored in feature metadata as the text
 * "multiplier:endTime:lastActivityBoosted". parseFromUserFeatureMetadata reads that form and
 * getUserFeatureMetaDataValue writes it.
 */
package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.animaltown.util.Utility;

public class UserGeneratorBoost {
	private String asset_id;
	private long endTime;
	private float multiplier;
	private boolean lastActivityBoosted = false;
	
	public void setAssetId(String asset_id) {
		this.asset_id = asset_id;
	}
	
	public String getAssetId() {
		return asset_id;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public long getEndTime() {
		return endTime;
	}

	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}
	
	public float getMultiplier() {
		return multiplier;
	}

	public boolean isExpired() {
		// Compares against server time, so a boost whose end time equals the current time still
		// counts as active.
		return endTime < Utility.getCurrentEpochTimeOnServer();
	}
	
	public boolean getLastActivityBoosted() {
		return lastActivityBoosted;
	}
	
	public void setLastActivityBoosted(boolean lastActivityBoosted) {
		this.lastActivityBoosted = lastActivityBoosted;
	}

	public static UserGeneratorBoost parseFromUserFeatureMetadata(UserFeatureMetaData ufeatureMetaData) {
		UserGeneratorBoost ugb = null;
		try {
			ugb = new UserGeneratorBoost();
			ugb.setAssetId(ufeatureMetaData.getFeatureSubType());
		
			String[] userBoostVInfo = ufeatureMetaData.getValue().split(":");
			// With fewer than three fields, the boost keeps only its asset id, with multiplier 0
			// and end time 0, which isExpired reports as expired.
			if (userBoostVInfo.length >= 3) {
				ugb.setMultiplier(Float.parseFloat(userBoostVInfo[0]));
				ugb.setEndTime(Long.parseLong(userBoostVInfo[1]));
				ugb.setLastActivityBoosted(Boolean.parseBoolean(userBoostVInfo[2]));
			}
		}
		catch (Exception e) {
			ugb = null;
		}
		return ugb;
	}
	
	public String getUserFeatureMetaDataValue() {
		// Multiplier 1.5, end time 5000 and not boosted give "1.5:5000:false", which parses back
		// to the same fields.
		return ("" + multiplier + ":" + endTime + ":" + lastActivityBoosted);
	}
}
