/*
 * Decides at startup whether the running app version must be updated, may be updated, or can go
 * ahead. The thresholds come from game parameters keyed by the store build type.
 * checkAndShowUpdatePopUp runs three checks in order: an exact match against the mandatory version
 * list, the force minimum version, then the optional minimum version. The first check that matches
 * adds a forced or optional popup (unless one is already open) and sets KiwiGame.gState to
 * UPDATE_AVAILABLE. If none matches, or any step throws, the state becomes STAGES_INIT.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static UpdateManager updateManager;

	public static UpdateManager getInstance() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}

		return updateManager;
	}

	/**
	 * Returns true when appVersion is at least the required version. Parts compare numerically, so
	 * 1.10 is newer than 1.9. Missing parts count as zero, so 1.2 against 1.2.5 is older and
	 * 1.2.0 equals 1.2; non-numeric parts throw.
	 */
	public boolean isUpdateNotRequired(String appVersion, String gameParameterVersion) {
		// compares dotted version numbers part by part
		String arrVersion1[] = appVersion.split("\\.");
		String arrVersion2[] = gameParameterVersion.split("\\.");
		// The loop runs to the longer length. Positions past the shorter array count as zero.
		int length = Math.max(arrVersion1.length, arrVersion2.length);
		for (int i = 0; i < length; i++) {
			int part1 = i < arrVersion1.length ? Integer.parseInt(arrVersion1[i]) : 0;
			int part2 = i < arrVersion2.length ? Integer.parseInt(arrVersion2[i]) : 0;
			// Example: "2.3.1" against "2.4": the first parts are equal, then 3 < 4 gives false.
			if (part1 < part2) {
				return false;
			} else if (part1 > part2) {
				// The first part that differs decides, e.g. "3.0" against "2.9.9" returns true at
				// the first part.
				return true;
			}
		}
		// if version matches
		return true;
	}

	/*
	 * This method will take the all mandatory force update versions from game
	 * parameter and compare it with current app version. Based on the input it
	 * will return whether mandatory update is required or not.
	 */
	public boolean isMandatoryUpdateRequiredForCurrentVersion(String appVersion, List<String> listOfForceUpdateVersions) {
		for (String gameParameterVersion : listOfForceUpdateVersions) {
			// Only the list entry is trimmed. The match is textual, so "1.2" in the list does not
			// match an app version of "1.2.0".
			if (gameParameterVersion.trim().equalsIgnoreCase(appVersion)) {
				// if version matches
				return true;
			}
		}
		return false;
	}

	public void checkAndShowUpdatePopUp() {
		// Prefix made from the lowercase build type name followed by "_".
		String buildtypeSuffix = StringUtils.toLowerCase(Config.APPSTORE_BUILDTYPE.name()) + "_";
		GameParameter gameUpdateMinVersion = null;
		GameParameter gameOptionalUpdateMinVersion = null;
		List<String> listOfMandatoryForceUpdateVersions = new ArrayList<String>();
		try {
			gameUpdateMinVersion = AssetHelper.getGameParameter(buildtypeSuffix + "game_update_force_min_version");
			gameOptionalUpdateMinVersion = AssetHelper.getGameParameter(buildtypeSuffix + "game_update_optional_min_version");
			// "0.0.0" is the default passed to getValue. The comma-split list then matches only an
			// app whose version is exactly that text.
			String str = GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.getValue(
					StringUtils.toLowerCase(Config.APPSTORE_BUILDTYPE.name()), "0.0.0");
			String arrVersion[] = str.split(",");
			listOfMandatoryForceUpdateVersions.addAll(Arrays.asList(arrVersion));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// fallback
		if (gameUpdateMinVersion == null) {
			gameUpdateMinVersion = AssetHelper.getGameParameter("game_update_force_min_version");
			gameOptionalUpdateMinVersion = AssetHelper.getGameParameter("game_update_optional_min_version");
		}
		String appVersion = KiwiGame.deviceApp.getAppVersionName();
		Gdx.app.debug(getClass().getName(), "version of the app is : " + appVersion);
		try {
			// The mandatory list is checked first, so a listed version gets the forced popup even
			// when it is above both minimums.
			if (getInstance().isMandatoryUpdateRequiredForCurrentVersion(appVersion, listOfMandatoryForceUpdateVersions)) {
				// findPopUp keeps a second forced popup from being stacked when this method runs
				// again.
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
				KiwiGame.connectionErrorTypeForBI = "update_popup";
			} else if (!getInstance().isUpdateNotRequired(appVersion, gameUpdateMinVersion.value)) {
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
				KiwiGame.connectionErrorTypeForBI = "update_popup";
			} else if (!getInstance().isUpdateNotRequired(appVersion, gameOptionalUpdateMinVersion.value)) {
				// The optional popup is checked by its own widget id, so an already open forced
				// popup does not prevent it from being added.
				if (PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null) {
					PopupGroup.getInstance().addPopUp(new GameUpdateOptionalPopup());
				}
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
				KiwiGame.connectionErrorTypeForBI = "update_popup";
			} else {
				KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			}
		} catch (Exception e) {
			// Any failure, such as a non-numeric version part, lets the game continue to
			// STAGES_INIT without a popup.
			KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			e.printStackTrace();
		}
	}
}
