package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.OpenGameDb;

/** The start's update check: an app older than the game params' minimum is stopped at the update popup. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();

	@Before
	public void boot() {
	}

	@After
	public void release() {
		KiwiGame.gState = KiwiGame.GState.NONE;
	}

	@Test
	public void anAppAtTheShippedMinimumPlaysOnAndOneBelowARaisedMinimumMustUpdate() throws Exception {
		assertEquals("1.0.0", KiwiGame.deviceApp.getAppVersionName());
		UpdateManager.getInstance().checkAndShowUpdatePopUp();
		assertEquals(KiwiGame.GState.STAGES_INIT, KiwiGame.gState);

		GameParameter minimum = AssetHelper.getGameParameter("game_update_force_min_version");
		minimum.value = "1.0.1";
		minimum.createOrUpdateVerifier();
		minimum.update();
		// the popup itself needs textures: the test stops at the rule that raises it
		String app = KiwiGame.deviceApp.getAppVersionName();
		assertFalse(UpdateManager.getInstance().isUpdateNotRequired(app, AssetHelper.getGameParameter("game_update_force_min_version").value));
		assertTrue("parts compare as numbers", UpdateManager.getInstance().isUpdateNotRequired("1.0.10", "1.0.9"));
	}
}
