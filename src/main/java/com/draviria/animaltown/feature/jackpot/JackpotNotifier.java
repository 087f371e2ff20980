/*
 * Receives the jackpot data response, copies its JSON fields into the shared JackpotInfo, then
 * hands UI work to KiwiGame.setRunnable. That queued task either creates the jackpot HUD icon and
 * schedules one popup, or, when the icon already exists, only refreshes its total. Which popup is
 * scheduled depends on JackpotInfo.showJackpotPopup, which JackpotUserNotifier sets before it
 * requests this data.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.sale.JackpotHUDIcon;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.crashreport.AndroidCustomLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotNotifier implements GameServerNotifier {

	private static JackpotNotifier jNotifier = null;

	private JackpotNotifier() {

	}

	public synchronized static JackpotNotifier getInstance() {
		if (jNotifier == null) {
			jNotifier = new JackpotNotifier();
		}
		return jNotifier;
	}

	@Override
	public void onGameServerResponse(GameResponse gameResponse) {
		final String item = gameResponse.itemId;
		// An empty itemId leaves JackpotInfo untouched and queues no UI work.
		if (item.equals("")) {
			return;
		}
		try {
			JSONObject itemData = new JSONObject(item);
			JackpotInfo jInfo = JackpotInfo.getInstance();
			// Numeric fields arrive as JSON strings and are parsed here; a missing key or
			// non-numeric value throws partway through, leaving earlier fields updated and
			// skipping the UI step.
			jInfo.setJackpot_id(Integer.parseInt(itemData.getString("jackpot_id")));
			jInfo.setTotal_jackpot(Integer.parseInt(itemData.getString("total_jackpot")));
			jInfo.setJackpot_resource(itemData.getString("jackpot_resource"));
			jInfo.setPrevious_jackpot_total(Integer.parseInt(itemData.getString("previous_jackpot_total")));
			jInfo.setPrevious_jackpot_resource(itemData.getString("previous_jackpot_resource"));
			jInfo.setWinner_user_id(itemData.getString("winner_user_id"));
			jInfo.setLast_winner_user_id(itemData.getString("last_winner_user_id"));
			jInfo.setNetwork_user_name(itemData.getString("network_user_name"));
			jInfo.setProfile_pic_id(itemData.getString("profile_pic_id"));
			
			// Queued only after every field is set, so the HUD and popups read a complete
			// JackpotInfo.
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						
					if (!KiwiGame.uiStage.IsHUDPresent(WidgetId.JACKPOT_HUD_ICON)) {
						UiResource uiResource = new UiResource();
						KiwiGame.uiStage.initializeHudInUIThread(JackpotHUDIcon.class, new Class[] { IUiResource.class },
								new Object[] { uiResource });
						// The flag is set true by JackpotUserNotifier while the status is not
						// Finished and cleared when it is, so this picks the intro popup before
						// the finish and the reward popup after it.
						if (JackpotInfo.showJackpotPopup) {
							PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

								@Override
								public void showPopup() {
									UiResource uiResource = new UiResource();
									PopupGroup.getInstance().addPopUp(
											new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "auto"));
								}

							});
						} else {
							PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {

								@Override
								public void showPopup() {
									UiResource uiResource = new UiResource();
									PopupGroup.getInstance().addPopUp(
											new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, "auto"));
								}

							});
						}
					} else {
						((JackpotHUDIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.JACKPOT_HUD_ICON)).updateJackpotTotal();
					} 

					} catch (Exception e) {
						// The outer try has already returned by the time this task runs, so
						// failures here are caught separately, recorded as a breadcrumb and
						// reported as a generic exception.
						KiwiGame.deviceApp.leaveBreadCrumbs("JackpotNotifier crashed : " + e.getMessage());
						AndroidCustomLogger.getInstance().handleException(new Exception("JackpotNotifier crashed"));
					}
				}
			});
			
		} catch (JSONException e) {
			KiwiGame.deviceApp.leaveBreadCrumbs("JackpotNotifier crashed : " + e.getMessage());
		} catch (Exception e) {
			KiwiGame.deviceApp.leaveBreadCrumbs("JackpotNotifier crashed : " + e.getMessage());
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		if (Config.DEBUG) {
			System.out.println("failed");
		}
	}

	public static void disposeOnFinish() {
		// Dropping the instance makes the next getInstance build a new one.
		jNotifier = null;
		
	}

	@Override
	public String updateUserAssetIdInUrl(String itemId) {
		return itemId;
	}
}
