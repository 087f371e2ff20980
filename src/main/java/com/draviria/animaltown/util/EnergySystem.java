package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;

/**
 * Energy regeneration: while the player holds less energy than its maximum, one unit comes back
 * every GameParameter.energyAutoGenTime minutes. The time of the next unit (server epoch seconds)
 * is kept in the preferences, so regeneration goes on while the game is closed.
 */
public class EnergySystem {

	private static final String ENERGY_COLLECTABLE_ID = "energy_collectable";
	private static final String NEXT_ENERGY_TIME_PREF = "next_energy_time";
	private static final int ENERGY_FULL_NOTIFICATION_KEY = 7001;

	private static EnergySystem instance;

	private long nextEnergyTime;

	public static EnergySystem getInstance() {
		if (instance == null) {
			instance = new EnergySystem();
			instance.nextEnergyTime = Long.parseLong(User.getPreference(NEXT_ENERGY_TIME_PREF, "0"));
		}
		return instance;
	}

	/** Starts the timer if energy is below its maximum and no timer runs. */
	public void checkAndStartTimer() {
		if (nextEnergyTime == 0) {
			restartEnergyTimer();
		}
	}

	/** Starts a full period from now, or stops the timer when energy is at its maximum. */
	public void restartEnergyTimer() {
		setNextEnergyTime(missingEnergy() > 0 ? Utility.getCurrentEpochTimeOnServer() + getInterval() : 0);
	}

	/** Time left to the next unit ("mm:ss"), or "" when energy is full; credits any units due. */
	public String getTimerText() {
		creditDueEnergy();
		if (nextEnergyTime == 0) {
			return "";
		}
		return Utility.getTimer(nextEnergyTime - Utility.getCurrentEpochTimeOnServer(), false);
	}

	/** Schedules the "energy full" notification for the moment the last missing unit comes back. */
	public void scheduleNotification() {
		creditDueEnergy();
		int missing = missingEnergy();
		if (nextEnergyTime == 0 || missing <= 0 || KiwiGame.atNotificationManager == null) {
			return;
		}
		long secondsToFull = nextEnergyTime - Utility.getCurrentEpochTimeOnServer() + (missing - 1) * getInterval();
		KiwiGame.atNotificationManager.scheduleSpecialGamePlayNotification(com.draviria.animaltown.Config.GAME_NAME,
				UiText.ENERGY_FULL_TEXT.getText(), NotificationEventType.CATEGORY_ACTIVITY.getName(), ENERGY_COLLECTABLE_ID,
				(int) secondsToFull, ENERGY_FULL_NOTIFICATION_KEY);
	}

	private void creditDueEnergy() {
		if (nextEnergyTime == 0) {
			return;
		}
		long now = Utility.getCurrentEpochTimeOnServer();
		int due = 0;
		long next = nextEnergyTime;
		while (next <= now && due < missingEnergy()) {
			due++;
			next += getInterval();
		}
		if (due > 0) {
			User.addCollectableCount(getEnergy(), due, null, null);
		}
		setNextEnergyTime(missingEnergy() > 0 ? Math.max(next, now + 1) : 0);
	}

	private int missingEnergy() {
		Collectable energy = getEnergy();
		return energy == null ? 0 : energy.maxCount - User.getCollectableCount(ENERGY_COLLECTABLE_ID);
	}

	private static Collectable getEnergy() {
		return AssetHelper.getCollectableById(ENERGY_COLLECTABLE_ID);
	}

	private static long getInterval() {
		return GameParameter.energyAutoGenTime * 60L;
	}

	private void setNextEnergyTime(long time) {
		if (time != nextEnergyTime) {
			nextEnergyTime = time;
			User.setPreference(NEXT_ENERGY_TIME_PREF, Long.toString(time));
		}
	}
}
