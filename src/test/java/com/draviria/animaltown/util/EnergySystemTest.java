/*
 * Energy regeneration is checked against a booted game activity. The test registers a 5-unit
 * energy collectable in the game db, pins the session's server start time and sets a 10-minute
 * regeneration interval. It then spends energy and moves Robolectric's clock forward to check the
 * count and the countdown text. The finally block puts the server start time back to 0 and
 * reinitializes it, so later tests do not inherit the pinned clock.
 */
package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.goldrush.AndroidGame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class EnergySystemTest {
	/**
	 * In milliseconds, the unit SystemClock.sleep takes.
	 */
	private static final long MINUTE = 60 * 1000L;

	@BeforeClass
	public static void withoutNatives() {
		// libGDX classes then load on the JVM without their native libraries.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * Energy spent below its maximum comes back one unit every energy_auto_generation_time minutes of
	 * server time, even while the game is not looking, and stops at the maximum; the bar shows the countdown.
	 */
	@Test
	public void spentEnergyComesBackOneUnitPerIntervalUpToTheMax() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The boot runs on Robolectric's emulated external storage, reported here as mounted with
		// 1 << 20 blocks total, free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		AndroidGame game = Robolectric.buildActivity(AndroidGame.class).create().get();
		assertTrue(game.bootInitializeGame(false));
		Collectable energy = new Collectable();
		energy.id = "energy_collectable";
		energy.name = "Energy";
		energy.maxCount = 5;
		AssetHelper.getCollectableDao().createOrUpdate(energy);
		// Read back from the db so the test works on the stored row.
		energy = AssetHelper.getCollectableById("energy_collectable");
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.serverEpochTimeAtSessionStart = 1700000000L;
		User.initializeServerEpochTime();
		// Minutes per regenerated unit; it gives the "10:00" countdown right after a spend.
		GameParameter.energyAutoGenTime = 10;
		try {
			spendAndWait(energy);
		} finally {
			User.userDataWrapper.serverEpochTimeAtSessionStart = 0L;
			User.initializeServerEpochTime();
		}
	}

	private static void spendAndWait(Collectable energy) throws Exception {
		// Filling to the maximum of 5 first makes the spend of 3 leave exactly 2.
		User.addCollectableCount(energy, 5, null, null);
		User.reduceCollectableCount(energy, 3, false);
		EnergySystem system = EnergySystem.getInstance();
		assertEquals("10:00", system.getTimerText());
		// Under Robolectric, SystemClock.sleep advances the simulated clock instead of blocking,
		// so 4 of the 10 minutes pass at once.
		SystemClock.sleep(4 * MINUTE);
		assertEquals("06:00", system.getTimerText());
		assertEquals(2, User.getCollectableCount("energy_collectable"));
		// At 10 minutes in total one unit is back (2 to 3) and the countdown starts over.
		SystemClock.sleep(6 * MINUTE);
		assertEquals("10:00", system.getTimerText());
		assertEquals(3, User.getCollectableCount("energy_collectable"));
		// At 35 minutes units have come back at 20 and 30 minutes, reaching the maximum of 5, so
		// no countdown is shown.
		SystemClock.sleep(25 * MINUTE);
		assertEquals("", system.getTimerText());
		assertEquals(5, User.getCollectableCount("energy_collectable"));
		// An hour more adds nothing past the maximum.
		SystemClock.sleep(60 * MINUTE);
		assertEquals("", system.getTimerText());
		assertEquals(5, User.getCollectableCount("energy_collectable"));
	}
}
