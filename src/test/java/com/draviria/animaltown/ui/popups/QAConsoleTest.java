/*
 * Covers the QA console: a version check against a file in external storage that turns the console
 * on and server sending off, the feature picker that reopens an ended sale row around the current
 * time, and the quest switch kept in a preference. The console flag, the server-sending flag, the
 * test console version, QAConsole and SaleSystem are all static state. boot saves or clears that
 * state and release restores it, so no other test inherits a console that is on or a feature that
 * is forced active.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sale.SaleSystem.FeatureClass;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.animaltown.util.Utility;

/**
 * A tester's enableTest.txt holding the DB's test_console_version switches the console on (and the server
 * off); the console's feature picker switches an ended feature on for an hour either side of now; quests can be
 * switched off for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class QAConsoleTest {
	/**
	 * The rule supplies the DB into which the feature row is inserted and the preferences are
	 * written.
	 */
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	/**
	 * The file is deleted in release so that no later test finds the console enabled.
	 */
	private FileHandle enableFile;
	/**
	 * The DB's console version is saved here so that release can put it back after the test sets
	 * its own.
	 */
	private long version;

	@Before
	public void boot() {
		com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		// Clears any feature left active by an earlier test before this one forces its own.
		SaleSystem.disposeOnFinish();
		version = GameParameter.testConsoleVersion;
		enableFile = Gdx.files.external("enableTest.txt");
	}

	@After
	public void release() {
		enableFile.delete();
		// Restores every static the test changes, in the same places boot read them from.
		GameParameter.testConsoleVersion = version;
		Config.isTestConsoleEnabled = false;
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		QAConsole.disposeOnFinish();
		SaleSystem.disposeOnFinish();
	}

	@Test
	public void theTestFileEnablesTheConsoleWhoseFeaturePickerSwitchesAFeatureOnNow() throws Exception {
		GameParameter.testConsoleVersion = 3;
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		// A file holding 2 against version 3 leaves both flags as they were.
		enableFile.writeString("2\n", false);
		ProbabilityTestConsole.checkAndenableTest();
		assertFalse(Config.isTestConsoleEnabled);
		assertTrue(ServerConfig.SEND_ACTION_TO_SERVER);

		// A matching version turns the console on and server sending off, even with the trailing
		// newline in the file.
		enableFile.writeString("3\n", false);
		ProbabilityTestConsole.checkAndenableTest();
		assertTrue(Config.isTestConsoleEnabled);
		assertFalse(ServerConfig.SEND_ACTION_TO_SERVER);

		// the feature picker
		FeaturesAndSale ended = new FeaturesAndSale();
		ended.id = 70;
		ended.featureName = "one_time_sale";
		// Both dates lie in the past, so the row is only live because the picker forces it.
		ended.startTime = "2020/01/01 00:00:00";
		ended.endTime = "2021/01/01 00:00:00";
		ended.appVersion = "";
		ended.extraInfo = "ots";
		ended.extraInfo2 = "20|40";
		AssetHelper.getFeaturesAndSaleDao().create(ended);

		QAConsole.setSelectedFeaturesForActivation(Collections.singletonList(70));
		// The selection is set first, and the same id is then forced through SaleSystem.
		SaleSystem.forceActivateFromQAConsole(Collections.singletonList(70));
		long now = Utility.getCurrentEpochTimeOnServer();
		// The times are epoch seconds, with the window an hour either side of now; the tolerance
		// of 2 allows the clock to tick between activation and the read of now.
		assertEquals(now - 3600, FeatureClass.one_time_sale.getStartTime(), 2);
		assertEquals(now + 3600, FeatureClass.one_time_sale.getEndTime(), 2);

		QAConsole.setQuests("off");
		// setQuests stores its value under QUESTS_PREFERENCE_KEY, so the value written is read
		// straight back.
		assertEquals("off", User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY));
	}
}
