package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

/**
 * The Tapjoy offer walls and user reporting that the game asks of the device.
 */
public interface ITapjoyTasks {

	void notifyOnLevelChange(int level);

	void displayTapjoyOfferWall(DbResource.Resource resourceType, String enganType);

	void displayTapjoyFeatureWall(String questId);

	void displayTapjoyFeatureWall();

	void setTapjoyUserId(String enganType);
}
