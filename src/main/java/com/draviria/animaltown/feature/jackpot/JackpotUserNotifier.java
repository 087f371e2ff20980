/*
 * Handles the per-user jackpot status response and decides what happens next. A Finished status
 * stops polling, stores the user's jackpot id and reward in JackpotUserInfo, and requests the
 * jackpot data with JackpotNotifier as callback; any other status starts, once, a repeating timer
 * that runs JackpotPopup.checkandActivate. The one static task field holds whichever timer was
 * started last.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotUserNotifier implements GameServerNotifier {

	private static JackpotUserNotifier jNotifier = null;
	private static TimerTask task;

	private JackpotUserNotifier() {

	}

	public synchronized static JackpotUserNotifier getInstance() {
		if (jNotifier == null) {
			jNotifier = new JackpotUserNotifier();
		}
		return jNotifier;
	}

	@Override
	public void onGameServerResponse(GameResponse gameResponse) {

		final String item = gameResponse.itemId;
		if (item != null) {
			try {
				JSONObject itemData = new JSONObject(item);
				// Stored globally before branching, so other code sees the latest status even if
				// later parsing fails.
				JackpotInfo.jackpot_status = itemData.getInt("jackpot_status");
				if (JackpotInfo.jackpot_status == JackpotStatus.Finished.ordinal()) {
					JackpotInfo.showJackpotPopup = false;
					if (task != null) {
						task.cancel();
						task = null;
					}
					JackpotUserInfo info = JackpotUserInfo.getInstance();
					info.setUser_jackpot_id(Integer.parseInt(itemData.getString("jackpot_id")));
					info.setUser_reward(itemData.getString("reward"));
					Map<String, String> map = new HashMap<String, String>();
					// The id is read back from JackpotUserInfo and sent as a string request
					// parameter.
					map.put("jackpot_id", "" + JackpotUserInfo.getInstance().getUser_jackpot_id());
					JackpotNotifier jNotifier = JackpotNotifier.getInstance();
					
					// showJackpotPopup was cleared above, so if JackpotNotifier creates the HUD
					// icon it schedules the reward popup, not the intro popup.
					ServerApi.takeAction(ServerAction.JACKPOT, map, jNotifier, true, JackpotPopup.JackpotAction.FETCH);
				} else {
					if (!JackpotInfo.showJackpotPopup) {
						// The flag doubles as a guard: later non-finished responses see it set and
						// do not start a second repeating task.
						JackpotInfo.showJackpotPopup = true;
						task = new TimerTask() {
							@Override
							public void run() {
								try {
									JackpotPopup.checkandActivate();
									// Purging removes cancelled tasks from the shared timer's
									// queue.
									KiwiGame.getTimerObject().purge();
								} catch (Exception e) {
									if (Config.DEBUG) {
										e.printStackTrace();
									}
								}
							}
						};
						KiwiGame.getTimerObject().schedule(task, 0, GameParameter.jackpot_data_interval);
					}
				}
			} catch (JSONException e) {
				if (Config.DEBUG) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				if (Config.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void doRewardCallAfterDelay(long delay) {
		// Replaces whatever task is pending, the polling task included, with a single delayed
		// reward check.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				try {
					JackpotRewardPopup.check();
					KiwiGame.getTimerObject().purge();
				} catch (Exception e) {
					if (Config.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		};
		KiwiGame.getTimerObject().schedule(task, delay);
	}

	@Override
	public void onGameServerRequestFailure() {
		if (Config.DEBUG) {
			System.out.println("Jackpot UserNotified failed");
		}
	}

	public static void disposeOnFinish() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		jNotifier = null;
	}

	@Override
	public String updateUserAssetIdInUrl(String itemId) {
		return itemId;
	}
}
