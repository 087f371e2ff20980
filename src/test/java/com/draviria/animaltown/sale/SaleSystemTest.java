/*
 * Writes feature rows into the open test database and runs the same activation step the live check
 * runs, then reads each feature's start, end and extra info back from FeatureClass. A separate
 * test checks HolidayPopUp.check against a stored showing time. Each test starts with SaleSystem
 * cleared and a fresh user whose level string is "1,2", which the activation test confirms as XP
 * level 2. Afterwards SaleSystem is cleared again and the holiday end time is reset to 0, because
 * both are static and would otherwise carry into later tests.
 */
package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.ui.popups.HolidayPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

/** The live-ops switchboard (features_and_sales): a sale goes live only inside its dates, from its level, for its payers. */
@RunWith(RobolectricTestRunner.class)
public class SaleSystemTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
		SaleSystem.disposeOnFinish();
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.userLevels = "1,2";
		User.initializeUserLevels();
		User.setPreference(Config.APP_CREATION_TIME, "1600000000");
	}

	@After
	public void release() {
		SaleSystem.disposeOnFinish();
		GameParameter.holidayEndTime = 0;
	}

	/** HolidayPopUp.check within the holiday's interval (a day) of its last showing keeps that showing's time. */
	@Test
	public void theHolidayPopupsIntervalCountsFromItsLastShowing() throws Exception {
		ShippedGameDb.hudlessUi();
		// The holiday ends an hour (3600 s) from now, so it is still in progress when check runs.
		GameParameter.holidayEndTime = Utility.getCurrentEpochTimeOnServer() + 3600;
		// Last shown 3000 s ago, less than an hour, so check falls inside the interval and must
		// keep this stored value.
		String shown = String.valueOf(Utility.getCurrentEpochTimeOnServer() - 3000);
		IUserPrefs.PREVIOUS_HOLIDAY_POPUP_TIME.setPrefsValue("", shown);
		HolidayPopUp.check();
		assertEquals(shown, IUserPrefs.PREVIOUS_HOLIDAY_POPUP_TIME.getPrefsValue("", ""));
	}

	@Test
	public void onlyTheRowsLiveNowForThePlayersLevelAndPayStatusSwitchTheirFeatureOn() throws Exception {
		assertEquals(2, User.getLevel(Resource.XP));
		// Every row except 50 breaks exactly one rule for this level-2 player: 51's window has
		// already closed, 52 needs level 3, 53 is for payers only, and 54 has not opened yet.
		row(50, "one_time_sale", "2020/01/01 00:00:00", "2099/12/31 23:59:59", 2, 1);
		row(51, "golden_seed", "2020/01/01 00:00:00", "2021/01/01 00:00:00", 2, 1);
		row(52, "lost_cargo", "2020/01/01 00:00:00", "2099/12/31 23:59:59", 3, 1);
		row(53, "bogo_sale", "2020/01/01 00:00:00", "2099/12/31 23:59:59", 1, 2);
		row(54, "silver_seed", "2098/01/01 00:00:00", "2099/12/31 23:59:59", 1, 1);

		// as SaleSystem.check does for a live-ops player
		for (FeaturesAndSale feature : AssetHelper.getValidFeaturesAndSaleForLiveOps(User.getLevel(Resource.XP)))
			if (feature.id >= 50 && feature.id < 60)
				SaleSystem.checkAndActivateFeature(feature);

		assertEquals(AssetHelper.getFeaturesAndSale(50).getSpecialTime("endTime"), FeatureClass.one_time_sale.getEndTime());
		assertEquals("ots_offer", FeatureClass.one_time_sale.getExtraInfo());
		// A start time of 0 means the feature was never switched on.
		assertEquals("ended", 0, FeatureClass.golden_seed.getStartTime());
		assertEquals("above the player's level", 0, FeatureClass.lost_cargo.getStartTime());
		assertEquals("payers only", 0, FeatureClass.bogo_sale.getStartTime());
		assertEquals("not begun", 0, FeatureClass.silver_seed.getStartTime());
	}

	/**
	 * Fills every column the rows share, then saves through the DAO into the table the live-ops
	 * query reads; only the id, feature, window, level and payer flag differ between rows.
	 */
	private static void row(int id, String feature, String start, String end, int minLevel, int isPayer) throws Exception {
		FeaturesAndSale row = new FeaturesAndSale();
		row.id = id;
		row.featureName = feature;
		row.startTime = start;
		row.endTime = end;
		row.minLevel = minLevel;
		row.isPayer = isPayer;
		row.activateForBoth = 1;
		row.appVersion = "";
		row.extraInfo = "ots_offer";
		row.extraInfo2 = "20|30";
		row.name = "";
		AssetHelper.getFeaturesAndSaleDao().create(row);
	}
}
