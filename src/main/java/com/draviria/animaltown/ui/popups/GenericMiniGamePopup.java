/*
 * Base popup for mini-games that carries the mini-game id and source and logs analytics when the
 * popup is shown and closed. On activate, and on a stash with closeAction set, the lowercased
 * widget name is compared against configured prefix lists in GameParameter. Only a matching popup
 * logs a mini-game event through EventManager, with the id, the source and sessionId. Static
 * helpers show or hide a quest by an id fragment, report plays to quest tasks, and register a sale
 * feature on the HUD, in the gaming boat list, or in both.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.minigame.threehats.GamingBoatIntroPopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.events.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericMiniGamePopup extends PopUp{
	protected String mini_game_id;
	protected String mini_game_source;
	/**
	 * Sent with every mini-game event; it stays 0 unless a subclass assigns it.
	 */
	protected Long sessionId = 0l;
	
	public GenericMiniGamePopup(UiAsset asset, WidgetId widgetId, String miniGameId,  String miniGameSource)
	{
		super(asset, widgetId);
		this.mini_game_id = miniGameId;
		this.mini_game_source = miniGameSource;
	}
	
	 @Override
	protected void pushRequiredTextureAssets() {
	
	 }
	 @Override
	public boolean activate()
	{
		 boolean activate = super.activate();
		// Logging happens only when the parent actually activated the popup, so a refused
		// activation logs nothing.
		if(activate) {

			String name = StringUtils.toLowerCase(popupWidgetName());
			if (GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.size() > 0) {
				for (String event : GameParameter.genericPopupActivatedEvents) {
					// This is a prefix match: an entry "wheel" matches a popup named
					// "wheel_of_luck". The loop stops at the first match, so one activation logs
					// at most one shown event even when several prefixes match.
					if (name.startsWith(event)) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("last_minigame_id", mini_game_id);
							jsonObject.put("last_minigame_timestamp", Utility.getCurrentEpochTime());
							KiwiGame.deviceApp.logOneSignalTag(jsonObject);
						} catch (JSONException e) {
							Gdx.app.debug("MiniGamePopup", e.toString());
						}
						EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), "shown", widgetId.getName(), mini_game_id, mini_game_source,sessionId);
						break;
					}
				}
			}
		}
		return activate;
	}
	 
	 @Override
	public void stash(boolean closeAction) {
	    	// The popup is deactivated before any logging, whatever the value of closeAction.
	    	deactivate(true);

	    	if(closeAction) {
				String name = StringUtils.toLowerCase(popupWidgetName());
				if(GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0)
				{
					for (String event : GameParameter.genericPopupCloseEvents)
					{
						if(name.startsWith(event))
						{
							// A payload set on the popup replaces the default "close" action name
							// in the logged event.
							EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), getEventPayloadOnClose() == null ? "close" : getEventPayloadOnClose(), widgetId.getName(), mini_game_id, mini_game_source,sessionId);

							break;
						}
					}
				}
	    	}
	    }
	    
	 protected static void showQuest(String questIdentifier)
	 {
		 for(Quest quest : Quest.activeQuests)
		 {
			 // Quests are matched by substring of their id, and only the first matching active
			 // quest changes; the queue UI is rebuilt only when a quest was changed.
			 if(quest.id.contains(questIdentifier))
			 {
				 quest.setVisible(true);
				 QuestUI.populateQuestQueueUIStatic();
				 break;
			 } 
		 }
	 }
	 
	 public static void hideQuest(String questIdentifier)
	 {
		 for(Quest quest : Quest.activeQuests)
		 {
			 if(quest.id.contains(questIdentifier))
			 {
				 quest.setVisible(false);
				 QuestUI.populateQuestQueueUIStatic();
				 break;
			 } 
		 }
	 }
	 
	 public void onGamePlayed()
	{
		// Two notifications go out: one for tasks tied to this mini-game id, and one under the
		// generic "minigame" id so that tasks counting any mini-game also advance.
		QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, mini_game_id, MiniGameActivityTask.MiniGameActivity.PLAY);
		QuestTask.notifyAction(ActivityTaskType.MINI_GAME_ACTIVITY, "minigame", MiniGameActivityTask.MiniGameActivity.PLAY);
	}

	public static void initializeHUDandGamingBoatTile(SaleSystem.FeatureClass featureClass,Object... param)
	{
		// Dispatches on where the feature can be reached from; the both case runs the gaming boat
		// steps before the HUD setup.
		if (featureClass.getPopupReachableSource().equals(POPUP_REACHABLE_SOURCE.hud)) {
			if (Config.DEBUG)
				EventLogger.GAMING_BOAT.info("Gaming Boat: Attempting to initalize hud for " + featureClass.name());
			KiwiGame.uiStage.initializeHudInUIThread(featureClass.getHudClass(), param);
			if (Config.DEBUG)
				EventLogger.GAMING_BOAT.info("Gaming Boat: Initialized hud successfully for " + featureClass.name());

		}
		else if (featureClass.getPopupReachableSource().equals(POPUP_REACHABLE_SOURCE.gaming_boat))
		{
			if (Config.DEBUG)
				EventLogger.GAMING_BOAT.info("Gaming Boat: Attempting to initalize gaming boat tile for " + featureClass.name());
			GamingBoatIntroPopup.checkAndAddFeatureToFeatureListInGamingBoat(featureClass);
			// The feature is marked active only if it is not already, so repeated calls leave the
			// existing state unchanged.
			if(GamingBoatIntroPopup.isFeatureActiveInGamingBoat(featureClass.name()) == false)
				GamingBoatIntroPopup.setFeatureActiveInGamingBoat(featureClass.name());
			if (Config.DEBUG)
				EventLogger.GAMING_BOAT.info("Gaming Boat: Initialized gaming boat tile successfully for " + featureClass.name());
		}
		else if (featureClass.getPopupReachableSource().equals(POPUP_REACHABLE_SOURCE.both))
		{
			if (Config.DEBUG)
				EventLogger.GAMING_BOAT.info("Gaming Boat: Attempting to initalize both for " + featureClass.name());
			GamingBoatIntroPopup.checkAndAddFeatureToFeatureListInGamingBoat(featureClass);
			if(GamingBoatIntroPopup.isFeatureActiveInGamingBoat(featureClass.name()) == false)
				GamingBoatIntroPopup.setFeatureActiveInGamingBoat(featureClass.name());
			KiwiGame.uiStage.initializeHudInUIThread(featureClass.getHudClass(), param);
			if (Config.DEBUG)
				EventLogger.GAMING_BOAT.info("Gaming Boat: Initialized both successfully for " + featureClass.name());

		}
	}

	public static boolean isAssetsDownloaded(){
		return false;
	}

	public static Object[] getDeclaredConstructorArguements(){
		return null;
	}

	/**
	 * Where a feature's popup can be opened from, as read by initializeHUDandGamingBoatTile.
	 */
	public enum POPUP_REACHABLE_SOURCE
	{
		hud,
		gaming_boat,
		both,
	}
}
