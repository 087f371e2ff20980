/*
 * Confirmation shown after a dungeon trap. The cost is computed once as dungeon.quantity * row (5
 * and row 3 give 15) and used for both the message and the charge. Continue first checks for a
 * shortage popup, then reports the exchange to the server, deducts locally, closes this popup and
 * calls DungeonPopup.onContinue. Leave closes both popups.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

/**
 * After a trap: the player pays the dungeon's explore cost times the trap's row to go on
 * exploring, or leaves the dungeon.
 */
public class ContinueOnTrapPopup extends GenericConfirmationPopup {
	private final DungeonPopup dungeon;
	private final int cost;

	public ContinueOnTrapPopup(DungeonPopup dungeon, int row) {
		// Text comes from the CONTINUE_POPUP definition. Without one, the constructor falls back
		// to a fixed title and shows only the cost line.
		this(dungeon, row, AssetHelper.getInstance(PopupDefinition.class, WidgetId.CONTINUE_POPUP.name()));
	}

	private ContinueOnTrapPopup(DungeonPopup dungeon, int row, PopupDefinition def) {
		super(dungeon, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, def != null ? def.title : "TRAPPED!",
				(def != null ? def.description + "\n" : "") + dungeon.quantity * row + " " + dungeon.res.getCamelNamePlural(), "Continue", "Leave");
		this.dungeon = dungeon;
		this.cost = dungeon.quantity * row;
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case OKAY_BUTTON:
				// When JamPopup.show returns true, nothing is charged and this popup stays open.
				if (JamPopup.show(null, dungeon.res, cost, JamPopup.JamPopupSource.DUNGEON, "", "", false))
					return;
				// The diff holds only the spent resource as a negative amount, for example -15.
				// The same negative value is applied to the local count below.
				Map<DbResource.Resource, Integer> diff = User.getNewResourceDifferenceMap();
				diff.put(dungeon.res, -cost);
				Map<String, String> extraParams = new HashMap<String, String>();
				extraParams.put("category", "minigame");
				extraParams.put("minigame_id", "dungeon");
				extraParams.put("minigame_source", "continue");
				extraParams.put("activity_type", "invest");
				ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, diff, "invest", extraParams, true);
				User.updateResourceCount(dungeon.res, -cost);
				stash(false);
				dungeon.onContinue(dungeon.res, cost);
				break;
			case CANCEL_BUTTON:
				stash(false);
				// Leaving closes this popup and then the dungeon popup itself.
				dungeon.stash(true);
				break;
			default:
				break;
		}
	}
}
