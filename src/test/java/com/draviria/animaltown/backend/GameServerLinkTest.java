package com.draviria.animaltown.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.os.Environment;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.db.support.ShippedGameDb;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MainGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.utility.Utility;
import com.draviria.goldrush.AndroidGame;
import com.draviria.stubserver.GameServerStandIn;
import com.draviria.workers.CustomRunnable;

/**
 * The game's link to its server, each job through the game's own calls: AndroidGame's onCreate, the first frame's
 * preBootInitialize, then what the loading steps and the town call; the server is the in-process stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServerLinkTest {
	private GameServerStandIn server;
	private AndroidGame game;

	/**
	 * Runs once for the class, before the activity is built, so libGDX never tries to load its
	 * native libraries on the JVM.
	 */
	@BeforeClass
	public static void withoutNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void startTheGameOnTheStandIn() throws Exception {
		// Port 0 is passed, and linkTo below receives the server object itself rather than a fixed
		// address.
		server = new GameServerStandIn(0);
		server.start();
		// a phone with room on its storage, else the game stops at its no-space dialog
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's StatFs for that path reports 1 << 20 = 1048576 blocks in total, with 1 <<
		// 19 = 524288 of them free and available: half the storage empty.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// create() drives the activity only through onCreate; later boot steps such as
		// bootInitializeGame are called by the tests that need them.
		game = Robolectric.buildActivity(AndroidGame.class).create().get();
		ShippedGameDb.linkTo(game, server);
	}

	@After
	public void stop() throws Exception {
		KiwiGame.serverSyncManager.onDestroy();
		server.stop();
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		KiwiGame.dataLoaded = false;
		// The private static diff flag is set back to false, because the load-diff test sets it to
		// true.
		diffBackgroundTaskDone(false);
		DatabaseLoader.disposeOnFinish();
		User.userDataWrapper = null;
		User.resetUserId();
		CustomRunnable.disposeOnFinish();
	}

	@Test
	public void aNewPlayerGetsANumericUserIdFromTheServer() throws Exception {
		String id = User.getUserId();

		// The id itself is the failure message, and only an all-digit, non-empty string passes.
		assertTrue(id, id.matches("\\d+"));
		assertEquals(id, User.getPreference("kiwi_user_id_007"));
		assertTrue(server.getLog().get(0).startsWith("/users/new?"));
	}

	@Test
	public void withoutTheServerANewPlayerGetsNoIdAndTheGameShowsTheError() {
		server.stop();

		User.getUserId();

		assertEquals(User.DEFAULT_USER_ID_STRING, User.getClientSideUserId());
		assertEquals(ConnectionErrorType.SERVER_IMPROPER_RESPONSE, KiwiGame.connectionErrorType);
	}

	@Test
	public void aResourceExchangeReachesTheServer() throws Exception {
		String id = User.getUserId();

		User.addResourceCountFromMinigame(silver(25), new HashMap<String, String>());

		// With count 1 the log holds two entries: the new-user request at index 0 and the resource
		// update at index 1.
		String sent = awaitLogged("/feature/mini_game_resource_update?", 1).get(1);
		assertTrue(sent, sent.contains("user_id=" + id) && sent.contains("activity_type=collect") && sent.contains("silver=25"));
	}

	@Test
	public void actionsHeldForABatchReachTheServerTogetherInOrder() throws Exception {
		User.getUserId();
		// every frame holds actions back; about one frame in ten releases them
		KiwiGame.serverSyncManager.setForcedBatchMode(true);
		User.addResourceCountFromMinigame(silver(1), new HashMap<String, String>());
		User.addResourceCountFromTransaction(silver(2), new HashMap<String, String>());
		Thread.sleep(300);
		assertEquals(1, server.getLog().size());
		assertEquals(2, KiwiGame.serverSyncManager.pendingActions());

		KiwiGame.serverSyncManager.setForcedBatchMode(false);

		// Turning batch mode off releases both held actions; indexes 1 and 2 must match the order
		// of the two calls above, collect and then transaction.
		List<String> log = awaitLogged("/feature/mini_game_resource_update?", 2);
		assertTrue(log.get(1), log.get(1).contains("activity_type=collect&"));
		assertTrue(log.get(2), log.get(2).contains("activity_type=transaction&"));
	}

	@Test
	public void theLoadDiffGivesThePlayerTheResourcesTheServerHolds() throws Exception {
		User.getUserId();
		User.addResourceCountFromMinigame(silver(25), new HashMap<String, String>());
		assertTrue(game.bootInitializeGame(false));
		// what KiwiGame.create() and, without a GPU, initializeGame2's texture work would have done
		Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		KiwiGame.isCreatedFirstTime = true;
		DatabaseLoader.getLoader().initialize();
		// Sets the private flag through reflection, standing in for the background diff work that
		// initializeGame2 would have marked as done.
		diffBackgroundTaskDone(true);

		DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
		// Polls for up to 200 × 50 ms = 10 s for the diff task, which runs on another thread, to
		// set dataLoaded.
		for (int i = 0; i < 200 && !KiwiGame.dataLoaded; i++)
			Thread.sleep(50);
		assertTrue("the load diff was not taken in", KiwiGame.dataLoaded);
		User.updateUserStats();

		// the stand-in starts a player with 1000 silver and 20 gold
		assertEquals(1025, User.getResourceCount(Resource.SILVER));
		assertEquals(20, User.getResourceCount(Resource.GOLD));
	}

	private static Map<Resource, Integer> silver(int amount) {
		Map<Resource, Integer> diff = new HashMap<Resource, Integer>();
		diff.put(Resource.SILVER, amount);
		return diff;
	}

	/** The server's log once it holds count requests starting with prefix (the first entry is the new user). */
	private List<String> awaitLogged(String prefix, int count) throws InterruptedException {
		// Polls up to 100 × 50 ms = 5 s for count + 1 entries, then requires exactly that many, so
		// an extra request also fails; every entry after the new-user one must start with prefix.
		List<String> log = server.getLog();
		for (int i = 0; i < 100 && log.size() < count + 1; i++) {
			Thread.sleep(50);
			log = server.getLog();
		}
		assertEquals(log.toString(), count + 1, log.size());
		for (String entry : log.subList(1, log.size()))
			assertTrue(entry, entry.startsWith(prefix));
		return log;
	}

	/**
	 * The field is private and static, so it is opened with setAccessible and set on a null
	 * target.
	 */
	private static void diffBackgroundTaskDone(boolean done) throws Exception {
		Field field = KiwiGame.class.getDeclaredField("fireTaskafterDiffCall");
		field.setAccessible(true);
		field.set(null, done);
	}
}
