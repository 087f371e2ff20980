package com.draviria.animaltown.db;

import com.draviria.animaltown.user.UserAsset;

/**
 * A multiplier that applies to an activity's time, a resource's reward or challenge points.
 */
public interface Boost {
	UserAsset.BoostData getBoost();

	String getBoostName();

	Object getBoostType();
}
