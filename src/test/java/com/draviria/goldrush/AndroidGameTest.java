/*
 * Creates AndroidGame through Robolectric and checks what its creation leaves behind: server
 * settings pointing at the local machine, a game object, the activity registered as KiwiGame's
 * device app, and database connections allowed.
 */
package com.draviria.goldrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class AndroidGameTest {

	@BeforeClass
	public static void withoutNatives() {
		// Set before any test so libGDX does not load native libraries on the JVM.
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void onCreateReadsBuildSettingsAndReadiesTheGame() {
		AndroidGame activity = Robolectric.buildActivity(AndroidGame.class).create().get();

		assertEquals(ServerConfig.IntegratedServer.LOCAL, ServerConfig.usedServer);
		// The URL doubles as the failure message, so a mismatch shows the value it actually had.
		assertTrue(ServerConfig.SERVER_BASE_URL, ServerConfig.SERVER_BASE_URL.startsWith("http://127.0.0.1:"));
		assertEquals("127.0.0.1", ServerConfig.REDIS_SERVER);
		assertNotNull(activity.game);
		assertTrue(KiwiGame.deviceApp == activity);
		assertTrue(activity.getCanInitDbConnection());
	}
}
