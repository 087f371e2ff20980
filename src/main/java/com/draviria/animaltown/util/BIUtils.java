package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.QuestTask;

/**
 * Builds the parameters of BI events as alternating names and values.
 */
public class BIUtils {

	/**
	 * The "go to" event of a quest task or collectable: where the player was taken (panLocation
	 * null when nowhere) and from which screen.
	 */
	public static Object[] getExtraParamsForGotoClickEvent(String assetId, String collectableId,
			KiwiGame.PanLocation panLocation, String source, QuestTask questTask) {
		return new Object[]{"asset_id", assetId, "collectable_id", collectableId,
				"pan_location", panLocation == null ? "none" : Utility.toLowerCase(panLocation.name()), "source", source,
				"quest_id", questTask == null ? "" : questTask.getQuestId(), "quest_task_id", questTask == null ? "" : questTask.getId()};
	}
}
